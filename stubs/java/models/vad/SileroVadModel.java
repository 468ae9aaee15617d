// Stand-in for the Silero VAD model file (an ONNX model the app's Dart side ships; not available
// here): writes a small ONNX model with the same inputs and outputs - "input" float [1, N], "sr"
// int64 scalar, "state" float [2, 1, 128] -> score float [1, 1], new state float [2, 1, 128] - so
// that ONNX Runtime loads and runs it as the app's VadSession does. Its score is the frame's
// loudness, tanh(400 * mean(x^2)); the state passes through unchanged.
package models.vad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SileroVadModel {
    private static final int FLOAT = 1, INT64 = 7;

    private SileroVadModel() {}

    /** Writes the model to a file and returns its path. */
    public static String write(File file) throws IOException {
        Files.write(file.toPath(), bytes());
        return file.getAbsolutePath();
    }

    /** The score the model gives a frame: tanh(400 * mean(x^2)). */
    public static double score(float[] frame) {
        double sum = 0;
        for (float x : frame) sum += x * x;
        return Math.tanh(400 * sum / frame.length);
    }

    public static byte[] bytes() {
        Proto graph = new Proto()
                .msg(1, node("Mul", "sq", "input", "input"))
                .msg(1, node("ReduceMean", "ms", "sq").msg(5, new Proto().str(1, "axes").varint(20, 7).varint(8, 1))
                        .msg(5, new Proto().str(1, "keepdims").varint(20, 2).varint(3, 1)))
                .msg(1, node("Mul", "scaled", "ms", "gain"))
                .msg(1, node("Tanh", "output", "scaled"))
                .msg(1, node("Identity", "stateN", "state"))
                .str(2, "silero_vad_stand_in")
                .msg(5, new Proto().varint(2, FLOAT).str(8, "gain").bytes(9, floatBytes(400f)))
                .str(10, "loudness stand-in for the Silero VAD")
                .msg(11, value("input", FLOAT, 1, -1))
                .msg(11, value("sr", INT64))
                .msg(11, value("state", FLOAT, 2, 1, 128))
                .msg(12, value("output", FLOAT, 1, 1))
                .msg(12, value("stateN", FLOAT, 2, 1, 128));
        return new Proto()
                .varint(1, 8)
                .str(2, "dorletro-stand-in")
                .str(3, "1")
                .str(4, "vad.stand_in")
                .varint(5, 5)
                .str(6, "Silero VAD v5 interface")
                .msg(7, graph)
                .msg(8, new Proto().str(1, "").varint(2, 13))
                .msg(14, new Proto().str(1, "sample_rate").str(2, "16000"))
                .out.toByteArray();
    }

    private static Proto node(String op, String output, String... inputs) {
        Proto node = new Proto();
        for (String input : inputs) node.str(1, input);
        return node.str(2, output).str(3, output).str(4, op);
    }

    /** A tensor ValueInfo; a dimension of -1 is the symbolic "N". */
    private static Proto value(String name, int elemType, int... dims) {
        Proto shape = new Proto();
        for (int dim : dims) shape.msg(1, dim < 0 ? new Proto().str(2, "N") : new Proto().varint(1, dim));
        return new Proto().str(1, name).msg(2, new Proto().msg(1, new Proto().varint(1, elemType).msg(2, shape)));
    }

    private static byte[] floatBytes(float value) {
        int bits = Float.floatToIntBits(value);
        return new byte[] {(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)};
    }

    /** Protocol-buffer wire encoding, only the field kinds ONNX needs here. */
    private static final class Proto {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private void raw(long value) {
            while ((value & ~0x7fL) != 0) {
                out.write((int) (value & 0x7f) | 0x80);
                value >>>= 7;
            }
            out.write((int) value);
        }

        Proto varint(int field, long value) {
            raw(field << 3);
            raw(value);
            return this;
        }

        Proto bytes(int field, byte[] value) {
            raw(field << 3 | 2);
            raw(value.length);
            out.write(value, 0, value.length);
            return this;
        }

        Proto str(int field, String value) {
            return bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }

        Proto msg(int field, Proto value) {
            return bytes(field, value.out.toByteArray());
        }
    }
}
