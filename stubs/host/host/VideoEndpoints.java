package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the online video service (not rebuilt): its play-URL endpoint answers a movie's
 * streams from stubs/host/data/movies.json in the service's {code, msg, data} form; a movie not
 * in the list gets code A00001 and says why.
 */
public class VideoEndpoints {

    public static void register(BackendServer server) {
        server.endpoints.put("v1/playurl", request -> {
            String movie = request.query.get("movie");
            JsonObject movies = new Gson().fromJson(new String(Files.readAllBytes(new File(BackendServer.DATA, "movies.json").toPath()),
                    StandardCharsets.UTF_8), JsonObject.class);
            JsonObject reply = new JsonObject();
            if (movie != null && movies.has(movie)) {
                reply.addProperty("code", "A00000");
                reply.addProperty("msg", "");
                reply.add("data", movies.get(movie));
            } else {
                reply.addProperty("code", "A00001");
                reply.addProperty("msg", "no such movie: " + movie);
            }
            System.out.println("[server] play url of '" + movie + "': " + reply.get("code").getAsString());
            return BackendServer.utf8(reply.toString());
        });
    }
}
