/*
 * Applies a booth's style color to the action bar state passed in. When the color is not light,
 * the default collapse icon is reloaded and tinted white. The status bar appearance follows the
 * color's lightness. The app bar is painted with the color, while the default action bar
 * background is kept assigned but fully transparent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.drawable.ColorDrawable
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarControllerState
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

private class AdjustActionBarStyleLambda(
    private val actionBarController: ActionBarController,
    private val styleColorInt: Int,
    private val fragment: AucBoothFragment
) : (ActionBarControllerState) -> Unit {
    override fun invoke(applyChanges: ActionBarControllerState) {
        val defaultStyleAttributes = actionBarController.actionBarStyleAttributes
        // Only non-light colors replace the icon and tint; for a light color those two fields keep
        // whatever value the state already holds.
        if (styleColorInt.isLightColor().not()) {
            applyChanges.toolbarCollapseIcon =
                defaultStyleAttributes.iconCollapseRes.drawable(fragment.requireContext())
            applyChanges.toolbarCollapseIconTint = color(R.color.auc_white)
        }

        applyChanges.appearanceLightStatusBars = styleColorInt.isLightColor()
        // Alpha 0 hides the default drawable assigned on the next line without removing it.
        applyChanges.actionBarBackgroundDrawableAlpha = 0
        applyChanges.actionBarBackgroundDrawable = defaultStyleAttributes.actionBarBackgroundDrawable
        applyChanges.appBarLayoutBackgroundDrawable = ColorDrawable(styleColorInt)
    }
}
