/*
 * Runs as a single Robolectric test. It starts the Host, prints the registered plugins, then reads
 * the file named by the system property script line by line, skipping blank lines and lines
 * starting with #. Each line is split by tokens and handled by a built-in command such as wait,
 * shot, click, restart or server. Otherwise it is taken as Class.method and invoked as the first
 * public static method with a matching argument count, each string converted to its parameter
 * type. The host is pumped after each line, a failing line is printed and skipped, and the host
 * stops when input ends.
 */
package host;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.manager.PluginRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the engine (Unity is not rebuilt): under Robolectric it starts the program as the
 * host would and runs a script of engine calls, one command a line (see README.md). Run it with
 * run.sh, which names the script in the system property "script".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EngineConsole {

    private static final String[] PACKAGES = {"com.jalnoren.plugin.", "com.ralbetec.jalnoren.plugins.", ""};

    private final Host host = new Host();

    @Test
    public void run() throws Exception {
        // The device's SD card outlives a run, as a real one outlives a restart or reinstall.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target/sdcard").toAbsolutePath());
        host.start();
        System.out.println("[console] registered plugins: " + new TreeSet<>(PluginRegistry.getInstance().plugins.keySet()));
        try {
            // Read as it comes, so the script may be a pipe fed while the program runs.
            BufferedReader script = Files.newBufferedReader(Paths.get(System.getProperty("script")));
            for (String line = script.readLine(); line != null; line = script.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    command(tokens(line));
                    host.pump();
                } catch (Throwable e) {
                    System.out.println("[console] failed: " + e);
                    e.printStackTrace(System.out);
                }
            }
        } finally {
            host.stop();
        }
    }

    private void command(List<String> words) throws Exception {
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        switch (name) {
            case "wait":
                host.await(Long.parseLong(args.get(0)));
                return;
            case "shot":
                System.out.println("[console] screenshot " + host.shot(args.get(0)));
                return;
            case "click":
                System.out.println("[console] click " + args.get(0) + ": " + host.click(args.get(0), args.size() > 1 ? Integer.parseInt(args.get(1)) : 0));
                return;
            case "downloads":
                HostDownloads.finishQueued(RuntimeEnvironment.getApplication());
                return;
            case "restart":
                host.restart();
                return;
            case "server":
                if ("stop".equals(args.get(0))) {
                    host.server.stop();
                } else {
                    host.server = BackendServer.start();
                }
                return;
            case "tap":
                host.tap(Integer.parseInt(args.get(0)), Integer.parseInt(args.get(1)));
                return;
            case "back":
                host.back();
                return;
            case "install":
                Host.install(args.get(0));
                return;
            case "pause":
                host.stack.get(host.stack.size() - 1).pause();
                return;
            case "resume":
                host.stack.get(host.stack.size() - 1).resume();
                return;
            case "net":
                Host.net(args.get(0));
                return;
            case "media":
                Host.media(args.get(0), Integer.parseInt(args.get(1)));
                return;
            default:
                call(name, args);
        }
    }

    /** Calls a public static method by class and name, converting the arguments to its parameter types. */
    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> cls = null;
        for (String pkg : PACKAGES) {
            try {
                cls = Class.forName(pkg + target.substring(0, dot));
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (cls == null) {
            throw new ClassNotFoundException(target.substring(0, dot));
        }
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args.get(i));
                }
                Object result = method.invoke(null, values);
                System.out.println("[console] " + target + " -> " + (method.getReturnType() == void.class ? "(void)"
                        : result instanceof byte[] ? new String((byte[]) result) : result));
                return;
            }
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    private Object convert(Class<?> type, String value) {
        if (type == String.class || type == CharSequence.class) {
            return "null".equals(value) ? null : value;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(value);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (Activity.class.isAssignableFrom(type)) {
            return host.top();
        } else if (Context.class.isAssignableFrom(type)) {
            return RuntimeEnvironment.getApplication();
        } else if (type == Map.class) {
            Map<String, String> map = new LinkedHashMap<>();
            BackendServer.parse("null".equals(value) ? null : value, map);
            return map;
        } else if (type.isInterface()) {
            // As the engine's proxy would: a listener that prints what it receives.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, params) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("toString") ? value : null;
                }
                System.out.println("[engine] " + value + "." + method.getName() + (params == null ? "()" : Arrays.toString(params)));
                return null;
            });
        }
        throw new IllegalArgumentException("no conversion to " + type.getName());
    }

    /** Splits on spaces; 'single quotes' keep spaces (and double quotes, as in JSON) together. */
    static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            if (line.charAt(i) == ' ') {
                i++;
            } else if (line.charAt(i) == '\'') {
                int end = line.indexOf('\'', i + 1);
                out.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
                out.add(line.substring(i, end));
                i = end;
            }
        }
        return out;
    }
}
