package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Class that builds all of the different URL types used by the framework.
 */
public class URIBuilder {

    private final DeviceInfo deviceInfo;
    private final String appStore;
    private final String env;
    private final Context context;
    private final URL baseUrl;

    public URIBuilder(Context context, DeviceInfo deviceInfo, String baseUrl, String env, String appStore) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.appStore = appStore;
        this.env = env;

        try {
            this.baseUrl = new URL(baseUrl);
        } catch (MalformedURLException e) {
            // Fails fast in the constructor, so every URIBuilder instance holds a parseable base
            // URL.
            throw new RuntimeException("EYC base url is not set properly");
        }
    }

    /**
     * Builds the URL used to fetch EYC data from the backend.
     * 
     * @param api end point API
     * @param partner Partner
     * @param queryParams key-value map for additional query params
     * @return URI built
     */
    public final Uri buildUri(String api, String partner, Map<String, String> queryParams) {
        // The application context gives the host app's package, used as appid.
        String pkgName = context.getApplicationContext().getPackageName();

        // Screen diagonal in inches decides the device type
        double widthInches = deviceInfo.displayMetrics.widthPixels / deviceInfo.displayMetrics.xdpi;
        // Physical size comes from pixels divided by the real dpi. Example: 1080x1920 px at 400
        // dpi is 2.7 by 4.8 in, a diagonal of about 5.5 in, so "phone".
        double heightInches = deviceInfo.displayMetrics.heightPixels / deviceInfo.displayMetrics.ydpi;
        double diagonal = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        // Ranges are: below 6.5 in is phone, 6.5 up to 9.0 is tablet7, and 9.0 or more is
        // tablet10.
        String deviceType = diagonal >= 6.5 && diagonal < 9.0 ? "tablet7" : diagonal >= 9.0 ? "tablet10" : "phone";

        int densityDpi = deviceInfo.displayMetrics.densityDpi;
        // Thresholds are strict. Exactly 320 dpi maps to xhdpi, 240 to hdpi, and 160 or less to
        // mdpi.
        String screenDensity = densityDpi > 320 ? "xxhdpi" : densityDpi > 240 ? "xhdpi" : densityDpi > 160 ? "hdpi" : "mdpi";

        // Only the scheme and authority of the base URL are used. Any path or query in it is
        // dropped and replaced by /v1/{api}.
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(baseUrl.getProtocol())
                .authority(baseUrl.getAuthority())
                .appendPath("v1")
                .appendPath(api)
                .appendQueryParameter("env", env)
                .appendQueryParameter("os", "android")
                .appendQueryParameter("osversion", String.valueOf(Build.VERSION.SDK_INT))
                .appendQueryParameter("devicetype", deviceType)
                .appendQueryParameter("screendensity", screenDensity)
                .appendQueryParameter("appid", pkgName)
                .appendQueryParameter("lang", DeviceInfo.getLanguage())
                .appendQueryParameter("country", DeviceInfo.getCountry())
                .appendQueryParameter("appstore", appStore)
                .appendQueryParameter("partner", partner);

        // Append any additional queries
        if (queryParams != null) {
            // appendQueryParameter does not replace existing keys, so a caller key matching a
            // built-in one produces a duplicate parameter.
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // If getting Applications from the "att" partner, append the partner version
        if (api.equalsIgnoreCase("eycapps") && partner.equalsIgnoreCase("att")) {
            uriBuilder.appendQueryParameter("partnerversion", "2");
        }

        return uriBuilder.build();
    }

}
