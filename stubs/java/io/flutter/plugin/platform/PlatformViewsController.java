// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewsController (not served): keeps the
// registered factories and creates a view when Dart embeds one (here: the console or a test).
package io.flutter.plugin.platform;

import android.content.Context;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private int nextId;

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** Creates a view as Dart's widget would, its creation arguments passed through the factory's codec. */
    public PlatformView createView(Context context, String viewTypeId, Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) throw new IllegalArgumentException("No factory for view type " + viewTypeId);
        Object decoded = args;
        if (args != null && factory.getCreateArgsCodec() != null) {
            ByteBuffer bytes = factory.getCreateArgsCodec().encodeMessage(args);
            bytes.rewind();
            decoded = factory.getCreateArgsCodec().decodeMessage(bytes);
        }
        return factory.create(context, nextId++, decoded);
    }
}
