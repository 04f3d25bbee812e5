/*
 * Shows a feature hint over the favorite tab of the bottom navigation on the first layout of the
 * watched view, then stops listening. The hint is styled and given its text inside the
 * ReminderManager scope, passed to removeOnClicked before build, and passed to removeOnDrawerOpen
 * with the activity's drawer controller after build.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecstore.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.util.getViewAtPosition
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * OnLayoutChangeListener that shows a feature hint at the favorite tab of the bottom navigation
 * once, after the next layout.
 */
class FavoriteTabLayoutListener(
    private val bottomNavigation: BottomNavigationView,
    private val activity: AppCompatActivity
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)

        // The position is the enum ordinal, so the menu order must match StoMainTab's order. If no
        // view is found at that position, no hint is shown, and because the listener is already
        // removed it is not retried.
        val targetView = bottomNavigation.getViewAtPosition(StoMainTab.MyFavorite.ordinal)
        if (targetView != null) {
            // with makes ReminderManager the implicit receiver, so its members can be called
            // inside the chain; each run passes on whatever its call returns.
            with(ReminderManager) {
                FeatureHint.Builder(activity, activity.window, targetView).applyDefaultStyle()
                    .text(string(R.string.sto_favorite_store_reminder_here))
                    .run { removeOnClicked() }
                    .build()
                    .run { removeOnDrawerOpen(activity.findDrawerController()) }
                    .show()
            }
        }
    }
}
