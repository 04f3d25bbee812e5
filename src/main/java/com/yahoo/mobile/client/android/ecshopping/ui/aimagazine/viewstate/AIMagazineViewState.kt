/*
 * Describes the one-off events the AI magazine screen reacts to: a toast taken from either a
 * string resource or a plain message, with a style and a duration, or a dialog that lists colours.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineColor

sealed class AIMagazineViewState {
    data class ShowFujiToast(
        @param:StringRes @get:StringRes val stringResId: Int? = null,
        val message: String = "",
        val toastStyle: Int,
        val durationMs: Int = 5000,
    ) : AIMagazineViewState()

    data class ShowSeeMoreColorDialogs(
        val colors: List<AIMagazineColor>,
    ) : AIMagazineViewState()
}
