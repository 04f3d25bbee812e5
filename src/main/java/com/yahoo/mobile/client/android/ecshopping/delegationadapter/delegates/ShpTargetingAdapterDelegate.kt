/*
 * Adapter delegate for a targeting banner: one image whose clicks are split into areas, one for
 * each of the model's image links. A single listener, held weakly, is shared by every holder the
 * delegate creates; a click area reports its index to that listener together with the holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsTargetingBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.clickarea.LinearClickAreaHelper
import com.yahoo.mobile.client.android.ecshopping.ui.clickarea.OnClickAreaListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import java.lang.ref.WeakReference

internal class ShpTargetingAdapterDelegate(
    onActionListener: OnActionListener?
) : ShpAdapterDelegate<ShpTargetingUiModel, ShpTargetingAdapterDelegate.TargetingViewHolder> {

    interface OnActionListener {
        fun onClicked(viewHolder: TargetingViewHolder, index: Int)
    }

    /**
     * The listener is held through a WeakReference, so this delegate does not keep it alive; once
     * it is collected, clicks are dropped.
     */
    private val onActionListenerRef = WeakReference(onActionListener)

    override fun onCreateViewHolder(parent: ViewGroup): TargetingViewHolder {
        return TargetingViewHolder(parent, onActionListenerRef)
    }

    override fun onBindViewHolder(holder: TargetingViewHolder, item: ShpTargetingUiModel) {
        holder.bind(item)
    }

    class TargetingViewHolder(
        parent: ViewGroup,
        onActionListenerRef: WeakReference<OnActionListener?>
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_deals_targeting,
            parent,
            false
        )
    ) {

        private val binding = ShpListitemDealsTargetingBinding.bind(itemView)
        private val clickAreaHelper = LinearClickAreaHelper(1, 0)
            .apply {
                setOnClickAreaListener(object : OnClickAreaListener {
                    override fun onClick(view: View, index: Int) {
                        // Resolved at click time, not at construction, so a listener that has
                        // since been collected just makes the click a no-op.
                        val listener = onActionListenerRef.get()
                        listener?.onClicked(this@TargetingViewHolder, index)
                    }
                })
                attachToView(itemView)
            }

        fun bind(targeting: ShpTargetingUiModel) {
            // The area count follows the bound model, so a recycled holder is re-split for its new
            // item; e.g. three image links give three areas, and the index passed to onClicked
            // identifies which one was tapped.
            clickAreaHelper.setAreaCount(targeting.imageLinks.size)
            binding.targetingImage.load(targeting.imageUrl)
        }
    }
}
