/*
 * Acts as a (Throwable) -> Unit that inverts a checkable button and shows a system-busy toast. It
 * does not inspect the error it receives.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.view.View

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

internal class FavoriteErrorConsumer(
    private val view: View,
    private val fragment: ShpStoreMainPageFragment
) : ((Throwable) -> Unit) {
    override fun invoke(error: Throwable) {
        (view as ShpCheckableImageButton).run {
            isChecked = !isChecked
        }
        // Fragment.getString needs the fragment to be attached, or it throws
        // IllegalStateException.
        ShpViewUtils.showFujiToast(
            fragment.getString(R.string.shp_error_hint_system_is_busy),
            1
        )
    }
}
