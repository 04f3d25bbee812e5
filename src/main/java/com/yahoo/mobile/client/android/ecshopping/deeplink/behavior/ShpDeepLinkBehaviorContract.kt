/*
 * Declares the operations that deep link tasks call back into while ShpDeepLinkBehavior.execute
 * runs them: back stack and fragment navigation, tabs and scrolling, search, an external browser,
 * referral and order-source codes, notification dismissal and analytics logging. The same instance
 * is passed to every task of one execution.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

interface ShpDeepLinkBehaviorContract {
    fun clearBackStack()
    fun performScrollTo(moduleId: Int)
    fun switchTab(tabTag: String, enableReClick: Boolean)
    fun launchExternalWebClient(url: String)
    fun setReferralCodes(actCode: String?, coServerName1: String?, coServerName2: String?)
    fun setOrderSourceTypeInApp(orderSourceInApp: ShpReferralCodeUtils.OrderSourceInAppType)
    fun setOrderSourceTypeExternal(orderSourceExternal: ShpReferralCodeUtils.OrderSourceExternalType)
    fun pushFragment(fragment: ShpFragment, isDeepLinkMode: Boolean, needSignIn: Boolean)
    /**
     * A nullable tag paired with an id, the same pair Android's NotificationManager uses to
     * identify a posted notification.
     */
    fun dismissNotification(notificationTag: String?, notificationId: Int)
    fun performSearch(condition: MNCSearchConditionData): Boolean
    /**
     * With the default null, callers can start voice search without a prompt.
     */
    fun performVoiceSearch(textPrompt: String? = null)
    fun pushFlashSaleFragment(propertyProductId: String, isDeepLinkMode: Boolean)
    fun switchDiscoveryTabTask(tabId: String)
    fun switchDealsMainTabTask(tabIndex: Int)
    fun logFlurryEvent(event: String, params: ShpFlurryParams)
    fun logSplunkEvent(event: String, map: Map<String, String>)
    fun logNotificationReadEvent(notification: ShpNotification)
}
