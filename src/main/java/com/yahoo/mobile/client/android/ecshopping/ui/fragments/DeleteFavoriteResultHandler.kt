/*
 * Turns the result of a delete-favorite request into a toast; on failure it also negates the
 * button's checked state, putting it back to match the favorite that stayed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

/**
 * Handles the results for deleting favorites.
 */
class DeleteFavoriteResultHandler(private val view: View) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            ViewUtils.showFujiToast(R.string.shp_hint_delete_favorite_store_success,
                    2)
        } else {
            // The failure path casts the view to the checkable button, so passing any other kind
            // of view throws here.
            ViewUtils.showFujiToast(R.string.shp_hint_delete_favorite_store_error,
                    1)
            // revert check state
            (view as CheckableImageButton).isChecked = !view.isChecked
        }
    }
}
