package com.yahoo.onepush.notification;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.yahoo.onepush.notification.attribute.ISetCustomAttributesOperationListener;
import com.yahoo.onepush.notification.attribute.IUnsetCustomAttributesOperationListener;
import com.yahoo.onepush.notification.comet.transport.NetworkAPI;
import com.yahoo.onepush.notification.registration.CometMessageListener;
import com.yahoo.onepush.notification.registration.CometSubscribeOperationListener;
import com.yahoo.onepush.notification.registration.GetRegistrationsOperationContext;
import com.yahoo.onepush.notification.registration.IGetRegistrationsOperationListener;
import com.yahoo.onepush.notification.registration.IRegisterOperationListener;
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener;
import com.yahoo.onepush.notification.registration.RegisterOperationContext;
import com.yahoo.onepush.notification.registration.Registration;
import com.yahoo.onepush.notification.registration.credential.ICookiesExpired;
import com.yahoo.onepush.notification.registration.credential.UserCredential;
import com.yahoo.onepush.notification.registration.credential.YahooGUIDCredential;
import com.yahoo.onepush.notification.subscription.GetSubscriptionOperationContext;
import com.yahoo.onepush.notification.subscription.IGetSubscriptionsOperationListener;
import com.yahoo.onepush.notification.subscription.ISubscribeOperationListener;
import com.yahoo.onepush.notification.subscription.ISubscriptionMessageListener;
import com.yahoo.onepush.notification.subscription.IUnsubscribeOperationListener;
import com.yahoo.onepush.notification.subscription.SubscribeOperationContext;
import com.yahoo.onepush.notification.subscription.Subscription;
import com.yahoo.onepush.notification.subscription.UnsubscribeOperationContext;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The NotificationService class to provide operations to APP user.
 */
public class NotificationService {
    /**
     * File name for this library's shared preferences, public so other classes in the library can
     * open the same file.
     */
    public static final String SHARED_PREFERENCE_FILE = "notification_service_preference";

    private static Context appContext;
    /**
     * One service per appId, created lazily by getInstance and kept for the life of the process;
     * nothing here removes entries.
     */
    private static ConcurrentHashMap<String, NotificationService> services = new ConcurrentHashMap<String, NotificationService>();
    /**
     * Guards initialize so that only the first call stores the context and registers callbacks.
     * Later calls do nothing, whatever their context or log level.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    private String appId;
    /**
     * A synchronized list still needs its own lock held while iterating, so every loop below
     * either locks it or works on a copy.
     */
    private final List<Registration> registrations = Collections.synchronizedList(new ArrayList<Registration>());

    private NotificationService(String appId, String appSecret) {
        this.appId = appId;
    }

    private void addRegistration(Registration registration) {
        synchronized (registrations) {
            registrations.add(registration);
        }
    }

