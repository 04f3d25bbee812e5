/*
 * Switches the Daily Deals bottom-navigation tab between its plain look and a night-time-sales
 * look, and decides when a custom sales window applies. switchTabIcon and onTabChanged each build
 * an IconInfo (title, tint mode, icon) and pass it to replaceMenuIcon. In the animated case, a
 * listener swaps in a static themed drawable once the Lottie animation ends. showNotYetToast holds
 * its toast until the window has focus. getPreference reads a start and end time from preferences,
 * and isSupportCustomTime depends on it.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.util.Date

object ShpNightTimeSalesUtils {

    /**
     * isShow chooses between the night-time-sales look and the plain Daily Deals look.
     * isInDailyDealsTab picks the on-state or off-state theme assets and how often the animation
     * repeats.
     */
    fun switchTabIcon(
        bottomNavigation: ShpBottomNavigationView,
        isShow: Boolean,
        isInDailyDealsTab: Boolean
    ) {
        val iconInfo = if (isShow) {
            val readyToShowTitle = string(R.string.shp_night_time_sales)
            // DST keeps only the destination pixels, so the tab's tint colour does not recolour
            // the Lottie frames or the later static drawable.
            val tintMode = PorterDuff.Mode.DST
            val context = bottomNavigation.context
            val readyToShowIcon = LottieDrawable().apply {
                // The composition is loaded synchronously on the calling thread. The asset name is
                // taken from a theme attribute, so each theme can supply its own animation.
                composition =
                    LottieCompositionFactory.fromAssetSync(
                        bottomNavigation.context,
                        if (isInDailyDealsTab) {
                            context.getStyledAttrs()
                                .getString(R.attr.shpNightTimeSalesOnStateLottie).toString()
                        } else {
                            context.getStyledAttrs()
                                .getString(R.attr.shpNightTimeSalesOffStateLottie).toString()
                        }
                    ).value
                // Lottie counts repeats after the first run: 0 plays once, while 2 plays three
                // times in total when the tab is not selected.
                repeatCount = if (isInDailyDealsTab) {
                    0
                } else {
                    2
                }
                val iconOnStateDrawable = if (isInDailyDealsTab) {
                    context.getStyledAttrs().getDrawable(R.attr.shpNightTimeSalesOnStateDrawable)
                } else {
                    context.getStyledAttrs().getDrawable(R.attr.shpNightTimeSalesOffStateDrawable)
                }
                // If the theme does not define the attribute, the light on-state drawable is used
                // for both the on and off cases.
                val iconOnStateAfterAnimation = iconOnStateDrawable ?: drawable(
                    R.drawable.shp_ic_tab_night_time_sales_on_state_light
                )
                // When playback finishes, the animated icon is replaced by the static drawable
                // with the same title and tint. The tab therefore ends on a still image instead of
                // the last animation frame.
                addAnimatorListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)

                            bottomNavigation.replaceMenuIcon(
                                menuItemId = ShpMainTab.DailyDeals.menuItemId,
                                title = readyToShowTitle,
                                icon = iconOnStateAfterAnimation,
                                tintMode
                            )
                        }
                    }
                )
            }

            IconInfo(
                readyToShowTitle,
                tintMode,
                readyToShowIcon
            )
        } else {
            // SRC_IN lets the navigation tint colour the plain daily-deals icon, unlike the DST
            // mode used for the themed night icons.
            IconInfo(
                string(R.string.shp_title_daily_deals),
                tintMode = PorterDuff.Mode.SRC_IN,
                icon = drawable(R.drawable.shp_ic_tab_daily_deals)
            )
        }

        // This replacement happens at once. In the animated case, the listener above performs a
        // second replacement later.
        bottomNavigation.replaceMenuIcon(
            menuItemId = ShpMainTab.DailyDeals.menuItemId,
            title = iconInfo.title,
            icon = iconInfo.icon,
            iconInfo.tintMode
        )
    }

    /**
     * Unlike switchTabIcon, the title is always the night-time-sales one here. Only the selected
     * tab gets an animation, and it keeps LottieDrawable's default repeat count. An unselected tab
     * gets a static off-state drawable.
     */
    fun onTabChanged(bottomNavigation: ShpBottomNavigationView, isInDailyDealsTab: Boolean) {
        // Without night-time-sales data, the tab keeps whatever icon it already shows.
        if (ShpDataCacheManager.instance.hasNightTimeSalesData().not()) {
            return
        }
        val readyToShowTitle = string(R.string.shp_night_time_sales)
        val tintMode = PorterDuff.Mode.DST
        val context = bottomNavigation.context
        val iconInfo = if (isInDailyDealsTab) {
            val readyToShowIcon = LottieDrawable().apply {
                val attrString =
                    context.getStyledAttrs().getString(R.attr.shpNightTimeSalesOnStateLottie)
                        .toString()
                val iconOnStateDrawable = context.getStyledAttrs()
                    .getDrawable(R.attr.shpNightTimeSalesOnStateDrawable)
                val iconOnStateAfterAnimation = iconOnStateDrawable ?: drawable(
                    R.drawable.shp_ic_tab_night_time_sales_on_state_light
                )
                composition =
                    LottieCompositionFactory.fromAssetSync(
                        bottomNavigation.context,
                        attrString
                    ).value
                addAnimatorListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            bottomNavigation.replaceMenuIcon(
                                menuItemId = ShpMainTab.DailyDeals.menuItemId,
                                title = readyToShowTitle,
                                icon = iconOnStateAfterAnimation,
                                tintMode
                            )
                        }
                    }
                )
            }

            IconInfo(
                readyToShowTitle,
                tintMode,
                readyToShowIcon
            )
        } else {
            // Falls back to the light on-state drawable when the theme has no off-state drawable.
            IconInfo(
                readyToShowTitle,
                tintMode,
                icon = context.getStyledAttrs().getDrawable(R.attr.shpNightTimeSalesOffStateDrawable)
                    ?: drawable(R.drawable.shp_ic_tab_night_time_sales_on_state_light)
            )
        }

        bottomNavigation.replaceMenuIcon(
            menuItemId = ShpMainTab.DailyDeals.menuItemId,
            title = iconInfo.title,
            icon = iconInfo.icon,
            iconInfo.tintMode
        )
    }

    /**
     * Shows the toast at once if the window already has focus. Otherwise it waits for the first
     * focus gain.
     */
    fun showNotYetToast(hasWindowFocus: Boolean, viewTreeObserver: ViewTreeObserver) {
        if (hasWindowFocus) {
            ShpViewUtils.showFujiToast(R.string.shp_night_time_sales_not_yet, 3)
        } else {
            // Focus-loss callbacks are ignored and keep the listener registered. It is removed
            // right after the first focused callback, so the toast appears only once.
            viewTreeObserver.addOnWindowFocusChangeListener(
                object : ViewTreeObserver.OnWindowFocusChangeListener {
                    override fun onWindowFocusChanged(hasFocus: Boolean) {
                        if (hasFocus) {
                            ShpViewUtils.showFujiToast(
                                R.string.shp_night_time_sales_not_yet,
                                3
                            )
                            viewTreeObserver.removeOnWindowFocusChangeListener(this)
                        }
                    }
                }
            )
        }
    }

    /**
     * True only when getPreference yields a valid start/end window.
     */
    fun isSupportCustomTime() = getPreference() != null

    /**
     * Bundles the three values both tab methods pass to replaceMenuIcon.
     */
    private data class IconInfo(
        val title: String,
        val tintMode: PorterDuff.Mode,
        val icon: Drawable
    )

    /**
     * Returns a window only on debug or dogfood builds with the expand-time preference enabled. A
     * missing start or end time also returns null.
     */
    fun getPreference(): NightTimeSalesPreference? {
        val isNightTimeSalesExpandTimeEnabled = ShpPreferenceUtils.isNightTimeSalesExpandTimeEnabled
        return if (ECSuperEnvironment.buildType.isDebugOrDogfood() && isNightTimeSalesExpandTimeEnabled) {
            val startDate = ShpPreferenceUtils.nightTimeSalesStartTime ?: return null
            val endDate = ShpPreferenceUtils.nightTimeSalesEndTime ?: return null

            // Both Dates become instants from their epoch milliseconds so they can be compared.
            val startInstant = ECSuperInstant.Companion.ofEpochMilli(startDate.time)
            val endInstant = ECSuperInstant.Companion.ofEpochMilli(endDate.time)
            // The start must be strictly earlier than the end. For example, equal times of 1000 ms
            // give null.
            if (startInstant.isBefore(endInstant)) {
                NightTimeSalesPreference(
                    startDate,
                    endDate
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Holds the Date objects exactly as read from ShpPreferenceUtils.
     */
    data class NightTimeSalesPreference(
        val startTime: Date,
        val endTime: Date
    )
}
