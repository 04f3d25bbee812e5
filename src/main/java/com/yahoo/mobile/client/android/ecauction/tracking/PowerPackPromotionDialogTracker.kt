/*
 * Logs analytics for a promotion dialog whose behaviour depends on the SocialPackageInfo.Status
 * given at construction. The three fields map that status to a screen name and link names, and
 * null means nothing is configured. logScreen and logPositiveButtonClicked do nothing when their
 * field is null, while logNegativeButtonClicked always sends its event.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class PowerPackPromotionDialogTracker(status: SocialPackageInfo.Status) {

    /**
     * Only INACTIVE has a screen name, so for any other status logScreen logs nothing.
     */
    private val targetScreenName = when (status) {
        SocialPackageInfo.Status.INACTIVE -> dialogScreenName
        else -> null
    }

    /**
     * INACTIVE clicks are reported as "promo" and EXPIRED clicks as "buy", both under
     * "buybutton_click".
     */
    private val positiveButtonLinkName = when (status) {
        SocialPackageInfo.Status.INACTIVE -> LINK_NAME_VALUE_PROMO
        SocialPackageInfo.Status.EXPIRED -> LINK_NAME_VALUE_BUY
        else -> null
    }

    private val negativeButtonLinkName = when (status) {
        SocialPackageInfo.Status.INACTIVE,
        SocialPackageInfo.Status.EXPIRED -> LINK_NAME_VALUE_LATER
        else -> null
    }

    fun logScreen() {
        targetScreenName?.let {
            FlurryTracker.logScreen(it, ECEventParams().setLoginStatus())
        }
    }

    fun logPositiveButtonClicked() {
        positiveButtonLinkName?.let {
            FlurryTracker.logEvent(
                POSITIVE_BUTTON_CLICK_ACTION,
                ECEventParams().apply {
                    setLinkName(it)
                }
            )
        }
    }

    /**
     * The event is sent even when negativeButtonLinkName is null, which happens for statuses other
     * than INACTIVE and EXPIRED. In that case null is passed to setLinkName.
     */
    fun logNegativeButtonClicked() {
        val linkName = negativeButtonLinkName
        FlurryTracker.logEvent(
            NEGATIVE_BUTTON_CLICK_ACTION,
            ECEventParams().apply {
                setLinkName(linkName)
            }
        )
    }

    companion object {
        private val dialogScreenName = ECSuperScreenName(
            "chatstream_bcst_popup_view",
            964_322_595L
        )
        private const val POSITIVE_BUTTON_CLICK_ACTION = "buybutton_click"
        private const val NEGATIVE_BUTTON_CLICK_ACTION = "laterbutton_click"
        private const val LINK_NAME_VALUE_PROMO = "promo"
        private const val LINK_NAME_VALUE_BUY = "buy"
        private const val LINK_NAME_VALUE_LATER = "later"
    }
}
