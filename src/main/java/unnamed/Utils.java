/*
 * Static helpers for blocking HTTP calls, for turning a Bundle into JSON, for null checks and for
 * holding the application context. sendRequest opens the connection, writes an optional JSON body,
 * reads the answer through read, reports through the callback and then disconnects. bundleToJson
 * logs and skips any key that JSONObject rejects. appContext stays null until updateFromContext
 * runs.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests, bundles and checks used by the push and API classes.
 */
public final class Utils {

    /** The application context, kept by updateFromContext. */
    static volatile Context appContext;

    private Utils() {
    }

    /**
     * Sends a request and waits for the answer. A null method keeps the connection's own (GET);
     * a body goes as JSON. A 2xx answer reaches onSuccess, any other answer or an I/O error
     * onFailure.
     */
    public static void sendRequest(String url, String method, JSONObject body, ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15000 ms, so a stalled connect or read throws an IOException and
            // reaches onFailure with status 0.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method != null) {
                connection.setRequestMethod(method);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // try-with-resources closes the body stream before getResponseCode waits for the
                // answer.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Bodies of statuses below 400 come from the input stream and the rest from the error
            // stream, so a 304 is read but still goes to onFailure.
            String response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status >= 200 && status < 300) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(status, response, null);
            }
        } catch (IOException e) {
            // Status 0 with a null body marks an I/O failure rather than an HTTP answer.
            callback.onFailure(0, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when there is no error body, and read passes that null on as
        // the response.
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects every 4096-byte chunk until -1 marks the end, then decodes all the bytes at
            // once, so a UTF-8 character split across two chunks still decodes whole.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** The bundle's keys and values as one JSON object. */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // wrap turns arrays and collections into JSON types and yields null for values it
                // can't convert, and put with null drops the key. put throws for a non-finite
                // number such as Double.NaN, so that key is logged and left out.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                PushCore.log(PushCore.LogLevel.ERROR, "bundleToJson: " + key + ": " + e.getMessage());
            }
        }
        return json;
    }

    public static void updateFromContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        // Returning the argument lets the check sit inside an assignment or a call.
        return reference;
    }
}
