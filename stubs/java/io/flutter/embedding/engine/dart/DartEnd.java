// Part of the Flutter stand-in: the Dart end of the engine's messenger. It sends Dart's method
// calls and messages to the native handlers (encoded with the codec the channel was opened with)
// and decodes every message that native code sends to Dart for its listener. Native calls are
// answered with the value set for their channel and method, if any.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.Codecs;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;

public final class DartEnd {
    /** What Dart sees of one message from native code. */
    public interface Listener {
        void onMessage(String channel, String text);
    }

    /** The outcome of a Dart call: a result, an error or notImplemented. */
    public static final class Reply {
        public final Object result;
        public final FlutterException error;
        public final boolean notImplemented;

        Reply(Object result, FlutterException error, boolean notImplemented) {
            this.result = result;
            this.error = error;
            this.notImplemented = notImplemented;
        }

        @Override
        public String toString() {
            if (notImplemented) return "notImplemented";
            if (error != null) return "error " + error.code + " " + error.getMessage() + " " + text(error.details);
            return "success " + text(result);
        }
    }

    private final DartExecutor executor;
    private volatile Listener listener = (channel, text) -> {};
    /** What Dart answers native calls with, by channel and method (set with {@link #answer}). */
    private final Map<String, Object> answers = Collections.synchronizedMap(new HashMap<>());

    DartEnd(DartExecutor executor) {
        this.executor = executor;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** From now on Dart answers native code's calls of this method on this MethodChannel with the value. */
    public void answer(String channel, String method, Object value) {
        answers.put(channel + " " + method, value);
    }

    /** A MethodChannel call from Dart; completes when the native handler replies. */
    public CompletableFuture<Reply> invokeMethod(String channel, String method, Object arguments) {
        MethodCodec codec = methodCodec(channel);
        CompletableFuture<Reply> reply = new CompletableFuture<>();
        executor.dispatch(channel, codec.encodeMethodCall(new MethodCall(method, arguments)), bytes -> {
            if (bytes == null) {
                reply.complete(new Reply(null, null, true));
                return;
            }
            try {
                bytes.rewind();
                reply.complete(new Reply(codec.decodeEnvelope(bytes), null, false));
            } catch (FlutterException e) {
                reply.complete(new Reply(null, e, false));
            }
        });
        return reply;
    }

    /** A BasicMessageChannel message from Dart; completes with the decoded reply. */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Object> send(String channel, Object message) {
        MessageCodec<Object> codec = Codecs.of(channel) instanceof MessageCodec
                ? (MessageCodec<Object>) Codecs.of(channel) : StandardMessageCodec.INSTANCE;
        CompletableFuture<Object> reply = new CompletableFuture<>();
        executor.dispatch(channel, codec.encodeMessage(message), bytes -> {
            if (bytes != null) bytes.rewind();
            reply.complete(codec.decodeMessage(bytes));
        });
        return reply;
    }

    private static MethodCodec methodCodec(String channel) {
        return Codecs.of(channel) instanceof MethodCodec ? (MethodCodec) Codecs.of(channel) : StandardMethodCodec.INSTANCE;
    }

    /** A value as printed: bytes as "b64:…", the form a console line gives them in; lists and maps as Java prints them. */
    public static String text(Object value) {
        if (value instanceof byte[]) return "b64:" + Base64.getEncoder().encodeToString((byte[]) value);
        if (value instanceof List) {
            StringJoiner items = new StringJoiner(", ", "[", "]");
            for (Object item : (List<?>) value) items.add(text(item));
            return items.toString();
        }
        if (value instanceof Map) {
            StringJoiner entries = new StringJoiner(", ", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) entries.add(text(e.getKey()) + "=" + text(e.getValue()));
            return entries.toString();
        }
        return String.valueOf(value);
    }

    /** A message from native code: the reply is the answer set for its method, else empty. */
    void receive(String channel, ByteBuffer message, BinaryMessenger.BinaryReply callback) {
        listener.onMessage(channel, describe(channel, message));
        if (callback != null) callback.reply(answerTo(channel, message));
    }

    private ByteBuffer answerTo(String channel, ByteBuffer message) {
        if (message == null || answers.isEmpty() || !(Codecs.of(channel) instanceof MethodCodec) || Codecs.isEvents(channel)) return null;
        message.rewind();
        MethodCodec codec = (MethodCodec) Codecs.of(channel);
        String key = channel + " " + codec.decodeMethodCall(message).method;
        return answers.containsKey(key) ? codec.encodeSuccessEnvelope(answers.get(key)).rewind() : null;
    }

    @SuppressWarnings("unchecked")
    private static String describe(String channel, ByteBuffer message) {
        if (message == null) return Codecs.isEvents(channel) ? "endOfStream" : "null";
        message.rewind();
        Object codec = Codecs.of(channel);
        try {
            if (Codecs.isEvents(channel)) {
                try {
                    return "event " + text(((MethodCodec) codec).decodeEnvelope(message));
                } catch (FlutterException e) {
                    return "event error " + e.code + " " + e.getMessage() + " " + text(e.details);
                }
            }
            if (codec instanceof MessageCodec) return "message " + text(((MessageCodec<Object>) codec).decodeMessage(message));
            MethodCall call = methodCodec(channel).decodeMethodCall(message);
            return "invokeMethod " + call.method + " " + text(call.arguments);
        } catch (RuntimeException e) {
            return "bytes " + message.capacity();
        }
    }
}
