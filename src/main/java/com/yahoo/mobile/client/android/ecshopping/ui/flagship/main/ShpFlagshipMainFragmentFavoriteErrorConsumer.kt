/*
 * Handles a failed favorite-brand request by inverting the button's checked state, showing a
 * system-busy toast and logging the throwable.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import android.view.View
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

internal class ShpFlagshipMainFragmentFavoriteErrorConsumer(
    private val checkButton: View,
    private val fragment: ShpFlagshipMainFragment
) : (Throwable) -> Unit {

    /**
     * checkButton must be a ShpCheckableImageButton, since both casts throw otherwise.
     */
    override fun invoke(error: Throwable) {
        (checkButton as ShpCheckableImageButton).isChecked =
            !(checkButton as ShpCheckableImageButton).isChecked
        ShpViewUtils.showFujiToast(
            fragment.getString(R.string.shp_error_hint_system_is_busy),
            1
        )
        // Logs under the fixed name addBrandToCollection, whatever request produced the error.
        ShpSplunkTracker.logThrowableError("addBrandToCollection", error)
    }
}
