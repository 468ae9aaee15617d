package com.ld.dashcam.library.constant;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * Where the camera, licence and OTA addresses written in this library are reached. The one
 * setting is the system property {@code dashcam.loopback}. Unset, every address is used as
 * written. Set to true, a connection goes to this machine (127.0.0.1) at the port that a device
 * stand-in registered for that host and port with {@link #route}, and any other host is refused,
 * so nothing is sent to the written addresses.
 */
public final class DeviceAddress {
    public static final String SETTING = "dashcam.loopback";
    private static final String LOOPBACK = "127.0.0.1";
    private static final Map<String, Integer> routes = new ConcurrentHashMap<>();

    private DeviceAddress() {
    }

    public static boolean isLoopback() {
        return Boolean.getBoolean(SETTING);
    }

    /** A stand-in listening on loopbackPort answers for host:port. */
    public static void route(String host, int port, int loopbackPort) {
        routes.put(host + ":" + port, loopbackPort);
    }

    public static InetSocketAddress resolve(String host, int port) throws ConnectException {
        if (!isLoopback() || LOOPBACK.equals(host) || "localhost".equals(host)) {
            return new InetSocketAddress(host, port);
        }
        Integer loopbackPort = routes.get(host + ":" + port);
        if (loopbackPort == null) {
            throw new ConnectException(SETTING + ": no stand-in for " + host + ":" + port);
        }
        return new InetSocketAddress(LOOPBACK, loopbackPort);
    }

    public static Socket socket(String host, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(resolve(host, port));
        return socket;
    }

    /** The same http(s) URL, pointed where {@link #resolve} says. */
    public static String url(String url) throws ConnectException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : to(httpUrl).toString();
    }

    private static HttpUrl to(HttpUrl url) throws ConnectException {
        InetSocketAddress address = resolve(url.host(), url.port());
        if (address.getHostString().equals(url.host())) {
            return url;
        }
        return url.newBuilder().host(address.getHostString()).port(address.getPort()).build();
    }

    /** For every OkHttp client of the library. */
    public static Interceptor interceptor() {
        return chain -> chain.proceed(chain.request().newBuilder().url(to(chain.request().url())).build());
    }
}
