/*
 * Reports the result of adding a store to favorites. On success it shows a success toast. On
 * failure it shows an error toast, inverts the button's checked state and then passes the error to
 * the supplied consumer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.view.View

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

/**
 * view must be a ShpCheckableImageButton, or the cast in the failure branch throws
 * ClassCastException.
 */
class FavoriteAddCompleteListener(
    private val view: View,
    private val errorConsumer: ((Throwable) -> Unit)
) : CollectionManager.OnTaskCompleteListener {
    override fun onComplete(error: Throwable?) {
        if (error == null) {
            ShpViewUtils.showFujiToast(
                R.string.shp_hint_add_favorite_store_success,
                2
            )
        } else {
            ShpViewUtils.showFujiToast(
                R.string.shp_hint_add_favorite_store_error,
                1
            )
            (view as ShpCheckableImageButton).run {
                isChecked = !isChecked
            }
            // The consumer runs after the toast and the toggle, so it sees the button already
            // inverted.
            errorConsumer.invoke(error)
        }
    }
}
