package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.view.View
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * This AppBarLayout Behavior add the following feature:
 * Nest scroll can't start when the target view's id is one of the given ids
 */
internal class AppBarBottomSheetBehavior(@IdRes private vararg val ids: Int): AppBarLayout.Behavior() {
    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Targets with a listed ID never start a nested scroll, so scrolling them leaves the app
        // bar in place; all others use the default rule.
        return if (target.id in ids) {
            false
        } else {
            super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
        }
    }
}
