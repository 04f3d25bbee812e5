/*
 * Handles account traps, fetched with TrapsRequestTask and stored on the Account, and privacy
 * traps, fetched through PrivacyTrapsManager. Account fetches are posted to the main looper, and a
 * set of usernames stops a second fetch for a user while one is running. The listener posts
 * results back to the main looper. There the username is cleared, and then either the traps are
 * stored or the next check is pushed an hour out. createTrapNotification turns a trap into a
 * two-button floating notification whose second button opens TrapActivity on the trap's handler
 * URL. Privacy fetch results are logged, and a non-empty URI also sends a local broadcast.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.privacy.IPrivacyAccount;
import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.quatador.mobile.privacy.TrapsCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * Class to handle traps api call and notification.
 */

class TrapsHandler {

    /**
     * Fetch scheduling and listener results are all posted to this main-looper handler, so this
     * class touches fetchingUserNames only on the main thread.
     */
    @VisibleForTesting
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the usernames with an account trap fetch in flight. A name is added before the request
     * starts and removed in both onFetchSuccess and onFetchFailure, so a failed fetch does not
     * block later ones.
     */
    @VisibleForTesting
    Set<String> fetchingUserNames = new HashSet<>();

    private void handleTrapButtonClick(FloatingNotification dialog, Intent intentForTrapDeeplink, View view) {
        openTrapIntent(dialog, intentForTrapDeeplink);
    }

    private void fetchAccountTraps(final Account account, final Context context) {
        String userName = account.getUserName();
        // A fetch runs only for an account whose credentials are expired and which has no fetch
        // running. For example, two quick schedules for the same user start one request.
        if (account.isCredentialsExpired() && !fetchingUserNames.contains(userName)) {
            // Log fetch trap started event
            EventLogger.getInstance().logEvent("phnx_trap_retrieval_account_fetch_start", null);
            fetchingUserNames.add(userName);
            TrapsRequestTask trapsRequestTask = createRequestTask(createTrapListener(account));
            trapsRequestTask.execute(context, userName, account.getAccountType());
        }
    }

    private void openTrapIntent(FloatingNotification dialog, Intent intentForTrapDeeplink) {
        // Log button click event

        EventLogger.getInstance().logEvent("phnx_fido_trap_enable_clicked", null);
        // The activity may be gone by the time the button is tapped; the dialog is dismissed
        // either way.
        if (dialog.getActivity() != null) {
            dialog.getActivity().startActivity(intentForTrapDeeplink);
        }
        dialog.dismiss();
    }

    FloatingNotification createTrapNotification(@NonNull final Activity activity, @NonNull final IAccount account, @NonNull final AccountTraps.Trap firstTrap) {
        final Intent intentForTrapDeeplink = buildTrapIntent(activity, account, firstTrap);
        final FloatingNotification dialog = CustomDialogHelper.generateTwoButtonFloatingNotificationDialog(firstTrap.getTitle(),
                firstTrap.getSubtitle(),
                firstTrap.getImageLink(),
                R.drawable.phoenix_fido_biometric_icon,
                R.drawable.phoenix_fido_biometrics_dialog_left_background,
                false,
                true,
                firstTrap.getSkipText(),
                null,
                firstTrap.getActionText(),
                null);
        // The first listener only dismisses the dialog. The second logs the click, opens the trap
        // deep link and then dismisses.
        dialog.setOnClickListener1(v -> dialog.dismiss());
        dialog.setOnClickListener2(v -> handleTrapButtonClick(dialog, intentForTrapDeeplink, v));
        return dialog;
    }

    @OpenForTesting
    Intent buildTrapIntent(@NonNull Context context, @NonNull IAccount account, @NonNull AccountTraps.Trap firstTrap) {
        // BaseUri themes the handler URL for the context, and the result becomes TrapActivity's
        // URL. The trap type set here is "account".
        final Uri handlerUri = Uri.parse(firstTrap.getHandlerUrl());
        final TrapActivity.IntentBuilder builder = new TrapActivity.IntentBuilder();
        final BaseUri baseUri = new BaseUri(handlerUri.buildUpon());
        final Uri.Builder trapUri = baseUri.buildThemedUri(context);
        builder.setUrl(trapUri.build().toString());
        // A null account leaves the username unset.
        if (account != null) builder.setUserName(account.getUserName());
        builder.setTrapType("account");
        return builder.build(context);
    }

    @NonNull
    @VisibleForTesting
    Map<String, String> buildTrapUrls(Context context) {
        final Map<String, String> urls = new HashMap<>();
        // signInUrl is the mobile exchange URL with "/signIn" appended. Both URLs are handed to
        // PrivacyTrapsManager.fetchTrap.
        String signInUrl = BaseWebViewActivity.getMobileExchangeUrl(context) + "/signIn";
        urls.put("signInUrl", signInUrl);
        urls.put("doneUrl", BaseWebViewActivity.getDismissUrl(context));
        return urls;
    }

    /**
     * A non-null IAccount is cast to Account to read its token, so it must be an Account. An
     * account without a token maps to null, and the privacy library then receives null.
     */
    IPrivacyAccount getPrivacyAccount(IAccount account) {
        // only accounts with an identity access token are passed on
        if (account != null && !TextUtils.isEmpty(((Account) account).getIdentityAccessToken())) return account;
        else return null;
    }

    void scheduleAccountTrapFetch(Context context, Account account) {
        // The fetch is deferred to the main looper, so fetchAccountTraps and its fetchingUserNames
        // check run on the main thread whichever thread calls this.
        handler.post(() -> fetchAccountTraps(account, context));
    }

