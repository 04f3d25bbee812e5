/*
 * Logs hourly flash sale actions and screen views to Flurry. Action button taps, session switches
 * and item taps all go to one event name. They are told apart only by the link name, which is the
 * action's label text, the session time string or the merchant id.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class FlashSalesTracker {
    companion object {

        private const val EVENT_NAME_FLASH_SALES_ACTION = "hourly_sale_action"

        private val SCREEN_NAME_FLASH_SALES = ECSuperScreenName(
            "hourlysale_view_classic",
            964322595
        )
    }

    enum class ActionType constructor(val type: String) {
        WANTED("我要搶"),
        REMIND("開賣提醒我"),
        CANCEL("取消提醒")
    }

    fun logActionBtnClick(actionType: ActionType) {
        val params = ECEventParams().apply {
            setLinkName(actionType.type)
        }

        FlurryTracker.logEvent(EVENT_NAME_FLASH_SALES_ACTION, params)
    }

    fun logEventSwitch(eventTime: String) {
        val params = ECEventParams().apply {
            setLinkName(eventTime)// 將使用者不同點擊場次的時間字串當做linkname回報
        }

        FlurryTracker.logEvent(EVENT_NAME_FLASH_SALES_ACTION, params)
    }

    fun logItemClick(merchantId: String) {
        val params = ECEventParams().apply {
            setLinkName(merchantId)// 將使用者不同點擊item的id當做linkname回報
        }
        FlurryTracker.logEvent(EVENT_NAME_FLASH_SALES_ACTION, params)
    }

    /**
     * The screen view carries only the login status and is logged under the fixed flash sales
     * screen name.
     */
    fun logScreen() {
        val params = ECEventParams().apply {
            setLoginStatus()
        }
        FlurryTracker.logScreen(SCREEN_NAME_FLASH_SALES, params)
    }
}
