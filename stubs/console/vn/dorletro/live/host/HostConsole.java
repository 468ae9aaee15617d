// The start's host console (not a test): boots the program under Robolectric, the Android host,
// as the device would (the manifest's Application with its engine, then the launcher Activity),
// and plays the Dart side: each input line is a call Dart would make, and every message native
// code sends to Dart is printed. Run by tools/start; the tests start the program through it too.
package vn.dorletro.live.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import devices.dashcam.H264Maker;
import devices.dashcam.RtspCameraServer;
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
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication;

import static org.robolectric.Shadows.shadowOf;

public final class HostConsole {
    private final PrintStream out;
    private final DartEnd dart;
    private Activity activity;
    private RtspCameraServer camera;

    private HostConsole(PrintStream out) {
        this.out = out;
        dart = NavigationApplication.Companion.getInstance().getEngineHolder().getEngine().getDartExecutor().getDartEnd();
        dart.setListener((channel, text) -> out.println("dart<- " + channel + ": " + text));
    }

    /** Starts the program inside a Robolectric environment: the Application exists already; the launcher Activity is created here. */
    public static HostConsole start(PrintStream out) {
        installPhoneTraits();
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

    /**
     * What the phone offers apps: picture-in-picture, and an H.264 decoder (Robolectric's MediaCodec
     * shadow, which hands each input buffer on as output).
     */
    private static void installPhoneTraits() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        baseline.level = CodecProfileLevel.AVCLevel51;
        CodecProfileLevel high = new CodecProfileLevel();
        high.profile = CodecProfileLevel.AVCProfileHigh;
        high.level = CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new CodecProfileLevel[] {baseline, high})
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(200_000, 200_000, (in, o) -> o.put(in));
        ShadowMediaCodec.addDecoder("host.avc.decoder", passThrough);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
    }

    public Activity activity() {
        return activity;
    }

    public DartEnd dart() {
        return dart;
    }

    /** Runs one console line; returns what it prints. */
    public String execute(String line) {
        String[] parts = line.trim().split("\\s+", 4);
        switch (parts[0]) {
            case "call":
                return await(dart.invokeMethod(parts[1], parts[2], parts.length > 3 ? json(parts[3]) : null)).toString();
            case "send": {
                String[] rest = line.trim().split("\\s+", 3);
                return "reply " + await(dart.send(rest[1], rest.length > 2 ? json(rest[2]) : null));
            }
            case "listen":
                return await(dart.invokeMethod(parts[1], "listen", parts.length > 2 ? json(line.trim().split("\\s+", 3)[2]) : null)).toString();
            case "rtsp-camera":
                try {
                    // the dashcam's live view: an RTSP server on loopback streaming QCIF H.264 at 15 fps
                    camera = new RtspCameraServer(parts.length > 1 ? Integer.parseInt(parts[1]) : 0, 176, 144, 15);
                    return "rtsp camera at " + camera.url();
                } catch (java.io.IOException e) {
                    return "rtsp camera failed: " + e;
                }
            case "h264-feed": {
                // Dart's side of the websocket player: pushes N pictures (SPS+PPS+IDR, then P) as Uint8List
                H264Maker maker = new H264Maker(176, 144);
                StringBuilder replies = new StringBuilder();
                for (int i = 0; i < (parts.length > 1 ? Integer.parseInt(parts[1]) : 1); i++) {
                    byte[] data = i == 0 ? H264Maker.annexB(maker.sps(), maker.pps(), maker.idr(90, 128, 128))
                            : H264Maker.annexB(maker.skipped());
                    Map<String, Object> args = new HashMap<>();
                    args.put("videoData", data);
                    replies.append(i == 0 ? "" : ", ").append(await(dart.invokeMethod("websocket_player_plugin", "sendVideoData", args)));
                }
                return replies.toString();
            }
            case "wait": {
                // lets real time pass (network stand-ins, player threads) while the main looper keeps pace
                long end = System.currentTimeMillis() + (parts.length > 1 ? Long.parseLong(parts[1]) : 1000);
                while (System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                return "waited";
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
