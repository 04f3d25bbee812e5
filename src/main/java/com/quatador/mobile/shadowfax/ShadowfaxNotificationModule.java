/*
 * Abstract base through which an app talks to one Shadowfax backend endpoint. The constructor
 * resolves that endpoint once and stores it. Every request method then forwards to the shared
 * ShadowfaxNotificationManager together with that endpoint, so modules built for different
 * endpoint types keep their registrations, associations and subscriptions apart. The push token
 * and token-change listeners go to the manager without an endpoint, so all modules using the same
 * manager share them.
 */
package com.quatador.mobile.shadowfax;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's handle on Shadowfax for one backend endpoint: registration, associations,
 * subscriptions and the push token.
 */
public abstract class ShadowfaxNotificationModule {
    public static final int ENDPOINT_TYPE_PROD = ShadowfaxEnvironment.ENDPOINT_TYPE_PROD;
    public static final int ENDPOINT_TYPE_STAGING = ShadowfaxEnvironment.ENDPOINT_TYPE_STAGING;

    protected final ShadowfaxNotificationManager mShadowfaxNotificationManager;
    protected final Uri mEndpoint;

    protected ShadowfaxNotificationModule(@NonNull ShadowfaxNotificationManager shadowfaxNotificationManager,
                                          int endpointType) {
        // Validation happens before any field is set. After it, any type other than
        // ENDPOINT_TYPE_STAGING selects the production base URL.
        ShadowfaxEnvironment.validateEndpointType(endpointType);
        mShadowfaxNotificationManager = shadowfaxNotificationManager;
        String baseUrl = endpointType == ENDPOINT_TYPE_STAGING
                ? ShadowfaxEnvironment.STAGING_ENDPOINT : ShadowfaxEnvironment.PROD_ENDPOINT;
        mEndpoint = Uri.parse(shadowfaxNotificationManager.getRivendellEndpoint(baseUrl));
    }

    /**
     * Without settings the production endpoint is used.
     */
    @Deprecated
    protected ShadowfaxNotificationModule(@NonNull ShadowfaxNotificationManager shadowfaxNotificationManager,
                                          @Nullable NotificationModuleSettings settings) {
        mShadowfaxNotificationManager = shadowfaxNotificationManager;
        // Settings supply the endpoint directly and skip getRivendellEndpoint. No endpoint-type
        // validation runs on this path.
        mEndpoint = settings != null ? settings.endpoint
                : Uri.parse(shadowfaxNotificationManager.getRivendellEndpoint(ShadowfaxEnvironment.PROD_ENDPOINT));
    }

    public Uri getEndpoint() {
        return mEndpoint;
    }

    @Nullable
    public String getPushToken() {
        return mShadowfaxNotificationManager.getPushToken();
    }

    public void setPushToken(@NonNull String pushToken) {
        mShadowfaxNotificationManager.setPushToken(pushToken);
    }

    public void register(@NonNull RegisterRequest request, @NonNull IRequestCallback callback) {
        mShadowfaxNotificationManager.register(mEndpoint, request, false, callback);
    }

    public void associate(@NonNull AssociateRequest request, @NonNull IRequestCallback callback) {
        mShadowfaxNotificationManager.associate(mEndpoint, request, callback);
    }

    public void getAssociations(@NonNull IRequestCallback.GetAssociationCallback callback) {
        mShadowfaxNotificationManager.getAssociations(mEndpoint, null, callback);
    }

    public void manageSubscriptions(@NonNull SubscribeRequest request, @NonNull IRequestCallback callback) {
        mShadowfaxNotificationManager.manageSubscription(mEndpoint, request, callback);
    }

    public void getSubscriptions(@Nullable GetSubscriptionRequest request,
                                 @NonNull IRequestCallback.IGetSubscriptionCallback callback) {
        mShadowfaxNotificationManager.getSubscriptions(mEndpoint, request, callback);
    }

    public void registerTokenChangeListener(@NonNull String tag, @NonNull Shadowfax.TokenChangeListener listener) {
        // Listeners are keyed by tag, so removing one needs the same tag it was added with.
        mShadowfaxNotificationManager.addTokenChangeListener(tag, listener);
    }

    public void unRegisterTokenChangeListener(@NonNull String tag) {
        mShadowfaxNotificationManager.removeTokenChangeListener(tag);
    }

    protected void cancelOldActiveNotification() {
        mShadowfaxNotificationManager.cancelOldActiveNotification();
    }
}
