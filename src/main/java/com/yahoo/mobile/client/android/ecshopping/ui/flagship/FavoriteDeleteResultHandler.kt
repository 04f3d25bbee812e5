/*
 * Handles the Boolean outcome of removing a favorite brand, used as a (Boolean) -> Unit callback.
 * True shows the delete-success string. False shows the delete-error string and inverts the
 * button's checked state, the same steps as the add handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.view.View
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

internal class FavoriteDeleteResultHandler(private val checkButton: View) : (Boolean) -> Unit {
    override fun invoke(response: Boolean) {
        if (response) {
            ViewUtils.showFujiToast(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_hint_delete_favorite_brand_success,
                2
            )
        } else {
            // checkButton is cast only on failure, so a view of another type fails here with
            // ClassCastException.
            ViewUtils.showFujiToast(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_hint_delete_favorite_brand_error,
                1
            )
            // revert the optimistic toggle
            (checkButton as CheckableImageButton).isChecked =
                !(checkButton as CheckableImageButton).isChecked()
        }
    }
}