    /**
     * Matches on user id only, so one user has at most one entry per service whatever the
     * notification type. Returns the first match, or null when none matches.
     */
    private Registration findRegistration(UserCredential userCredential) {
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.getUserId().equals(userCredential.getUserId())) {
                    return registration;
                }
            }
        }
        return null;
    }

    /**
     * Works on a copy so pause() runs without holding the list lock, and registrations added
     * meanwhile cannot break the loop. Being static synchronized, it cannot interleave with
     * resumeAll or getInstance.
     */
    static synchronized void pauseAll() {
        for (Map.Entry<String, NotificationService> entry : services.entrySet()) {
            ArrayList<Registration> targets = new ArrayList(entry.getValue().registrations);
            for(Registration registration : targets) {
                registration.getPrivateCometSerivce().pause();
            }
        }
    }

    /**
     * Mirror of pauseAll. It copies each list and resumes outside its lock.
     */
    static synchronized void resumeAll() {
        for (Map.Entry<String, NotificationService> entry : services.entrySet()) {
            ArrayList<Registration> targets = new ArrayList(entry.getValue().registrations);
            for(Registration registration : targets) {
                registration.getPrivateCometSerivce().resume();
            }
        }
    }

    /**
     * Get Notification Service instance by given appId and appSecret
     *
     * @param appId the app id
     * @param appSecret the app secret
     * @return Notification Service instance
     */
    public static synchronized NotificationService getInstance(String appId, String appSecret) {
        // Only appId is checked. An empty string is accepted as a key, and appSecret is never
        // stored.
        if (null == appId) {
            throw new IllegalArgumentException("appContext can not be null");
        }
        // The check and the put both run under the class lock, so concurrent callers with the same
        // appId always get the same instance.
        if (!services.containsKey(appId)) {
            services.put(appId, new NotificationService(appId, appSecret));
        }

        return services.get(appId);
    }

    /**
     * Initialize Notification Service to be available
     *
     * @param appContext  application context
     */
    public static void initialize(Context appContext) {
        initialize(appContext, Log.Level.ERROR);
    }

    /**
     * Initialize Notification Service to be available
     *
     * @param appContext  application context
     * @param logLevel log level
     */
    public static void initialize(Context appContext, Log.Level logLevel) {
        // The flag is set before the null check, so the first call claims initialization even if
        // it then throws.
        if(initialized.compareAndSet(false, true)) {
            if (null == appContext) {
                throw new IllegalArgumentException("appContext can not be null");
            }
            // Store the context and register activity lifecycle callbacks
            NotificationService.appContext = appContext;
            ((Application) appContext).registerActivityLifecycleCallbacks(new NotificationActivityLifecycleCallbacks());
            Log.setLevel(logLevel);
            NetworkAPI.init(appContext);
        }
    }

    /**
     * Send request to get all registrations
     *
     * @param userCredential       the user credential
     * @param getRegistrationResultListener the get registrations action listener
     */
    public void getRegistrations(UserCredential userCredential, IGetRegistrationsOperationListener getRegistrationResultListener) {
        // The listener is called synchronously on the caller's thread before this method returns.
        if (userCredential == null || getRegistrationResultListener == null) {
            throw new IllegalArgumentException(
                    "producerId, credential or getRegistrationResultListener can not be null or empty string");
        }
        // TODO: Implement getRegistrations
        GetRegistrationsOperationContext operationContext = new GetRegistrationsOperationContext(OperationError.ERR_NOT_IMPLEMENTED, userCredential);
        getRegistrationResultListener.onComplete(operationContext, null);
    }

    /**
     * Get subscriptions
     *
     * @param getSubscriptionsResultListener the get subscriptions action listener
     */
    public void getSubscriptions(IGetSubscriptionsOperationListener getSubscriptionsResultListener) {
        if (getSubscriptionsResultListener == null) {
            throw new IllegalArgumentException("getSubscriptionsResultListener can not be null");
        }
        // TODO: Implement GetSubscriptions
        GetSubscriptionOperationContext operationContext = new GetSubscriptionOperationContext(OperationError.ERR_NOT_IMPLEMENTED);
        getSubscriptionsResultListener.onComplete(operationContext, null);
    }

    /**
     * Listen to all registrations
     *
     * @param registrationMessageListener the registration message listener
     */
    public void listenToAllRegistrations(IRegistrationMessageListener registrationMessageListener) {
        if (registrationMessageListener == null) {
            throw new IllegalArgumentException("registration or registrationMessageListener can not be null");
        }
        // TODO: Implement listenToAllRegistrations
    }

    /**
     * Listen to all subscriptions
     *
     * @param subscriptionMessageListener the subscription message listener
     */
    public void listenToAllSubscriptions(ISubscriptionMessageListener subscriptionMessageListener) {
        if (subscriptionMessageListener == null) {
            throw new IllegalArgumentException("subscriptionMessageListener can not be null");
        }
        // TODO: Implement listenToAllSubscription
    }

    /**
     * Listen to registration
     *
     * @param registration                the existing registration
     * @param registrationMessageListener the registration message listener
     */
    public void listenToRegistration(Registration registration, IRegistrationMessageListener registrationMessageListener) {
        if (registration == null || registrationMessageListener == null) {
            throw new IllegalArgumentException("registration or registrationMessageListener can not be null");
        }
        // Messages are routed per registration; the service keeps no listener of its own here.
        registration.addMessageListener(registrationMessageListener);
    }

    /**
     * Listen to subscription
     *
     * @param subscription                the existing subscription
     * @param subscriptionMessageListener the subscription message listener
     */
    public void listenToSubscription(Subscription subscription, ISubscriptionMessageListener subscriptionMessageListener) {
        if (subscription == null || subscriptionMessageListener == null) {
            throw new IllegalArgumentException("subscription or subscriptionMessageListener can not be null");
        }
        // TODO: Implement listenToSubscription
    }

    /**
     * Sets custom attributes.
     *
     * @param attributes the custom attributes
     * @param operationListener the operation listener
     */
    public void setCustomAttributes(Map<String, String> attributes, ISetCustomAttributesOperationListener operationListener) {
        // TODO: Implement setCustomAttributes
    }

    /**
     * Unsets custom attributes.
     *
     * @param keys the attribute keys
     * @param operationListener the operation listener
     */
    public void unsetCustomAttributes(Set<String> keys, IUnsetCustomAttributesOperationListener operationListener) {
        // TODO: Implement unsetCustomAttributes
    }

    /**
     * Register given credential and notification type
     *
     * @param credential     the user credential
     * @param notificationType the notification type
     * @param registrationOperationListener  how to disseminate the message to developer once finish processing request asynchronously
     */
    public void register(UserCredential credential, NotificationType notificationType, IRegisterOperationListener registrationOperationListener, ICookiesExpired cookiesExpiredListener, boolean isServer) {

        // A null listener is allowed; the outcome is then not reported at all.
        if (credential == null || notificationType == null) {
            throw new IllegalArgumentException("credential or notificationType can not be null");
        }
        // Created as ERR_OK up front. It is reported as-is for an existing registration, or its
        // code is overwritten in the fallback branch.
        final RegisterOperationContext operationContext = new RegisterOperationContext(OperationError.ERR_OK, credential, notificationType);

        // Only PUSH with a Yahoo GUID credential creates a registration; every other combination
        // falls through to the final branch.
        if (notificationType == NotificationType.PUSH && credential instanceof YahooGUIDCredential) {
            // A second register for the same user reuses the first registration. Its notification
            // type, cookie listener and isServer flag are then ignored.
            final Registration existingReg = findRegistration(credential);
            if (existingReg == null) {
                // Uses the static context from initialize, which is still null if initialize was
                // never called.
                final Registration registration = new Registration(appId, credential, appContext, notificationType, cookiesExpiredListener, isServer);
                // Listed before subscribing, so a later register for this user finds it even while
                // the subscribe is still pending.
                addRegistration(registration);

                // The outcome reaches the caller only through CometSubscribeOperationListener,
                // which is given the caller's listener, possibly null.
                registration.getPrivateCometSerivce().subscribe(registration.getCometChannel(),
                        new CometSubscribeOperationListener(registrationOperationListener, registration),
                        new CometMessageListener(registration));
            } else {
                if (registrationOperationListener != null) {
                    // An existing registration is reported on the main thread, not on the caller's
                    // thread.
                    Utility.invokeTaskInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            registrationOperationListener.onComplete(operationContext, existingReg);
                        }
                    });
                }
            }
        } else if (registrationOperationListener != null) {
            // Replaces the ERR_OK set above. This callback runs synchronously on the caller's
            // thread.
            operationContext.setErrorCode(OperationError.ERR_NOT_IMPLEMENTED);
            registrationOperationListener.onComplete(operationContext, null);
        }
    }

    /**
     * Subscribe to given topic and notification type
     *
     * @param topicName        the topic name
     * @param notificationType the notification type
     * @param subscribeOperationListener           how to disseminate the message to developer once finish processing request asynchronously
     */
    public void subscribe(String topicName, NotificationType notificationType, ISubscribeOperationListener subscribeOperationListener) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(topicName) || notificationType == null) {
            throw new IllegalArgumentException("topic or notificationType can not be null or empty string");
        }

        // TODO: Implement subscribe
        if (subscribeOperationListener != null) {
            SubscribeOperationContext operationContext = new SubscribeOperationContext(OperationError.ERR_NOT_IMPLEMENTED, notificationType, topicName);
            subscribeOperationListener.onComplete(operationContext, null);
        }
    }

    /**
     * Unsubscribe existing subscription
     *
     * @param subscription            the existing subscription
     * @param unsubscribeOperationListener how to disseminate the message to developer once finish processing request asynchronously
     */
    public void unsubscribe(Subscription subscription, IUnsubscribeOperationListener unsubscribeOperationListener) {
        if (subscription == null) {
            throw new IllegalArgumentException("subscription can not be null");
        }

        // TODO: Implement unsubscribe
        if (unsubscribeOperationListener != null) {
            UnsubscribeOperationContext operationContext = new UnsubscribeOperationContext(OperationError.ERR_NOT_IMPLEMENTED, subscription);
            unsubscribeOperationListener.onComplete(operationContext);
        }
    }

    /**
     * Gets appContext context.
     *
     * @return the appContext context
     */
    public static Context getAppContext() {
        // Null until initialize has run.
        return appContext;
    }
}
