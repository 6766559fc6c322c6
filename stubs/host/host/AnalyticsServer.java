/*
 * Adds two endpoints to a BackendServer: /api/statis parses a URL-encoded body into statis, and
 * /api/events decodes a MessagePack array into events, both for tests to read.
 */
package host;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics host (not rebuilt): takes the device statistics form and the
 * MessagePack event batches of com.app.info, decodes them, logs and keeps them so a run or a
 * test can read them back.
 */
public class AnalyticsServer {

    /** Statistics forms received, oldest first. */
    public static final List<Map<String, String>> statis = Collections.synchronizedList(new ArrayList<>());
    /** Decoded events received, each [category, name, label, time, params, type, session]. */
    public static final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    static void register(BackendServer server) {
        server.endpoints.put("/api/statis", request -> {
            Map<String, String> form = new LinkedHashMap<>();
            BackendServer.parse(new String(request.body, StandardCharsets.UTF_8), form);
            statis.add(form);
            System.out.println("[analytics] statis " + request.path + " " + form);
            return BackendServer.utf8("{\"status\":200}");
        });
        server.endpoints.put("/api/events", request -> {
            List<?> batch = (List<?>) read(new DataInputStream(new ByteArrayInputStream(request.body)));
            for (Object event : batch) {
                System.out.println("[analytics] event " + event);
            }
            events.addAll(batch);
            return BackendServer.utf8("{\"status\":200}");
        });
    }

    /** Reads one MessagePack value (the types the app's packer writes). */
    static Object read(DataInputStream in) throws IOException {
        // Decodes only part of MessagePack: str 8 (0xd9), the bin and ext types and any other
        // unlisted byte throw IOException here, although the format defines them.
        int b = in.readUnsignedByte();
        if (b < 0x80 || b >= 0xe0) return (long) (byte) b;
        if (b < 0x90) return map(in, b & 0x0f);
        if (b < 0xa0) return list(in, b & 0x0f);
        if (b < 0xc0) return string(in, b & 0x1f);
        switch (b) {
            case 0xc0: return null;
            case 0xc2: return false;
            case 0xc3: return true;
            case 0xca: return in.readFloat();
            case 0xcb: return in.readDouble();
            case 0xcc: return (long) in.readUnsignedByte();
            case 0xcd: return (long) in.readUnsignedShort();
            case 0xce: return in.readInt() & 0xffffffffL;
            case 0xcf: case 0xd3: return in.readLong();
            case 0xd0: return (long) in.readByte();
            case 0xd1: return (long) in.readShort();
            case 0xd2: return (long) in.readInt();
            case 0xda: return string(in, in.readUnsignedShort());
            case 0xdb: return string(in, in.readInt());
            case 0xdc: return list(in, in.readUnsignedShort());
            case 0xdd: return list(in, in.readInt());
            case 0xde: return map(in, in.readUnsignedShort());
            case 0xdf: return map(in, in.readInt());
            default: throw new IOException("unknown MessagePack type " + b);
        }
    }

    private static String string(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static List<Object> list(DataInputStream in, int size) throws IOException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(read(in));
        return list;
    }

    private static Map<Object, Object> map(DataInputStream in, int size) throws IOException {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) map.put(read(in), read(in));
        return map;
    }
}
