package com.ld.dashcam.library.network.helper;

import E9.C_2;
import E9.G_2;
import E9.x_2;

import java.io.IOException;

public class RetryInterceptor implements x_2 {
    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public G_2 intercept(a_2 chain) throws IOException {
        C_2 request = chain.q();
        G_2 response = chain.a(request);
        int retryCount = 0;
        // 重试次数
        while (!response.m() && retryCount < maxRetries) {
            retryCount++;
            // 再次请求
            response = chain.a(request);
        }
        return response;
    }
}
