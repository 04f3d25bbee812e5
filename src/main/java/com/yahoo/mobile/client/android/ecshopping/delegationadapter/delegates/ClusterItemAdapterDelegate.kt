/*
 * Renders a grid tile with a title and an image, on the same pattern as the brand tile delegate.
 * The delegate casts the generic holder and model to its own types and passes the model to
 * holder.bind. The payload variant goes to AdapterDelegateDefaults.bindDefaultWithPayloads. The
 * span count depends on the screen size, and the tile root is registered with eventHub for click
 * and long click once per holder.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ClusterItemAdapterDelegate : DynamicSpanAdapterDelegate<UIModel<Any>, RecyclerView.ViewHolder> {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<Any>) {
        // These casts are unchecked. A holder or model of another type throws ClassCastException.
        onBindViewHolder(holder as ClusterItemViewHolder, model as ClusterItemUiModel)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<Any>, payloads: List<*>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: ClusterItemViewHolder, item: ClusterItemUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ClusterItemViewHolder {
        return ClusterItemViewHolder(parent)
    }

    /**
     * The span count is 4 above 6.0 inches and 3 otherwise. For example, a 5.8-inch screen gives 3
     * and a 6.1-inch screen gives 4.
     */
    override fun getSpanCount(): Int =
        if (ViewUtils.getScreenInches() > 6.0) 4 else 3

    class ClusterItemViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_item_cluster_item, parent, false)
    ) {
        val binding = ShpItemClusterItemBinding.bind(itemView)

        init {
            // The listeners are attached to the root in init, so they cover the whole tile and are
            // not added again when a recycled holder is rebound.
            eventHub {
                setClickableViews(binding.root)
                setLongClickableViews(binding.root)
            }
        }

        fun bind(uiModel: ClusterItemUiModel) {
            // The title is set on every bind, so a recycled tile never keeps the name from an
            // earlier item.
            binding.tvTitle.text = uiModel.name
            binding.ivImage.load(uiModel.image)
        }
    }
}
