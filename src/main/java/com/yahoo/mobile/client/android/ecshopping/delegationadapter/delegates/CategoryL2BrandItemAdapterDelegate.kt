/*
 * Renders one brand tile inside the nested brand grid. Each holder forces its root view to a
 * square of gridItemWidth by gridItemWidth and registers its itemView with eventHub as clickable
 * once, at creation. Binding a valid model loads the brand image and uses the title as the image's
 * content description. As with the other delegates, the untyped bind casts to the typed one, which
 * runs the default binding before holder.bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2BrandItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2BrandItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

/**
 * gridItemWidth is in pixels, because it is written straight into the layout params.
 */
class CategoryL2BrandItemAdapterDelegate(private val gridItemWidth: Int) :
    AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): L2BrandItemViewHolder {
        return L2BrandItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as L2BrandItemViewHolder, model as CategoryL2BrandItemUiModel)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: L2BrandItemViewHolder, item: CategoryL2BrandItemUiModel) {
        AdapterDelegateDefaults.bindDefault(this, holder, item)
        holder.bind(item)
    }

    inner class L2BrandItemViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shp_listitem_category_l2_brand_item, parent, false)
        ) {

        private val binding = ShpListitemCategoryL2BrandItemBinding.bind(itemView)

        init {
            (binding.root.layoutParams).apply {
                // Width and height are both set to gridItemWidth, so every tile is square whatever
                // the layout file declares.
                this.width = gridItemWidth
                this.height = gridItemWidth
            }

            eventHub {
                // Registration happens once per holder rather than on each bind, so recycling does
                // not add it again.
                setClickableViews(arrayOf(itemView))
            }
        }

        fun bind(model: CategoryL2BrandItemUiModel?) {
            model?.let {
                // Null or invalid models leave the previous image and description in place.
                if (!it.isValid()) {
                    return
                }
                binding.image.apply {
                    load(it.image)
                    // Tiles show only an image, so the title becomes the text that accessibility
                    // services read out.
                    contentDescription = it.title
                }
            }
        }
    }
}
