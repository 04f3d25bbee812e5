/*
 * Maps the name of the component raising a toast to the bottom margin for that toast.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin

object AucFujiToastUtils {
    /**
     * Five listed sources get Custom(0), and AucPreviewListingDialogFragment gets Custom(16). Any
     * other value, including null or "AucAddToCartHelper", falls to the bottom-bar margin without
     * the system bar.
     */
    fun getToastBottomMargin(errorSource: String?): ToastBottomMargin {
        return when (errorSource) {
            "AucOrderActionSuccessFragment" -> {
                ToastBottomMargin.Custom(0)
            }
            "LiveBiddingView" -> {
                ToastBottomMargin.Custom(0)
            }
            "AucLiveEndFragment" -> {
                ToastBottomMargin.Custom(0)
            }
            "AucBiddingPanelDialogFragmentV2" -> {
                ToastBottomMargin.Custom(0)
            }
            "AucPreviewListingDialogFragment" -> {
                ToastBottomMargin.Custom(16)
            }
            "IntentUtils" -> {
                ToastBottomMargin.Custom(0)
            }
            else -> {
                ToastBottomMargin.AboveBottomBar(withSystemBarIncluded = false)
            }
        }
    }
}
