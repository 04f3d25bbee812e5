/*
 * Renders a targeting banner image and splits its surface into click areas, one per image link in
 * the model. Touches are routed through LinearClickAreaHelper, which reports the touched area
 * index. The index is passed, together with the holder, to an OnActionListener that the delegate
 * holds only weakly. The delegate creates each holder with the same weak reference, and bind
 * refreshes the area count and image on every rebind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsTargetingBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.clickarea.LinearClickAreaHelper
import com.yahoo.mobile.client.android.ecshopping.ui.clickarea.OnClickAreaListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import java.lang.ref.WeakReference

class TargetingAdapterDelegate(onActionListener: OnActionListener?) :
    AdapterDelegate<TargetingUiModel, TargetingAdapterDelegate.TargetingViewHolder> {

    /**
     * The weak reference keeps the delegate and its holders from keeping the listener alive. Once
     * the listener is collected, or if it was null from the start, clicks are silently ignored.
     */
    private val onActionListenerRef = WeakReference(onActionListener)

    override fun onCreateViewHolder(parent: ViewGroup): TargetingViewHolder {
        return TargetingViewHolder(parent, onActionListenerRef)
    }

    override fun onBindViewHolder(holder: TargetingViewHolder, item: TargetingUiModel) {
        holder.bind(item)
    }

    class TargetingViewHolder(parent: ViewGroup, onActionListenerRef: WeakReference<OnActionListener?>) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_targeting, parent, false)) {

        private val binding = ShpListitemDealsTargetingBinding.bind(itemView)
        /**
         * The helper is built and its listener set before attachToView. It therefore reports
         * clicks from the first touch, and it lives exactly as long as the holder.
         */
        private val clickAreaHelper: LinearClickAreaHelper =
            LinearClickAreaHelper(1, 0).apply {
                setOnClickAreaListener(
                    object : OnClickAreaListener {
                        override fun onClick(view: View, area: Int) {
                            // The reference is read at click time, not creation time, so a
                            // listener that has since been collected yields null and nothing
                            // happens.
                            onActionListenerRef.get()?.onClicked(this@TargetingViewHolder, area)
                        }
                    }
                )
            }.also { it.attachToView(itemView) }

        fun bind(targeting: TargetingUiModel) {
            // The area count follows the current model's link count, for example three links give
            // three areas. It is reset on each bind because a recycled holder may previously have
            // shown a model with a different count.
            clickAreaHelper.setAreaCount(targeting.getImageLinks().size)
            binding.targetingImage.load(targeting.imageUrl)
        }
    }

    /**
     * Receives the holder and the area index, so the caller can find the bound position and the
     * matching image link.
     */
    interface OnActionListener {
        fun onClicked(holder: TargetingViewHolder, area: Int)
    }
}
