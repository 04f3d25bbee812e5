/*
 * Handles the Boolean outcome of adding a favorite brand, passed in as a (Boolean) -> Unit
 * callback. True shows the add-success string. False shows the add-error string and inverts the
 * button's checked state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.view.View
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

internal class FavoriteAddResultHandler(private val checkButton: View) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            ViewUtils.showFujiToast(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_hint_add_favorite_brand_success,
                2
            )
        } else {
            // Only this branch touches checkButton, so a view that is not a
            // ShpCheckableImageButton fails here with ClassCastException.
            ViewUtils.showFujiToast(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_hint_add_favorite_brand_error,
                1
            )
            // revert the optimistic toggle
            (checkButton as CheckableImageButton).isChecked =
                !(checkButton as CheckableImageButton).isChecked()
        }
    }
}
