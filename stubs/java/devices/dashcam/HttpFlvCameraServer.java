// Stand-in for a dashcam's HTTP-FLV audio stream, on loopback: any GET is answered with an FLV
// file (audio only) carrying G.711 A-law audio, 8 kHz mono, in 20 ms tags: a tone the stand-in
// encodes itself with the G.711 A-law compander (ITU-T G.711).
package devices.dashcam;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class HttpFlvCameraServer implements AutoCloseable {
    private final ServerSocket server;
    private final byte[] flv;

    /** Serves {@code seconds} of a {@code hertz} tone of peak {@code amplitude} (16-bit scale). */
    public HttpFlvCameraServer(int port, int seconds, int hertz, int amplitude) throws IOException {
        flv = flv(seconds, hertz, amplitude);
        server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "HttpFlvCameraServer");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/live.flv";
    }

    private void acceptLoop() {
        while (true) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // request line and headers: every path serves the same stream
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/x-flv\r\nContent-Length: " + flv.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(flv);
                out.flush();
            } catch (IOException e) {
                if (server.isClosed()) return;
            }
        }
    }

    private static byte[] flv(int seconds, int hertz, int amplitude) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {'F', 'L', 'V', 1, 0x04, 0, 0, 0, 9, 0, 0, 0, 0});
        int samples = 0;
        for (int tag = 0; tag < seconds * 50; tag++) {
            byte[] data = new byte[161];
            data[0] = 0x72; // SoundFormat 7 (G.711 A-law), 16-bit, mono
            for (int i = 1; i < data.length; i++, samples++) {
                data[i] = linearToAlaw((int) Math.round(amplitude * Math.sin(2 * Math.PI * hertz * samples / 8000.0)));
            }
            int time = tag * 20;
            out.writeBytes(new byte[] {8, 0, (byte) (data.length >> 8), (byte) data.length,
                    (byte) (time >> 16), (byte) (time >> 8), (byte) time, (byte) (time >>> 24), 0, 0, 0});
            out.writeBytes(data);
            int size = 11 + data.length;
            out.writeBytes(new byte[] {0, 0, (byte) (size >> 8), (byte) size});
        }
        return out.toByteArray();
    }

    /** G.711 A-law compression of one 16-bit sample. */
    static byte linearToAlaw(int pcm) {
        int value = pcm >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int segment = 0;
        while (segment < 8 && value > (0x20 << segment) - 1) segment++;
        if (segment >= 8) return (byte) (0x7F ^ mask);
        int code = segment << 4 | ((segment < 2 ? value >> 1 : value >> segment) & 0x0F);
        return (byte) (code ^ mask);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
