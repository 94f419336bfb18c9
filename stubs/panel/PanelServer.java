// Stand-in for the web panel, which can't be had here: started in-process by the tests, it
// listens on 127.0.0.1:443 over TLS as panel.example (see hosts and the key stores beside it)
// and answers the app's calls from its own state.

package panel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers the app's panel calls over HTTPS from a local TLS server, building every reply from the
 * public fields at the moment of the request, so a test can change them between calls. The config
 * and maintenance paths answer any method; every other path needs a POST with a JSON body. A
 * heartbeat records its device_id, an update decodes the Base64 data field and stores that
 * playlist by mac_address, and auth decodes the Base64 app_device_id to look the playlist up
 * again, replying with one portal or a not-found error.
 */
public final class PanelServer extends Dispatcher {
    public boolean whatsappEnabled = true;
    public String whatsappNumber = "5511999990000";
    public String whatsappMessage = "Preciso de ajuda";
    public String panelUrl = "https://panel.example/";
    // Maintenance flags and message; null leaves the key out of maintenance.json.
    public Boolean btnCanais = true;
    public Boolean btnFilmes = false;
    public Boolean btnSeries = true;
    public String message = "Em manutencao";
    public final List<String> heartbeatDeviceIds = new CopyOnWriteArrayList<>();
    // The playlist stored by /api/update, under its mac_address.
    public final Map<String, JsonObject> playlists = new ConcurrentHashMap<>();

    // Listens on 127.0.0.1:443 as panel.example, answering through the given dispatcher.
    public static MockWebServer listen(Dispatcher dispatcher) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("user.dir") + "/stubs/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        server.useHttps(context.getSocketFactory(), false);
        server.setDispatcher(dispatcher);
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        return server;
    }

    public MockWebServer start() throws Exception {
        return listen(this);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        if (path.startsWith("/api/app_config.php")) {
            JsonObject config = new JsonObject();
            config.addProperty("whatsapp_enabled", whatsappEnabled);
            config.addProperty("whatsapp_number", whatsappNumber);
            config.addProperty("whatsapp_message", whatsappMessage);
            config.addProperty("panel_url", panelUrl);
            return json(config.toString());
        }
        if (path.equals("/maintenance.json")) {
            JsonObject maintenance = new JsonObject();
            putIfSet(maintenance, "btnCanais", btnCanais);
            putIfSet(maintenance, "btnFilmes", btnFilmes);
            putIfSet(maintenance, "btnSeries", btnSeries);
            if (message != null) {
                maintenance.addProperty("message", message);
            }
            return json(maintenance.toString());
        }
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(404);
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        switch (path) {
            case "/api/app_heartbeat.php":
                heartbeatDeviceIds.add(body.get("device_id").getAsString());
                return json("{\"ok\":1}");
            case "/api/update": {
                JsonObject playlist = decodeData(body);
                playlists.put(playlist.get("mac_address").getAsString(), playlist);
                return json("{\"success\":1}");
            }
            case "/api/auth": {
                String encodedId = decodeData(body).get("app_device_id").getAsString();
                String deviceId = new String(Base64.getDecoder().decode(encodedId), StandardCharsets.UTF_8);
                JsonObject answer = new JsonObject();
                answer.addProperty("STORAGE", "smart-tv-box");
                JsonObject playlist = playlists.get(deviceId);
                if (playlist == null) {
                    answer.addProperty("error", "device not found");
                    return json(answer.toString());
                }
                JsonObject portal = new JsonObject();
                portal.addProperty("id", playlist.get("playlist_id").getAsString());
                portal.addProperty("name", playlist.get("playlist_name").getAsString());
                portal.addProperty("url", playlist.get("playlist_url").getAsString());
                JsonArray portals = new JsonArray();
                portals.add(portal);
                JsonObject data = new JsonObject();
                data.add("portals", portals);
                data.add("result", new JsonArray());
                answer.add("data", data);
                return json(answer.toString());
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static JsonObject decodeData(JsonObject body) {
        byte[] decoded = Base64.getDecoder().decode(body.get("data").getAsString());
        return JsonParser.parseString(new String(decoded, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void putIfSet(JsonObject object, String key, Boolean value) {
        if (value != null) {
            object.addProperty(key, value);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
