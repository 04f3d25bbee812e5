/*
 * Lists the actions a host offers to other code: fragment navigation and back stack control, text
 * and voice search, tab switching, opening external links, recording referral and order-source
 * codes, dismissing notifications and sending logging events. Callers depend only on these
 * signatures; every behaviour comes from the implementation.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior;

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification;
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils;
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public 	interface BehaviorContract {

    void clearBackStack();

    /**
     * The two flags are passed separately, so a caller can clear the stack, scroll to top, both or
     * neither in one push.
     */
    void pushFragment(@NotNull final ECSuperFragment fragment,
                      final boolean clearBackStack,
                      final boolean scrollToTop);

    boolean performSearch(@NotNull final MNCSearchConditionData searchData);

    void performVoiceSearch();

    void switchTab(@NotNull final String tabName, boolean clearStack);

    void launchExternalWebClient(@NotNull final String url);

    /**
     * Launch the flash sale fragment.
     */
    void pushFlashSaleFragment(@NotNull String promoTokenId, boolean clearStack);

    /**
     * All three referral values are nullable, so an implementation must accept any of them
     * missing.
     */
    void setReferralCodes(@Nullable String orderSourceId,
                          @Nullable String contentId,
                          @Nullable String adSetId);

    void setOrderSourceTypeInApp(@NotNull ECReferralCodeUtils.OrderSourceInAppType orderSourceInAppType);

    void setOrderSourceTypeExternal(@NotNull ECReferralCodeUtils.OrderSourceExternalType orderSourceExternalType);

    /**
     * Identifies the notification by a nullable string id and by an int id together.
     */
    void dismissNotification(@Nullable String notificationId, int notifId);

    void logNotificationReadEvent(@NotNull ECNotification notification);

    void logSplunkEvent(@NotNull final String message,
                        @NotNull final Map<String, String> map);

    void logFlurryEvent(final @NotNull String message,
                        final @NotNull ECFlurryParams flurryParams);

    void switchDiscoveryTabTask(@NotNull String eventName);

    /**
     * Selects the deals tab by index, unlike switchTab, which takes a tab name.
     */
    void switchDealsMainTabTask(int tabIndex);
}
