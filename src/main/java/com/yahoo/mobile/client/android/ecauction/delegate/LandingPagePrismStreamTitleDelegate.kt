/*
 * Adds a fixed title row to the landing-page list. It inflates the title layout and wraps it in a
 * plain `LandingPageViewHolder`, and there is no custom holder because binding has no data to
 * apply. Each lifecycle hook is left empty.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamTitleUIModule

@StabilityInferred(parameters = 1)
class LandingPagePrismStreamTitleDelegate : LandingPageAdapterDelegate<PrismStreamTitleUIModule> {

    /**
     * `attachToParent` is `false` because `RecyclerView` attaches the returned item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder = LayoutInflater.from(parent.context)
        .inflate(R.layout.auc_landing_page_prism_stream_title, parent, false)
        .let { itemView ->
            LandingPageViewHolder(itemView)
        }

    override fun onBindViewHolder(item: PrismStreamTitleUIModule, holder: RecyclerView.ViewHolder) {
        //NO-OP
    }

    /**
     * There is nothing to reset on refresh, since the row holds no data.
     */
    override fun onDataRefreshing() {
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
    }
}
