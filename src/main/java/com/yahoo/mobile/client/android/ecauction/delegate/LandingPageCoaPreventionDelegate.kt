/*
 * Shows one padded image as a landing-page module: onCreateViewHolder inflates a layout whose root
 * must be an ECSuperImageView, pads it equally on all sides and wraps it in ViewHolder, and
 * onBindViewHolder loads the module's dataModel into that image.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.internal.CoaPreventionUIModule
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class LandingPageCoaPreventionDelegate : AucLandingPageAdapter.LandingPageAdapterDelegate<CoaPreventionUIModule> {

    override fun onCreateViewHolder(parent: ViewGroup): AucLandingPageAdapter.LandingPageViewHolder {
        // The cast is unchecked, so a layout whose root is not an ECSuperImageView throws a
        // ClassCastException here.
        return (R.layout.auc_notice_message_image_view.inflate(parent) as ECSuperImageView).apply {
            // Inside with, this is the pixel size of the dimension resource, while setPadding
            // resolves to the image view from apply, so all four sides get the same padding.
            with(com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12.pixelSize()) {
                setPadding(this, this, this, this)
            }
        }.let(::ViewHolder)
    }

    /**
     * Holders of any other type are skipped by the safe cast.
     */
    override fun onBindViewHolder(item: CoaPreventionUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.uriImageView?.load(item.dataModel)
    }

    override fun onDataRefreshing() {
    }

    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
    }

    class ViewHolder(val uriImageView: ECSuperImageView) : AucLandingPageAdapter.LandingPageViewHolder(uriImageView)
}
