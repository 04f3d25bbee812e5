/*
 * Synchronizes every stored account's tokens on a background AsyncTask and announces progress
 * through broadcasts limited to this app's package. initSSO saves the previous username and starts
 * SsoSetupTask. That task optionally recovers cached accounts, broadcasts the start, waits for a
 * cookie if needed and syncs each account. It then posts current-account selection to the UI
 * thread and broadcasts completion. Each per-account sync turns asynchronous token callbacks into
 * sequential steps by blocking on one ConditionVariable, opening it in every callback branch and
 * closing it before reuse. The ssoActive field carries the outcome of the first refresh from its
 * callback to the waiting thread and decides whether the later steps run.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSOManager {
    /**
     * Written by the first refresh callback of the current account sync and read only after that
     * callback's block returns. It is reset to false at the start of each sync, so a failed
     * refresh or a disabled SSO leaves it false and skips the follow-up steps.
     */
    @VisibleForTesting
    boolean ssoActive;
    /**
     * Username saved by initSSO before any sync runs; it is compared with the current account name
     * afterwards to detect a change.
     */
    private String previousUsername;


    /**
     * Acts only for shared account types with no stored cookie: it asks AuthManager to broadcast
     * for one and blocks the calling thread until the condition handed over is opened. Otherwise
     * it returns at once.
     */
    @VisibleForTesting
    void ensureTokenPresent(Context context) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        if (!authManager.isSharedAccountType()) {
            return;
        }
        ConditionVariable condition = new ConditionVariable();
        if (TextUtils.isEmpty(authManager.getStoredFsCookie())) {
            authManager.sendFsCookieBroadcast(null, condition);
            condition.block();
        }
    }

    /**
     * Sends the account-set-changed action with the account's username; setPackage keeps delivery
     * inside this app.
     */
    private void broadcastAccountChanged(final IAccount account, final Context context) {
        final Intent intent = new Intent("com.quatador.mobile.phoenix.account.set.changed");
        intent.putExtra("username", account.getUserName());

        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Handles an account that only has a password token. It refreshes that token first, and only
     * when SSO is enabled does it refresh the session token and then the cookies, each step
     * waiting for its callback. It returns early when the password token is empty, so no duration
     * event is logged in that case.
     */
    private void syncAsdkToPhoenix(final Context context, final IAccount account) {
        final AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final String pwToken = ((Account)account).getPwToken();
        final long startTime = System.currentTimeMillis();

        if (TextUtils.isEmpty(pwToken)) {
            return;
        }

        final ConditionVariable condition = new ConditionVariable();

        // Cleared before the refresh so a true left over from an earlier account cannot carry into
        // this one.
        ssoActive = false;
        analytics.logEvent("asdk_to_phnx_sso_start", null);
        ((Account)account).refreshPasswordToken(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                analytics.logEvent("asdk_to_phnx_sso_success", null);

                // SSO is disabled for this account, so it is revoked and ssoActive stays false,
                // which skips the session and cookie steps.
                if (!((Account)account).isSsoEnabled()) {
                    analytics.logEvent("asdk_to_phnx_sso_disable", null);
                    ((Account)account).revokeSso(context, new AccountRevokeListener() {
                        @Override
                        public void onComplete() {
                            condition.open();
                            ssoActive = false;
                        }

                        @Override
                        public void onUserConfirmationRequired(Runnable runnable) {
                            // Runs the given confirmation runnable right away on this callback's
                            // thread, then releases the waiting thread.
                            runnable.run();
                            condition.open();
                            ssoActive = false;
                        }
                    }, true);

                } else {
                    ssoActive = true;
                    condition.open();
                }
            }

            @Override
            public void onError(int phoenixErrorCode) {
                analytics.logError("asdk_to_phnx_sso_failure",
                        phoenixErrorCode, null);
                condition.open();
                ssoActive = false;
            }
        });
        // Waits until one of the callback branches opens the condition; close() resets it so the
        // next block() waits again instead of returning at once.
        condition.block();
        condition.close();

        if (ssoActive) {
            ((Account)account).refreshSessionToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onSuccess() {
                    // The condition is opened before registration and notification, so the waiting
                    // thread may continue to the cookie step while this callback is still running.
                    condition.open();

                    if (TextUtils.isEmpty(authManager.getPushToken())) {
                        AnalyticsLogger.getInstance()
                                .logEventWithInfo("phnx_push_token_get_with_null_or_empty_SSOManager_asdkToPhoenixSSO",
                                                authManager.getPushToken());
                    }

                    authManager.registerDeviceForAccount(account, true);
                    notifyAccountChanged(SSOManager.this, account, context);
                }

                @Override
                public void onError(int phoenixErrorCode) {
                    condition.open();
                }
            });
            condition.block();
            condition.close();

            account.refreshCookies(context, new OnRefreshCookiesResponse() {
                @Override
                public void onSuccess() {
                    condition.open();
                }

                @Override
                public void onError(int phoenixErrorCode) {
                    condition.open();
                }
            });
            // Both cookie outcomes open the condition, so a cookie failure does not stop the sync
            // or the duration log.
            condition.block();
        }

        // The duration spans every step, e.g. a start at 1000 ms and an end at 3500 ms log p_dur
        // 2500.
        final long timeTaken = System.currentTimeMillis() - startTime;
        final Map<String, Object> p = new HashMap<>();
        p.put("p_dur", timeTaken);
        AnalyticsLogger.getInstance().logEvent("phnx_asdk_to_phoenix_sso_time", p);
    }

    /**
     * Uses the same staged pattern as the password-token path but starts from the existing tokens.
     * It refreshes the Phoenix token, and if SSO stays enabled it refreshes the session token and
     * then, for shared account types with no password token, the secondary token. isRecovery only
     * changes which analytics events are logged.
     */
    private void syncPhoenixToPhoenix(final Context context, final IAccount account,
                                      final boolean isRecovery) {
        final ConditionVariable condition;
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        final long startTime = System.currentTimeMillis();

        ssoActive = false;
        condition = new ConditionVariable();
        analytics.logEvent("phnx_to_phnx_sso_start", null);

        ((Account)account).refreshPhoenixToken(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                if (isRecovery) {
                    analytics.logEvent("phnx_authenticator_recovery_success", null);
                } else {
                    analytics.logEvent("phnx_to_phnx_sso_success", null);
                }

                if (!((Account)account).isSsoEnabled()) {
                    analytics.logEvent("phnx_to_phnx_sso_disable", null);
                    ((Account)account).revokeSso(context, new AccountRevokeListener() {
                        @Override
                        public void onComplete() {
                            condition.open();
                            ssoActive = false;
                        }

                        @Override
                        public void onUserConfirmationRequired(Runnable runnable) {
                            runnable.run();
                            condition.open();
                            ssoActive = false;
                        }
                    }, true);
                } else {
                    ssoActive = true;
                    condition.open();
                }
            }

            @Override
            public void onError(int phoenixErrorCode) {
                if (isRecovery) {
                    analytics.logError("phnx_authenticator_recovery_fail", phoenixErrorCode, null);
                } else {
                    analytics.logError("phnx_to_phnx_sso_failure", phoenixErrorCode, null);
                }
                condition.open();
                ssoActive = false;
            }
        });
        condition.block();
        condition.close();

        if (ssoActive) {
            ((Account)account).refreshSessionToken(context, new OnRefreshTokenResponse() {
                @Override
                public void onSuccess() {
                    condition.open();
                    // Unlike the password-token path, no device registration happens here;
                    // syncAllAccounts registers devices after all syncs.
                    notifyAccountChanged(SSOManager.this, account, context);
                }

                @Override
                public void onError(int phoenixErrorCode) {
                    condition.open();
                }
            });
            condition.block();
            condition.close();

            // Also fetch the password token when it is missing.
            if (authManager.isSharedAccountType() && TextUtils.isEmpty(((Account)account).getPwToken())) {
                ((Account)account).refreshSecondaryToken(context, new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {
                        condition.open();
                    }

                    @Override
                    public void onError(int phoenixErrorCode) {
                        condition.open();
                    }
                });
                // No close() follows because the condition is not reused after this wait.
                condition.block();
            }
        }

        final long timeTaken = System.currentTimeMillis() - startTime;
        final Map<String, Object> p = new HashMap<>();
        p.put("p_dur", timeTaken);
        AnalyticsLogger.getInstance().logEvent("phnx_phoenix_to_phoenix_sso_time", p);
    }

    /**
     * Adds previous_username only when a saved username existed and differs from the current
     * account. For example, saved alice with current bob adds alice, while saved alice with
     * current alice adds nothing.
     */
    void broadcastSsoFinished(final Context context) {
        final Intent intent = new Intent("com.quatador.mobile.phoenix.accounts.sso.finished");
        String currentUserName = AccountUtils.getCurrentAccountName(context);
        if (!TextUtils.isEmpty(previousUsername) && !previousUsername.equals(currentUserName)) {
            intent.putExtra("previous_username", previousUsername);
        }

        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    void broadcastSsoStarted(final Context context) {
        final Intent intent = new Intent("com.quatador.mobile.phoenix.accounts.sso.started");

        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Syncs accounts one after another on the calling thread, and each sync blocks until its
     * callbacks finish. The second loop then registers devices for active accounts that report
     * needsSsoSync, passing false where the password-token path passes true.
     */
    @VisibleForTesting
    void syncAllAccounts(final Context context, final boolean isRecovery) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        List<IAccount> accountList = authManager.getAccountInstances();

        for (IAccount account : accountList) {
            syncAccount(context, account, isRecovery);
        }

        // Device registration runs only after every account has been synced.
        for (IAccount account : accountList) {
            Account authAccount = ((Account)account);
            if (authAccount.needsSsoSync() && account.isActive()) {
                authManager.registerDeviceForAccount(account, false);
            }
        }
    }

    @VisibleForTesting
    void autoSetCurrentAccount(final Context context, final boolean isRecovery) {
        AutoSignInManager.autoSetCurrentAccountIfIsEmpty(context, isRecovery);
    }

    /**
     * Both the id and session tokens must be non-empty to take the Phoenix-to-Phoenix path. If
     * either is missing, the password-token path runs, and that path does nothing without a
     * password token.
     */
    void syncAccount(final Context context, final IAccount account, final boolean isRecovery) {
        Account authAccount = (Account)account;
        String idToken = authAccount.getIdToken();
        String sessionToken = authAccount.getSessionToken();

        if (!TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(sessionToken)) {
            syncPhoenixToPhoenix(context, account, isRecovery);
        } else {
            // Without id and session tokens, fall back to the password token
            syncAsdkToPhoenix(context, account);
        }
    }

    /**
     * True only for a non-empty current name that differs from the saved one; a current name with
     * no saved name also counts as changed.
     */
    boolean hasAccountChanged(final Context context) {
        String currentUserName = AccountUtils.getCurrentAccountName(context);
        return (!TextUtils.isEmpty(currentUserName) && !currentUserName.equals(previousUsername));
    }

    /**
     * Captures previousUsername on the calling thread before the task starts, so
     * broadcastSsoFinished compares against the name saved before any sync.
     */
    @Deprecated
    public void initSSO(final Context context){
        previousUsername = AccountUtils.getSavedUsername(context);
        new SsoSetupTask().execute(this, context);
    }

    /**
     * Expects its parameters in the order SSOManager then Context, as initSSO passes them; any
     * other order fails the casts.
     */
    @VisibleForTesting
    static class SsoSetupTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(final Object ... ssoManagerAndContext) {
            boolean isRecovery = false;
            SSOManager ssoManager = (SSOManager)ssoManagerAndContext[0];
            Context context = ((Context) ssoManagerAndContext[1]);
            AuthManager authManager = (AuthManager) AuthManager.getInstance(context);

            // In recovery mode, accounts are restored from the cache first so syncAllAccounts sees
            // them, and the cached username becomes current once syncing ends.
            if (AccountRecoveryManager.shouldTriggerRecoveryFlow(context)) {
                isRecovery = true;
                authManager.recoverAccountsFromCache();
            }
            ssoManager.broadcastSsoStarted(context);
            ssoManager.ensureTokenPresent(context);
            ssoManager.syncAllAccounts(context, isRecovery);

            if (isRecovery) {
                String username = authManager.getCachedUsername();
                if (!TextUtils.isEmpty(username)) {
                    AccountUtils.setCurrentAccountName(context, username);
                }
            }

            // Setting the current account is posted to the UI thread.
            final boolean recovery = isRecovery;
            // isRecovery is copied into a final local because the lambda cannot capture a variable
            // that is reassigned.
            UiThreadUtils.runOnUiThread(() -> ssoManager.autoSetCurrentAccount(context, recovery));

            ssoManager.broadcastSsoFinished(context);
            authManager.notifyAccountsChanged();

            // As authenticator, drop the cached account list.
            if (AccountRecoveryManager.isAuthenticator()) {
                AppAuthenticatorHelper.PreferenceStore.remove(context, "phnx_cached_accounts_list");
            }
            return null;
        }
    }

    /**
     * Static entry used by the anonymous callbacks, which pass SSOManager.this to reach the
     * private broadcast method.
     */
    static void notifyAccountChanged(final SSOManager ssoManager, final IAccount account, final Context context) {
        ssoManager.broadcastAccountChanged(account, context);
    }
}
