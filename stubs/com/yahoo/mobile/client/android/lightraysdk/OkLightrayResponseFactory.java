// Stand-in for com.yahoo.mobile.client.android.lightraysdk.OkLightrayResponseFactory of the
// Lightray video delivery SDK, which is not served. Plain stand-in: no segment arrives through
// Lightray, so every request times out and the caller falls back to its HTTP call.
package com.yahoo.mobile.client.android.lightraysdk;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import okhttp3.Request;
import okhttp3.Response;

public final class OkLightrayResponseFactory {

    private static final OkLightrayResponseFactory INSTANCE = new OkLightrayResponseFactory();

    private OkLightrayResponseFactory() {
    }

    public static OkLightrayResponseFactory getInstance() {
        return INSTANCE;
    }

    public Response execute(Request request, LightrayParams params) throws IOException, TimeoutException {
        throw new TimeoutException("Lightray is not available");
    }
}
