/*
 * Adds an optional extra item next to the bottom navigation, or pads the navigation for the system
 * inset when that item is not shown. initTabExtraItem does nothing unless the config supplies an
 * inflater. The 3-in-1 flag then picks one of two paths. In the first, the inflated view is placed
 * through the placeholder and given a throttled click handler. In the second, a window-insets
 * listener is installed on the navigation view.
 */
package com.yahoo.mobile.client.android.ecshopping.tabbar

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Placeholder
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarExtraItemInitializer
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

class ShpTabBarExtraItemInitializer(
    private val activity: FragmentActivity,
    private val bottomNavigation: BottomNavigationView,
    private val placeholder: Placeholder
) : TabBarExtraItemInitializer {

    override fun initTabExtraItem() {
        val extraNavigationItemInflater = ShpEnvironment.config.extraNavigationItemInflater ?: return

        if (ShpConfigManager.isEnable3in1()) {
            val view = extraNavigationItemInflater.inflate(activity)
            // The view's elevation is raised to at least the navigation's elevation, so it is not
            // drawn below the navigation. A higher elevation that is already set is kept.
            if (view.elevation < bottomNavigation.elevation) {
                view.elevation = bottomNavigation.elevation
            }
            // The view is added to the placeholder's parent before the placeholder takes its id,
            // so the placeholder can resolve that id among its siblings. The cast throws if the
            // parent is not a ViewGroup.
            val parent = placeholder.parent as ViewGroup
            parent.addView(view)
            placeholder.setContentId(view.id)
            placeholder.setVisibility(View.VISIBLE)
            view.throttle.setOnClickListener {
                // The click listener is optional, so the event is logged even when no listener is
                // configured.
                ShpEnvironment.config.extraNavigationItemClickListener?.onExtraNavigationItemClicked(activity)
                YI13NTracker.logEvent("tabbar_switchicon_click", ShpFlurryParams().property("shopping"))
            }
        } else {
            // Pad the bottom navigation by the bottom system window inset.
            val initialPaddingRight = bottomNavigation.paddingRight
            // These values are captured once, so each insets pass adds the inset to the original
            // padding rather than to padding raised earlier. For example, bottom 8 with inset 48
            // gives 56 on every pass, not 104 on the second.
            val initialPaddingBottom = bottomNavigation.paddingBottom
            ViewCompat.setOnApplyWindowInsetsListener(bottomNavigation) { v, insets ->
                v.setPadding(v.paddingLeft, v.paddingTop, initialPaddingRight, initialPaddingBottom + insets.systemWindowInsetBottom)
                // The insets are returned unchanged rather than consumed.
                insets
            }
        }
    }
}
