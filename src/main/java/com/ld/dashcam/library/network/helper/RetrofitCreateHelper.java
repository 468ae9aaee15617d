/*
 * Builds Retrofit service proxies on freshly made OkHttp clients. Every client uses the same
 * interceptor order (the DeviceAddress interceptor, fixed headers, then header-level logging), TLS
 * from the platform's default trust store and OkHttp's hostname verifier. The clients differ in
 * timeouts, pooling, retry and which Network their sockets use. Each create method pairs one
 * client builder with a Gson, scalar or SimpleXml converter and the RxJava2 call adapter. The two
 * Network fields are static state read at build time, so the setters reached through getInstance
 * must run before the create call whose traffic they should steer.
 */
package com.ld.dashcam.library.network.helper;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import android.net.Network;

import com.ld.dashcam.library.constant.DeviceAddress;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RetrofitCreateHelper {
    private static String TAG = "RetrofitCreateHelper";
    // 默认10S
    private static final int TIMEOUT_CONNECTION = 10;
    /**
     * Timeouts here are in seconds; TIMEOUT_READ is the read and write limit of buildOkhttp and of
     * the mobile-data client.
     */
    private static final int TIMEOUT_READ = 30;
    /**
     * Used only as the read and write timeout of buildOkHttpClientUpdate.
     */
    private static final int TIMEOUT_CONNECTION_DOWN = 35;
    /**
     * Read and write timeout of the Down client.
     */
    private static final int TIMEOUT_READ_DOWN = 35;
    /**
     * Connect timeout of both the Down and the Mstar clients.
     */
    private static final int TIMEOUT_CONNECTION_MSTAR = 30;
    /**
     * Read and write timeout of the Mstar client only.
     */
    private static final int TIMEOUT_READ_MSTAR = 30;
    /**
     * When non-null, every builder except the mobile-data one binds its sockets to this network.
     * It is read only at build time, so services created earlier keep their old binding, and null
     * leaves the system default route.
     */
    private static Network targetNet;
    /**
     * Same role, but read only by buildOkhttpByMobileData.
     */
    private static Network targetNetMobile;

    /**
     * Instances exist only through the holder and carry no state of their own, since the setters
     * write static fields.
     */
    private RetrofitCreateHelper() {
    }

    // Log output is discarded.
    public static void logMessage(String message) {
    }

    /**
     * Appends two headers to every request. Connection: close asks the server to drop the
     * connection after the response. An explicit Accept-Encoding makes OkHttp skip its transparent
     * gzip, which it adds only when that header is absent, so bodies and Content-Length arrive as
     * sent. addHeader appends rather than replaces, so a value already set by a caller would yield
     * two headers.
     */
    private static Interceptor HeaderInterceptor() {
        return chain -> {
            Request originalRequest = chain.request();
            Request.Builder requestBuilder = originalRequest.newBuilder();
            requestBuilder.addHeader("Connection", "close");
            requestBuilder.addHeader("Accept-Encoding", "identity");
            return chain.proceed(requestBuilder.build());
        };
    }

    /**
     * 构建OkHttpClient
     **/
    private static OkHttpClient buildOkHttpClientDown() {
        // Connect limit 30 s from the MSTAR constant, read and write limits 35 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the DeviceAddress interceptor runs
        // first and the logger sees what the two before it produced.
        builder.addInterceptor(DeviceAddress.interceptor());
        // OkHttp receives the trust manager matching the factory; both come from the platform
        // default store via getTrustManager, and each call builds a new instance.
        builder.sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        builder.addInterceptor(HeaderInterceptor());
        builder.addInterceptor(loggingInterceptor());
        builder.connectTimeout(TIMEOUT_CONNECTION_MSTAR, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_READ_DOWN, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_READ_DOWN, TimeUnit.SECONDS);
        TimeUnit unit = TimeUnit.MINUTES;
        // The only client given its own pool: up to 32 idle connections kept for 5 minutes. Each
        // of the others gets OkHttp's default pool.
        builder.connectionPool(new ConnectionPool(32, 5, unit));
        builder.retryOnConnectionFailure(true);
        // Network.getSocketFactory binds each socket to that network, so requests use it even when
        // another network is the default route.
        if (targetNet != null) {
            builder.socketFactory(targetNet.getSocketFactory());
        }
        return builder.build();
    }

    /**
     * Same chain as buildOkhttp, but with 30-second connect, read and write timeouts.
     */
    private static OkHttpClient buildOkHttpClientInMstar() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(DeviceAddress.interceptor());
        builder.sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        builder.addInterceptor(HeaderInterceptor());
        builder.addInterceptor(loggingInterceptor());
        builder.connectTimeout(TIMEOUT_CONNECTION_MSTAR, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_READ_MSTAR, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_READ_MSTAR, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        if (targetNet != null) {
            builder.socketFactory(targetNet.getSocketFactory());
        }
        return builder.build();
    }

    /**
     * 重试机制
     **/
    private static OkHttpClient buildOkHttpClientRetry() {
        // Client for calls that should be repeated after a non-2xx response.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(DeviceAddress.interceptor());
        builder.sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        builder.addInterceptor(HeaderInterceptor());
        // The RetryInterceptor added next is the last application interceptor, so its repeated
        // proceed calls rerun only the network stages. The DeviceAddress, header and logging
        // interceptors each run once, and the logger records only the final response.
        builder.addInterceptor(loggingInterceptor());
        //重试策略
        builder.addInterceptor(new RetryInterceptor(3));

        // Five-minute connect, read and write limits; with three retries, one call can span four
        // such attempts.
        builder.connectTimeout(300, TimeUnit.SECONDS);
        builder.readTimeout(300, TimeUnit.SECONDS);
        builder.writeTimeout(300, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        if (targetNet != null) {
            builder.socketFactory(targetNet.getSocketFactory());
        }
        return builder.build();
    }

    /**
     * Connect limit 10 s, read and write limits 35 s.
     */
    private static OkHttpClient buildOkHttpClientUpdate() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(DeviceAddress.interceptor());
        builder.sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        builder.addInterceptor(HeaderInterceptor());
        builder.addInterceptor(loggingInterceptor());
        builder.connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_CONNECTION_DOWN, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_CONNECTION_DOWN, TimeUnit.SECONDS);
        // The only builder that turns off OkHttp's silent retry after a connection failure, so
        // such a failure reaches the caller at once.
        builder.retryOnConnectionFailure(false);
        if (targetNet != null) {
            builder.socketFactory(targetNet.getSocketFactory());
        }
        return builder.build();
    }

    /**
     * Default client behind the HiString, Json and XML factories: 10-second connect, 30-second
     * read and write, and bound to targetNet when it is set.
     */
    public static OkHttpClient buildOkhttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(DeviceAddress.interceptor());
        builder.sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        builder.addInterceptor(HeaderInterceptor());
        builder.addInterceptor(loggingInterceptor());
        builder.connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        if (targetNet != null) {
            builder.socketFactory(targetNet.getSocketFactory());
        }
        return builder.build();
    }

    /**
     * Identical to buildOkhttp except that sockets bind to targetNetMobile; while that is unset,
     * the system default network is used.
     */
    public static OkHttpClient buildOkhttpByMobileData() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(DeviceAddress.interceptor());
        builder.sslSocketFactory(getSSLSocketFactory(), getTrustManager());
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        builder.addInterceptor(HeaderInterceptor());
        builder.addInterceptor(loggingInterceptor());
        builder.connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        if (targetNetMobile != null) {
            builder.socketFactory(targetNetMobile.getSocketFactory());
        }
        return builder.build();
    }

    /**
     * Gson-decoding service on the Down client, the one with the 32-connection pool.
     */
    public static <T> T createByDown(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in '/', throwing
        // IllegalArgumentException here.
        builder.baseUrl(baseUrl);
        // Each create call builds a fresh client with its own pool and dispatcher, capturing the
        // Network field as it is at this moment.
        builder.client(buildOkHttpClientDown());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    /**
     * The scalars converter returns response bodies as String or boxed primitives instead of
     * parsing them.
     */
    public static <T> T createByHiString(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(buildOkhttp());
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    /**
     * Scalar responses over the 30-second Mstar client.
     */
    public static <T> T createByHiStringInMstar(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(buildOkHttpClientInMstar());
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    /**
     * Scalar responses over the update client, which does not retry after connection failures.
     */
    public static <T> T createByHiStringUpdate(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(buildOkHttpClientUpdate());
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    public static <T> T createByJson(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(buildOkhttp());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    /**
     * JSON over the client bound to targetNetMobile.
     */
    public static <T> T createByJsonByMobileData(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(buildOkhttpByMobileData());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    /**
     * SimpleXml maps XML bodies onto annotated classes; this uses the default client.
     */
    public static <T> T createByXML(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(buildOkhttp());
        builder.addConverterFactory(SimpleXmlConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    /**
     * SimpleXml service whose calls repeat up to three times after a non-2xx response, with
     * 300-second timeouts.
     */
    public static <T> T createByXMLRetry(final String baseUrl, final Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(buildOkHttpClientRetry());
        builder.addConverterFactory(SimpleXmlConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build().create(clazz);
    }

    /**
     * Holder-class lazy initialisation: the JVM creates INSTANCE once, on the first call, without
     * locking. The instance serves only as a handle for the setters.
     */
    public static RetrofitCreateHelper getInstance() {
        return RetrofitCreateHelperHolder.INSTANCE;
    }

    private static class RetrofitCreateHelperHolder {
        private static final RetrofitCreateHelper INSTANCE = new RetrofitCreateHelper();
    }

    /**
     * Initialises a TLS context with no key managers, so no client certificate is offered, and
     * with the platform default trust manager. Checked failures are rethrown as RuntimeException,
     * so a client build fails outright instead of receiving a null factory.
     */
    private static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{getTrustManager()}, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new RuntimeException(e);
        }
        return sslContext.getSocketFactory();
    }

    private static X509TrustManager getTrustManager() {
        try {
            // A null KeyStore makes the factory load the platform's default CA certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager the factory reports and casts it; a first entry that is not
            // an X509TrustManager would throw ClassCastException.
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * HEADERS level records request and response lines and headers but no bodies, and passes each
     * line to logMessage.
     */
    private static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(RetrofitCreateHelper::logMessage);
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return loggingInterceptor;
    }

    /**
     * An instance method that writes a static field, so the value is shared by all callers and
     * applies only to clients built after this call; null reverts to the default network.
     */
    public void setTargetNet(Network targetNet) {
        RetrofitCreateHelper.targetNet = targetNet;
    }

    /**
     * Same as setTargetNet, but affects only the mobile-data client.
     */
    public void setTargetNetMobile(Network targetNetMobile) {
        RetrofitCreateHelper.targetNetMobile = targetNetMobile;
    }
}
