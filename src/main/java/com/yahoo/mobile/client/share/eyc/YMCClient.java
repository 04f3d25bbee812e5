/*
 * Holds the settings shared by backend requests: a context, an in-memory Cache, the refresh
 * interval in milliseconds and a URIBuilder. One constructor reads the base URL, environment, TTL
 * and store from resources, while the others take them as arguments.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;

import com.yahoo.android.storedetect.AppStore;
import com.yahoo.android.storedetect.StoreDetect;
import com.yahoo.mobile.client.share.eyc.model.Application;

/**
 * Main Extend Y Client
 */
public class YMCClient {

    public final Context context;
    public final Cache cache;
    public final long ttl;
    public final URIBuilder uriBuilder;
    private final String appStore;
    /**
     * When true, EYCClient.getApplications starts an icon download for each application it loads
     * from the backend. The five-argument constructor sets it true, and the sidebar subclass sets
     * it false.
     */
    boolean iconCallbackEnabled = true;

    public YMCClient(Context context) {
        this.context = context;
        this.cache = new Cache(context);
        this.ttl = (long) context.getResources().getInteger(R.integer.EYC_TTL);
        String baseUrl = context.getString(R.string.EYC_BASEURL);
        String envConfig = context.getString(R.string.EYC_ENV_CONFIG);
        appStore = getAppStore(context);

        this.uriBuilder = new URIBuilder(context, new DeviceInfo(context), baseUrl, envConfig,
                appStore);
    }

    public YMCClient(Context context, String baseUrl, String envConfig, long ttl, String appStore,
            boolean iconCallbackEnabled) {
        super();
        this.context = context;
        this.cache = new Cache(context);
        this.ttl = ttl;
        this.appStore = appStore;

        this.uriBuilder = new URIBuilder(context, new DeviceInfo(context), baseUrl, envConfig,
                this.appStore);
        this.iconCallbackEnabled = iconCallbackEnabled;
    }

    public YMCClient(Context context, String baseUrl, String envConfig, long ttl, String appStore) {
        this(context, baseUrl, envConfig, ttl, appStore, true);
    }

    /**
     * A custom icon's url wins over the default icon url, and a null application yields null.
     */
    protected String getIconUrl(Application application) {
        return application == null ? null :
                application.customIcon == null ? application.getDefaultIconUrl() : application.customIcon.url;
    }

    public static String getAppStore(Context context) {
        String appStore;
        AppStore ver = AppStore.find(StoreDetect.detectInstallerOrAvailableAppStore(context));
        // Falls back to AppStore.GOOGLE when the detected store matches no AppStore value.
        if (ver == null) {
            ver = AppStore.GOOGLE;
        }
        appStore = ver.toString();
        return appStore;
    }
}
