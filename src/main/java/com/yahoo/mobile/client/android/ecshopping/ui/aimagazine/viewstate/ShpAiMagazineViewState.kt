/*
 * Sealed set of view states for the AI magazine screen, so a `when` over them is exhaustive:
 * either a colors dialog or a toast.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineColor

sealed class ShpAiMagazineViewState {

    data class ShowSeeMoreColorDialogs(
        val colors: List<ShpAiMagazineColor>,
    ) : ShpAiMagazineViewState()

    /**
     * Text can come from stringResId or message, and neither is required; durationMs defaults to
     * 5000.
     */
    data class ShowFujiToast(
        val stringResId: Int? = null,
        val message: String = "",
        val toastStyle: Int,
        val durationMs: Int = 5000
    ) : ShpAiMagazineViewState()
}
