/*
 * Repeats a request while its response is unsuccessful (status outside 200–299), up to maxRetries
 * extra times, and returns the last response.
 */
package com.ld.dashcam.library.network.helper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryCount = 0;
        // 重试次数
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // Releases the discarded response's body and connection before the next attempt.
            response.close();
            // 再次请求
            response = chain.proceed(request);
        }
        return response;
    }
}
