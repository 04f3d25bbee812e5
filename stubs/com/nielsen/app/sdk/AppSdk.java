// Stand-in for com.nielsen.app.sdk.AppSdk of the Nielsen App SDK, which is not served. Plain
// stand-in: it measures nothing, so it is never valid and tells why through getLastError().
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Only close and appDisableApi change state here: play, loadMetadata, sendID3, stop and end do
 * nothing, while the Nielsen SDK feeds them into its viewing measurement.
 */
public class AppSdk {

    private static final String NOT_AVAILABLE = "Nielsen measurement is not available in this build";

    private boolean appDisabled;
    private boolean closed;

    public AppSdk(Context context, JSONObject appInfo, IAppNotifier notifier) {
    }

    public static void setDebug(char level) {
    }

    /**
     * Always the empty string in this stub, whereas the Nielsen SDK reports its meter version.
     */
    public static String getMeterVersion() {
        return "";
    }

    public boolean isValid() {
        return false;
    }

    public String getLastError() {
        return closed ? "closed" : NOT_AVAILABLE;
    }

    public String getNielsenId() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }

    public String getOptOutStatus() {
        return "";
    }

    public String userOptOutURLString() {
        return null;
    }

    public boolean userOptOut(String optOut) {
        return false;
    }

    public void appDisableApi(boolean disable) {
        appDisabled = disable;
    }

    public boolean getAppDisable() {
        return appDisabled;
    }

    public void play(JSONObject channelInfo) {
    }

    public void loadMetadata(JSONObject metadata) {
    }

    public void sendID3(String payload) {
    }

    public void stop() {
    }

    public void end() {
    }

    public void close() {
        closed = true;
    }
}
