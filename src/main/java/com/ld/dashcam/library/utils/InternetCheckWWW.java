/*
 * Tests internet access with one OkHttp GET to a public site picked by locale, reporting true or
 * false once per check. isInternetAvailable clears the shared flag, enqueues the call and posts a
 * 3 s timeout on a Handler. Failure, response and timeout then race through the synchronized
 * claimResult, and only the first reports. The Call is built once in the constructor, and OkHttp
 * runs a Call only once.
 */
package com.ld.dashcam.library.utils;

import com.ld.dashcam.library.constant.DeviceAddress;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Handler;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class InternetCheckWWW {
    Call call;
    private volatile boolean flag;
    private static final long TIMEOUT_SECONDS = 3; // 设置超时时间

    public InternetCheckWWW() {
        OkHttpClient.Builder httpclientBuilder = new OkHttpClient.Builder();
        httpclientBuilder.addInterceptor(DeviceAddress.interceptor());
        httpclientBuilder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);// 设置超时时间
        OkHttpClient client = new OkHttpClient(httpclientBuilder);

        String url;
        // A language code such as "zh" selects the Baidu address; every other locale uses Google.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            url = "https://www.baidu.com";// 中文环境使用这个地址
        } else {
            url = "https://www.google.com";// 其他语言使用这个地址
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        call = client.newCall(requestBuilder.build());
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller needs one. A timeout
     * result arrives on that thread, network results on OkHttp's threads.
     */
    public void isInternetAvailable(InternetCheckWWW.ResultCallback callback) {
        flag = false;
        requestNetConnect(callback);
        // 启动定时任务，在超时时间后回调结果
        new Handler().postDelayed(
                () -> InternetCheckWWW.handleTimeout(InternetCheckWWW.this, callback),
                TIMEOUT_SECONDS * 1000
        );
    }

    private void requestNetConnect(InternetCheckWWW.ResultCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call mcall, IOException e) {
                if (claimResult()) {
                    callback.onResult(false);
                    mcall.cancel();
                }
            }

            @Override
            public void onResponse(Call mcall, Response response) {
                if (claimResult()) {
                    // isSuccessful is true only for 2xx codes, so a site answering with another
                    // status reports false.
                    callback.onResult(response.isSuccessful());
                    mcall.cancel();
                }
                // Closed even when another path already claimed the result, so the connection is
                // released.
                response.body().close();
            }
        });
    }

    /**
     * Returns true to the first caller only; flag stays set until the next isInternetAvailable
     * clears it.
     */
    private synchronized boolean claimResult() {
        if (flag) {
            return false;
        }
        flag = true;
        return true;
    }

    private void onTimeout(ResultCallback callback) {
        if (claimResult()) {
            call.cancel();
            callback.onResult(false); // 超时，断网
        }
    }

    public interface ResultCallback {
        void onResult(boolean hasInternet);
    }

    public static void handleTimeout(InternetCheckWWW v, InternetCheckWWW.ResultCallback callback) {
        v.onTimeout(callback);
    }
}
