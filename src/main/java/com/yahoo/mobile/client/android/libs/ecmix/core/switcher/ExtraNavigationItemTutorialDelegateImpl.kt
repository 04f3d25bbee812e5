/*
 * Shows a feature cue anchored on the extra navigation item and records in preferences that it was
 * shown. The delegate builds the FeatureCue with fixed styling and hands it a nested inflater.
 * That inflater fills a custom layout with two app icons and a description, ordered by the host
 * property. showExtraNavigationItemTutorial does not read the flag itself, so gating on
 * isExtraNavigationItemTutorialDisplayed is left to the caller.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.libs.ecmix.core.R
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewAuctionXStoreFeatureCueCustomViewBinding
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.mango.utils.DeviceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ExtraNavigationItemTutorialDelegateImpl(private val hostProperty: ECSuperProperty) :
    ExtraNavigationItemTutorialDelegate {
    override fun isExtraNavigationItemTutorialDisplayed(): Boolean {
        return PreferenceUtil.isExtraNavItemTutorialDisplayed
    }

    /**
     * The cue uses a negative 8 dp anchor gap and a zero screen boundary; the edge-to-edge
     * provider is set only when one is passed.
     */
    override fun showExtraNavigationItemTutorial(anchorView: View, provider: FeatureCue.EdgeToEdgeInfoProvider?) {
        FeatureCue.Builder(anchorView.context, anchorView).setBackgroundColor(
            color(R.color.auc_cross_domain_tutorial_background)
        ).setAnchorGap(-getDpInt(8)).setScreenBoundary(0).setCustomViewLayoutInflater(
            FeatureCueLayoutInflater(
                anchorView,
                hostProperty
            )
        ).also { builder -> provider?.let { builder.setEdgeToEdgeInfoProvider(it) } }.build().show()

        // This is written after show() returns, so if building or showing the cue throws, the flag
        // stays unset.
        PreferenceUtil.isExtraNavItemTutorialDisplayed = true
    }

    /**
     * Uses the anchor only for its Context.
     */
    class FeatureCueLayoutInflater(
        private val anchorView: View,
        private val hostProperty: ECSuperProperty
    ) : FeatureCue.CustomViewLayoutInflater {
        override fun inflate(): View {
            return ViewAuctionXStoreFeatureCueCustomViewBinding.inflate(
                LayoutInflater.from(
                    anchorView.context
                )
            ).apply {
                // The host app's icon goes on the left and the other app's on the right. The
                // description format receives the host name first, then the other name. For any
                // other property the layout keeps its defaults.
                when (hostProperty) {
                    ECSuperProperty.Auction -> {
                        leftAppIcon.setImageResource(com.yahoo.mobile.client.android.libs.ecmix.core.R.drawable.ic_app_auction)
                        rightAppIcon.setImageResource(com.yahoo.mobile.client.android.libs.ecmix.core.R.drawable.ic_app_store)
                        description.text = string(
                            com.yahoo.mobile.client.android.libs.ecmix.core.R.string.extra_nav_item_tutorial_description,
                            string(com.yahoo.mobile.client.android.libs.ecmix.core.R.string.app_name_auction),
                            string(com.yahoo.mobile.client.android.libs.ecmix.core.R.string.app_name_store)
                        )
                    }
                    ECSuperProperty.Store -> {
                        leftAppIcon.setImageResource(com.yahoo.mobile.client.android.libs.ecmix.core.R.drawable.ic_app_store)
                        rightAppIcon.setImageResource(com.yahoo.mobile.client.android.libs.ecmix.core.R.drawable.ic_app_auction)
                        description.text = string(
                            com.yahoo.mobile.client.android.libs.ecmix.core.R.string.extra_nav_item_tutorial_description,
                            string(com.yahoo.mobile.client.android.libs.ecmix.core.R.string.app_name_store),
                            string(com.yahoo.mobile.client.android.libs.ecmix.core.R.string.app_name_auction)
                        )
                    }
                    else -> {}
                }
            }.root.apply {
                // The root has no parent after inflation, so it gets ConstraintLayout params here:
                // the full device width and a wrapped height.
                layoutParams = ConstraintLayout.LayoutParams(
                    DeviceUtils.getDeviceSize(context).x,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
