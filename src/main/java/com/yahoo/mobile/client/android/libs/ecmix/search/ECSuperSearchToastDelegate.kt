/*
 * Bridges the search library's toast requests to the app's toast helper. showToast turns the
 * requested type into a ToastStyle and the millisecond duration into a ToastDuration, then shows a
 * plain toast or one with an action button. Tapping that button passes the action's URL to the
 * onUrlClicked callback given at construction, so the caller decides how to open it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.search

import androidx.compose.runtime.internal.StabilityInferred
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCToastAction
import com.yahoo.mobile.client.android.monocle.model.MNCToastType

@StabilityInferred(parameters = 1)
class ECSuperSearchToastDelegate(private val onUrlClicked: (String) -> Unit) : MonocleEnvironment.IMNCToastDelegate {
    // Durations below the shortest known value fall back to Medium.
    private fun Int.toToastDuration(): ToastDuration {
        // Thresholds are tried from largest down, so a value takes the largest level it reaches; a
        // value at or above Medium but below Long becomes Medium.
        return when {
            // An exact NoDismissal value is matched before any threshold comparison.
            this == ToastDuration.NoDismissal.value -> ToastDuration.NoDismissal
            this >= ToastDuration.Long.value -> ToastDuration.Long
            this >= ToastDuration.Medium.value -> ToastDuration.Medium
            this >= ToastDuration.VeryShort.value -> ToastDuration.VeryShort
            else -> ToastDuration.Medium
        }
    }

    private fun MNCToastType.toToastStyle(): ToastStyle {
        return when (this) {
            // Error has no same-named style and is shown as Attention; the other types map by
            // name.
            MNCToastType.Error -> ToastStyle.Attention
            MNCToastType.Success -> ToastStyle.Success
            MNCToastType.FeatureCue -> ToastStyle.FeatureCue
            MNCToastType.Warning -> ToastStyle.Warning
            MNCToastType.Info -> ToastStyle.Info
        }
    }

    override fun showToast(
        type: MNCToastType,
        message: String,
        parent: ViewGroup?,
        action: MNCToastAction?,
        durationMs: Int,
    ) {
        // The toast uses the app-wide context; parent serves only as the anchor view and may be
        // null.
        val context = ECSuperEnvironment.context
        if (action != null) {
            FujiToastUtils.showFujiToastWithActionButton(
                context = context,
                message = message,
                buttonText = action.name,
                style = type.toToastStyle(),
                duration = durationMs.toToastDuration(),
                anchorView = parent,
                onClick = { _ -> onUrlClicked(action.url) },
            )
        } else {
            FujiToastUtils.showFujiToast(
                context = context,
                message = message,
                style = type.toToastStyle(),
                duration = durationMs.toToastDuration(),
                anchorView = parent,
            )
        }
    }
}
