package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * <p>
 *     This interface deals with fetching Phoenix accounts to obtain the user's profile information.
 * </p>
 */
public interface IAuthManager {
    /**
     * Same literal as the preference key CurrentAccount stores the current username under.
     */
    String KEY_USERNAME = "username";
    String KEY_PREVIOUS_USERNAME = "previous_username";

    /**
     * Result codes share the 9001–9004 range; callers compare against these exact values, so they
     * must stay distinct and unchanged.
     */
    int RESULT_CODE_ERROR = 9001;
    @Deprecated
    int RESULT_CODE_ACCOUNT_LOGGED_IN = 9002;
    @Deprecated
    int RESULT_CODE_ACCOUNT_LOGGED_OUT = 9003;
    int RESULT_CODE_ACCOUNT_LOGGING_OUT = 9004;

    /**
     * Phoenix specific key for accessing IdP
     */
    String KEY_FEDERATED_IDP = "federatedIdp";

    /**
     * Key for deferring sign-in prompts.
     */
    String DEFER_SIGNIN_PROMPT = "DEFER_SIGNIN_PROMPT";

    /**
     * Intent actions used by Phoenix.
     */
    class AccountIntent {
        /**
         * Receivers match these exact action strings, so renaming one silently stops delivery to
         * them.
         */
        public static final String ACTION_ACCOUNT_REQUEST_TRAP = "com.quatador.mobile.phoenix.trap";
        /**
         * Started and finished are separate actions; a receiver wanting both must register for
         * both.
         */
        public static final String ACTION_ACCOUNTS_SSO_FINISHED = "com.quatador.mobile.phoenix.accounts.sso.finished";
        public static final String ACTION_ACCOUNTS_SSO_STARTED = "com.quatador.mobile.phoenix.accounts.sso.started";
        public static final String ACTION_ACCOUNT_SET_CHANGED = "com.quatador.mobile.phoenix.account.set.changed";

        /**
         * Holder for constants only; never instantiated.
         */
        private AccountIntent() {}
    }

    /**
     * Returns the {@link IAccount} objects available to this application.
     *
     * @return a set of {@link IAccount} objects representing all available accounts for this application.
     */
    @NonNull
    Set<IAccount> getAllAccounts();


    /**
     * This will return an account by its username
     *
     * @param username a non-null username for fetching the account
     * @return a {@link IAccount} object representing the account associated with a supplied username.
     */
    @Nullable IAccount getAccount(@NonNull String username);

    /**
     * This will return an account with the matching yid
     *
     * @param yid a non-null yid for fetching the account
     * @return a {@link IAccount} object representing the account associated with the yid.
     */
    @Nullable
    IAccount getAccountByYid(@NonNull String yid);

    /**
     * Starts the app lock if it is required.
     */
    void startAppLockIfRequired();

    /**
     * Terminates the application.
     */
    void killMyApp();

    /**
     * This will return a trap Intent to direct the user to manage their account
     * information.
     *
     * @param context the context the intent will be launched from
     * @param account an {@link IAccount} object to fetch the intent for, can be null.
     * @return a {@link Intent} for launching the trap.
     */
    @Nullable Intent getTrapIntent(@NonNull Context context, @Nullable IAccount account);

    /**
     * Allows the provider of the account to clear account information
     *
     * @param context application or activity context
     * @param listener result listener
     */
    void deleteAppInstanceAccount(@NonNull Context context, @NonNull DeleteAppInstanceAccountResponseListener listener);

    /**
     * Allows callers to retrieve the app instance account
     *
     * @param context application or activity context
     * @param listener result listener
     */
    void getAppInstanceAccount(@NonNull Context context, @NonNull GetAppInstanceAccountResponseListener listener);

    /**
     * Synchronous call used to get the DCR client assertion params.
     *
     * @param context the context.
     * @return a map of parameters in synchronous mode.
     * @throws DcrClientAssertionException if it fails to generate the client assertion parameters.
     */
    Map<String, String> getDcrClientAssertionParams(@NonNull Context context) throws DcrClientAssertionException;

    /**
     * Returns the Phoenix custom push notification manager.
     *
     * @return a {@link com.quatador.mobile.platform.phoenix.core.INotificationManager} object to send out Phoenix notifications.
     */
    INotificationManager getPhoenixCustomPushNotificationManager();

    /**
     * Checks the GDPR status of the given account.
     * @param account - the account that we should check for GDPR information for.
     * @param accountGDPRStatusCallback - receives the result of the check.
     */
    void isGDPR(@Nullable IAccount account, @NonNull AccountGDPRStatusCallback accountGDPRStatusCallback);

    /**
     * Returns true if the app instance account is found, false otherwise.
     *
     * @param context the context to use to get the app instance account.
     *
     * @return true if the app instance account is found, false otherwise.
     */
    boolean isAppInstanceAccountPresent(@NonNull Context context);
}
