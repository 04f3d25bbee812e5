/*
 * Sends analytics events for the daily-deals screen through YI13NTracker, with each method
 * building a ShpFlurryParams chain for one user action. The actions are tab, sidebar, search,
 * special-event, notification and coupon-reminder interactions. Tab clicks resolve their tab from
 * the shared LiveData list of filter items, so that list must be populated before a click can be
 * logged. The other methods read only their arguments and the campaign or referral utilities.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.tracking

import androidx.lifecycle.LiveData
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.deputy.ShpDsTabFilterItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpCampaignManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils

class ShpDiscoveryStreamTracking(private val tabFilterItems: LiveData<List<ShpDsTabFilterItem>>) {

    fun logTabClick(position: Int) {
        // Skips logging silently when the LiveData has no value yet or the position is outside the
        // list, since getOrNull returns null for a bad index.
        val tabFilterItem = tabFilterItems.value?.getOrNull(position) ?: return
        // A tabId of "-1", compared ignoring case, is reported as tab "ds", and any other ID is
        // sent unchanged.
        YI13NTracker.logEvent(
                "dailydeals_tab_click", ShpFlurryParams()
                .linkPosition(position)
                .tab(
                        if ("-1".equals(tabFilterItem.tabId, true)) "ds" else tabFilterItem.tabId)
                .tabName(tabFilterItem.tabName)
                .cmpgnCo(ShpReferralCodeUtils.getCoServerName1()))
    }

    fun logTabClickMore() {
        YI13NTracker.logEvent(
                "dailydeals_tab_click", ShpFlurryParams()
                .linkPosition("na")
                .tab("more")
                .tabName("more"))
    }

    fun logSidebarClick() {
        YI13NTracker.logEvent("dailydeals_sidebar_click")
    }

    fun logSearchClick() {
        YI13NTracker.logEvent("dailydeals_search_click")
    }

    fun logSpecialEventDisplay() {
        YI13NTracker.logEvent(
                "specialevent_display", ShpFlurryParams().contentName("campaign"))
    }

    fun logSpecialEventConfirmClick(isMovedBack: Boolean) {
        // isMovedBack selects the link name: true gives "unhide" and false gives "activity".
        val contentName = if (isMovedBack) "unhide" else "activity"
        // A blank campaign URL is reported as "na" for contentUrl, while contsrc is still derived
        // from the raw URL.
        val linkName = ShpCampaignManager.campaignUrl.let { if (it.isBlank()) "na" else it }
        YI13NTracker.logEvent(
                "specialevent_confirm_click", ShpFlurryParams()
                .contentName("campaign")
                .linkName(contentName)
                .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
                .contsrc(ShpUriUtils.getHppSafely(ShpCampaignManager.campaignUrl))
                .contentUrl(linkName))
    }

    fun logNotifyDisplay(linkName: String) {
        YI13NTracker.logEvent(
               "notify_display", ShpFlurryParams()
               .screenName("dailydeals")
               .linkName(linkName))
    }

    fun logNotifyClick(linkName: String) {
        YI13NTracker.logEvent(
                "notify_click", ShpFlurryParams()
                .screenName("dailydeals")
                .linkName(linkName))
    }

    fun logCouponReminderDisplay() {
        YI13NTracker.logEvent(
                "dailydeals_exclusivehint_display",
                ShpFlurryParams().contentName("scmcoupon"))
    }

    fun logCouponReminderClick(linkName: String) {
        YI13NTracker.logEvent(
                "dailydeals_exclusivehint_click",
                ShpFlurryParams().contentName("scmcoupon").linkName(linkName))
    }
}
