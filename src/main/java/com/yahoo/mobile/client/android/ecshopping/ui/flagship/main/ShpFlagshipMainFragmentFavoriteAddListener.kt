/*
 * Reports the result of adding a brand to the collection with a success toast or an error toast.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager

class ShpFlagshipMainFragmentFavoriteAddListener(
    private val checkButton: View,
    private val errorConsumer: (Throwable) -> Unit
) : CollectionManager.OnTaskCompleteListener {

    override fun onComplete(error: Throwable?) {
        // On failure it shows the error toast, inverts the button's checked state and then hands
        // the error to errorConsumer; checkButton must be a ShpCheckableImageButton or the cast
        // throws.
        error?.let {
            ShpViewUtils.showFujiToast(
                R.string.shp_hint_add_favorite_brand_error,
                1
            )
            (checkButton as ShpCheckableImageButton).isChecked =
                !(checkButton as ShpCheckableImageButton).isChecked
            errorConsumer.invoke(error)
        } ?: ShpViewUtils.showFujiToast(
            R.string.shp_hint_add_favorite_brand_success,
            2
        )
    }
}
