package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * HashMap of query parameters. Adds the standard query params to request URIs and supports
 * adding query params written as "key : value" strings.
 */
public class QueryParamsMap extends HashMap<String, String> {

    private final AccountManager mAccountManager;

    private AccountUtils.IntlLang mIntlLang;
    private Locale mLocale;

    public QueryParamsMap(AccountManager accountManager) {
        super();
        mAccountManager = accountManager;
    }

    /**
     * Loads all debug params (specific to signing in and signing up) into query params for
     * requests.
     */
    public final void loadDebugParams(final Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> setParams = sp.getStringSet(
                context.getString(R.string.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS_DEBUG), null);

        // A null or empty set leaves the map unchanged.
        if (!Util.isEmpty(setParams)) {
            // Convert set to array.
            String[] params = new String[setParams.size()];
            int i = 0;
            for (String param : setParams) {
                params[i] = param;
                ++i;
            }

            addParams(params);
        }
    }

    /**
     * Given an array of Strings which each encode a query parameter in the form "key : value"
     * this function will parse them and add them to this map.
     */
    public final void addParams(final String[] params) {
        for (String param : params) {
            String[] nameAndValue = param.split(":");
            if (nameAndValue.length != 2) {
                continue;
            }
            put(nameAndValue[0].trim(), nameAndValue[1].trim());
        }
    }

    /**
     * A null crumb is stored as an empty string so the parameter is still sent.
     */
    public final void addCrumb(String accountName) {
        String s = mAccountManager.getAccount(accountName).getCrumb();
        put("crumb", s == null ? "" : s);
    }

    public final void addTcrumb(String accountName) {
        String s = mAccountManager.getAccount(accountName).getTcrumb();
        put("tcrumb", s == null ? "" : s);
    }

    /**
     * Adds the standard query parameters to this map and appends all of them, sorted by name,
     * to the given builder.
     */
    public final void appendQueryParams(Uri.Builder builder) {
        final Context context = mAccountManager.context;

        // Stores a null value when the forwarder is absent; it is still appended to the query.
        // The current analytics library has no YWA forwarder, so the id is always absent.
        put("ywa_id", null);
        put("appsrc", mAccountManager.appSource);
        put("appsrcv", mAccountManager.appSourceVersion);
        put("src", mAccountManager.source);
        put("srcv", mAccountManager.sourceVersion);
        put(".asdk_embedded", "1");

        // The language info is computed once from the session locale and then reused, so later
        // changes to the default locale are ignored.
        put("intl", getIntlLang().countryCode.toLowerCase());
        put("lang", getIntlLang().localeTag);
        put(".lang", getIntlLang().localeTag);
        put("locale", getIntlLang().localeTag);

        put("appid", mAccountManager.context.getPackageName());
        put("push", String.valueOf(UIUtils.getNotificationPermissionState(context)));

        // The debug bucket override is only sent when set to a non-empty value.
        String bucket = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.KEY_DEBUG_BUCKET_OVERRIDE), "");
        if (!bucket.isEmpty()) {
            put(".bucket", bucket);
        }

        String[] params = keySet().toArray(new String[0]);
        Arrays.sort(params);

        for (String param : params) {
            builder.appendQueryParameter(param, get(param));
        }
    }

    private AccountUtils.IntlLang getIntlLang() {
        if (mIntlLang == null) {
            mIntlLang = AccountUtils.IntlLang.forLocale(getLocale());
        }
        return mIntlLang;
    }

    /**
     * Get locale for the session, defaulting to the system locale.
     */
    public final Locale getLocale() {
        // Resolved lazily on first use and then cached for the life of this map.
        if (mLocale == null) {
            mLocale = Locale.getDefault();
        }
        return mLocale;
    }
}
