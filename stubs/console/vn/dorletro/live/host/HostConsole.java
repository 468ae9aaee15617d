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
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import devices.dashcam.H264Maker;
import devices.dashcam.HttpFlvCameraServer;
import devices.dashcam.RtspCameraServer;
import io.flutter.embedding.engine.dart.DartEnd;
import io.flutter.plugin.platform.PlatformView;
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
import org.json.JSONException;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto2.NavigationApplication;

import static org.robolectric.Shadows.shadowOf;

public final class HostConsole {
    private final PrintStream out;
    private final DartEnd dart;
    private Activity activity;
    private CarHost car;
    private RtspCameraServer camera;
    private HttpFlvCameraServer flvCamera;
    private final List<PlatformView> views = new ArrayList<>();
    private Activity top;
    private ActivityController<? extends Activity> controller;

    private HostConsole(PrintStream out) {
        this.out = out;
        dart = NavigationApplication.Companion.getInstance().getEngineHolder().getEngine().getDartExecutor().getDartEnd();
        dart.setListener((channel, text) -> out.println("dart<- " + channel + ": " + text));
    }

    /** Starts the program inside a Robolectric environment: the Application exists already; the launcher Activity is created here. */
    public static HostConsole start(PrintStream out) {
        installPhoneTraits();
        // As Android does, a bind to a service the manifest declares creates that service.
        System.setProperty("robolectric.bindRealServices", "true");
        // The console plays this machine's hosts: the dashcam library's written addresses come here.
        System.setProperty("dashcam.loopback", "true");
        MiscHost.mountDisks();
        HostConsole console = new HostConsole(out);
        HostScreen.installWidgetService();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
            console.activity = controller.get();
            console.controller = controller;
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
                return "reply " + DartEnd.text(await(dart.send(rest[1], rest.length > 2 ? records(rest[1], json(rest[2])) : null)));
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
            case "answer": // answer <channel> <method> [json]: what Dart answers native code's calls of that method
                dart.answer(parts[1], parts[2], parts.length > 3 ? json(parts[3]) : null);
                return "dart answers " + parts[2] + " on " + parts[1];
            case "car":
                try {
                    return car().execute(line.trim().substring(3));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            case "rtsp-camera":
                try {
                    // the dashcam's live view: an RTSP server on loopback streaming QCIF H.264 at 15 fps
                    camera = new RtspCameraServer(parts.length > 1 ? Integer.parseInt(parts[1]) : 0, 176, 144, 15);
                    return "rtsp camera at " + camera.url();
                } catch (java.io.IOException e) {
                    return "rtsp camera failed: " + e;
                }
            case "flv-camera":
                try {
                    // the dashcam's HTTP-FLV audio: 10 s of a 1 kHz tone in G.711 A-law
                    flvCamera = new HttpFlvCameraServer(parts.length > 1 ? Integer.parseInt(parts[1]) : 0, 10, 1000, 8000);
                    return "flv camera at " + flvCamera.url();
                } catch (java.io.IOException e) {
                    return "flv camera failed: " + e;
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
            case "realtime": { // realtime <ms>: like wait, and the Android clock keeps pace (media players' timers)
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
            case "pigeon": { // pigeon <channel> [json]: like send, {"@Record": [fields]} is a pigeon record
                String[] rest = line.trim().split("\\s+", 3);
                return "reply " + DartEnd.text(await(dart.send(rest[1], rest.length > 2 ? MapHost.records(json(rest[2])) : null)));
            }
            case "embed": { // embed <viewType> [creation params json]: Dart embeds a platform view
                String[] rest = line.trim().split("\\s+", 3);
                PlatformView view = NavigationApplication.Companion.getInstance().getEngineHolder().getEngine().getPlatformViewsController()
                        .createView(activity != null ? activity : RuntimeEnvironment.getApplication(), rest[1],
                                MapHost.creationParams(rest.length > 2 ? json(rest[2]) : null));
                views.add(view);
                return "view " + (views.size() - 1) + " " + view.getClass().getSimpleName();
            }
            case "unembed": // unembed <view>: the widget goes, the view is disposed
                views.get(Integer.parseInt(parts[1])).dispose();
                return "disposed " + parts[1];
            case "mapstate": // mapstate <view>: the Mapbox stand-in's camera, style and puck
                return MapHost.state(views.get(Integer.parseInt(parts[1])));
            case "drag": { // drag <view> x1 y1 x2 y2: one finger across the view
                String[] p = line.trim().split("\\s+");
                return MapHost.drag(views.get(Integer.parseInt(p[1])), Float.parseFloat(p[2]), Float.parseFloat(p[3]),
                        Float.parseFloat(p[4]), Float.parseFloat(p[5]));
            }
            case "started":
                return started();
            case "press":
                return press(parts[1]);
            case "show":
                return show(parts[1]);
            case "overlay-permission":
                ShadowSettings.setCanDrawOverlays(parts[1].equals("on") || Boolean.parseBoolean(parts[1]));
                return "overlay permission " + parts[1];
            case "bubble":
                return bubble(parts[1]);
            case "intent":
                return newIntent(line.trim().split("\\s+", 4));
            case "broadcast":
            case "localbroadcast": {
                String[] rest = line.trim().split("\\s+", 3);
                Intent intent = new Intent(rest[1]);
                if (rest.length > 2) putExtras(intent, json(rest[2]));
                if (parts[0].equals("broadcast")) RuntimeEnvironment.getApplication().sendBroadcast(intent);
                else androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
                ShadowLooper.idleMainLooper();
                return "sent " + rest[1];
            }
            case "activity-result": {
                ShadowActivity shadow = Shadows.shadowOf(activity);
                Intent started = shadow.peekNextStartedActivityForResult() == null ? null : shadow.getNextStartedActivityForResult().intent;
                if (started == null) return "no activity started for a result";
                shadow.receiveResult(started, Integer.parseInt(parts[1]), null);
                ShadowLooper.idleMainLooper();
                return "result " + parts[1] + " for " + started.getAction();
            }
            case "pip":
                activity.onPictureInPictureModeChanged(Boolean.parseBoolean(parts[1]), activity.getResources().getConfiguration());
                return "pip " + parts[1];
            case "key": {
                int code = android.view.KeyEvent.keyCodeFromString(parts[1]);
                activity.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
                activity.onKeyUp(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
                return "key " + parts[1];
            }
            case "windows":
                return HostScreen.windows();
            case "touch":
                return HostScreen.touch(Integer.parseInt(parts[1]), parts.length > 2 ? line.trim().split("\\s+", 3)[2] : "tap");
            case "widget":
                return HostScreen.widget(parts.length > 1 ? parts[1] : "show", parts.length > 2 ? line.trim().split("\\s+", 3)[2] : null);
            case "notifications": {
                android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
                StringBuilder sb = new StringBuilder();
                for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
                    if (sb.length() > 0) sb.append('\n');
                    sb.append("notification ").append(n.getId()).append(": ")
                            .append(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(" | ")
                            .append(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
                return sb.length() == 0 ? "no notification" : sb.toString();
            }
            case "query": { // query <content uri>: another app reads one of this app's content providers
                try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(android.net.Uri.parse(parts[1]), null, null, null, null)) {
                    if (c == null) return "no provider for " + parts[1];
                    StringBuilder sb = new StringBuilder();
                    while (c.moveToNext()) {
                        for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : " ").append(c.getColumnName(i)).append('=').append(c.getString(i));
                        sb.append('\n');
                    }
                    return sb.toString().trim();
                }
            }
            case "launch":
                return launch(line.trim().split("\\s+", 3));
            case "wait": {
                // Real time passes (background threads and timers run) while the main looper runs.
                long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
                while (System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return "waited " + parts[1] + " ms";
            }
            case "dashcam": // dashcam start | dashcam status-socket | dashcam REPOSITORY_METHOD [args]: the dashcam stand-in, requests behind the licence
                try {
                    return DashcamHost.run(line.trim().split("\\s+"));
                } catch (Exception e) {
                    return "dashcam: " + e;
                }
            case "idle":
                ShadowLooper.idleMainLooper(parts.length > 1 ? Long.parseLong(parts[1]) : 0, TimeUnit.MILLISECONDS);
                return "idle";
            case "hud":
                return HudHost.command(line.trim().substring(3).trim());
            case "grant":
                return MiscHost.grant(line.trim().substring(5));
            case "dialog":
                return MiscHost.dialog(parts[1]);
            case "location":
                return MiscHost.location(line.trim().substring(8));
            case "vadmodel":
                try {
                    return MiscHost.vadModel(parts[1]);
                } catch (java.io.IOException e) {
                    return "failed: " + e;
                }
            case "vadframe":
                return MiscHost.vadFrame(this, line.trim().substring(8));
            case "bluetooth":
                return MiscHost.bluetooth(parts[1]);
            case "tpms":
                return MiscHost.tpms(line.trim().substring(4));
            default:
                return "unknown command: " + parts[0];
        }
    }

    /** `launch view <uri>`: the launcher Activity is closed and started anew by a link (a cold start). */
    private String launch(String[] parts) {
        Class<? extends Activity> type = activity.getClass();
        controller.pause().stop().destroy();
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(parts[2])).setClass(activity, type);
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        return "launched " + type.getSimpleName() + " with " + parts[2];
    }

    /**
     * The system's part in startActivity: Robolectric only records the intents, so this starts each
     * pending one that names an Activity of this app (or hands it to the running singleTask
     * MainActivity) and prints the others (e.g. a settings screen).
     */
    private String started() {
        StringBuilder text = new StringBuilder();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            ComponentName component = next.getComponent();
            if (text.length() > 0) text.append('\n');
            if (component == null) {
                text.append("not run: ").append(next.getAction()).append(' ').append(next.getData());
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                if (activity != null && type == activity.getClass() && !activity.isDestroyed() && singleTask(component)) {
                    // a singleTask Activity that runs already gets the intent (onNewIntent), as on Android
                    controller.newIntent(next);
                    ShadowLooper.idleMainLooper();
                    top = activity;
                    text.append("new intent to ").append(type.getSimpleName());
                    continue;
                }
                top = Robolectric.buildActivity(type, next).setup().get();
                text.append("started ").append(type.getSimpleName());
            } catch (ClassNotFoundException e) {
                text.append("not in the build: ").append(component.getClassName());
            }
        }
        return text.length() == 0 ? "none started" : text.toString();
    }

    private static boolean singleTask(ComponentName component) {
        try {
            int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
            return mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A tap on the view with this id name in the Activity started last (or Back). */
    private String press(String idName) {
        Activity target = top != null ? top : activity;
        if (idName.equals("back")) {
            target.onBackPressed();
            return "pressed back in " + target.getClass().getSimpleName();
        }
        int id = target.getResources().getIdentifier(idName, "id", target.getPackageName());
        android.view.View view = id == 0 ? null : target.findViewById(id);
        if (view == null) return "no view " + idName + " in " + target.getClass().getSimpleName();
        return "pressed " + idName + " " + view.performClick();
    }

    /** The view with this id name in the Activity started last: its text (a TextView's), visibility, alpha. */
    private String show(String idName) {
        ShadowLooper.idleMainLooper();
        Activity target = top != null ? top : activity;
        int id = target.getResources().getIdentifier(idName, "id", target.getPackageName());
        android.view.View view = id == 0 ? null : target.findViewById(id);
        if (view == null) return "no view " + idName + " in " + target.getClass().getSimpleName();
        String text = view instanceof android.widget.TextView ? "\"" + ((android.widget.TextView) view).getText() + "\" " : "";
        int visibility = view.getVisibility();
        return idName + " " + text + (visibility == android.view.View.VISIBLE ? "visible" : visibility == android.view.View.INVISIBLE ? "invisible" : "gone")
                + " alpha " + view.getAlpha() + (target.isFinishing() ? " (finishing)" : "");
    }

    /** A gesture on the floating bubble window (the window holding the view id floating_view). */
    private String bubble(String gesture) {
        ShadowLooper.idleMainLooper(); // a removed window goes away on the main looper
        android.view.View bubble = null;
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("floating_view", "id", RuntimeEnvironment.getApplication().getPackageName());
        for (android.view.View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) bubble = root;
        }
        if (bubble == null) return "no bubble shown";
        switch (gesture) {
            case "tap":
                touch(bubble, MotionEvent.ACTION_DOWN, 0);
                touch(bubble, MotionEvent.ACTION_UP, 0);
                ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
                break;
            case "doubletap":
                touch(bubble, MotionEvent.ACTION_DOWN, 0);
                touch(bubble, MotionEvent.ACTION_UP, 0);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                touch(bubble, MotionEvent.ACTION_DOWN, 0);
                touch(bubble, MotionEvent.ACTION_UP, 0);
                break;
            case "longpress":
                touch(bubble, MotionEvent.ACTION_DOWN, 0);
                ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
                touch(bubble, MotionEvent.ACTION_UP, 0);
                break;
            case "drag":
                touch(bubble, MotionEvent.ACTION_DOWN, 0);
                touch(bubble, MotionEvent.ACTION_MOVE, 120);
                touch(bubble, MotionEvent.ACTION_UP, 120);
                break;
            default:
                return "unknown gesture: " + gesture;
        }
        ShadowLooper.idleMainLooper();
        return "bubble " + gesture;
    }

    private static void touch(android.view.View view, int action, float dx) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10 + dx, 10, 0);
        event.setLocation(10 + dx, 10);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Sends MainActivity a new intent (it is singleTask): `intent view <uri>` or `intent extra <key> <value>`. */
    private String newIntent(String[] parts) {
        Intent intent = new Intent(activity, activity.getClass());
        if (parts[1].equals("view")) intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(parts[2]));
        else intent.putExtra(parts[2], parts.length > 3 ? parts[3] : "");
        controller.newIntent(intent);
        ShadowLooper.idleMainLooper();
        return "intent delivered";
    }

    private static void putExtras(Intent intent, Object extras) {
        if (!(extras instanceof Map)) return;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) intent.putExtra(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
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

    /**
     * A JSON value as Dart's standard codec sends it: objects as maps, arrays as lists; bare words as strings;
     * a string "b64:..." as the bytes it encodes (a Dart Uint8List).
     */
    public static Object json(String text) {
        try {
            return plain(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new BadJson(e);
        }
    }

    /** A line's JSON argument that does not parse: the line prints `error bad json: …` and the run goes on. */
    static final class BadJson extends IllegalArgumentException {
        BadJson(JSONException e) {
            super("bad json: " + e.getMessage(), e);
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
            // JSON keys are strings; a numeric key (a gradient stop such as "0.5") is sent as a number.
            Map<Object, Object> out = new HashMap<>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                Object key = e.getKey();
                if (key instanceof String && ((String) key).matches("-?\\d+\\.\\d+")) key = Double.valueOf((String) key);
                out.put(key, tagged(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) out.add(tagged(o));
            return out;
        }
        return value;
    }

    private static Object plain(Object value) throws JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof String && ((String) value).startsWith("b64:")) return java.util.Base64.getDecoder().decode(((String) value).substring(4));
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
                    } catch (BadJson e) {
                        System.out.println("error " + e.getMessage());
                    } catch (Exception e) { // handlers may throw checked ones (JSONException from Kotlin)
                        System.out.println("failed: " + e);
                    }
                }
            }
        }
    }
}
