/*
 * Shows a one-time feature-cue tutorial pointing at a navigation item and keeps a preference flag
 * recording that it was shown. showExtraNavigationItemTutorial waits for the anchor view's next
 * pre-draw, then builds a FeatureCue whose content comes from the nested inflater. That inflater
 * fills a description naming the host property first and another property second, and sizes the
 * view to the device width. isExtraNavigationItemTutorialDisplayed reads the same flag that
 * showExtraNavigationItemTutorial sets.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.switcher

import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw

import com.yahoo.mobile.client.android.libs.ecmix.core.R
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewAuctionXShoppingFeatureCueCustomViewBinding
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.mango.utils.DeviceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

 class ECMixExtraNavigationItemTutorialDelegateImpl(
    private val hostProperty: ECSuperProperty,
) : ExtraNavigationItemTutorialDelegate {
    override fun isExtraNavigationItemTutorialDisplayed(): Boolean {
        return PreferenceUtil.isExtraNavItemTutorialDisplayed
    }

    override fun showExtraNavigationItemTutorial(
        anchorView: View,
        provider: FeatureCue.EdgeToEdgeInfoProvider?,
    ) {
        val context = anchorView.context
        // The cue is built inside doOnPreDraw so the anchor has been measured and laid out before
        // the cue is positioned against it.
        anchorView.doOnPreDraw {
            val layoutInflaterV2 = FeatureCueLayoutInflaterV2(anchorView, hostProperty)
            // The cue uses a negative 8dp anchor gap and a screen boundary of zero, and it
            // attaches the edge-to-edge provider only when one is passed in.
            FeatureCue.Builder(context!!, anchorView)
                .setBackgroundColor(color(R.color.extra_nav_item_tutorial_background))
                .setAnchorGap(-getDpInt(8)).setScreenBoundary(0).setCustomViewLayoutInflater(layoutInflaterV2)
                .also { builder ->
                    provider?.let { builder.setEdgeToEdgeInfoProvider(it) }
                }
                .build().show()
        }
        // This runs synchronously, before the deferred pre-draw block. The flag is therefore true
        // as soon as the call returns, even if the anchor never draws and the cue never appears.
        PreferenceUtil.isExtraNavItemTutorialDisplayed = true
    }

    /**
     * Inflates the cue's custom content from the anchor's context, keyed on the host property
     * supplied by the outer delegate.
     */
    class FeatureCueLayoutInflaterV2(
        private val anchorView: View,
        private val hostProperty: ECSuperProperty,
    ) : FeatureCue.CustomViewLayoutInflater {
        override fun inflate(): View {
            return ViewAuctionXShoppingFeatureCueCustomViewBinding.inflate(
                LayoutInflater.from(
                    anchorView.context,
                ),
            ).apply {
                // The shared description string takes two app names: the host's own name and then
                // the other property's name. For example, Auction gives (auction, shopping) and
                // Shopping gives (shopping, auction). Store pairs with auction.
                when (hostProperty) {
                    ECSuperProperty.Auction -> description.text =
                        string(
                            R.string.extra_nav_item_tutorial_description,
                            string(
                                com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_auction,
                            ),
                            string(
                                com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_shopping,
                            ),
                        )
                    ECSuperProperty.Shopping -> description.text =
                        string(
                            R.string.extra_nav_item_tutorial_description,
                            string(
                                com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_shopping,
                            ),
                            string(
                                com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_auction,
                            ),
                        )
                    ECSuperProperty.Store -> description.text = string(R.string.extra_nav_item_tutorial_description, string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_store), string(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.app_name_auction))
                }

            }.root.apply {
                // Width is the x component of the device size in pixels, so the content spans the
                // full screen width, while height wraps the text.
                layoutParams = ConstraintLayout.LayoutParams(
                    DeviceUtils.getDeviceSize(context).x,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                )
            }
        }
    }
}
