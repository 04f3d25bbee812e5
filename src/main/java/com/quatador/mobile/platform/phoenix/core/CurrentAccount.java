package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;

import java.util.Objects;

import java.net.HttpCookie;

/**
 * Provides functionality to get and
 * set the current user account for the application.
 */
public class CurrentAccount {

    /**
     * Created lazily in set(); the private helpers use it without a null check, so they run only
     * through set().
     */
    private static BCookieProvider cookieProvider;

    private CurrentAccount() {
    }

    /**
     * Remove current account
     *
     * @param context Application or activity context
     */
    private static void clearCurrentAccount(Context context) {
        // Read before the preference is removed so the change event carries the account being
        // cleared.
        String prevAccount = get(context);
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPrefs.edit().remove("username").apply();

        // Blank identifiers go through the same setter the update path would use, chosen by the
        // eSid flag.
        if (UriParamParser.shouldUseEsid(context)) {
            cookieProvider.setGuidWitheSid("", "", null);
        } else {
            cookieProvider.setGuidWithElsid("", "", null);
        }

        // Broadcast CurrentAccountUpdatedUserInfo event only if prev account exists
        if (prevAccount != null && !prevAccount.isEmpty()) {
            CurrentAccountTracker.INSTANCE.notifyAccountChanged(new CurrentAccountUpdatedUserInfo(prevAccount, null));
        }
    }

    /**
     * Activate privacy account, or clear it. If args username is empty, the current account is cleared
     * from privacy traps.
     *
     * @param context Application or activity context
     */
    private static void setPrivacyAccount(@NonNull Context context, String username) {
        IPrivacyTrapsManager trapsManager = PrivacyTrapsManager.with(context);
        if (TextUtils.isEmpty(username)) {
            trapsManager.setCurrentAccount(null);
        } else {
            IAuthManager authMgr = AuthManager.getInstance(context);
            IAccount acc = authMgr.getAccount(username);
            trapsManager.setCurrentAccount(((AuthManager) authMgr).getTrapHelper().getPrivacyAccount(acc));
        }
    }

    private static void updateAccount(Context context, String username) {
        // Captured before the new name is saved so the change event can compare old with new.
        String previousUserName = get(context);

        IAccount account = AuthManager.getInstance(context).getAccount(username);
        // Unknown name: nothing is saved and no event fires, though set() has already handed the
        // name to the privacy SDK.
        if (account == null) {
            return;
        }

        Utils.SharedPreferenceUtils.putPackageString(context, "username", username);
        AppAuthenticatorHelper.PreferenceStore.putString(context, "phnx_cached_username", username);

        ((Account) account).setLatestActiveTimestamp(System.currentTimeMillis());

        // Broadcast CurrentAccountUpdatedUserInfo event only if current account is different that previous account.
        if (!Objects.equals(previousUserName, username)) {
            // Re-selecting the same account fires no event but still refreshes last-used time and
            // cookie identifiers.
            CurrentAccountTracker.INSTANCE.notifyAccountChanged(new CurrentAccountUpdatedUserInfo(previousUserName, username));
        }

        // Pass the account identifiers to BCookieProvider
        if (UriParamParser.shouldUseEsid(context)) {
            BCookieProvider bCookieProvider = cookieProvider;
            //Set the the active account credentials
            bCookieProvider.setGuidWitheSid(account.getGUID(), account.getEsid(), null);
            //Fetch the B-cookie from Phoenix Account
            for (HttpCookie cookie : account.getCookies()) {
                // Only the first cookie named "B" is passed on.
                if (cookie.getName().equals("B")) {
                    // Update BCookie into BCookie Provider
                    bCookieProvider.setCookie(cookie, null);
                    break;
                }
            }
        } else {
            cookieProvider.setGuidWithElsid(account.getGUID(), account.getElsid(), null);
        }
    }

    /**
     * <p>
     * Returns the username of the current account for an application. This method uses
     * {@link AuthManager#getAccountByUsername(String)} to verify whether the current
     * account is valid.
     * </p>
     *
     * @param context Application or activity context
     * @return Username or null if there is no valid account for the application.
     */
    @Nullable
    public static synchronized String get(@NonNull Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A stored name counts only while AuthManager still finds the account; otherwise null is
        // returned but the preference is kept.
        String username = sharedPrefs.getString("username", null);
        if (username == null) {
            return null;
        } else {
            return ((AuthManager) AuthManager.getInstance(context)).getAccountByUsername(username) != null ? username : null;
        }
    }

    /**
     * Use this function in order to sign in to a particular user.
     *
     * @param context     Application or activity context, must not store the context and cause memory leak.
     * @param accountName Username of the account to make current. Setting it to an empty string or null
     *                    clears the current account.
     */
    public static synchronized void set(@NonNull Context context, @Nullable String accountName) {
        GlobalUtils.Log.log("Phoenix-ACookie", "Propagate current account: " + accountName + " to Privacy SDK");
        setPrivacyAccount(context, accountName);

        if (cookieProvider == null)
            cookieProvider = BCookieProviderFactory.getDefault(context);
        // Both null and an empty string clear the current account.
        if (accountName == null || accountName.isEmpty()) {
            clearCurrentAccount(context);
        } else {
            updateAccount(context, accountName);
        }
    }

}
