/*
 * Runs a blocking HTTP GET on RxJava's io scheduler and hands the outcome to a NetCallBack on the
 * Android main thread. requestGet wraps performGetRequest in an Observable. On a 200 reply that
 * method emits the whole body as one string; otherwise it emits an error carrying the status
 * message or the thrown exception. The subscriber passes only the error's message text on to the
 * callback.
 */
package com.ld.dashcam.library.manager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import com.ld.dashcam.library.constant.DeviceAddress;
import com.ld.dashcam.library.interf.NetCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static void requestGet(String url, NetCallBack netCallBack) {
        // The returned Disposable is discarded, so a caller cannot cancel a request once it has
        // started.
        Observable.<String>create(emitter -> performGetRequest(url, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> notifyResponseSuccess(netCallBack, response),
                        fail -> notifyResponseError(netCallBack, fail), Functions.EMPTY_ACTION);
    }

    private static void notifyResponseSuccess(NetCallBack netCallBack, Object response) {
        netCallBack.onResponseSuccess(response);
    }

    /**
     * Only the message text is forwarded, and it can be null for exceptions created without one.
     */
    private static void notifyResponseError(NetCallBack netCallBack, Throwable fail) {
        netCallBack.onResponseError(fail.getMessage());

    }

    // 发送GET请求
    private static void performGetRequest(String urlString, ObservableEmitter<String> observer) {
        HttpURLConnection connection = null;
        BufferedReader responseReader = null;
        try {
            // 将字符串转换为URL对象
            URL url = new URL(DeviceAddress.url(urlString));
            // 打开连接
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            // 设置连接主机超时时间(单位：毫秒)
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            // 设置此 URLConnection 的 requestMethod 字段值
            connection.setRequestMethod("GET");
            // getResponseCode sends the request; only 200 counts as success, so other 2xx codes
            // such as 204 go to the error branch.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String responseLine;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line breaks, so a body "a\nb" is delivered as "ab".
                while ((responseLine = responseReader.readLine()) != null) {
                    stringBuilder.append(responseLine);
                }
                observer.onNext(stringBuilder.toString());
                observer.onComplete();
                responseReader.close();
            } else {
                // The error carries the HTTP reason phrase, e.g. "Not Found" for a 404.
                observer.onError(new Throwable(connection.getResponseMessage()));
            }
            // 释放此 HttpURLConnection 连接实例的网络连接资源
            connection.disconnect();
        } catch (Exception e) {
            // Covers a malformed URL, connection failures and the 10-second timeouts; the observer
            // receives the exception itself.
            observer.onError(e);
        } finally {
            // The finally block repeats close and disconnect so they also run when an exception
            // skipped the earlier calls; repeating them has no further effect.
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
