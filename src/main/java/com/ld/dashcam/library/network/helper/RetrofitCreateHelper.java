package com.ld.dashcam.library.network.helper;

import E9.A_2;
import E9.C_2;
import E9.k_2;
import E9.x_2;

import android.net.Network;

import ba.g;

import app.gson.converter.a_2;

import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class RetrofitCreateHelper {
    private static String TAG = "RetrofitCreateHelper";
    // 默认10S
    private static final int TIMEOUT_CONNECTION = 10;
    private static final int TIMEOUT_READ = 30;
    private static final int TIMEOUT_CONNECTION_DOWN = 35;
    private static final int TIMEOUT_READ_DOWN = 35;
    private static final int TIMEOUT_CONNECTION_MSTAR = 30;
    private static final int TIMEOUT_READ_MSTAR = 30;
    private static Network targetNet;
    private static Network targetNetMobile;

    private RetrofitCreateHelper() {
    }

    // Log output is discarded.
    public static void logMessage(String message) {
    }

    private static x_2 HeaderInterceptor() {
        return chain -> {
            C_2 originalRequest = chain.q();
            C_2.a_2 requestBuilder = new C_2.a_2(originalRequest);
            requestBuilder.a("Connection", "close");
            requestBuilder.a("Accept-Encoding", "identity");
            return chain.a(requestBuilder.b());
        };
    }

    /**
     * 构建OkHttpClient
     **/
    private static A_2 buildOkHttpClientDown() {
        A_2.a_2 builder = new A_2.a_2();
        builder.O(getSSLSocketFactory(), getTrustManager());
        builder.I((hostname, session) -> true);
        builder.a(HeaderInterceptor());
        builder.a(loggingInterceptor());
        builder.b(TIMEOUT_CONNECTION_MSTAR, TimeUnit.SECONDS);
        builder.L(TIMEOUT_READ_DOWN);
        builder.P(TIMEOUT_READ_DOWN);
        TimeUnit unit = TimeUnit.MINUTES;
        builder.c(new k_2(32));
        builder.M(true);
        if (targetNet != null) {
            builder.N(targetNet.getSocketFactory());
        }
        return new A_2(builder);
    }

    private static A_2 buildOkHttpClientInMstar() {
        A_2.a_2 builder = new A_2.a_2();
        builder.O(getSSLSocketFactory(), getTrustManager());
        builder.I((hostname, session) -> true);
        builder.a(HeaderInterceptor());
        builder.a(loggingInterceptor());
        builder.b(TIMEOUT_CONNECTION_MSTAR, TimeUnit.SECONDS);
        builder.L(TIMEOUT_READ_MSTAR);
        builder.P(TIMEOUT_READ_MSTAR);
        builder.M(true);
        if (targetNet != null) {
            builder.N(targetNet.getSocketFactory());
        }
        return new A_2(builder);
    }

    /**
     * 重试机制
     **/
    private static A_2 buildOkHttpClientRetry() {
        A_2.a_2 builder = new A_2.a_2();
        builder.O(getSSLSocketFactory(), getTrustManager());
        builder.I((hostname, session) -> true);
        builder.a(HeaderInterceptor());
        builder.a(loggingInterceptor());
        //重试策略
        builder.a(new RetryInterceptor(3));

        builder.b(300, TimeUnit.SECONDS);
        builder.L(300);
        builder.P(300);
        builder.M(true);
        if (targetNet != null) {
            builder.N(targetNet.getSocketFactory());
        }
        return new A_2(builder);
    }

    private static A_2 buildOkHttpClientUpdate() {
        A_2.a_2 builder = new A_2.a_2();
        builder.O(getSSLSocketFactory(), getTrustManager());
        builder.I(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        builder.a(HeaderInterceptor());
        builder.a(loggingInterceptor());
        builder.b(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        builder.L(TIMEOUT_CONNECTION_DOWN);
        builder.P(TIMEOUT_CONNECTION_DOWN);
        builder.M(false);
        if (targetNet != null) {
            builder.N(targetNet.getSocketFactory());
        }
        return new A_2(builder);
    }

    public static A_2 buildOkhttp() {
        A_2.a_2 builder = new A_2.a_2();
        builder.O(getSSLSocketFactory(), getTrustManager());
        builder.I((hostname, session) -> true);
        builder.a(HeaderInterceptor());
        builder.a(loggingInterceptor());
        builder.b(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        builder.L(TIMEOUT_READ);
        builder.P(TIMEOUT_READ);
        builder.M(true);
        if (targetNet != null) {
            builder.N(targetNet.getSocketFactory());
        }
        return new A_2(builder);
    }

    public static A_2 buildOkhttpByMobileData() {
        A_2.a_2 builder = new A_2.a_2();
        builder.O(getSSLSocketFactory(), getTrustManager());
        builder.I((hostname, session) -> true);
        builder.a(HeaderInterceptor());
        builder.a(loggingInterceptor());
        builder.b(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
        builder.L(TIMEOUT_READ);
        builder.P(TIMEOUT_READ);
        builder.M(true);
        if (targetNetMobile != null) {
            builder.N(targetNetMobile.getSocketFactory());
        }
        return new A_2(builder);
    }

    public static <T> T createByDown(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkHttpClientDown());
        builder.b(a_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static <T> T createByHiString(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkhttp());
        builder.b(da.k_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static <T> T createByHiStringInMstar(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkHttpClientInMstar());
        builder.b(da.k_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static <T> T createByHiStringUpdate(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkHttpClientUpdate());
        builder.b(da.k_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static <T> T createByJson(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkhttp());
        builder.b(a_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static <T> T createByJsonByMobileData(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkhttpByMobileData());
        builder.b(a_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static <T> T createByXML(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkhttp());
        builder.b(ea.a_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static <T> T createByXMLRetry(final String baseUrl, final Class<T> clazz) {
        aa.A_2.b_2 builder = new aa.A_2.b_2();
        builder.c(baseUrl);
        builder.e(buildOkHttpClientRetry());
        builder.b(ea.a_2.c());
        builder.a(g.d());
        return builder.d().b(clazz);
    }

    public static RetrofitCreateHelper getInstance() {
        return RetrofitCreateHelperHolder.INSTANCE;
    }

    private static class RetrofitCreateHelperHolder {
        private static final RetrofitCreateHelper INSTANCE = new RetrofitCreateHelper();
    }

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
        return new X509ExtendedTrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) {
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
            }
        };
    }

    private static S9.a_2 loggingInterceptor() {
        S9.a_2 loggingInterceptor = new S9.a_2();
        loggingInterceptor.b();
        return loggingInterceptor;
    }

    public void setTargetNet(Network targetNet) {
        RetrofitCreateHelper.targetNet = targetNet;
    }

    public void setTargetNetMobile(Network targetNetMobile) {
        RetrofitCreateHelper.targetNetMobile = targetNetMobile;
    }
}
