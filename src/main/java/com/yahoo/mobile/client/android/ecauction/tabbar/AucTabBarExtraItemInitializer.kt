/*
 * Adds an optional switcher beside the bottom navigation when config supplies an inflater. It
 * reserves room on the bar, keeps the placeholder above the system bar, inflates the switcher into
 * the placeholder's parent and lets the ConstraintLayout Placeholder take its place. Throttled
 * clicks reach the config's listener and are logged.
 */
package com.yahoo.mobile.client.android.ecauction.tabbar

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarExtraItemInitializer
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

class AucTabBarExtraItemInitializer(
    private val activity: FragmentActivity,
    private val bottomNavigation: BottomNavigationView,
    private val placeholder: Placeholder
) : TabBarExtraItemInitializer {
    override fun initTabExtraItem() {
        // Returning early skips every step below, including making the placeholder visible.
        val extraNavigationItemInflater = AucEnvironment.config.extraNavigationItemInflater ?: return

        // Reserve space for switcher
        bottomNavigation.setPadding(
            bottomNavigation.paddingLeft, bottomNavigation.paddingTop,
            placeholder.layoutParams.width, bottomNavigation.paddingBottom
        )

        ViewCompat.setOnApplyWindowInsetsListener(placeholder) { view, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The bottom margin follows the system bar inset, so a 48px navigation bar gives a
                // 48px margin.
                updateMargins(bottom = systemBarInsets.bottom)
            }
            // Insets are returned unconsumed so other views still receive them.
            insets
        }

        val switcher = extraNavigationItemInflater.inflate(activity)

        // Make sure switcher's elevation is greater than BottomNavigation's
        if (switcher.elevation < bottomNavigation.elevation) {
            switcher.elevation = bottomNavigation.elevation
        }

        // The switcher must be a child of the placeholder's parent for setContentId to find it by
        // id; the cast throws if there is no parent.
        val root = placeholder.parent as ViewGroup
        root.addView(switcher)
        placeholder.setContentId(switcher.id)
        placeholder.visibility = View.VISIBLE

        switcher.getThrottle().setOnClickListener {
            // The click listener is optional; the event is logged even when none is set.
            AucEnvironment.config.extraNavigationItemClickListener?.onExtraNavigationItemClicked(
                activity
            )
            FlurryTracker.logEvent(
                "tabbar_switchicon_click", ECEventParams().setCurrentScreenName()
            )
        }
    }
}
