package com.yahoo.mobile.client.android.adssdkyvap.videoads.resources;

/**
 * Constants of the video ads SDK.
 */
public class Constants {

    /**
     * Who may read a log line: anyone, or only the SDK's own developers.
     */
    public enum LogSensitivity {
        WHOLE_WORLD,
        YAHOO_SENSITIVE
    }
}
