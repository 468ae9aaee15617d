// The start's host console (not a test): what the Android host shows the user, read back as
// text — the overlay windows added to the WindowManager (their visible texts) and the
// home-screen widgets (the views their RemoteViews were applied to) — and touches on an overlay.
package vn.dorletro.live.host;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

final class HostScreen {
    private static final List<Integer> widgetIds = new ArrayList<>();

    private HostScreen() {}

    /**
     * Stands in for the system's app-widget service behind the app's AppWidgetManager: an update
     * by provider reaches every placed widget of that provider (Robolectric handles updates by id),
     * and a partial update applies its views onto each widget's current views.
     */
    static void installWidgetService() {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
            Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
            Object proxy = java.lang.reflect.Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (p, m, a) -> {
                if (m.getName().equals("updateAppWidgetProvider")) {
                    manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) a[0]), (android.widget.RemoteViews) a[1]);
                    return null;
                }
                if (m.getName().equals("partiallyUpdateAppWidgetIds")) {
                    for (int id : (int[]) a[1]) ((android.widget.RemoteViews) a[2]).reapply(RuntimeEnvironment.getApplication(), Shadows.shadowOf(manager).getViewFor(id));
                    return null;
                }
                Class<?> r = m.getReturnType();
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == long.class) return 0L;
                return null;
            });
            java.lang.reflect.Field field = AppWidgetManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            field.set(manager, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The overlay windows (TYPE_APPLICATION_OVERLAY) in the order they were added. */
    static List<View> overlays() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> out = new ArrayList<>();
        for (View v : wm.getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                out.add(v);
            }
        }
        return out;
    }

    /** `windows`: one line per overlay window: position and its visible texts. */
    static String windows() {
        ShadowLooper.idleMainLooper();
        StringBuilder sb = new StringBuilder();
        List<View> views = overlays();
        for (int i = 0; i < views.size(); i++) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) views.get(i).getLayoutParams();
            sb.append(i == 0 ? "" : "\n").append("window ").append(i).append(" at ").append(lp.x).append(',').append(lp.y)
                    .append(": ").append(texts(views.get(i)));
        }
        return views.isEmpty() ? "no overlay window" : sb.toString();
    }

    /** The visible texts of a view tree, in tree order, joined by " | ". */
    static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * `touch <window> tap` or `touch <window> drag <dx> <dy>`: a finger on the window's top-left corner;
     * `touch <window> click <idName>`: a tap on that view.
     */
    static String touch(int index, String gesture) {
        View root = overlays().get(index);
        if (gesture.startsWith("click ")) {
            // A tap on the view with this id name (e.g. a button of the report panel).
            Context app = RuntimeEnvironment.getApplication();
            String name = gesture.substring(6).trim();
            View view = root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
            if (view == null) return "no view " + name + " in window " + index;
            view.performClick();
            ShadowLooper.idleMainLooper();
            return "clicked " + name + " in window " + index;
        }
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        String[] g = gesture.split("\\s+");
        long t = SystemClock.uptimeMillis();
        float x = 1, y = 1;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (g[0].equals("drag")) {
            x += Float.parseFloat(g[1]);
            y += Float.parseFloat(g[2]);
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return gesture + " on window " + index;
    }

    /**
     * `widget add <ProviderClass>`: places a home-screen widget of one of the app's providers (its
     * initial layout from the manifest's appwidget-provider info); `widget show`: each placed
     * widget's visible texts.
     */
    static String widget(String command, String provider) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager manager = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        if (command.equals("add")) {
            try {
                String name = provider.contains(".") ? provider : app.getPackageName() + ".homewidget." + provider;
                @SuppressWarnings("unchecked")
                Class<? extends AppWidgetProvider> type = (Class<? extends AppWidgetProvider>) Class.forName(name);
                ActivityInfo info = app.getPackageManager().getReceiverInfo(new ComponentName(app, type), PackageManager.GET_META_DATA);
                int xml = info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
                int layout = initialLayout(app, xml);
                int id = manager.createWidget(type, layout);
                widgetIds.add(id);
                ShadowLooper.idleMainLooper();
                return "widget " + id + " " + type.getSimpleName();
            } catch (Exception e) {
                return "no such widget provider: " + provider + " (" + e + ")";
            }
        }
        if (command.equals("resize")) {
            // The launcher resizes widget <id> to <width> dp: new options, then the provider hears of it.
            String[] a = provider.split("\\s+");
            int id = Integer.parseInt(a[0]);
            android.os.Bundle options = new android.os.Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, Integer.parseInt(a[1]));
            AppWidgetManager real = AppWidgetManager.getInstance(app);
            real.updateAppWidgetOptions(id, options);
            manager.getAppWidgetProviderFor(id).onAppWidgetOptionsChanged(app, real, id, options);
            ShadowLooper.idleMainLooper();
            return "widget " + id + " resized to " + a[1] + " dp";
        }
        ShadowLooper.idleMainLooper();
        StringBuilder sb = new StringBuilder();
        for (int id : widgetIds) {
            if (sb.length() > 0) sb.append('\n');
            sb.append("widget ").append(id).append(' ').append(manager.getAppWidgetProviderFor(id).getClass().getSimpleName())
                    .append(": ").append(texts(manager.getViewFor(id)));
        }
        return widgetIds.isEmpty() ? "no widget placed" : sb.toString();
    }

    private static int initialLayout(Context context, int xml) throws Exception {
        android.content.res.XmlResourceParser parser = context.getResources().getXml(xml);
        for (int e = parser.getEventType(); e != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == org.xmlpull.v1.XmlPullParser.START_TAG && parser.getName().equals("appwidget-provider")) {
                return parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            }
        }
        return 0;
    }
}
