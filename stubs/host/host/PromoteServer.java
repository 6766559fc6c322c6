package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the in-house ad server (not rebuilt): answers get_promote from the slots in
 * stubs/host/data/promote.json (checking the token, decrypting the request and encrypting the
 * reply), builds each slot's JSON zip for the language and age asked, and answers the welfare
 * list. The ads' pictures, video and zips are files under stubs/host/data/files/promote/res.
 */
public class PromoteServer {

    private final JsonObject data;

    PromoteServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DATA, "promote.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(BackendServer server) throws IOException {
        PromoteServer promote = new PromoteServer();
        server.endpoints.put("api.php/v4/get_promote", promote::promote);
        server.endpoints.put("/promotejson", promote::slotZip);
        server.endpoints.put("api.php/v3/get_ad_activity_updatetime", promote::welfare);
    }

    /** Form data = AES("{list: pkg|platform|version|lang|pos|age}"), token, aeskey; reply AES(JSON). */
    byte[] promote(BackendServer.Request request) throws Exception {
        String aesKey = TokenEndpoints.rsaDecrypt(request.form.get("aeskey"));
        JsonObject reply = new JsonObject();
        if (TokenEndpoints.aesKeyFor(request.form.get("token"), request.form.get("aeskey")) == null) {
            reply.addProperty("status", "1008");
            return BackendServer.utf8(TokenEndpoints.aesEncrypt(reply.toString(), aesKey));
        }
        String list = JsonParser.parseString(TokenEndpoints.aesDecrypt(request.form.get("data"), aesKey))
                .getAsJsonObject().get("list").getAsString();
        String[] fields = list.split("\\|");
        String pos = fields[4];
        System.out.println("[server] get_promote " + list);
        if (!data.getAsJsonObject("slots").has(pos)) {
            reply.addProperty("status", "0");
        } else {
            String key = "2_" + fields[3] + "_" + pos + ("9".equals(pos) || "10".equals(pos) || "11".equals(pos) ? "" : "_" + fields[5]);
            JsonObject info = new JsonObject();
            info.addProperty("file", "promotejson/" + key + "_" + data.get("updatetime").getAsString() + ".zip");
            info.addProperty("updatetime", data.get("updatetime").getAsString());
            info.addProperty("province", data.get("province").getAsString());
            info.addProperty("city", data.get("city").getAsString());
            JsonArray infos = new JsonArray();
            infos.add(info);
            reply.addProperty("status", "1");
            reply.add("data", infos);
        }
        return BackendServer.utf8(TokenEndpoints.aesEncrypt(reply.toString(), aesKey));
    }

    /** promotejson/2_lang_pos[_age]_updatetime.zip: the slot's lists, specage only for that age, as key.json. */
    byte[] slotZip(BackendServer.Request request) throws Exception {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1, request.path.length() - ".zip".length());
        String key = name.substring(0, name.lastIndexOf('_'));
        String[] fields = key.split("_");
        JsonObject slot = data.getAsJsonObject("slots").getAsJsonObject(fields[2]).deepCopy();
        if (slot.has("specage")) {
            JsonArray ages = new JsonArray();
            for (JsonElement ad : slot.getAsJsonArray("specage")) {
                if (fields.length > 3 && fields[3].equals(ad.getAsJsonObject().get("mediaAge").getAsString())) {
                    ages.add(ad);
                }
            }
            slot.add("specage", ages);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(key + ".json"));
            zip.write(BackendServer.utf8(slot.toString()));
            zip.closeEntry();
        }
        request.contentType = "application/zip";
        return bytes.toByteArray();
    }

    /** The welfare list, plain JSON. */
    byte[] welfare(BackendServer.Request request) {
        JsonObject list = new JsonObject();
        list.add("list", data.get("welfare"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.add("data", list);
        return BackendServer.utf8(reply.toString());
    }
}