    // Factory for the request task, replaceable in tests.
    @VisibleForTesting
    TrapsRequestTask createRequestTask(TrapsRequestTask.Listener listener) {
        return new TrapsRequestTask(listener);
    }

    @VisibleForTesting
    TrapsRequestTask.Listener createTrapListener(Account account) {
        // Each callback posts its work to the main looper, which keeps fetchingUserNames and the
        // account updates on the main thread.
        return new TrapsRequestTask.Listener() {
            @Override
            public void onSuccess(AccountTraps accountTraps) {
                handler.post(() -> onFetchSuccess(account, accountTraps));
            }

            @Override
            public void onFailure(int errorCode) {
                handler.post(() -> onFetchFailure(account, errorCode));
            }

        };
    }

    // Posted to the main looper
    private void onFetchFailure(Account account, int errorCode) {
        fetchingUserNames.remove(account.getUserName());
        // backoff in case of failure
        account.setTrapsCheckTimestamp(new Date(System.currentTimeMillis() + AccountTraps.HOUR_IN_MILLIS).getTime());
        EventLogger.getInstance().logErrorEvent("phnx_trap_retrieval_account_fetch_failure", errorCode, "fetch account traps api call failed");
    }

    // Posted to the main looper
    private void onFetchSuccess(Account account, AccountTraps accountTraps) {
        fetchingUserNames.remove(account.getUserName());
        account.setAccountTraps(accountTraps);
        EventLogger.getInstance().logEvent("phnx_trap_retrieval_account_fetch_success", null);
    }

    void fetchPrivacyTrap(Context context, final IPrivacyAccount account, final IAccount userAccount) {
        // Both callbacks share one params map, which is filled in when the fetch ends and logged
        // with the event.
        final Map params = EventLogger.withLocale(null);
        TrapsCallback trapsCallback = new TrapsCallback() {
            @Override
            public void success(@Nullable Uri uri) {
                // A null or empty URI still counts as success, but it logs p_code 1 and sends no
                // broadcast. Only a non-empty URI logs p_code 0 and broadcasts.
                if (uri != null && !uri.equals(Uri.EMPTY)) {
                    params.put("p_code", 0);
                    params.put("p_msg", "Valid URI Fetched");
                    TrapBroadcastBuilder trapBroadcastBuilder = new TrapBroadcastBuilder();
                    if (userAccount != null)
                        trapBroadcastBuilder.setUsername(userAccount.getUserName());
                    // Send a broadcast to intercept this trap
                    Intent trapsIntent = trapBroadcastBuilder.build();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(trapsIntent);
                } else {
                    params.put("p_code", 1);
                    params.put("p_msg", "Empty URI Fetched");
                }

                // Log fetch privacy trap success event
                EventLogger.getInstance().logEvent("phnx_trap_retrieval_privacy_fetch_success", params);
            }

            @Override
            public void failure(Exception e) {
                params.put("p_e_msg", e.getMessage());
                // Log fetch privacy trap failure event
                EventLogger.getInstance().logEvent("phnx_trap_retrieval_privacy_fetch_failure", params);
            }
        };

        Map<String, String> trapUrls = buildTrapUrls(context);
        PrivacyTrapsManager.with(context).fetchTrap(account, trapUrls, trapsCallback);
    }

    AccountTraps.Trap getFirstTrap(Account account) {
        AccountTraps accountTraps = account.getAccountTraps();
        // The stored trap list is expected to be non-empty, because get(0) on an empty list
        // throws. Null comes back only when the account has no AccountTraps stored.
        return accountTraps != null ? (AccountTraps.Trap) accountTraps.getTraps().get(0) : null;
    }

    /**
     * Tells the privacy SDK that the trap of the given account was dismissed.
     *
     * @param context             : Context for the privacy SDK
     * @param identityAccessToken: key used to look up the account
     * @param trapCookies         : values passed on to the privacy SDK
     */
    void dismissTrap(final Context context, final String identityAccessToken, final Map<String, String> trapCookies) {
        // The account is looked up by its identity access token. When the lookup yields null, or
        // the account has no token, onDismissTrap receives a null privacy account.
        IAccount account = AuthManager.getInstance(context).getAccount(identityAccessToken);
        IPrivacyTrapsManager privacyTrapsManager = PrivacyTrapsManager.with(context);
        privacyTrapsManager.onDismissTrap(getPrivacyAccount(account), trapCookies);
    }

    /**
     * Fetches the privacy trap for the account and then its consent record.
     *
     * @param context:     Context for making api call
     * @param userAccount: IAccount to fetch for
     */
    void fetchTrapAndConsent(final Context context, final IAccount userAccount) {
        // account may be null, either when userAccount is null or when it has no identity access
        // token. It is passed unchanged to both fetchTrap and fetchConsentRecord.
        final IPrivacyAccount account = getPrivacyAccount(userAccount);
        final Map<String, String> urls = buildTrapUrls(context);
        final IPrivacyTrapsManager privacyTrapsManager = PrivacyTrapsManager.with(context);
        privacyTrapsManager.fetchTrap(account, urls, new TrapsCallback() {

            @Override
            public void success(@Nullable Uri redirectUri) {
                // Retrieve the consent record once the trap is fetched
                privacyTrapsManager.fetchConsentRecord(account, false);
            }

            @Override
            public void failure(Exception exception) {
                // ignore the error
            }
        });
    }

    static class TrapBroadcastBuilder {
        private String username;

        public Intent build() {
            Intent intent = new Intent("com.quatador.mobile.phoenix.trap");
            // The username extra is added only for non-blank text, so receivers get no extra for a
            // null, empty or whitespace-only name.
            if (username != null && username.trim().length() != 0)
                intent.putExtra("username", username);

            return intent;
        }

        public TrapBroadcastBuilder setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
