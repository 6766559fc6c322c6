package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the WeChat-binding server: the bind page, and the baby-info/timetable sync of each
 * bound device (stubs/host/data/wx/devices.json, held in memory, binds the device's id that the app
 * sends as App.dsn). Whichever side's update time is newer wins: status "1" keeps what the app
 * sent, "2" sends the server's data back, "0" same age; an unbound device gets device_status "0".
 */
public class WxServer {

    /** Form field of the app, key in the reply's data; the first is the update time. */
    private static final String[][] BABY = {{"baby_updatetime", "baby_updatetime"}, {"baby_sex", "sex"},
            {"baby_birthday", "birthday"}, {"baby_nickname", "nickname"}};
    private static final String[][] TIMETABLE = {{"timetable_updatetime", "timetable_updatetime"},
            {"timetable_status", "status"}, {"timetable_sleep_time", "sleep_time"},
            {"timetable_getup_time", "getup_time"}, {"timetable_use_time", "use_time"}};

    private final JsonObject devices;
    /** The running server, for the console. */
    private static WxServer running;

    private WxServer(JsonObject devices) {
        this.devices = devices;
    }

    public static void register(BackendServer server) throws IOException {
        File file = new File(BackendServer.DATA, "wx/devices.json");
        WxServer wx = new WxServer(JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject());
        server.endpoints.put("index/ApiV2/syn_babyinfo_timetable", wx::sync);
        server.endpoints.put("index/Bind/index", wx::page);
        running = wx;
    }

    /** From the console: host.WxServer.unbind ID, as the parent unbinding in WeChat: the server forgets the device. */
    public static void unbind(String device) {
        synchronized (running) {
            running.devices.remove(device);
        }
    }

    private synchronized byte[] sync(BackendServer.Request request) {
        String device = request.form.get("deviceid");
        JsonObject reply = new JsonObject();
        JsonObject held = devices.getAsJsonObject(device);
        if (held == null) {
            reply.addProperty("device_status", "0");
        } else {
            reply.addProperty("device_status", "1");
            reply.addProperty("baby_status", merge(held, request.form, "baby_data", BABY, reply));
            reply.addProperty("timetable_status", merge(held, request.form, "timetable_data", TIMETABLE, reply));
        }
        System.out.println("[server] wx sync device '" + device + "' -> " + reply);
        return BackendServer.utf8(reply.toString());
    }

    private static String merge(JsonObject held, Map<String, String> form, String part, String[][] fields, JsonObject reply) {
        JsonObject ours = held.getAsJsonObject(part);
        long theirTime = time(form.get(fields[0][0]));
        long ourTime = ours == null ? 0 : time(ours.get(fields[0][1]).getAsString());
        if (theirTime > ourTime) {
            JsonObject sent = new JsonObject();
            for (String[] field : fields) {
                sent.addProperty(field[1], form.get(field[0]));
            }
            held.add(part, sent);
            return "1";
        } else if (ourTime > theirTime) {
            reply.add(part, ours);
            return "2";
        }
        return "0";
    }

    private static long time(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The bind page: its button tells the app through the page's JS object "activity". */
    private byte[] page(BackendServer.Request request) {
        request.contentType = "text/html; charset=utf-8";
        return BackendServer.utf8("<html><body style=\"background:#2e7d32;color:#fff\"><h1>Bind WeChat</h1><p>" + request.path
                + "</p><button onclick=\"activity.bindSuccess()\">Bind</button></body></html>");
    }
}
