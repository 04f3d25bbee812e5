/*
 * Restyles the notify-me button to show whether a reminder is on, as a callback tied to one button
 * and fragment. Label and background follow the state, while the text stays white in both cases.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import android.widget.Button
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

internal class NotifyMeStyleUpdater(
    private val notifyMeButton: Button,
    private val fragment: PromotionProductsFragment
) : (Boolean) -> Unit {
    /**
     * true gives the cancel label on the theme's tertiary text color; false gives the notify label
     * on the active remind-button background.
     */
    override fun invoke(isNotifyMeOn: Boolean) {
        if (isNotifyMeOn) {
            notifyMeButton.text = fragment.getString(R.string.shp_flash_sale_product_notify_cancel)
            // requireContext throws if the fragment is not attached, so this must run only while
            // it is.
            notifyMeButton.setBackgroundColor(fragment.requireContext().getStyledAttrs().getColor(R.attr.shpTextTertiary))
            notifyMeButton.setTextColor(color(R.color.shp_fuji_white))
        } else {
            notifyMeButton.text = fragment.getString(R.string.shp_flash_sale_product_notify)
            notifyMeButton.setBackgroundColor(fragment.requireContext().getStyledAttrs().getColor(R.attr.shpRemindButtonBgActive))
            notifyMeButton.setTextColor(color(R.color.shp_fuji_white))
        }
    }
}
