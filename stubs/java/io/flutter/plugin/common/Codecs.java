// Part of the Flutter stand-in: which codec each channel was opened with, so that the Dart end
// (io.flutter.embedding.engine.dart.DartEnd) encodes and decodes with the same one.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Codecs {
    private static final Map<String, Object> BY_CHANNEL = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> EVENTS = new ConcurrentHashMap<>();

    private Codecs() {}

    static void remember(String channel, Object codec) {
        BY_CHANNEL.put(channel, codec);
    }

    static void rememberEvents(String channel, MethodCodec codec) {
        remember(channel, codec);
        EVENTS.put(channel, true);
    }

    /** Whether the channel is an EventChannel, whose messages to Dart are envelopes. */
    public static boolean isEvents(String channel) {
        return EVENTS.containsKey(channel);
    }

    /**
     * A MethodCodec or MessageCodec, or null for a channel no native code has opened. A channel
     * opened through a messenger that appends a suffix to each name (one per map view) is found by
     * the longest opened name it starts with.
     */
    public static Object of(String channel) {
        Object codec = BY_CHANNEL.get(channel);
        if (codec != null) return codec;
        String best = null;
        for (String name : BY_CHANNEL.keySet()) {
            if (channel.startsWith(name) && (best == null || name.length() > best.length())) best = name;
        }
        return best == null ? null : BY_CHANNEL.get(best);
    }
}
