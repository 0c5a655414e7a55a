/*
 * Robolectric tests of the push and API code in this package. The HTTP request tasks are run
 * against a local HttpServer that records each request's method and body and answers by path.
 * ActivityLaunchTask is checked through its log output. AdmPushRegistrar's static time-out state
 * is reached by reflection. ApiClientImpl's queueing, connecting, disconnecting and result picking
 * are driven directly, with connection completion delivered by idling the main looper.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.braleria.xxvideoplayer.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushAndApiTest {

    /**
     * A new server is created before each test and stopped after it, so requests never carry over.
     */
    private HttpServer server;
    /**
     * Holds one "METHOD body" entry per request, in arrival order.
     */
    private final List<String> received = new ArrayList<>();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        // base is built from the real port afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + body);
            // The path /missing answers 404 with "nope". Every other path answers 200 with "done".
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] answer = (missing ? "nope" : "done").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            // Closing the response body completes the exchange, so the client's read returns.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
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
    public void requestTasksSendTheirMethodAndBody() throws Exception {
        Recorder recorder = new Recorder();
        JSONObject body = new JSONObject().put("a", 1);

        // run() is called directly on the test thread, so requests arrive in call order and the
        // Recorder is filled before the asserts.
        new PostRequestTask(base + "/items", body, recorder).run();
        new PutRequestTask(base + "/items", body, recorder).run();
        new DeleteRequestTask(base + "/items", recorder).run();

        assertEquals(List.of("POST {\"a\":1}", "PUT {\"a\":1}", "GET "), received);
        assertEquals(List.of("success done", "success done", "success done"), recorder.outcomes);
    }

    @Test
    public void anErrorAnswerReachesOnFailureWithStatusAndBody() {
        Recorder recorder = new Recorder();
        // Port 1 refuses the connection. No HTTP status exists then, so the failure reports 0, a
        // null body and the ConnectException. The 404 case reports both status and body.
        new PostRequestTask(base + "/missing", null, recorder).run();
        new PostRequestTask("http://127.0.0.1:1/closed", null, recorder).run();

        assertEquals("failure 404 nope", recorder.outcomes.get(0));
        assertTrue(recorder.outcomes.get(1).startsWith("failure 0 null java.net.ConnectException"));
    }

    @Test
    public void activityLaunchTaskHandsTheBundleOnAsOneJsonObject() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Hi");
        bundle.putInt("count", 2);

        // The task's last DEBUG log line under PushCore.TAG must parse as JSON holding each bundle
        // key with its value.
        new ActivityLaunchTask(bundle).run();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(PushCore.TAG);
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals(Log.DEBUG, last.type);
        JSONObject payload = new JSONObject(last.msg);
        assertEquals("Hi", payload.getString("title"));
        assertEquals(2, payload.getInt("count"));
    }

    @Test
    public void admRegistrarReportsTheIdGivenToOnTimeout() throws Exception {
        // The static callback and timedOut fields are reset so that state from another test cannot
        // leak in. With no callback registered, onTimeout does nothing and timedOut stays false.
        Field callback = AdmPushRegistrar.class.getDeclaredField("callback");
        Field timedOut = AdmPushRegistrar.class.getDeclaredField("timedOut");
        callback.setAccessible(true);
        timedOut.setAccessible(true);
        callback.set(null, null);
        timedOut.set(null, false);
        AdmPushRegistrar.onTimeout("ignored");
        assertFalse((Boolean) timedOut.get(null));

        List<String> ids = new ArrayList<>();
        // The ADM stub yields no id and startRegister does nothing, so only onTimeout delivers the
        // id, with code 1.
        new AdmPushRegistrar().register(RuntimeEnvironment.getApplication(), "sender", (id, code) -> ids.add(id + "/" + code));
        AdmPushRegistrar.onTimeout("adm-1");

        assertEquals(List.of("adm-1/1"), ids);
        assertTrue((Boolean) timedOut.get(null));
    }

    @Test
    public void callsQueuedBeforeConnectRunOnceConnected() {
        // The lambda is the client's requiresServices, answering false.
        ApiClientImpl<Object> impl = new ApiClientImpl<>();
        ApiSpec.ClientKey<ApiSpec.Client> key = new ApiSpec.ClientKey<>();
        ApiInstance<ApiSpec.Client> instance = new ApiInstance<>(new ApiSpec<>(key), () -> false);
        impl.clientsByKey.put(key, instance);
        ApiCall<CallResult, ApiSpec.Client> early = new ApiCall<>(key);

        // Before connect, a call is held by the client instead of reaching the instance.
        impl.enqueue(early);
        assertTrue(instance.calls.isEmpty());
        // Connecting completes only after the main looper runs the posted completion. That
        // completion flushes the early call, and later calls go straight to the instance.
        impl.connect();
        assertFalse(impl.isConnected());
        shadowOf(getMainLooper()).idle();

        assertTrue(impl.isConnected());
        assertEquals(List.of(early), instance.calls);
        ApiCall<CallResult, ApiSpec.Client> late = new ApiCall<>(key);
        impl.enqueue(late);
        assertEquals(List.of(early, late), instance.calls);
    }

    @Test
    public void blockingConnectFromAWorkerWaitsForTheConnection() throws Exception {
        ApiClientImpl<Object> impl = new ApiClientImpl<>();
        ApiSpec.ClientKey<ApiSpec.Client> key = new ApiSpec.ClientKey<>();
        impl.clientsByKey.put(key, new ApiInstance<>(new ApiSpec<>(key), () -> false));
        ConnectResult[] result = new ConnectResult[1];
        Throwable[] thrown = new Throwable[1];
        // blockingConnect runs off the main thread. Any exception is captured so it can be
        // asserted rather than lost in the worker. waitFor polls until the worker ends.
        Thread worker = new Thread(() -> {
            try {
                result[0] = impl.blockingConnect();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });

        worker.start();
        waitFor(() -> !worker.isAlive());

        assertNull(thrown[0]);
        assertSame(ConnectResult.SUCCESS, result[0]);
    }

    @Test
    public void notifyListenerHandsTheNotifierToCheckNotifyTarget() {
        List<ListenerNotifier<? super Object>> checked = new ArrayList<>();
        // The anonymous subclass captures the notifier instead of notifying. Delivery happens only
        // after the main looper is idled.
        ApiClientImpl<Object> impl = new ApiClientImpl<Object>() {
            @Override
            public void checkNotifyTarget(ListenerNotifier<? super Object> notifier) {
                checked.add(notifier);
            }
        };
        ListenerNotifier<Object> notifier = listener -> { };

        impl.notifyListener(notifier);
        shadowOf(getMainLooper()).idle();

        assertEquals(List.of(notifier), checked);
    }

    @Test
    public void disconnectCancelsWhatIsStillQueued() {
        ApiClientImpl<Object> impl = new ApiClientImpl<>();
        ApiCall<CallResult, ApiSpec.Client> call = new ApiCall<>(new ApiSpec.ClientKey<>());
        call.setResultListener(result -> { });
        // With no connect, the call stays queued. disconnect must cancel it, drop its result
        // listener and leave the client disconnected.
        impl.enqueue(call);

        impl.disconnect();

        assertTrue(call.canceled);
        assertNull(call.resultListener);
        assertFalse(impl.isConnected());
    }

    @Test
    public void pickBestResultReportsTheFirstFailureThatCounts() throws Exception {
        ApiClientImpl<Object> impl = new ApiClientImpl<>();
        Map<ApiSpec<?>, Boolean> availability = new HashMap<>();
        impl.results = new HashMap<>();
        // There are three APIs that need services, with results SUCCESS, 7 and 8. Every API starts
        // marked unavailable, and the checker calls no code resolvable.
        ConnectResult[] results = {ConnectResult.SUCCESS, new ConnectResult(7), new ConnectResult(8)};
        ApiSpec<?> failing = null;
        for (ConnectResult result : results) {
            ApiSpec.ClientKey<ApiSpec.Client> key = new ApiSpec.ClientKey<>();
            ApiInstance<ApiSpec.Client> instance = new ApiInstance<>(new ApiSpec<>(key), () -> true);
            impl.clientsByKey.put(key, instance);
            impl.results.put(instance.apiKey, result);
            availability.put(instance.api, false);
            if (result.errorCode == 7) {
                failing = instance.api;
            }
        }
        set(impl, "serviceAvailability", availability);
        set(impl, "availability", (AvailabilityChecker) code -> false);

        // Code 7 is picked while its API counts. Once that API's serviceAvailability entry is
        // true, it is skipped and code 8 is picked.
        assertSame(results[1], ApiClientImpl.pickBestResult(impl));
        availability.put(failing, true);
        assertSame(results[2], ApiClientImpl.pickBestResult(impl));
    }

    @Test
    public void firstResultIsTheFirstItemOrNull() {
        ResultList list = new ResultList();
        // A null list and an empty list both give null. Otherwise the first item is returned, not
        // a copy.
        assertNull(ApiClientImpl.firstResult(null));
        assertNull(ApiClientImpl.firstResult(list));
        ResultItem first = new ResultItem();
        list.items.add(first);
        list.items.add(new ResultItem());
        assertSame(first, ApiClientImpl.firstResult(list));
    }

    /**
     * Writes a private ApiClientImpl field by name. The test fails with NoSuchFieldException if
     * the field is renamed.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = ApiClientImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Turns each callback into one string, "success <body>" or "failure <status> <body>" with the
     * exception class appended when one is given, so whole outcomes can be compared.
     */
    private static final class Recorder extends ResponseCallback {
        final List<String> outcomes = new ArrayList<>();

        @Override
        public void onSuccess(String response) {
            outcomes.add("success " + response);
        }

        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            outcomes.add("failure " + statusCode + " " + response + (throwable == null ? "" : " " + throwable.getClass().getName()));
        }
    }
}
