// Stand-in for com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl of the Lightray video
// delivery SDK, which is not served. Plain stand-in: Lightray is never available, so the player
// fetches every segment over HTTP.
package com.yahoo.mobile.client.android.lightraysdk;

import android.app.Application;

import java.util.Map;

public class LightraySdkImpl implements LightraySdk {

    private LightraySdkImpl() {
    }

    public static LightraySdk createInstace(Application application) {
        return new LightraySdkImpl();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void updateConfiguration(Map<String, String> parameters) {
    }

    @Override
    public String getMetrics() {
        return null;
    }
}
