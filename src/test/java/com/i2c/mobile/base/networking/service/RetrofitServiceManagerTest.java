/*
 * Starts a JDK HttpServer on a free local port for each test, points NetTestApplication.baseUrl at
 * it, and sends calls through services RetrofitServiceManager builds from CardService. The
 * server's handler records the last request body and Cookie header, adds a Set-Cookie header when
 * one is set, and replies 200 with the JSON in answer. RecordingCallback notes which hook the
 * answer reached. awaitMain idles the main looper until a hook has fired, since callbacks are
 * delivered there. Tests cover success, an error code, an unreachable server, the session cookie
 * and a multipart upload.
 */
package com.i2c.mobile.base.networking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.i2c.mobile.base.networking.NetTestApplication;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * B18: a service from RetrofitServiceManager posts to a local server; the answer reaches the
 * RetrofitCallback hook its response code calls for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
public class RetrofitServiceManagerTest {

    /**
     * Both paths resolve against baseUrl, so each call lands in the server's /mobile/ context.
     */
    interface CardService {
        @FormUrlEncoded
        @POST("fetchCardDetails.action")
        Call<ServerResponse<CardDetails>> fetchCardDetails(@Field("cardRefNo") String cardRefNo);

        @Multipart
        @POST("uploadDocument.action")
        Call<ServerResponse<Object>> uploadDocument(@Part MultipartBody.Part document);
    }

    /**
     * Filled from the responsePayload object, e.g. {"cardName":"Gold"} gives cardName "Gold".
     */
    static class CardDetails {
        String cardName;
    }

    /** Records which hook an answer reached. */
    static class RecordingCallback<T> extends RetrofitCallback<T> {
        /**
         * Each field stays null until its hook runs.
         */
        T success;
        ResponseCodes error;
        ResponseCodes failure;
        ResponseCodes shownFailure;

        RecordingCallback() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onSuccess(T response) {
            success = response;
        }

        @Override
        protected void onError(ResponseCodes responseCode) {
            error = responseCode;
            // super is still called so the base handling runs; the tests expect it to pass the
            // code on to showFailureError.
            super.onError(responseCode);
        }

        @Override
        protected void onFailure(ResponseCodes responseCode) {
            failure = responseCode;
            super.onFailure(responseCode);
        }

        /**
         * Overridden without calling super, so the code is only recorded and nothing is shown.
         */
        @Override
        public void showFailureError(ResponseCodes responseCode) {
            shownFailure = responseCode;
        }

        /**
         * shownFailure is not counted; the tests read it after error or failure has been set.
         */
        boolean done() {
            return success != null || error != null || failure != null;
        }
    }

    private HttpServer server;
    /**
     * volatile because the server's handler thread writes lastBody and lastCookie and reads answer
     * and setCookie, while the test thread does the reverse.
     */
    private volatile String answer;
    private volatile String setCookie;
    private volatile String lastBody;
    private volatile String lastCookie;

