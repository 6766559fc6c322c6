package host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the backend's download side (not rebuilt): the download URL of an app by key and
 * type, read from stubs/host/data/app_urls.json, and a large file made on request (large.bin, 1 MB at
 * 128 KB a second, with Range) to download slowly enough to pause. Small files are served from data/files.
 */
public class DownloadEndpoints {

    static final int LARGE = 1024 * 1024;

    public static void register(BackendServer server) {
        server.endpoints.put("api.php/v2/get_app_url", request -> {
            String text = new String(Files.readAllBytes(new File(BackendServer.DATA, "app_urls.json").toPath()), StandardCharsets.UTF_8);
            JsonObject app = new Gson().fromJson(text, JsonObject.class).getAsJsonObject(request.query.get("app_key"));
            JsonElement url = app == null ? null : app.get(request.query.get("app_type"));
            request.contentType = "text/plain; charset=utf-8";
            return BackendServer.utf8(url == null ? "" : url.getAsString());
        });
        server.endpoints.put("/large.bin", request -> {
            request.contentType = "application/octet-stream";
            request.rate = 128 * 1024;
            return BackendServer.ranged(request, large());
        });
    }

    static byte[] large() {
        byte[] data = new byte[LARGE];
        for (int i = 0; i < LARGE; i++) {
            data[i] = (byte) (i % 251);
        }
        return data;
    }
}
