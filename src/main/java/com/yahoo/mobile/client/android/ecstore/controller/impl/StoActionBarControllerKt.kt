@file:JvmName("StoActionBarControllerKt")

package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.content.Context
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

fun ActionBarController.displayActionBarBack() {
    // Clearing the indicator falls back to the default up arrow instead of a custom icon.
    applyChanges { homeAsUpIndicator = null }
}

/**
 * Sets only background, up icon and title color; the shadow is left as it was.
 */
fun ActionBarController.displayActionBarInReviewAndRatingStyle(context: Context) {
    applyChanges {
        // Change toolbar background to gradient
        actionBarBackgroundDrawable = drawable(R.drawable.sto_blue_gradient_bg, context)
        // Change the up indicator icon to back arrow
        homeAsUpIndicator = drawable(R.drawable.sto_icon_action_bar_white_back, context)
        // Change toolbar title color to white
        toolbarTitleTextColor = color(R.color.sto_white)
    }
}

fun ActionBarController.displayActionBarWithShadow() {
    // Add shadow to action bar
    applyChanges { actionBarShadowEnabled = true }
}

/**
 * A disabled shadow is what isActionShadowVisible treats as hidden.
 */
fun ActionBarController.displayActionBarWithoutShadow() {
    // Remove shadow
    applyChanges { actionBarShadowEnabled = false }
}

fun ActionBarController.isActionShadowVisible(): Boolean {
    return currentState.actionBarShadowEnabled
}