    @Before
    public void startServer() throws IOException {
        // Port 0 asks the system for a free port, which is read back below to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // The whole body is read before replying, so lastBody holds the full form or
                // multipart payload.
                lastBody = body.toString(StandardCharsets.UTF_8.name());
            }
            lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", setCookie);
            }
            // answer must be set before a call reaches the server, since the handler encodes it
            // for every request.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Passing the exact length sends a fixed Content-Length instead of chunked encoding.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Built from the port the server was bound to, with the same /mobile/ path as the context.
        NetTestApplication.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once so its port is freed before the next test.
        server.stop(0);
    }

    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // A ten-second limit so a lost answer fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Retrofit delivers callbacks on the main looper, which Robolectric runs only when it
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked again after the loop so a timeout fails with this message.
        assertTrue("no answer reached the callback", done.getAsBoolean());
    }

    private RecordingCallback<ServerResponse<CardDetails>> fetchCard(String cardRefNo) throws InterruptedException {
        RecordingCallback<ServerResponse<CardDetails>> callback = new RecordingCallback<>();
        // enqueue runs the call off the main thread; the result reaches the callback only through
        // the looper idled in awaitMain.
        RetrofitServiceManager.getInstance().getService(CardService.class).fetchCardDetails(cardRefNo).enqueue(callback);
        awaitMain(callback::done);
        return callback;
    }

    @Test
    public void successAnswerReachesOnSuccessWithItsPayload() throws Exception {
        // A "00" code with a payload must reach onSuccess with responsePayload mapped into
        // CardDetails.
        answer = "{\"responseCode\":\"00\",\"responseDescription\":\"Done\",\"responsePayload\":{\"cardName\":\"Gold\"}}";

        RecordingCallback<ServerResponse<CardDetails>> callback = fetchCard("42");

        assertEquals("Gold", callback.success.getResponsePayload().cardName);
        assertNull(callback.error);
        // Decoded first so the checks below see plain text. The service's own field comes first,
        // followed by the fields the framework appends from NetTestApplication.
        String form = URLDecoder.decode(lastBody, "UTF-8");
        assertTrue(form, form.startsWith("cardRefNo=42&"));
        assertTrue(form, form.contains("mobileApplicationId=net-test"));
        assertTrue(form, form.contains("deviceId=net-test-device"));
    }

    @Test
    public void errorCodeReachesOnErrorWithTheServersDescription() throws Exception {
        // No payload here; the server's description must come back through the ResponseCodes value
        // passed to onError.
        answer = "{\"responseCode\":\"NRF\",\"responseDescription\":\"No card found\"}";

        RecordingCallback<ServerResponse<CardDetails>> callback = fetchCard("7");

        assertNull(callback.success);
        assertEquals(ResponseCodes.NRF, callback.error);
        assertEquals("No card found", callback.error.getDescription());
        // The base onError passed the code on to showFailureError, which the override recorded.
        assertEquals(ResponseCodes.NRF, callback.shownFailure);
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        // Stopping the server first makes the connection fail, which must reach onFailure as
        // NETWORK_ERROR and no other hook.
        server.stop(0);

        RecordingCallback<ServerResponse<CardDetails>> callback = fetchCard("7");

        assertEquals(ResponseCodes.NETWORK_ERROR, callback.failure);
        assertEquals(ResponseCodes.NETWORK_ERROR, callback.shownFailure);
        assertNull(callback.success);
        assertNull(callback.error);
    }

    @Test
    public void sessionCookieIsKeptAndSentWithTheNextService() throws Exception {
        answer = "{\"responseCode\":\"00\",\"responsePayload\":{}}";
        // The cookie is sent only with the first answer; the second request must carry it from the
        // stored session id.
        setCookie = "JSESSIONID=ABC123; Path=/mobile";
        fetchCard("1");
        setCookie = null;

        fetchCard("2");

        // The stored session id is the value from Set-Cookie, and the next request sends it back
        // without the Path attribute.
        assertEquals("ABC123", NetworkCookieHandler.jSessionId);
        assertEquals("JSESSIONID=ABC123", lastCookie);
    }

    @Test
    public void uploadSendsEachPartOnce() throws Exception {
        answer = "{\"responseCode\":\"00\"}";
        // A single multipart file part; the framework's own fields, such as mobileApplicationId,
        // must appear as further parts.
        MultipartBody.Part document = MultipartBody.Part.createFormData("document", "id.pdf",
                RequestBody.create("PDF-BYTES", MediaType.parse("application/pdf")));
        RecordingCallback<ServerResponse<Object>> callback = new RecordingCallback<>();

        RetrofitServiceManager.getInstance().getService(CardService.class).uploadDocument(document).enqueue(callback);
        awaitMain(callback::done);

        assertNotNull(callback.success);
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences;
        // one means the file was written once.
        assertEquals(1, lastBody.split("PDF-BYTES", -1).length - 1);
        assertTrue(lastBody, lastBody.contains("name=\"mobileApplicationId\""));
    }
}
