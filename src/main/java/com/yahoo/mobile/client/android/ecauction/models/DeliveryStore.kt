/*
 * Fetches a delivery banner from the API, caches it, and returns its text only when three checks
 * pass: PreferenceUtils still wants its modified value shown, its end time is after now, and its
 * text is non-empty. After a successful fetch, setDeliveryAnnounceNotShowAgain stores that
 * modified value in preferences.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

class DeliveryStore {
    private var deliveryBanner: ECDeliveryCmsBanner? = null

    private fun isNeedToShowAnnouncement(deliveryCmsBanner: ECDeliveryCmsBanner): Boolean {
        val now = ECSuperTimeUtils.getCurrentTime();
        return (PreferenceUtils.isNeedToShowDeliveryAnnouncement(deliveryCmsBanner.modified)
                && deliveryCmsBanner.endTime > now
                && !deliveryCmsBanner.text.isNullOrEmpty())
    }

    suspend fun getDeliveryAnnounceText(): String? {
        val deliveryCmsBanner = ApiClient.getDeliveryBanners() ?: return null

        // The banner is cached even when its text is withheld, so a later dismiss call can still
        // record it.
        deliveryBanner = deliveryCmsBanner;
        val isNeedToShow = isNeedToShowAnnouncement(deliveryCmsBanner)
        return if (isNeedToShow) deliveryCmsBanner.text else null
    }

    fun setDeliveryAnnounceNotShowAgain() {
        // Does nothing until a fetch has returned a banner.
        val deliver = deliveryBanner ?: return
        PreferenceUtils.setLastDeliveryAnnouncement(deliver.modified);
    }
}
