/*
 * Builds and shows a feature cue pointing at the chat entry icon of an order detail fragment,
 * packaged as a Runnable so it can be posted and run later. It highlights the icon with a circle
 * over the auc_transparent_50_black background and attaches ShowChatEntryFeatureCueListener, which
 * marks the tutorial as handled on any click.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShowChatEntryFeatureCueRunnable(
    private val view: View,
    private val activity: FragmentActivity,
    private val fragment: AucMyOrderDetailFragment,
) : Runnable {
    override fun run() {
        // The anchor view is read from fragment.binding only when run is called, so the fragment's
        // binding must exist at that moment.
        FeatureCue.Builder(activity, fragment.binding.ivMyOrderChatEntry)
            .setIcon(R.drawable.auc_tun_jiang_look_down_right)
            .setTitleText(string(R.string.auc_tutorial_order_chat_entry))
            .showHighlightBackground()
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
            .setHighlightRadius(pixelSize(R.dimen.auc_my_order_detail_chat_entry_radius))
            .setScreenBoundary(pixelOffset(R.dimen.common_space_8))
            .setAnchorGap(pixelOffset(R.dimen.common_space_4))
            .setEdgeToEdgeInfoProvider(EdgeToEdgeInfoProviderFactory().create(activity))
            .setListener(ShowChatEntryFeatureCueListener())
            .build()
            .show()
    }
}
