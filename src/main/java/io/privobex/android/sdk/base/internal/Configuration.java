/*
 * Holds fixed SDK settings: the logging switch, the app-token header name and a user agent string
 * built once at class load from the SDK version and device build details.
 */
package io.privobex.android.sdk.base.internal;

import android.os.Build;

import java.util.Locale;

public class Configuration {
    public static final boolean ENABLE_LOG = false;
    public static final String USER_AGENT =
            String.format(
                     Locale.ENGLISH,
                    "PrivoBex Android SDK(v%s) in Android %s API %d, %s",
                    "0.23.0",
                    Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT,
                    Build.MODEL
            );

    public static final String X_APP_TOKEN = "X-App-Token";
}
