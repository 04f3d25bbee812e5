package com.yahoo.onepush.notification.registration;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.comet.CometService;
import com.yahoo.onepush.notification.comet.PrivateCometService;
import com.yahoo.onepush.notification.comet.client.Client;
import com.yahoo.onepush.notification.registration.credential.ICookieEvent;
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired;
import com.yahoo.onepush.notification.registration.credential.ICookiesRefresh;
import com.yahoo.onepush.notification.registration.credential.UserCredential;
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential;
import com.yahoo.onepush.notification.registration.tag.GetTagsOperationContext;
import com.yahoo.onepush.notification.registration.tag.IGetTagsOperationListener;
import com.yahoo.onepush.notification.registration.tag.ISetTagsOperationListener;
import com.yahoo.onepush.notification.registration.tag.IUnsetTagsOperationListener;
import com.yahoo.onepush.notification.registration.tag.SetTagsOperationContext;
import com.yahoo.onepush.notification.registration.tag.UnsetTagsOperationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This represents a single notification registration.
 */
public class Registration implements Client.ClientIdStorage {
    /**
     * Package-private because CometMessageListener reads it to reach the main looper.
     */
    Context context;
    private String producerId;
    private NotificationType notificationType;
    private UserCredential userCredential;
    private PrivateCometService privateCometService;
    /**
     * A null value means cookie-invalid events are ignored.
     */
    ICookiesExpired cookiesExpired;
    private SharedPreferences preferences;
    private String clientIdKey;
    /**
     * There could be multiple listeners registered for one {@link Registration} instance.
     */
    private final List<IRegistrationMessageListener> messageListeners =
            Collections.synchronizedList(new ArrayList<IRegistrationMessageListener>());

    /**
     * Constructor
     *
     * @param producerId       producer ID
     * @param userCredential   user credential
     * @param context          context
     * @param notificationType notification type
     * @param cookiesExpired   {@link ICookiesExpired} callback, called when the cookie is invalid
     * @param productionServer server flag passed to the private comet service
     */
    public Registration(String producerId, UserCredential userCredential, Context context,
            NotificationType notificationType, ICookiesExpired cookiesExpired, boolean productionServer) {
        // The credential must be a YahooGUIDCredential; the cast below throws ClassCastException
        // otherwise. Its cookie at this moment is the one given to the comet service.
        this.userCredential = userCredential;
        this.cookiesExpired = cookiesExpired;
        this.producerId = producerId;
        this.notificationType = notificationType;
        this.context = context;
        // Must come after producerId, userCredential and notificationType are set, because
        // buildClientIdKey reads all three.
        this.clientIdKey = buildClientIdKey();
        // One preference file is shared by every registration; the per-registration key keeps
        // their client IDs apart.
        this.preferences = context.getSharedPreferences("notification_service_preference", Context.MODE_PRIVATE);
        //TODO:handle non-guid credential
        privateCometService = new PrivateCometService(((YahooGUIDCredential) this.userCredential).getYTCookie(), this, this.context,
                createCookieEvent(this.userCredential.getUserId()), productionServer);
    }

    /*
     * The preference key of the client ID is built from the producer ID,
     * the user ID and the notification type.
     */
    private String buildClientIdKey() {
        // Example: producer "p1", user "u9", type PUSH gives "private_p1_u9_" followed by the
        // type's string. The key is fixed at construction.
        StringBuilder result = new StringBuilder("private_");
        result.append(producerId);
        result.append("_");
        result.append(userCredential.getUserId());
        result.append("_");
        result.append(notificationType.toString());
        return result.toString();
    }

    /**
     * Add a {@link IRegistrationMessageListener}, which will finally receive messages get from the underlying {@link CometService}.
     *
     * @param messageListener message listener
     */
    public void addMessageListener(IRegistrationMessageListener messageListener) {
        synchronized (messageListeners) {
            messageListeners.add(messageListener);
        }
    }

    /**
     * The user ID is captured now, so later credential updates do not change the ID passed to
     * onCookieExpired.
     */
    ICookieEvent createCookieEvent(final String userId) {
        return new ICookieEvent() {
            @Override
            public void onCookieInvalid() {
                if (cookiesExpired != null) {
                    // cookiesRefreshListener is a field initializer and runs before the
                    // constructor body, so it is set before this event can fire.
                    cookiesExpired.onCookieExpired(userId, cookiesRefreshListener);
                }
            }
        };
    }

