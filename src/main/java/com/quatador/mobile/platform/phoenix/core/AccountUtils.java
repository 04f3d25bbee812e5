/*
 * Stateless helpers used around account handling: reading app and URI metadata, ordering accounts
 * by display name, turning a token lifetime into an absolute expiry in epoch seconds, and reading
 * a saved username. The current account name is read and written through a class loaded by
 * reflection, so those calls silently do nothing when that class or its method cannot be found.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class AccountUtils {

    private AccountUtils() {
    }

    static CharSequence getAppName(final Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource, so it falls back to the
        // PackageManager label and then to "".
        if (stringId == 0) {
            if (context.getPackageManager() != null) {
                final CharSequence charSequence = context.getPackageManager().getApplicationLabel(applicationInfo);
                if (charSequence != null) return charSequence;
            }
            return "";
        }
        try {
            return context.getString(stringId);
        } catch (final Resources.NotFoundException notFoundException) {
            return "";
        }
    }

    static HashMap<String, String> getQueryParams(final Uri uri) {
        // For a name that repeats, getQueryParameter returns only the first value, so later values
        // are dropped.
        final Set<String> queryParamsNames = uri.getQueryParameterNames();
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        for (String queryParamName : queryParamsNames) {
            queryParams.put(queryParamName, uri.getQueryParameter(queryParamName));
        }
        return queryParams;
    }

    /**
     * Sorts in place; a null or empty list is left untouched. Null display names sort first, and
     * the rest compare case-insensitively, so "alice" comes before "Bob".
     */
    static void sortAccounts(final List<IAccount> accounts) {
        if (accounts != null && accounts.size() > 0) {
            Collections.sort(accounts, new Comparator<IAccount>() {
                @Override
                public int compare(final IAccount o1, final IAccount o2) {
                    // handle nulls
                    if (o1.getDisplayName() == null && o2.getDisplayName() != null) {
                        return -1;
                    }
                    if (o1.getDisplayName() != null && o2.getDisplayName() == null) {
                        return 1;
                    }
                    if (o1.getDisplayName() == null && o2.getDisplayName() == null) {
                        return 0;
                    }

                    return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
                }
            });
        }
    }

    @NonNull
    static String computeExpiryTimestamp(final String expiresIn) {
        final long now = System.currentTimeMillis() / 1000;
        String expiryAt;
        try {
            final long expiresInLong = Long.parseLong(expiresIn);
            expiryAt = String.valueOf(now + expiresInLong);
        } catch (final NumberFormatException e) {
            // HOUR_IN_MILLIS / SECOND_IN_MILLIS works out to 3600 seconds.
            expiryAt = String.valueOf(now + DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);
        }
        return expiryAt;
    }

    static String getCurrentAccountName(final Context context) {
        // Calls a static get(Context) found by reflection. If the class or method is missing or
        // the call throws, this returns null.
        try {
            final Class currentAccountClass = Class.forName("com.quatador.mobile.platform.phoenix.core.CurrentAccount");
            final Method method = currentAccountClass.getMethod("get", Context.class);
            final String accountName = (String) method.invoke(null, context);
            return accountName;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // ignore
        }

        return null;
    }

    static void setCurrentAccountName(final Context context, final String accountName) {
        // Calls a static set(Context, String) found by reflection; every failure is swallowed, so
        // the name may go unsaved without any sign.
        try {
            final Class currentAccountClass = Class.forName("com.quatador.mobile.platform.phoenix.core.CurrentAccount");
            final Method method = currentAccountClass.getMethod("set", Context.class, String.class);
            method.invoke(null, context, accountName);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // ignore
        }
    }

    /**
     * Gets saved username from shared preferences
     *
     * @param context application context
     * @return username
     */
    static String getSavedUsername(final Context context) {
        // Reads the private preferences file named after the package, and returns null when no
        // "username" entry exists.
        final SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString("username", null);
    }

}
