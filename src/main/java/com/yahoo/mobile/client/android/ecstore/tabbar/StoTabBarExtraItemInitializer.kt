/*
 * Adds an optional extra item, a switch view, beside the bottom navigation bar. This happens only
 * when the environment config supplies an inflater and the 3-in-1 feature is enabled. The view is
 * inserted into the placeholder's parent and shown through the placeholder. Its click is throttled
 * and both forwarded and logged. Window insets are shared between the switch view and the bottom
 * navigation so that neither sits under the system bar.
 */
package com.yahoo.mobile.client.android.ecstore.tabbar

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Placeholder
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarExtraItemInitializer
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier

class StoTabBarExtraItemInitializer(
    private val activity: FragmentActivity,
    private val bottomNavigation: BottomNavigationView,
    private val placeholder: Placeholder
) : TabBarExtraItemInitializer {

    override fun initTabExtraItem() {
        val inflater = StoEnvironment.config.extraNavigationItemInflater
        // Both conditions must hold: with either missing, nothing is added and no inset listener
        // is installed.
        if (inflater == null || !StoFeatureControlUtils.isEnable3in1()) {
            return
        }

        val switchView = inflater.inflate(activity)
        // Raises the switch view's elevation to at least the navigation bar's, so it is not drawn
        // beneath it.
        if (switchView.elevation < bottomNavigation.elevation) {
            switchView.elevation = bottomNavigation.elevation
        }
        (placeholder.parent as ViewGroup).addView(switchView)
        // The view is added to the layout first. The placeholder then takes its id so that it lays
        // the view out in its own position.
        placeholder.setContentId(switchView.id)
        placeholder.visibility = View.VISIBLE

        // The configured click listener runs first, and then a Flurry event is logged with the
        // last screen name.
        switchView.throttle.setOnClickListener {
            StoEnvironment.config.extraNavigationItemClickListener?.onExtraNavigationItemClicked(activity)

            ECFlurryParams().apply {
                screenNameStr = FlurryTracker.lastScreenName
            }.let {
                FlurryTracker.logFlurryEvent("tabbar_switchicon_click", it)
            }
        }

        switchView.edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigation) { v, windowInsets ->
            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Right padding equal to the placeholder's width keeps menu items clear of the switch
            // view. Bottom padding follows the system bar inset. The insets are returned
            // unconsumed.
            v.updatePadding(right = placeholder.layoutParams.width, bottom = inset.bottom)
            windowInsets
        }
    }
}
