/*
 * Sends real JsonApiRequest calls under Robolectric to a local HttpServer that picks its reply
 * from the last segment of the path. CustomHttpStack's URL transformer redirects the production
 * base URL to that server. Each test queues a GET through the application's request queue, then
 * polls until the success or the error listener fills the shared result reference. The tests check
 * that a JSON body reaches the success listener, a 409 with a JSON body arrives as ApiError, a
 * non-JSON body arrives as a plain VolleyError, and the Authorization header is sent only once a
 * login has stored a token.
 */
package com.velvozo.mobile.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.api.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The rules every backend call rests on, through a real request to a local server. */
@RunWith(RobolectricTestRunner.class)
public class JsonApiRequestTest {
    private HttpServer server;
    /**
     * Records the Authorization header of the latest request the server received; it is null when
     * the header was absent.
     */
    private final AtomicReference<String> authorization = new AtomicReference<>();
    /**
     * Holds either the JSONObject response or the VolleyError; null means nothing has arrived yet,
     * so send clears it before each request.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            int status = 200;
            String body = "{\"success\":true,\"value\":5}";
            // Any path not matched below gets the default body with value 5; "/login" supplies
            // token t-42, which the last test expects in the header.
            if (path.endsWith("/login")) {
                body = "{\"success\":true,\"token\":\"t-42\",\"userId\":\"1\",\"profiles\":[]}";
            } else if (path.endsWith("/fail")) {
                status = 409;
                body = "{\"success\":false,\"errorCode\":\"E7\",\"errorMessage\":\"Car is taken\"}";
            } else if (path.endsWith("/text")) {
                body = "not json";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length passed must be the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
        CustomHttpStack.setUrlTransformer(url -> url.replace("https://api.fleet.example/v2/", base));
        // Resets the UserSession singleton by reflection, so a token saved by one test cannot add
        // an Authorization header in the next.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object send(String endpoint) throws InterruptedException {
        result.set(null);
        ResponseListener<JSONObject> success = new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set(response);
            }
        };
        // Errors go into the same reference as successes, so each test casts the result to the
        // type it expects.
        Response.ErrorListener error = result::set;
        VelvoZoApplication.getInstance().addToRequestQueue(new JsonApiRequest(Request.Method.GET, endpoint, null, success, error), "test");
        return await(result);
    }

    /**
     * Tries up to 500 times, about five seconds in all, idling the main looper on each pass so
     * that responses posted to the main thread are delivered; returns null if nothing arrives in
     * that time.
     */
    private static Object await(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    @Test
    public void jsonBodyReachesSuccessListener() throws Exception {
        Object response = send("ok");
        assertEquals(5, ((JSONObject) response).getInt("value"));
    }

    @Test
    public void errorStatusWithJsonBodyBecomesApiError() throws Exception {
        ApiError error = (ApiError) send("fail");
        assertEquals("E7", error.getErrorCode());
        assertEquals("Car is taken", error.getErrorMessage());
        assertFalse(error.isSuccess());
    }

    @Test
    public void bodyThatIsNotJsonIsAnError() throws Exception {
        Object response = send("text");
        assertTrue(response instanceof VolleyError);
        assertFalse(response instanceof ApiError);
    }

    @Test
    public void authorizationIsSentOnlyOnceThereIsAToken() throws Exception {
        send("ok");
        // No session token exists yet, so the request must carry no Authorization header.
        assertNull(authorization.get());

        UserSession.getInstance().autoLogin();
        // autoLogin completes asynchronously, so this loop waits until the "/login" reply has
        // stored the token.
        for (int i = 0; i < 500 && UserSession.getInstance().getToken().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        send("ok");
        // The header is the prefix "CTC " followed by the token.
        assertEquals("CTC t-42", authorization.get());
    }
}
