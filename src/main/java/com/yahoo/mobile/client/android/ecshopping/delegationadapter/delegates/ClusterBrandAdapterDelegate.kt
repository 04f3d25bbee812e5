/*
 * Renders a brand tile that shows a single image, inside a grid that asks this delegate for its
 * span count. The delegate casts the generic holder and model to its own types and passes the
 * model to holder.bind. The payload variant goes to
 * AdapterDelegateDefaults.bindDefaultWithPayloads. The tile's root view is registered with
 * eventHub for both click and long click.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.DynamicSpanAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpItemClusterBrandBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.ClusterBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ClusterBrandAdapterDelegate : DynamicSpanAdapterDelegate<UIModel<Any>, RecyclerView.ViewHolder> {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<Any>) {
        // These casts are unchecked. A holder or model of another type throws ClassCastException.
        onBindViewHolder(holder as ClusterBrandViewHolder, model as ClusterBrandUiModel)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<Any>, payloads: List<*>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: ClusterBrandViewHolder, item: ClusterBrandUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ClusterBrandViewHolder {
        return ClusterBrandViewHolder(parent)
    }

    /**
     * The comparison is strict. A 6.5-inch screen gives 4, while a screen of exactly 6.0 inches
     * gives 3.
     */
    override fun getSpanCount(): Int =
        if (ViewUtils.getScreenInches() > 6.0) 4 else 3

    class ClusterBrandViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_item_cluster_brand, parent, false)
    ) {
        val binding = ShpItemClusterBrandBinding.bind(itemView)

        init {
            // Registration happens once per holder in init, so recycled holders are not registered
            // again on bind.
            eventHub {
                setClickableViews(binding.root)
                setLongClickableViews(binding.root)
            }
        }

        fun bind(uiModel: ClusterBrandUiModel) {
            // Only the image is bound, and the layout holds no other model data.
            binding.ivImage.load(uiModel.image)
        }
    }
}
