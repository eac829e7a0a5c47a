/*
 * Tests the API client against an HTTP server on the loopback interface, started fresh for each
 * test. The server records the path and JSON body of each request, waits delay milliseconds, then
 * answers {"RespCode":0}. listen points the app's web-services URL at that server and sets a
 * one-second timeout in shared preferences before any test calls the API. The tests check the path
 * and fields a call posts, how a read timeout surfaces, and the message a declined payment throws.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import main.payment.models.PaymentError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client's own rules: what a call sends, a timeout, and a refused payment. */
@RunWith(RobolectricTestRunner.class)
public class APITest extends BackendTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes these and the test thread reads them
     * after the call returns.
     */
    private volatile String path;
    private volatile JSONObject body;
    /**
     * Stays 0 unless a test sets it, so the other tests get their answer at once.
     */
    private volatile long delay;

    @Before
    public void listen() throws IOException {
        // Port 0 lets the system pick a free port; the port actually bound is read back below to
        // build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            try {
                body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Thread.sleep(delay);
            } catch (Exception e) {
                // The handler may throw only IOException, so JSON parse errors and interruption
                // are wrapped.
                throw new IOException(e);
            }
            byte[] answer = "{\"RespCode\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // commit writes synchronously, so the URL and timeout are stored before the test's first
        // call reads them.
        prefs().edit().putString("URLWebServices", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .putString("WebServicesTimeoutSeconds", "1").commit();
    }

    @After
    public void close() {
        server.stop(0);
    }

    @Test
    public void callPostsItsFieldsToTheMethodsUrl() throws Exception {
        JSONObject answer = API.sendCLIVerificationWithOptions("+447700900001", "H-1", "CC-UK-2.1_a0", true);

        assertEquals("/sendCLIVerificationWithOptions", path);
        assertEquals("+447700900001", body.getString("cli"));
        assertEquals("H-1", body.getString("HandsetID"));
        assertEquals("CC-UK-2.1_a0", body.getString("appVersion"));
        assertTrue(body.getBoolean("callback"));
        assertEquals(0, APIResult.respCode(answer));
    }

    @Test
    public void readTimeoutIsThrownAsTimeoutException() {
        // 2500 ms is more than the one-second timeout set in listen, so the read times out before
        // the answer comes.
        delay = 2500;
        assertThrows(TimeoutException.class, () -> API.getPresence("+447700900001", "REG-1001"));
    }

    @Test
    public void declinedPaymentThrowsAMessageThePaymentScreenReads() throws Exception {
        Settings.setCLI("+447700900001");
        Settings.setRegistrationId("REG-1001");
        IOException refused = assertThrows(IOException.class, () -> API.ACMakePayment(AppHost.app(), 5f, "GBP", "TOK-1",
                "payments.example://ret_from_makePayment", ""));
        assertEquals("The payment was declined.", new Gson().fromJson(refused.getMessage(), PaymentError.class).message);
    }

    private static SharedPreferences prefs() {
        return AppHost.app().getSharedPreferences("config_file", 0);
    }
}
