/*
 * Binds one sub-category cell of the nested grid, made of an image and a title. The holder fixes
 * its width to gridItemWidth when it is created and registers the whole cell as clickable through
 * eventHub. Bind only fills the image, its content description and the text from the model.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCatgoryItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.CategoryL2SubCategoryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class CategoryL2SubCategoryItemAdapterDelegate(
        private val gridItemWidth: Int
) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        onBindViewHolder(holder as L2SubCategoryItemViewHolder, model as CategoryL2SubCategoryItemUiModel)
    }

    fun onBindViewHolder(holder: L2SubCategoryItemViewHolder, item: CategoryL2SubCategoryItemUiModel) {
        // The default binding runs first, then the holder writes the model's image and title.
        AdapterDelegateDefaults.onBindViewHolder(this, holder, item)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): L2SubCategoryItemViewHolder {
        return L2SubCategoryItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>, payloads: List<Any>) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, payloads)
    }

    inner class L2SubCategoryItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.shp_listitem_category_l2_sub_catgory_item, parent, false)
    ) {

        private val binding: ShpListitemCategoryL2SubCatgoryItemBinding = ShpListitemCategoryL2SubCatgoryItemBinding.bind(itemView)

        init {
            // The width is set on the layout params that come from inflation, once per holder, so
            // every cell has the same width whatever the model.
            binding.root.layoutParams.width = gridItemWidth
            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bind(model: CategoryL2SubCategoryItemUiModel?) {
            // A null or invalid model leaves the cell showing whatever it was last bound to.
            if (model != null && model.isValid()) {
                binding.image.run {
                    load(model.image)
                    // The title doubles as the image's content description for accessibility.
                    contentDescription = model.title
                }
                binding.text.text = model.title
            }
        }
    }
}
