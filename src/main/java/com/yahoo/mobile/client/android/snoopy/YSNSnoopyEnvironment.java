package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;

import com.yahoo.mobile.client.android.snoopy.partner.PartnerManager;

import java.util.List;

/**
 * Snoopy Environment properties wrapper.
 * 
 */
public class YSNSnoopyEnvironment {

    /**
     * Fields are filled before the partner thread starts and before the params are sent, so
     * sendParam sees the store list.
     */
    YSNSnoopy.YSNEnvironment environment;
    YSNSnoopy.YSNLogLevel logLevel;
    String flurryKey;
    List<YSNEventStore> eventStores;

    /**
     * @param context to get the partner information
     * @param eventStores the stores the environment params are sent to
     * @param environment the environment
     * @param logLevel Snoopy logging level
     * @param flurryKey the flurry key
     */
    public YSNSnoopyEnvironment(Context context, List<YSNEventStore> eventStores, YSNSnoopy.YSNEnvironment environment,
            YSNSnoopy.YSNLogLevel logLevel, String flurryKey) {

        this.environment = environment;
        this.logLevel = logLevel;
        this.eventStores = eventStores;

        this.flurryKey = flurryKey;

        // Spawn a thread to do 2 things:
        // 1. Send partner info if there is any.
        // 2. Send traffic source param.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Locks on the class so that two environments built in a row do not create the
                // shared static partner manager at the same time.
                synchronized (YSNSnoopyEnvironment.class) {
                    try {
                        // Any failure leaves the previous manager, or null, in place and skips the
                        // partner params.
                        partnerManager = PartnerManager.create(context, logLevel);
                    } catch (Exception e) {
                        // ignore
                    }

                    if (partnerManager != null) {

                        // Send partner information
                        boolean isPartnerApp = partnerManager.installType != null
                                && !"preinstalled".equals(partnerManager.installType);
                        // An app counts as preinstalled if either the flag is set or the install
                        // type says so; other non-null install types mark a partner app.
                        boolean isPreinstalledApp = partnerManager.preinstalled
                                || (partnerManager.installType != null
                                        && "preinstalled".equals(partnerManager.installType));
                        if (isPartnerApp || isPreinstalledApp) {
                            String partnerName = null;
                            if (partnerManager.partnerInfo != null) {
                                partnerName = partnerManager.partnerInfo.partnerName;
                            }

                            if (partnerName != null) {
                                sendParam("prtr", partnerName);
                            }

                            // Send campaign parameter
                            String campaign = null;
                            if (partnerManager.partnerInfo != null) {
                                campaign = partnerManager.partnerInfo.campaign;
                            }

                            if (campaign != null) {
                                sendParam("prtr_cpn", campaign);
                            }
                        }

                        // Send traffic source information
                        String trafficSource = partnerManager.trafficSource;
                        if (trafficSource != null) {
                            // This may overwrite the referrer that YSNSnoopy sets from shared
                            // preferences, depending on which runs last.
                            sendParam("referrer", trafficSource);
                        }
                    }
                }
            }
        };
        // Runs concurrently with the params sent below and with later logging, so partner params
        // may be missing from the first events.
        new Thread(runnable, "YInitPartnerSDK").start();

        // send environment
        sendParam("at", this.environment.toString());

        // send Snoopy SDK version
        sendParam("snsdkver", "5.1.3");

        // send flurry api key
        if (this.flurryKey != null) {
            sendParam("flurry", this.flurryKey);
        }
    }

    private void sendParam(String name, String value) {
        for (YSNEventStore eventStore : eventStores) {
            eventStore.setParam(name, value);
        }
    }

    // PartnerManager
    private static PartnerManager partnerManager;
}
