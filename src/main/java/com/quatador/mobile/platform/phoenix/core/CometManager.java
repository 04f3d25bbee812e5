/*
 * Registers each active account that has a guid with the notification service and passes the
 * messages it then receives to a PushMessageHandler. subscribe delegates to subscribeAccount,
 * which builds a credential from the account's guid and cookies, registers for push, and on
 * success starts listening on the returned registration. When the service reports expired cookies,
 * the account's token is refreshed and the new cookies, or an error, are handed back to the
 * service. The service instance is looked up by the client id from AuthConfig on every
 * subscription.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.onepush.notification.NotificationService;
import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.IRegisterOperationListener;
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener;
import com.yahoo.onepush.notification.registration.RegisterOperationContext;
import com.yahoo.onepush.notification.registration.Registration;
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired;
import com.yahoo.onepush.notification.registration.credential.ICookiesRefresh;
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential;

import org.json.JSONObject;

/**
 * Registers the signed-in accounts with the notification service, so their approval requests also
 * arrive over the comet channel; the messages go to the same handler as the push messages.
 */
class CometManager {
    private static final String TAG = "CometManager";
    private final Context context;
    private final PushMessageHandler handler;

    CometManager(@NonNull Context context) {
        // Keeps the application context, so this long-lived manager and its handler hold no
        // activity.
        this.context = context.getApplicationContext();
        this.handler = new PushMessageHandler(this.context);
    }

    private NotificationService getNotificationService(@NonNull Context context) {
        return NotificationService.getInstance(new AuthConfig(context).getClientId(), null);
    }

    void subscribe(@NonNull Context context, @Nullable IAccount account) {
        subscribeAccount(context, account);
    }

    /**
     * Only active accounts with a guid are registered; a second call for the same account reuses
     * its registration.
     */
    void subscribeAccount(@NonNull final Context context, @Nullable final IAccount account) {
        if (account == null || !account.isActive() || AccountKeyUtils.isEmpty(account.getGUID())) {
            return;
        }
        final NotificationService service = getNotificationService(context);
        YahooGUIDCredential credential = new YahooGUIDCredential(account.getGUID(), account.getCookies());
        service.register(credential, NotificationType.PUSH, new IRegisterOperationListener() {
            @Override
            public void onComplete(RegisterOperationContext operationContext, Registration registration) {
                // A missing registration and a non-OK error code both count as failure; no
                // listener is attached then, so no messages arrive for that account.
                if (registration == null || operationContext.getErrorCode() != OperationError.ERR_OK) {
                    GlobalUtils.Log.warn(TAG, "Comet registration failed");
                    return;
                }
                service.listenToRegistration(registration, new IRegistrationMessageListener() {
                    @Override
                    public void onMessage(String userId, NotificationType notificationType, JSONObject data) {
                        // Each message's data goes to the handler as is; the userId and
                        // notification type are not used.
                        handler.handleMessage(data);
                    }
                });
            }
        }, new ICookiesExpired() {
            @Override
            public void onCookieExpired(final String userId, final ICookiesRefresh cookiesRefresh) {
                // Uses the account captured at subscription rather than the userId the service
                // passes.
                refreshCookies(context, account, cookiesRefresh);
            }
        }, false);
    }

    private void refreshCookies(@NonNull Context context, @NonNull final IAccount account, @NonNull final ICookiesRefresh cookiesRefresh) {
        ((Account) account).refreshToken(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                // The guid and cookies are read after the refresh succeeds, so the credential
                // carries the account's updated cookies.
                cookiesRefresh.onCookieUpdate(new YahooGUIDCredential(account.getGUID(), account.getCookies()), null);
            }

            @Override
            public void onError(int error) {
                // The service gets no credential, only an exception that carries the refresh error
                // code.
                cookiesRefresh.onCookieUpdate(null, new IllegalStateException("Cookie refresh failed: " + error));
            }
        });
    }
}
