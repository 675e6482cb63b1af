package com.vallafen;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

import app.db.AppConstants;
import stubserver.StubServer;

/** A test of the app against the stub company server, which starts afresh for each test. */
public abstract class ServerBacked {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the folders of the first test that shared a file; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = StubServer.start(0);
        AppConstants.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
