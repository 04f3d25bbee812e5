package com.yahoo.data.bcookieprovider;

import android.content.Context;
import android.net.Uri;

import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.BCookieProviderImpl;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the process-wide provider and builds Cookie header strings.
 */
public class BCookieProviderFactory {
    /**
     * Singleton instance. Volatile so that the update of the instance in one thread is visible to others.
     */
    private static volatile BCookieProviderImpl instance = null;

    /**
     * Puts the delimiter only between items. ["a=1", "b=2"] with ';' gives "a=1;b=2", and an empty
     * collection gives "".
     */
    private static String join(Collection<?> s, char delimiter) {
        StringBuilder builder = new StringBuilder("");
        int i = 0, property_count = s.size();
        for (Object itr : s) {
            builder.append(itr.toString());
            i++;
            if (i < property_count) builder.append(delimiter);
        }
        return builder.toString();
    }

    /**
     * Copies into a new store, leaving serverCookies unchanged. Legacy cookies go in first, so a
     * server cookie with the same name, domain and path replaces the legacy one.
     */
    private static CookieStore mergeCookies(CookieStore serverCookies, List<HttpCookie> legacyCookies) {
        CookieManager cookieManager = new CookieManager();

        CookieStore storeStore = cookieManager.getCookieStore();

        for (HttpCookie cookie : legacyCookies) {
            storeStore.add(null, cookie);
        }

        if (null != serverCookies) {
            for (HttpCookie cookie : serverCookies.getCookies()) {
                storeStore.add(null, cookie);
            }
        }

        return storeStore;
    }

    /**
     * Generate cookie header for a URI and append the B cookie as BX for non-Yahoo hosts
     *
     * @param uri To remove bcookies from requests to Yahoo domains
     */
    public static String generateCookieHeader(CookieStore store, Uri uri) {
        if ((null == store) || (null == uri) || (null == uri.getHost())) {
            return "";
        }

        List<String> cookieValues = new ArrayList<String>();
        List<HttpCookie> bCookies = store.getCookies();

        // add the BCookie appended with BX= for all but Yahoo domains
        for (HttpCookie cookie : bCookies) {
            if (cookie.getName().equalsIgnoreCase(BCookieProvider.BCOOKIE_NAME) && !uri.getHost().contains(".yahoo.com")) {
                cookieValues.add(
                        "BX=" + cookie.getValue()
                );
            }
        }

        // Adds every cookie the store matches for this URI; BX entries come before these in the
        // header.
        List<HttpCookie> objects = store.get(URI.create(uri.toString()));
        for(HttpCookie cookie : objects) {
            cookieValues.add(cookie.getName() + "=" + cookie.getValue());
        }

        return join(cookieValues, ';');
    }

    /**
     * Get the global bcookie provider, creating it on first use. If it already exists and the configuration
     * opts out of targeting, the configuration is applied and the provider refreshed.
     */
    @SuppressWarnings("deprecation")
    public static BCookieProvider getConfiguredDefault(Context ctx, Properties configuration) {
        // Double-checked locking; the volatile field makes the new instance visible to other
        // threads.
        if (null == instance) {
            synchronized (BCookieProviderFactory.class) {
                if (null == instance) {
                    instance = new BCookieProviderImpl(ctx, configuration);
                }
            }
        } else {
            // Later calls need a non-null configuration. It is applied only for an opt-out of "1"
            // or "true"; other values leave the instance as it is.
            String option = configuration.getProperty(BCookieProvider.CONFIG_OPTION_TARGETING_OPT_OUT, "0");
            if ((option.equalsIgnoreCase("1")) || (option.equalsIgnoreCase("true"))) {
                synchronized (BCookieProviderFactory.class) {
                    instance.updateConfig(configuration);
                    instance.refresh(null);
                }
            }
        }

        return instance;
    }

    /**
     * Get the global bcookie provider, creating it on first use.
     */
    public static BCookieProvider getDefault(Context ctx) {
        if (null == instance) {
            synchronized (BCookieProviderFactory.class) {
                if (null == instance) {
                    instance = new BCookieProviderImpl(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * Set the default instance.
     *
     * @param provider Set the default BCookieProvider instance
     */
    protected static void setDefault(BCookieProvider provider) {
        synchronized (BCookieProviderFactory.class){
            // Only a BCookieProviderImpl can be stored; any other implementation fails this cast.
            instance = (BCookieProviderImpl) provider;
        }

    }

    /**
     * Caches the disableBCookie flag from the given json, or removes the cached value if it is missing or invalid.
     */
    public static void updateConfiguration(JSONObject config,Context context) {
        if (config == null) {
            Utils.removeDisableBCookieConfig(context, "disableBCookie");
        } else if (config.has("disableBCookie")) {
            try {
                // getBoolean also accepts "true" and "false" strings. Anything else, such as
                // "yes", throws and clears the cached flag.
                Boolean disableBCookie = config.getBoolean("disableBCookie");
                Utils.cacheDisableBCookieConfig(context, disableBCookie);
            } catch (JSONException jsonException) {
                Utils.removeDisableBCookieConfig(context, "disableBCookie");
            }
        } else {
            Utils.removeDisableBCookieConfig(context, "disableBCookie");
        }
    }

    public static void wipe() {}

    /**
     * Generate cookie header for a URI and append the B cookie as BX for non-Yahoo hosts
     *
     * @param legacyCookies Cookies merged into the store before the header is built
     *
     * @param uri To remove bcookies from requests to Yahoo domains
     */
    public static String generateCookieHeader(CookieStore serverCookies, List<HttpCookie> legacyCookies, Uri uri) {
        // Merging happens only when there are legacy cookies. Otherwise the server store is used
        // as is, and a null store yields "".
        if ((null != legacyCookies) && (0 != legacyCookies.size())) {
            CookieStore storeStore = mergeCookies(serverCookies, legacyCookies);

            return generateCookieHeader(storeStore, uri);
        } else {
            return generateCookieHeader(serverCookies, uri);
        }
    }
}
