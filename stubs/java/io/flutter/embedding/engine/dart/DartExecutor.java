// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor (not served): the engine's
// messenger. Native handlers are kept by channel; what native code sends goes to the Dart end.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final DartEnd dartEnd = new DartEnd(this);

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The Dart side of this messenger, which the host console and the tests drive. */
    public DartEnd getDartEnd() {
        return dartEnd;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        dartEnd.receive(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** A message from Dart; with no handler on the channel Dart gets an empty reply. */
    void dispatch(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        if (message != null) message.rewind();
        handler.onMessage(message, reply);
    }
}
