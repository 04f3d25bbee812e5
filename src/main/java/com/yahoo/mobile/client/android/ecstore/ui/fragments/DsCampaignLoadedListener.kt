/*
 * Receives the loaded campaign of the discovery tab and shows or hides its flashing image. A
 * campaign that is active now and has an image source loads into an ECSuperDsCampaignView. That
 * view sits inside a FlashingImageLayout pinned to the bottom end of the fragment's root view. The
 * layout is created on the first shown campaign and stored on the fragment, so later results reuse
 * it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.ui.FlashingImageLayout
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView

/**
 * Shows the landing campaign of the discovery stream as a flashing image over the stream. An
 * inactive, missing or image-less campaign hides it; a tap runs the campaign link.
 */
internal class DsCampaignLoadedListener(
    private val fragment: ECDiscoveryTabFragment
) : OnTaskCompletedListener<DsCampaign> {

    override fun onTaskCompleted(result: DsCampaign?) {
        // Results that arrive when the fragment is not valid are ignored.
        if (!fragment.isValid()) {
            return
        }
        val campaign = result?.takeIf {
            // Activity is checked against the current time when the result arrives.
            it.isActive(System.currentTimeMillis()) && !it.imgSrc.isNullOrBlank()
        }
        if (campaign == null) {
            // An existing layout is stopped and hidden; none is created for a campaign that is not
            // shown.
            fragment.flashingImageLayout?.let {
                it.cancelAnimation()
                it.isVisible = false
            }
            return
        }
        // Nothing is shown when the fragment's root view is missing or is not a ViewGroup.
        val container = fragment.view as? ViewGroup ?: return
        // The campaign view is the layout's only child, which is why the load below reads child 0.
        val layout = fragment.flashingImageLayout ?: FlashingImageLayout(container.context).also {
            it.addView(ECSuperDsCampaignView(container.context))
            container.addView(
                it,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM or Gravity.END
                )
            )
            fragment.flashingImageLayout = it
        }
        (layout.getChildAt(0) as? ECSuperDsCampaignView)?.load(campaign.imgSrc)
        layout.setOnClickListener {
            // A null link is run as an empty string.
            fragment.runDeepLink(campaign.url.orEmpty())
        }
        layout.isVisible = true
        layout.startAnimation()
    }
}
