package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the update server behind the auto-update SDK (not rebuilt): the newest version of
 * each package, read from stubs/host/data/update.json when the server starts; {@link #publish}
 * puts out another (a script can call it by full name).
 */
public class UpdateEndpoints {

    static JsonObject newest;

    public static void register(BackendServer server) throws IOException {
        newest = new Gson().fromJson(new String(Files.readAllBytes(new File(BackendServer.DATA, "update.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        server.endpoints.put("autoupdate/check", request -> {
            // The check takes a moment, as over the network.
            Thread.sleep(500);
            JsonObject version = newest.getAsJsonObject(request.query.get("package"));
            return version == null ? null : BackendServer.utf8(version.toString());
        });
    }

    /** Makes this the newest version of the package the server offers. */
    public static void publish(String packageName, int versionCode, String versionName, String url) {
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", versionName);
        version.addProperty("url", url);
        newest.add(packageName, version);
    }
}
