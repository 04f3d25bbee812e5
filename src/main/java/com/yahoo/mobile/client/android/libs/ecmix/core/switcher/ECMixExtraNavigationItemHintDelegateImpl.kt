/*
 * Shows a one-off feature hint anchored to the extra navigation item and records in PreferenceUtil
 * that it was shown. Inside a hard-coded event window, the hint uses a property-specific event
 * title and the other property's icon, and a separate flag tracks it. Outside that window, it uses
 * the generic title and the price-compare icon. isExtraNavigationItemHintDisplayed reads the flag
 * for whichever mode is current, so the event hint can still appear once after the normal hint was
 * seen.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.content.Context
import android.view.View
import android.view.Window

import com.yahoo.mobile.client.android.libs.ecmix.core.R
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemHintDelegate
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

class ECMixExtraNavigationItemHintDelegateImpl(private val hostProperty: ECSuperProperty) :
    ExtraNavigationItemHintDelegate {

    /**
     * Returns true only when the current time is strictly after the start timestamp and strictly
     * before the end one. The +1 excludes the start second, and ..< excludes the end.
     */
    private fun shouldDisplayThreeTimesHappy(): Boolean {
        val currentEpochSeconds = ECSuperTimeUtils.getCurrentTime()
        val startEpochSeconds = ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString("2021-07-15T00:00:00+08:00")
        val endEpochSeconds = ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString("2021-07-30T00:00:00+08:00")
        return currentEpochSeconds in (startEpochSeconds + 1)..<endEpochSeconds
    }

    override fun isExtraNavigationItemHintDisplayed(): Boolean {
        return if (shouldDisplayThreeTimesHappy()) {
            PreferenceUtil.isExtraNavItemHintThreeTimesDisplayed
        } else {
            PreferenceUtil.isExtraNavItemHintDisplayed
        }
    }

    override fun showExtraNavigationItemHint(window: Window, anchorView: View) {
        val context = anchorView.context
        val displayThreeTimesHappy = shouldDisplayThreeTimesHappy()
        val hintTitle = if (displayThreeTimesHappy) {
            when (hostProperty) {
                ECSuperProperty.Auction -> context.getString(R.string.extra_nav_item_hint_title_event_auction)
                ECSuperProperty.Shopping -> context.getString(R.string.extra_nav_item_hint_title_event_shopping)
                else -> context.getString(R.string.extra_nav_item_hint_title)
            }
        } else {
            context.getString(R.string.extra_nav_item_hint_title)
        }

        // textColor comes from the yapps library's R, not this module's.
        val textColor = com.yahoo.mobile.client.android.libs.yapps.R.color.solid_white

        val iconDrawableRes: Int
        val backgroundColorRes: Int

        // Any host other than Auction or Shopping throws IllegalStateException from error() before
        // a hint is built.
        when (hostProperty) {
            ECSuperProperty.Auction -> {
                iconDrawableRes = if (displayThreeTimesHappy) {
                    R.drawable.ic_property_switch_item_shopping
                } else {
                    R.drawable.vt_ic_property_switch_price_compare_hint
                }
                backgroundColorRes = R.color.extra_nav_item_hint_background_auction
            }
            ECSuperProperty.Shopping -> {
                iconDrawableRes = if (displayThreeTimesHappy) {
                    R.drawable.ic_property_switch_item_auction
                } else {
                    R.drawable.vt_ic_property_switch_price_compare_hint
                }
                backgroundColorRes = R.color.extra_nav_item_hint_background_shopping
            }
            else -> error("core module shouldn't include others")
        }

        FeatureHint.Builder(context, window, anchorView)
            .text(hintTitle)
            .textColorRes(textColor)
            .iconDrawableRes(iconDrawableRes)
            .backgroundColorRes(backgroundColorRes)
            .listener(object : FeatureHint.FeatureHintClickListener {

                // Tapping the hint only removes it, and no navigation happens here.
                override fun onFeatureHintClick(featureHint: FeatureHint) {
                    featureHint.remove()
                }

                override fun onFeatureHintRemoved(featureHint: FeatureHint) {}
            })
            .build()
            .show()
        // The flag is set right after show(), so the current mode's hint reads as displayed from
        // then on, whether or not the user tapped it.
        if (displayThreeTimesHappy) {
            PreferenceUtil.isExtraNavItemHintThreeTimesDisplayed = true
        } else {
            PreferenceUtil.isExtraNavItemHintDisplayed = true
        }
    }
}
