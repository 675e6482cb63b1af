package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private HttpServer server;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = ("got " + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body.contains("bad") ? 400 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void jsonRequestReturnsTheBodyAndTheErrorBodyOfARefusal() throws Exception {
        HttpRequester requester = new HttpRequester(context);
        assertEquals("got {\"a\":1}", requester.sendJsonRequest(base + "/echo", "{\"a\":1}"));
        assertEquals("got {\"bad\":1}", requester.sendJsonRequest(base + "/echo", "{\"bad\":1}"));
        assertEquals("got ", requester.get(base + "/echo?x=a b"));
    }

    @Test
    public void sqlBuilderQuotesAValueSoSqliteReadsItBack() {
        SqlBuilder sql = new SqlBuilder(context);
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table t (name text, quantity integer, product_id integer)");
        db.execSQL("insert into t values (" + sql.quote("O'Brien") + ", 5, 7)");
        db.execSQL(sql.updateQuantitySubtract("t", "2", 7));
        try (Cursor c = db.rawQuery(sql.selectWhere("t", "name", sql.quote("O'Brien")), null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(1));
        }
    }
}
