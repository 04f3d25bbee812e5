/*
 * A lazily created singleton that decides whether a verification script URL's host is allowed.
 * When the config's feature manager does not enforce the whitelist, every URL passes. Otherwise
 * the host must equal an entry or be a subdomain of one, and the list is read from the config on
 * each call.
 */
package com.dratemex.mobile.client.android.om;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.net.URL;
import java.util.List;
import java.util.Locale;

public class WhiteListChecker {

    private static WhiteListChecker instance = null;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static WhiteListChecker getINSTANCE() {


        if (instance == null) instance = new WhiteListChecker();

        return instance;
    }


    public boolean isInWhiteList(URL url) {

        if (!getConfig().getFeatureManager().enforceOmSdkWhitelist())
            return true;

        List<String> whitelist = getConfig().getFeatureManager().getParsedWhitelist();

        {
            String msg = "WhiteList: " + whitelist + "";
        }

        for (String whiteListEntry : whitelist) {
            String host = url.getHost();
            if (isHostInDomain(host, whiteListEntry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The entry is trimmed and lower-cased, and a leading dot is dropped, so ".Example.com"
     * matches "example.com" and "cdn.example.com" but not "notexample.com", because the suffix
     * must start at a dot. A null or empty entry matches nothing.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Package-private so tests can supply another config.
     */
    @VisibleForTesting
    SapiMediaItemProviderConfig getConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }


}
