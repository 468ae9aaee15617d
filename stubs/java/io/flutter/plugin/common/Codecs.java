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

    /** A MethodCodec or MessageCodec, or null for a channel no native code has opened. */
    public static Object of(String channel) {
        return BY_CHANNEL.get(channel);
    }
}
