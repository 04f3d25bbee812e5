package com.dratemex.mobile.client.android.om;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.unifiedplayer.ui.BuildConfig;
import com.iab.omid.library.verizonmedia1.Omid;
import com.iab.omid.library.verizonmedia1.adsession.Partner;

/**
 * Holds the activated Open Measurement SDK: the partner that ad sessions are created for and the
 * OMID service script that native ad session contexts carry.
 */
public class OMSDK {

    private static volatile OMSDK INSTANCE;

    private final Partner partner;
    private final String omidJsServiceContent;

    private OMSDK(@NonNull Partner partner, @NonNull String omidJsServiceContent) {
        this.partner = partner;
        this.omidJsServiceContent = omidJsServiceContent;
    }

    /**
     * Activates the OM SDK with the application context and keeps the instance for later calls.
     * Throws when activation fails, so callers can log and retry.
     */
    @NonNull
    public static synchronized OMSDK createAndActivateOMSDK(@NonNull Context context) {
        if (INSTANCE == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (!Omid.activate(appContext)) {
                throw new IllegalStateException("OM SDK activation failed");
            }
            Partner partner = Partner.createPartner(BuildConfig.VIDEO_SDK_NAME, BuildConfig.VSDK_VER);
            INSTANCE = new OMSDK(partner, OmidJsLoader.getOmidJs(appContext));
        }
        return INSTANCE;
    }

    /**
     * The activated instance; null before createAndActivateOMSDK succeeded.
     */
    public static OMSDK getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Version of the OMID service script, which ships with the OM SDK of the same version.
     */
    public static String getServiceScriptVersion() {
        return Omid.getVersion();
    }

    public static boolean isActivated() {
        return INSTANCE != null && Omid.isActive();
    }

    @NonNull
    public Partner getPartner() {
        return partner;
    }

    @NonNull
    public String getOmidJsServiceContent() {
        return omidJsServiceContent;
    }
}
