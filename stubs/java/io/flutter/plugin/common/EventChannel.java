// Stand-in for Flutter's io.flutter.plugin.common.EventChannel (not served): Dart's "listen" and
// "cancel" method calls reach the StreamHandler; each event goes to Dart as a success or error
// envelope on the channel, the end of the stream as an empty message.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        Codecs.rememberEvents(name, codec);
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            // Unlike Flutter's, a repeated listen does not cancel the prior stream first.
            if (call.method.equals("listen")) {
                handler.onListen(call.arguments, new EventSink() {
                    // Sends even after endOfStream or cancel; Flutter's sink drops such events.
                    @Override public void success(Object event) { messenger.send(name, codec.encodeSuccessEnvelope(event)); }

                    @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override public void endOfStream() { messenger.send(name, null); }
                });
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else if (call.method.equals("cancel")) {
                // Always succeeds; Flutter's replies with an error when no stream is active.
                handler.onCancel(call.arguments);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else {
                reply.reply(null);
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