    /**
     * Returns the live list, not a copy.
     */
    List<IRegistrationMessageListener> getMessageListeners() {
        return messageListeners;
    }

    public String getCometChannel() {
        StringBuilder result = new StringBuilder();
        result.append("/nagging/");
        result.append(producerId);
        result.append("/");
        result.append(context.getPackageName());
        result.append("/*");
        return result.toString();
    }

    @Override
    public String getRecentClientId() {
        // Returns "" when no client ID has been stored for this key.
        return preferences.getString(clientIdKey, "");
    }

    /**
     * Get tags
     * <p/>
     * This function returns immediately. Results are returned by {@link com.yahoo.onepush.notification.registration.tag.IGetTagsOperationListener} callback
     * method
     *
     * @param operationListeners callback listeners
     */
    public void getTags(IGetTagsOperationListener operationListeners) {
        // Not implemented: it always reports ERR_NOT_IMPLEMENTED with a null result, synchronously
        // on the caller's thread.
        if (operationListeners != null) {
            operationListeners.onComplete(new GetTagsOperationContext(OperationError.ERR_NOT_IMPLEMENTED, this), null);
        }
    }

    /**
     * Get user ID
     *
     * @return user ID
     */
    public String getUserId() {
        return userCredential.getUserId();
    }

    /**
     * Set tags
     * <p/>
     * This function returns immediately. Results are returned by {@link com.yahoo.onepush.notification.registration.tag.ISetTagsOperationListener} callback
     * method
     *
     * @param tags               notification tags
     * @param operationListeners callback listeners
     */
    public void setTags(Set<String> tags, ISetTagsOperationListener operationListeners) {
        // The check runs before the listener check, so null or empty tags throw even when no
        // listener is given.
        if (tags == null || tags.isEmpty()) {
            throw new IllegalArgumentException("tags can not be null or empty list");
        }

        if (operationListeners != null) {
            operationListeners.onComplete(new SetTagsOperationContext(OperationError.ERR_NOT_IMPLEMENTED, this, tags));
        }
    }

    /**
     * Unset tags
     * <p/>
     * This function returns immediately. Results are returned by {@link com.yahoo.onepush.notification.registration.tag.IUnsetTagsOperationListener} callback
     * method
     *
     * @param tags               notification tags
     * @param operationListeners callback listeners
     */
    public void unsetTags(Set<String> tags, IUnsetTagsOperationListener operationListeners) {
        if (tags == null || tags.isEmpty()) {
            throw new IllegalArgumentException("tags can not be null or empty list");
        }
        if (operationListeners != null) {
            operationListeners.onComplete(new UnsetTagsOperationContext(OperationError.ERR_NOT_IMPLEMENTED, this, tags));
        }
    }

    /**
     * Update user credential
     *
     * @param cred user credential
     */
    public void updateCredential(UserCredential cred) {
        if (cred == null) {
            throw new IllegalArgumentException("credential can not be null");
        }
        // Only the credential is replaced. The client ID key, the user ID captured by the cookie
        // event, and the comet cookie all keep their construction values.
        this.userCredential = cred;
    }

    @Override
    public void updateRecentClientId(String clientId) {
        // apply() writes to disk asynchronously, but getRecentClientId sees the new value at once.
        preferences.edit().putString(clientIdKey, clientId).apply();
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public CometService getPrivateCometSerivce() {
        return privateCometService;
    }

    public String getProducerId() {
        return producerId;
    }

    public UserCredential getUserCredential() {
        return userCredential;
    }

    /**
     * Cookie updates reach the comet service only when a credential is supplied; the exception
     * argument is not used here.
     */
    final ICookiesRefresh cookiesRefreshListener = new ICookiesRefresh() {
        @Override
        public void onCookieUpdate(YahooGUIDCredential ck, Throwable exception) {
            if (ck != null) {
                privateCometService.updateYTCookie(ck.getYTCookie());
            }
        }
    };
}
