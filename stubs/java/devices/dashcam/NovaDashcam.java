/*
 * Stand-in for a Novatek Wi-Fi dashcam (192.168.1.254: HTTP command server on port 80, status
 * socket on 3333, e-dog cgi) and for the dashcam SDK's licence server, on loopback sockets.
 */
package devices.dashcam;

import com.ld.dashcam.library.constant.DeviceAddress;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Novatek dashcam that answers the commands it is sent ({@code /?custom=1&cmd=N[&par=I][&str=S]})
 * from the state it keeps: recording, the settings menu and their values, the SD card, Wi-Fi name
 * and password, the clock, the files on the card and the e-dog database. Each change of a setting
 * is also written to the status socket as a 3020 notification. The licence server here refuses
 * every package. {@link #start} registers the loopback ports with {@link DeviceAddress} and turns
 * its setting on.
 */
public final class NovaDashcam {
    public static final String HOST = "192.168.1.254";
    public static final String LICENCE_HOST = "app-sdk-auth.vendor.example";

    private static NovaDashcam running;

    private final HttpServer http;
    private final HttpServer licence;
    private final ServerSocket status;
    private final List<Socket> statusClients = new CopyOnWriteArrayList<>();

    // state
    private boolean recording;
    private long recordStart;
    private boolean streaming = true;
    private final Map<Integer, Integer> settings = new LinkedHashMap<>();
    private final Map<Integer, String[]> menu = new LinkedHashMap<>();
    private final String[][] resolutions = {{"1080P", "0", "1920x1080", "30"}, {"720P", "1", "1280x720", "60"}};
    private boolean sdInserted = true;
    private final long sdTotal = 32L * 1024 * 1024 * 1024;
    private final List<String[]> files = new ArrayList<>(); // {name, path, size, time}
    private String ssid = "NOVA_CAM";
    private String passphrase = "12345678";
    /**
     * The clock is two stored strings that only 3005 and 3006 change, so it never advances; a real
     * camera's clock keeps running from the time it was set.
     */
    private String date = "2026-01-01";
    private String time = "00:00:00";
    private String edogVersion = "EDOG-1.0";
    private int photos;

    private NovaDashcam() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::device);
        licence = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        licence.createContext("/", exchange -> reply(exchange, 403, "{\"temporaryExemption\":0}"));
        status = new ServerSocket(0, 50, loopback);
        settings.put(2001, 0);  // recording
        settings.put(2002, 0);  // resolution index
        settings.put(2007, 1);  // microphone
        settings.put(3028, 0);  // camera shown
        settings.put(2003, 1);  // loop recording minutes index
        menu.put(2003, new String[]{"Loop recording", "1 min", "3 min", "5 min"});
        menu.put(2007, new String[]{"Microphone", "Off", "On"});
        menu.put(3028, new String[]{"Camera", "Front", "Rear", "Picture in picture"});
        files.add(new String[]{"2026_0101_000100_001.MP4", "A:\\Novatek\\Movie\\2026_0101_000100_001.MP4", "104857600", "2026/01/01 00:01:00"});
        files.add(new String[]{"2026_0101_000200_002R.MP4", "A:\\Novatek\\EMR\\2026_0101_000200_002R.MP4", "52428800", "2026/01/01 00:02:00"});
    }

    /** Starts the stand-in (once per process) and points the fixed addresses at it. */
    public static synchronized NovaDashcam start() throws IOException {
        if (running == null) {
            running = new NovaDashcam();
            running.http.start();
            running.licence.start();
            Thread accept = new Thread(running::acceptStatusClients, "nova-status-socket");
            accept.setDaemon(true);
            accept.start();
        }
        System.setProperty(DeviceAddress.SETTING, "true");
        DeviceAddress.route(HOST, 80, running.http.getAddress().getPort());
        DeviceAddress.route(HOST, 3333, running.status.getLocalPort());
        DeviceAddress.route(LICENCE_HOST, 8810, running.licence.getAddress().getPort());
        return running;
    }

    /** How many clients the status socket has. */
    public int statusClients() {
        return statusClients.size();
    }

    private void acceptStatusClients() {
        while (true) {
            try {
                statusClients.add(status.accept());
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Writes a 3020 status notification to every client of the status socket. */
    private void notifyStatus(int cmd, int value) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>" + cmd
                + "</Status>\n<Value>" + value + "</Value>\n</Function>\n";
        for (Socket client : statusClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                statusClients.remove(client);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private void device(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            if (path.endsWith("getcommparam.cgi")) {
                reply(exchange, 200, "{\"ver\":\"" + edogVersion + "\"}");
            } else if (path.endsWith("downloadedogdata.cgi")) {
                byte[] body = readAll(exchange.getRequestBody());
                String text = new String(body, StandardCharsets.ISO_8859_1);
                if (!text.contains("name=\"attach_file\"")) {
                    reply(exchange, 400, "no attach_file");
                    return;
                }
                edogVersion = "EDOG-" + body.length;
                reply(exchange, 200, "ok");
            } else if (q.containsKey("cmd")) {
                reply(exchange, 200, command(Integer.parseInt(q.get("cmd")), q.get("par"), q.get("str")));
            } else {
                reply(exchange, 404, "");
            }
        }
    }

    private static String function(int cmd, int status, String more) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + more + "</Function>\n";
    }

    private static String value(int cmd, int status, Object value) {
        return function(cmd, status, "<Value>" + value + "</Value>\n");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private long used() {
        long used = 0;
        for (String[] f : files) used += Long.parseLong(f[2]);
        return used;
    }

    private String command(int cmd, String par, String str) {
        int p = par == null ? 0 : Integer.parseInt(par);
        switch (cmd) {
            case 2019: // live view links
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<MovieLiveViewLink>rtsp://" + HOST
                        + "/xxx.mov</MovieLiveViewLink>\n<PhotoLiveViewLink>http://" + HOST
                        + ":8192</PhotoLiveViewLink>\n</LIST>\n";
            case 2015: // live stream on/off
                // Only this flag is set here; a real camera starts or stops sending its live
                // stream on this command.
                streaming = p == 1;
                return function(cmd, 0, "");
            case 2001: // record on/off
                if (p == 1 && !sdInserted) return function(cmd, -11, "");
                if (recording && p == 0) {
                    String name = String.format("2026_0101_%06d_%03d.MP4", files.size(), files.size() + 1);
                    files.add(new String[]{name, "A:\\Novatek\\Movie\\" + name, "1048576", date.replace('-', '/') + " " + time});
                }
                recording = p == 1;
                recordStart = System.currentTimeMillis();
                settings.put(2001, p);
                notifyStatus(2001, p);
                return function(cmd, 0, "");
            case 2016: // seconds recorded
                return value(cmd, 0, recording ? (System.currentTimeMillis() - recordStart) / 1000 : 0);
            case 1001: // photo, not recording
            case 2017: // photo while recording
                // A 1001 reply always carries the number of photos that still fit.
                String free = cmd == 1001 ? "<FREEPICNUM>" + (sdInserted ? (sdTotal - used()) / 2097152 : 0) + "</FREEPICNUM>\n" : "";
                if (!sdInserted) return function(cmd, -11, free);
                if (cmd == 1001 && recording) return function(cmd, -13, free);
                photos++;
                String photo = String.format("2026_0101_IMG_%04d.JPG", photos);
                files.add(new String[]{photo, "A:\\Novatek\\Photo\\" + photo, "2097152", date.replace('-', '/') + " " + time});
                if (cmd == 2017) return function(cmd, 0, "");
                return function(cmd, 0, "<File>\n<NAME>" + photo + "</NAME>\n<FPATH>" + esc("A:\\Novatek\\Photo\\" + photo)
                        + "</FPATH>\n</File>\n<FREEPICNUM>" + (sdTotal - used()) / 2097152 + "</FREEPICNUM>\n");
            case 3014: { // all current values
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
                for (Map.Entry<Integer, Integer> e : settings.entrySet()) {
                    b.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                }
                return b.append("</Function>\n").toString();
            }
            case 3031: { // the settings menu
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                for (Map.Entry<Integer, String[]> e : menu.entrySet()) {
                    b.append("<Item>\n<Name>").append(esc(e.getValue()[0])).append("</Name>\n<Cmd>").append(e.getKey())
                            .append("</Cmd>\n<MenuList>\n");
                    for (int i = 1; i < e.getValue().length; i++) {
                        b.append("<Option>\n<Index>").append(i - 1).append("</Index>\n<Id>").append(esc(e.getValue()[i]))
                                .append("</Id>\n</Option>\n");
                    }
                    b.append("</MenuList>\n</Item>\n");
                }
                return b.append("</LIST>\n").toString();
            }
            case 3030: { // resolutions
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                for (String[] r : resolutions) {
                    b.append("<Item>\n<Name>").append(r[0]).append("</Name>\n<Index>").append(r[1]).append("</Index>\n<Size>")
                            .append(r[2]).append("</Size>\n<FrameRate>").append(r[3]).append("</FrameRate>\n<Type>0</Type>\n</Item>\n");
                }
                return b.append("</LIST>\n").toString();
            }
            case 2002: // resolution
                if (p < 0 || p >= resolutions.length) return function(cmd, -1, "");
                if (recording) return function(cmd, -13, "");
                settings.put(cmd, p);
                notifyStatus(cmd, p);
                return function(cmd, 0, "");
            case 3001: // mode
                // The mode is neither changed nor stored here, whatever par holds; a real camera
                // switches its mode on this command.
                return function(cmd, 0, "");
            case 3005: // date, yyyy-M-d (unpadded allowed)
                if (str == null || !str.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return function(cmd, -1, "");
                date = str;
                return function(cmd, 0, "");
            case 3006: // time, H:m:s (unpadded allowed)
                if (str == null || !str.matches("\\d{1,2}:\\d{1,2}:\\d{1,2}")) return function(cmd, -1, "");
                time = str;
                return function(cmd, 0, "");
            case 3011: // factory reset
                settings.put(2002, 0);
                settings.put(2007, 1);
                settings.put(3028, 0);
                ssid = "NOVA_CAM";
                passphrase = "12345678";
                return function(cmd, 0, "");
            case 3012: // firmware version
                // A fixed version string is returned; a real camera reports the version of the
                // firmware it runs.
                return function(cmd, 0, "<String>NT96670_STANDIN_V1.0</String>\n");
            case 3010: // format the SD card
                if (!sdInserted) return function(cmd, -1, "");
                files.clear();
                return function(cmd, 0, "");
            case 3024: // SD card status: 1 inserted
                return value(cmd, 0, sdInserted ? 1 : 0);
            case 6825: // SD card size, bytes
                return value(cmd, 0, sdInserted ? sdTotal : 0);
            case 3017: // SD card free space, bytes
                return value(cmd, 0, sdInserted ? sdTotal - used() : 0);
            case 3003: // Wi-Fi name
                if (str == null || str.isEmpty() || str.length() > 32) return function(cmd, -1, "");
                ssid = str;
                return function(cmd, 0, "");
            case 3004: // Wi-Fi password
                if (str == null || str.length() < 8 || str.length() > 63) return function(cmd, -1, "");
                passphrase = str;
                return function(cmd, 0, "");
            case 3018: // restart Wi-Fi
                // Nothing is restarted here and open connections stay up; on a real camera the
                // Wi-Fi goes down and comes back, which drops the clients that were connected.
                return function(cmd, 0, "");
            case 3029: // Wi-Fi name and password
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<SSID>" + esc(ssid) + "</SSID>\n<PASSPHRASE>"
                        + esc(passphrase) + "</PASSPHRASE>\n</LIST>\n";
            case 3015: { // files on the card
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                for (String[] f : files) {
                    b.append("<ALLFile>\n<File>\n<NAME>").append(esc(f[0])).append("</NAME>\n<FPATH>").append(esc(f[1]))
                            .append("</FPATH>\n<SIZE>").append(f[2]).append("</SIZE>\n<TIMECODE>0</TIMECODE>\n<TIME>")
                            .append(f[3]).append("</TIME>\n<ATTR>32</ATTR>\n</File>\n</ALLFile>\n");
                }
                return b.append("</LIST>\n").toString();
            }
            case 4003: // delete a file
                for (String[] f : files) {
                    if (f[1].equals(str)) {
                        files.remove(f);
                        return function(cmd, 0, "");
                    }
                }
                return function(cmd, -1, "");
            default:
                if (menu.containsKey(cmd)) { // a setting of the menu, par = option index
                    if (p < 0 || p >= menu.get(cmd).length - 1) return function(cmd, -1, "");
                    settings.put(cmd, p);
                    notifyStatus(cmd, p);
                    return function(cmd, 0, "");
                }
                return function(cmd, -256, "");
        }
    }

    /** Takes the SD card out (false) or puts it back. */
    public synchronized void setSdInserted(boolean inserted) {
        sdInserted = inserted;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
