package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the recommended-app push server (v2/get_push_welcome): answers the entries of
 * stubs/host/data/push/welcome.json whose languages and age levels hold the request's.
 */
public class PushServer {

    public static void register(BackendServer server) throws IOException {
        File file = new File(BackendServer.DATA, "push/welcome.json");
        JsonArray list = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray();
        server.endpoints.put("api.php/v2/get_push_welcome", request -> {
            JsonArray data = new JsonArray();
            for (JsonElement entry : list) {
                JsonObject info = entry.getAsJsonObject();
                if (info.getAsJsonArray("lang").contains(new JsonPrimitive(request.form.get("lang")))
                        && info.getAsJsonArray("age").contains(new JsonPrimitive(request.form.get("age")))) {
                    data.add(info);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", data.size() > 0 ? "1" : "0");
            reply.add("data", data);
            return BackendServer.utf8(reply.toString());
        });
    }
}
