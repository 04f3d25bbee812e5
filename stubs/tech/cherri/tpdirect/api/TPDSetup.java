// Stand-in for the TapPay Android SDK (tech.cherri.tpdirect, not served by Maven Central):
// keeps the app id, app key and server type that the payment calls are made with.
package tech.cherri.tpdirect.api;

import android.content.Context;

public final class TPDSetup {

    private static TPDSetup instance;

    private final Context context;
    private final int appId;
    private final String appKey;
    private final TPDServerType serverType;

    private TPDSetup(Context context, int appId, String appKey, TPDServerType serverType) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appKey = appKey;
        this.serverType = serverType;
    }

    public static synchronized TPDSetup initInstance(Context context, int appId, String appKey, TPDServerType serverType) {
        instance = new TPDSetup(context, appId, appKey, serverType);
        return instance;
    }

    public static synchronized TPDSetup getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public TPDServerType getServerType() {
        return serverType;
    }
}
