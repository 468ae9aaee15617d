// The start's host console (not a test): boots the program under Robolectric, the Android host,
// as the device would (the manifest's Application with its engine, then the launcher Activity),
// and plays the Dart side: each input line is a call Dart would make, and every message native
// code sends to Dart is printed. Run by tools/start; the tests start the program through it too.
package vn.dorletro.live.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import io.flutter.embedding.engine.dart.DartEnd;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication;

public final class HostConsole {
    private final PrintStream out;
    private final DartEnd dart;
    private Activity activity;
    private CarHost car;

    private HostConsole(PrintStream out) {
        this.out = out;
        dart = NavigationApplication.Companion.getInstance().getEngineHolder().getEngine().getDartExecutor().getDartEnd();
        dart.setListener((channel, text) -> out.println("dart<- " + channel + ": " + text));
    }

    /** Starts the program inside a Robolectric environment: the Application exists already; the launcher Activity is created here. */
    public static HostConsole start(PrintStream out) {
        HostConsole console = new HostConsole(out);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
            console.activity = controller.get();
            out.println("started " + app.getClass().getSimpleName() + " and " + type.getSimpleName());
        } catch (ClassNotFoundException | NullPointerException e) {
            out.println("started " + app.getClass().getSimpleName() + " (no launcher Activity in the build)");
        }
        return console;
    }

    public Activity activity() {
        return activity;
    }

    public DartEnd dart() {
        return dart;
    }

    /** The Android Auto head unit (`car ...` lines). */
    public CarHost car() {
        if (car == null) car = new CarHost();
        return car;
    }

    /** Runs one console line; returns what it prints. */
    public String execute(String line) {
        String[] parts = line.trim().split("\\s+", 4);
        switch (parts[0]) {
            case "call":
                return await(dart.invokeMethod(parts[1], parts[2], parts.length > 3 ? records(parts[1], json(parts[3])) : null)).toString();
            case "send": {
                String[] rest = line.trim().split("\\s+", 3);
                return "reply " + await(dart.send(rest[1], rest.length > 2 ? records(rest[1], json(rest[2])) : null));
            }
            case "listen":
                return await(dart.invokeMethod(parts[1], "listen", parts.length > 2 ? json(line.trim().split("\\s+", 3)[2]) : null)).toString();
            case "later": {
                // `later call <channel> <method> [json]`: the call is sent and its reply printed when
                // it comes, while the next lines run (for calls that the car host answers later).
                String[] call = line.trim().split("\\s+", 5);
                dart.invokeMethod(call[2], call[3], call.length > 4 ? records(call[2], json(call[4])) : null)
                        .thenAccept(reply -> out.println("reply to " + call[3] + ": " + reply));
                return "sent " + call[3];
            }
            case "car":
                try {
                    return car().execute(line.trim().substring(3));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            case "idle":
                ShadowLooper.idleMainLooper(parts.length > 1 ? Long.parseLong(parts[1]) : 0, TimeUnit.MILLISECONDS);
                return "idle";
            default:
                return "unknown command: " + parts[0];
        }
    }

    /** Waits for a reply, letting the main looper run meanwhile (handlers may reply from it). */
    public static <T> T await(CompletableFuture<T> reply) {
        long end = System.currentTimeMillis() + 10_000;
        while (!reply.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Looper.myLooper() != Looper.getMainLooper()) break;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        try {
            return reply.get(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("no reply: " + e, e);
        }
    }

    /** A JSON value as Dart's standard codec sends it: objects as maps, arrays as lists; bare words as strings. */
    public static Object json(String text) {
        try {
            return plain(new JSONTokener(text).nextValue());
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Turns each {"#": tag, "f": [fields]} in a message into the pigeon record the channel's codec
     * reads under that tag (e.g. {"#": 131, "f": [7, "Title", ...]} on a GeneratedCarApi channel),
     * so a console line can send the records a Dart app sends; a string "b64:..." becomes the bytes
     * it encodes (images). The message is written as Dart's codec would write it and read back
     * with the channel's codec.
     */
    public static Object records(String channel, Object value) {
        Object tagged = tagged(value);
        if (!(io.flutter.plugin.common.Codecs.of(channel) instanceof io.flutter.plugin.common.MessageCodec)) return tagged;
        @SuppressWarnings("unchecked")
        io.flutter.plugin.common.MessageCodec<Object> codec =
                (io.flutter.plugin.common.MessageCodec<Object>) io.flutter.plugin.common.Codecs.of(channel);
        java.nio.ByteBuffer bytes = TAGGED.encodeMessage(tagged);
        if (bytes == null) return null;
        bytes.rewind();
        return codec.decodeMessage(bytes);
    }

    /** A pigeon record as Dart writes it: its tag, then its fields as a list. */
    private static final class Tagged {
        final int tag;
        final List<Object> fields;

        Tagged(int tag, List<Object> fields) {
            this.tag = tag;
            this.fields = fields;
        }
    }

    private static final io.flutter.plugin.common.StandardMessageCodec TAGGED = new io.flutter.plugin.common.StandardMessageCodec() {
        @Override
        protected void writeValue(java.io.ByteArrayOutputStream stream, Object value) {
            if (value instanceof Tagged) {
                stream.write(((Tagged) value).tag);
                writeValue(stream, ((Tagged) value).fields);
            } else {
                super.writeValue(stream, value);
            }
        }
    };

    @SuppressWarnings("unchecked")
    private static Object tagged(Object value) {
        if (value instanceof String && ((String) value).startsWith("b64:")) {
            return java.util.Base64.getDecoder().decode(((String) value).substring(4));
        }
        if (value instanceof Map && ((Map<String, Object>) value).containsKey("#")) {
            Map<String, Object> map = (Map<String, Object>) value;
            List<Object> fields = new ArrayList<>();
            for (Object f : (List<Object>) map.get("f")) fields.add(tagged(f));
            return new Tagged(((Number) map.get("#")).intValue(), fields);
        }
        if (value instanceof Map) {
            Map<Object, Object> out = new HashMap<>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) out.put(e.getKey(), tagged(e.getValue()));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) out.add(tagged(o));
            return out;
        }
        return value;
    }

    private static Object plain(Object value) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
            return list;
        }
        return value;
    }

    public static void main(String[] args) {
        System.setProperty("host.input", args.length > 0 ? args[0] : "-");
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Program.class, "run"));
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Program {
        @Test
        public void run() throws Exception {
            HostConsole console = start(System.out);
            String input = System.getProperty("host.input", "-");
            try (BufferedReader reader = new BufferedReader(
                    input.equals("-") ? new InputStreamReader(System.in) : new FileReader(input))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.isBlank() || line.startsWith("#")) continue;
                    System.out.println("> " + line);
                    try {
                        System.out.println(console.execute(line));
                    } catch (RuntimeException e) {
                        System.out.println("failed: " + e);
                    }
                }
            }
        }
    }
}
