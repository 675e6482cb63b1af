package com.vallafen;

import org.junit.After;
import org.junit.Before;

import app.db.AppConstants;
import stubserver.StubServer;

/** A test of the app against the stub company server, which starts afresh for each test. */
public abstract class ServerBacked {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConstants.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
