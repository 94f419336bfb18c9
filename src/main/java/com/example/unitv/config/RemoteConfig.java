/*
 * Fetches a JSON configuration over HTTPS and saves selected fields plus the raw body in the
 * RemoteAppConfig shared preferences. Its getters read only those saved values and fall back to
 * defaults, so they work offline and before any fetch. fetch is the only method here that writes
 * the preferences. sendHeartbeat separately posts device details to the panel. Both network
 * methods block the calling thread for up to their 5-second connect and read timeouts. They report
 * failure only by returning null or by returning quietly.
 */
package com.example.unitv.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class RemoteConfig {

    // Downloads the remote configuration, caches it and returns its panel URL, or null on failure.
    public static final String fetch(Context context) {
        // Declared outside the try so the finally block can close and disconnect whatever was
        // opened before a failure.
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL("https://panel.example/api/app_config.php?app_id=4&key=YOUR_API_KEY").openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            // getInputStream sends the GET and throws IOException for an HTTP error status, which
            // the catch below turns into null.
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined without separators; JSON parsing does not depend on line
                // breaks.
                sb.append(line);
            }
            String body = sb.toString();
            JSONObject jsonObject = new JSONObject(body);
            // Preferences are edited only after the body parsed as JSON, so a malformed response
            // leaves the previous cache untouched.
            SharedPreferences.Editor editor = context.getSharedPreferences("RemoteAppConfig", Context.MODE_PRIVATE).edit();
            // Missing keys fall back: enabled becomes true, and number and message become the
            // empty string that optString returns.
            editor.putBoolean("whatsapp_enabled", jsonObject.optBoolean("whatsapp_enabled", true));
            editor.putString("whatsapp_number", jsonObject.optString("whatsapp_number"));
            editor.putString("whatsapp_message", jsonObject.optString("whatsapp_message"));
            // The raw body is kept so getCachedPanelUrl can read panel_url later without a network
            // call.
            editor.putString("remote_config_json", body);
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so the getters see new values immediately.
            editor.apply();
            // Returns an empty string, not null, when the response has no panel_url; null means
            // the fetch itself failed.
            return jsonObject.optString("panel_url");
        } catch (Throwable unused) {
            // Catching Throwable turns timeouts, HTTP errors, JSON errors and runtime exceptions
            // alike into a null result.
            return null;
        } finally {
            // A close failure is swallowed so it cannot replace the return value, and disconnect
            // still runs after it.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException unused) {
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    public static final String getCachedPanelUrl(Context context) {
        try {
            // The empty default marks a cache that was never written, which sends control to the
            // fallback URL.
            String cachedJson = context.getSharedPreferences("RemoteAppConfig", Context.MODE_PRIVATE).getString("remote_config_json", "");
            if (cachedJson != null && !cachedJson.isEmpty()) {
                JSONObject jsonObject = new JSONObject(cachedJson);
                // optString's fallback applies only to a missing key; a present but empty
                // panel_url comes back as "" and is caught by the check below.
                String panelUrl = jsonObject.optString("panel_url", "https://panel.example/");
                if (panelUrl != null && !panelUrl.isEmpty()) {
                    return panelUrl;
                }
            }
            return "https://panel.example/";
        } catch (Throwable unused) {
            // Unparseable cached JSON also yields the fallback, so this method never returns null
            // or an empty string.
            return "https://panel.example/";
        }
    }

    public static final String getWhatsappMessage(Context context) {
        String message = context.getSharedPreferences("RemoteAppConfig", Context.MODE_PRIVATE).getString("whatsapp_message", "Ola, preciso de suporte.");
        // Also covers a stored empty string, which fetch writes when the response lacks
        // whatsapp_message.
        return message.isEmpty() ? "Ola, preciso de suporte." : message;
    }

    public static final String getWhatsappNumber(Context context) {
        // Empty until fetch stores a value, and also empty when the response had no number.
        return context.getSharedPreferences("RemoteAppConfig", Context.MODE_PRIVATE).getString("whatsapp_number", "");
    }

    public static final boolean isWhatsappEnabled(Context context) {
        // Defaults to true, so the feature counts as enabled before any fetch and when the
        // response omits the flag.
        return context.getSharedPreferences("RemoteAppConfig", Context.MODE_PRIVATE).getBoolean("whatsapp_enabled", true);
    }

    // Posts the device description to the panel; failures are ignored.
    public static final void sendHeartbeat(Context context) {
        HttpURLConnection httpURLConnection = null;
        try {
            // A null ANDROID_ID is sent as "unknown" rather than as the text null.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                deviceId = "unknown";
            }
            String body = "{\"app_id\":4,\"key\":\"YOUR_API_KEY\",\"device_id\":\"" + deviceId + "\",\"brand\":\"" + Build.MANUFACTURER + "\",\"model\":\"" + Build.MODEL + "\",\"app_version\":\"1.2\",\"content\":\"lite\"}";
            httpURLConnection = (HttpURLConnection) new URL("https://panel.example/api/app_heartbeat.php").openConnection();
            // setDoOutput must be set before getOutputStream can send the POST body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(body.getBytes());
            outputStream.close();
            // Reading the response code completes the exchange; the code is discarded, so server
            // errors go unreported.
            httpURLConnection.getResponseCode();
        } catch (Throwable unused) {
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
