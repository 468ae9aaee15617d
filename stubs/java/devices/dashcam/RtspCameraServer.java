// Stand-in for a dashcam's RTSP live-view server (RFC 2326), on loopback: answers OPTIONS,
// DESCRIBE (an SDP with the H.264 parameter sets), SETUP (TCP interleaved only; other transports
// get 461), PLAY, TEARDOWN and keep-alive requests, and after PLAY sends the stream made by
// H264Maker as RTP (RFC 6184: STAP-A for SPS+PPS, FU-A for NAL units over the MTU, single NAL
// units otherwise) in '$'-framed interleaved packets, at the given frame rate. With a user and password it asks
// for HTTP Digest authentication (RFC 2617, no qop) on every request but OPTIONS.
package devices.dashcam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class RtspCameraServer implements AutoCloseable {
    private static final int MTU = 1400;
    private final ServerSocket server;
    private final H264Maker maker;
    private final int fps;
    private volatile boolean closed;
    private String user;
    private String password;

    public RtspCameraServer(int port, int width, int height, int fps, String user, String password) throws IOException {
        this(port, width, height, fps);
        this.user = user;
        this.password = password;
    }

    public RtspCameraServer(int port, int width, int height, int fps) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        maker = new H264Maker(width, height);
        this.fps = fps;
        Thread accept = new Thread(this::acceptLoop, "RtspCameraServer");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "rtsp://127.0.0.1:" + server.getLocalPort() + "/live";
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "RtspCameraClient");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Thread sender = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = s.getOutputStream();
            String session = Long.toHexString(System.nanoTime());
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty()) continue;
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                String cseq = headers.getOrDefault("cseq", "0");
                if (user != null && !request[0].equals("OPTIONS") && !authorized(request[0], request[1], headers.get("authorization"))) {
                    reply(out, cseq, "401 Unauthorized", "WWW-Authenticate: Digest realm=\"dashcam\", nonce=\"" + NONCE + "\"\r\n", "");
                    continue;
                }
                switch (request[0]) {
                    case "OPTIONS":
                        reply(out, cseq, "200 OK", "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n", "");
                        break;
                    case "DESCRIBE": {
                        String sprop = b64(maker.sps()) + "," + b64(maker.pps());
                        String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=Dashcam live\r\nt=0 0\r\na=control:*\r\n"
                                + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n"
                                + "a=fmtp:96 packetization-mode=1;profile-level-id=42C01E;sprop-parameter-sets=" + sprop + "\r\n"
                                + "a=control:trackID=0\r\n";
                        reply(out, cseq, "200 OK", "Content-Base: " + url() + "/\r\nContent-Type: application/sdp\r\n", sdp);
                        break;
                    }
                    case "SETUP": {
                        String transport = headers.getOrDefault("transport", "");
                        if (!transport.contains("TCP") || !transport.contains("interleaved")) {
                            reply(out, cseq, "461 Unsupported Transport", "", "");
                        } else {
                            reply(out, cseq, "200 OK", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: "
                                    + session + ";timeout=60\r\n", "");
                        }
                        break;
                    }
                    case "PLAY":
                        reply(out, cseq, "200 OK", "Session: " + session + "\r\nRange: npt=0.000-\r\n", "");
                        if (sender == null) {
                            sender = new Thread(() -> stream(out), "RtspCameraRtp");
                            sender.setDaemon(true);
                            sender.start();
                        }
                        break;
                    case "TEARDOWN":
                        reply(out, cseq, "200 OK", "Session: " + session + "\r\n", "");
                        return;
                    default:
                        reply(out, cseq, "501 Not Implemented", "", "");
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (sender != null) sender.interrupt();
        }
    }

    private static final String NONCE = "5c0a9e1d";

    /** Digest check: the answer must be for this request's method and URI. */
    private boolean authorized(String method, String uri, String header) {
        if (header == null || !header.startsWith("Digest ")) return false;
        Map<String, String> params = new HashMap<>();
        for (String part : header.substring(7).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) params.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
        }
        String ha1 = md5(user + ":dashcam:" + password);
        String expected = md5(ha1 + ":" + NONCE + ":" + md5(method + ":" + uri));
        return user.equals(params.get("username")) && uri.equals(params.get("uri")) && expected.equals(params.get("response"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(OutputStream out, String cseq, String status, String headers, String body) throws IOException {
        String text = "RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n" + headers
                + (body.isEmpty() ? "" : "Content-Length: " + body.getBytes(StandardCharsets.ISO_8859_1).length + "\r\n")
                + "\r\n" + body;
        synchronized (out) {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
    }

    /** Sends one IDR picture a second (its colour changing each time) and skipped P pictures between. */
    private void stream(OutputStream out) {
        int sequence = 0;
        long start = System.nanoTime();
        try {
            for (int frame = 0; !Thread.currentThread().isInterrupted() && !closed; frame++) {
                long timestamp = frame * 90000L / fps;
                if (frame % fps == 0) {
                    byte[] sps = maker.sps(), pps = maker.pps();
                    byte[] stap = new byte[1 + 2 + sps.length + 2 + pps.length];
                    stap[0] = 24 | (3 << 5);
                    int at = put16(stap, 1, sps.length);
                    System.arraycopy(sps, 0, stap, at, sps.length);
                    at = put16(stap, at + sps.length, pps.length);
                    System.arraycopy(pps, 0, stap, at, pps.length);
                    sequence = sendNal(out, sequence, timestamp, stap, false);
                    int shade = 40 + (frame / fps * 50) % 180;
                    sequence = sendNal(out, sequence, timestamp, maker.idr(shade, 128, 255 - shade), true);
                } else {
                    sequence = sendNal(out, sequence, timestamp, maker.skipped(), true);
                }
                long due = start + (frame + 1) * 1_000_000_000L / fps;
                long wait = due - System.nanoTime();
                if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            }
        } catch (IOException | InterruptedException e) {
            // stopped
        }
    }

    /** Sends one NAL unit (or a STAP-A), fragmenting into FU-A packets when it exceeds the MTU. */
    private int sendNal(OutputStream out, int sequence, long timestamp, byte[] nal, boolean last) throws IOException {
        if (nal.length <= MTU) {
            rtp(out, sequence++, timestamp, last, nal, 0, nal.length, null);
            return sequence;
        }
        byte indicator = (byte) ((nal[0] & 0xE0) | 28);
        int type = nal[0] & 0x1F;
        for (int offset = 1; offset < nal.length; offset += MTU) {
            int size = Math.min(MTU, nal.length - offset);
            boolean first = offset == 1, end = offset + size == nal.length;
            byte header = (byte) ((first ? 0x80 : 0) | (end ? 0x40 : 0) | type);
            rtp(out, sequence++, timestamp, last && end, nal, offset, size, new byte[] {indicator, header});
        }
        return sequence;
    }

    private static void rtp(OutputStream out, int sequence, long timestamp, boolean marker, byte[] data, int offset,
            int size, byte[] prefix) throws IOException {
        int prefixLength = prefix == null ? 0 : prefix.length;
        int length = 12 + prefixLength + size;
        byte[] packet = new byte[4 + length];
        packet[0] = '$';
        packet[1] = 0;
        put16(packet, 2, length);
        packet[4] = (byte) 0x80;
        packet[5] = (byte) ((marker ? 0x80 : 0) | 96);
        put16(packet, 6, sequence & 0xFFFF);
        for (int i = 0; i < 4; i++) packet[8 + i] = (byte) (timestamp >>> (24 - 8 * i));
        packet[12] = 0x12; packet[13] = 0x34; packet[14] = 0x56; packet[15] = 0x78; // SSRC
        if (prefix != null) System.arraycopy(prefix, 0, packet, 16, prefixLength);
        System.arraycopy(data, offset, packet, 16 + prefixLength, size);
        synchronized (out) {
            out.write(packet);
            out.flush();
        }
    }

    private static int put16(byte[] to, int at, int value) {
        to[at] = (byte) (value >>> 8);
        to[at + 1] = (byte) value;
        return at + 2;
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
    }
}
