// Stand-in for the H.264 encoder of a dashcam's camera: makes a real, decodable baseline H.264
// stream (SPS, PPS, an IDR picture of I_PCM macroblocks filled with one colour, then P pictures
// whose macroblocks are all skipped). Each NAL unit is returned without start code.
package devices.dashcam;

import java.io.ByteArrayOutputStream;

public final class H264Maker {
    public final int width;
    public final int height;
    private final int macroblocks;
    private int frameNum;

    public H264Maker(int width, int height) {
        this.width = width;
        this.height = height;
        this.macroblocks = (width / 16) * (height / 16);
    }

    /** Sequence parameter set: baseline profile, level 3.0, POC type 2, no VUI. */
    public byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(width / 16 - 1).ue(height / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0);
        return b.nal(0x67);
    }

    /** Picture parameter set: CAVLC, one slice group, deblocking control present. */
    public byte[] pps() {
        Bits b = new Bits();
        b.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0);
        return b.nal(0x68);
    }

    /** An IDR picture of one colour (luma y, chroma u/v), every macroblock coded as I_PCM. */
    public byte[] idr(int y, int u, int v) {
        frameNum = 0;
        Bits b = new Bits();
        b.ue(0).ue(7).ue(0).u(4, 0).ue(0).u(1, 0).u(1, 0).se(0).ue(1);
        for (int mb = 0; mb < macroblocks; mb++) {
            b.ue(25).align();
            for (int i = 0; i < 256; i++) b.u(8, y);
            for (int i = 0; i < 64; i++) b.u(8, u);
            for (int i = 0; i < 64; i++) b.u(8, v);
        }
        frameNum = 1;
        return b.nal(0x65);
    }

    /** A P picture that repeats the previous one (all macroblocks skipped). */
    public byte[] skipped() {
        Bits b = new Bits();
        b.ue(0).ue(5).ue(0).u(4, frameNum).u(1, 0).u(1, 0).u(1, 0).se(0).ue(1).ue(macroblocks);
        frameNum = (frameNum + 1) % 16;
        return b.nal(0x41);
    }

    /** Annex-B form of NAL units: each after a 4-byte start code. */
    public static byte[] annexB(byte[]... nals) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] nal : nals) {
            out.write(0); out.write(0); out.write(0); out.write(1);
            out.write(nal, 0, nal.length);
        }
        return out.toByteArray();
    }

    /** MSB-first bit writer with Exp-Golomb codes; nal() adds trailing bits and emulation prevention. */
    static final class Bits {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) { bytes.write(current); current = 0; count = 0; }
            }
            return this;
        }

        Bits ue(int value) {
            int code = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(code);
            return u(length - 1, 0).u(length, code);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) u(1, 0);
            return this;
        }

        byte[] nal(int header) {
            u(1, 1).align();
            byte[] rbsp = bytes.toByteArray();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(header);
            int zeros = 0;
            for (byte x : rbsp) {
                if (zeros >= 2 && (x & 0xFF) <= 3) { out.write(3); zeros = 0; }
                out.write(x);
                zeros = x == 0 ? zeros + 1 : 0;
            }
            return out.toByteArray();
        }
    }
}
