/*
 * Builds the related-category row of an item page. bindTo adds one throttled button per store
 * category next to the "all products" button and wires every button to the listener from
 * setOnRelatedCategoryClickListener. Click handlers read the listener field when they fire, so it
 * can be set before or after binding. isStoreCategoriesAdded lets the row be built only once per
 * holder, and later binds return early even with different data.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductRelatedCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductitemCategoryBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnRelatedCategoryClickListener
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

class StoProductRelatedCategoriesViewHolder(private val binding: StoItemProductRelatedCategoriesBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private var listener: OnRelatedCategoryClickListener? = null
    /**
     * Set after the first bind that has a store id and never cleared.
     */
    private var isStoreCategoriesAdded = false

    constructor(parent: ViewGroup) : this(
            binding = StoItemProductRelatedCategoriesBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    )

    /**
     * Returns the holder itself so the call can be chained after construction.
     */
    fun setOnRelatedCategoryClickListener(listener: OnRelatedCategoryClickListener?): StoProductRelatedCategoriesViewHolder {
        this.listener = listener
        return this
    }

    fun bindTo(data: ItemPageProduct?) {
        val storeId = data?.productDetail?.getStoreIdOrNull() ?: return
        // A missing category list becomes empty, which still wires the all-products button.
        val storeName = data.storeCategories?.storeCategory.orEmpty()

        // This is checked after the store-id return, so a bind without a store id leaves the flag
        // false and a later bind can still build the row.
        if (isStoreCategoriesAdded) return

        binding.productitemBtAllProducts.throttle.setOnClickListener {
            listener?.onRelatedAllCategoriesClicked(storeId)
        }

        // clean up
        ViewUtils.findViewsByTag(binding.productitemRelatedCategoryContainer, "storeCategoryButton")
                ?.forEach {
                    // Removes buttons tagged by an earlier build, from whatever parent holds them,
                    // before new ones are added.
                    val parent = it.parent as? ViewGroup
                    parent?.removeView(it)
                }

        // If the all-products button is not a direct child of the container, index is -1 and no
        // category buttons are added.
        val index  = binding.productitemRelatedCategoryContainer.indexOfChild(binding.productitemBtAllProducts)
        val inflater = LayoutInflater.from(itemView.context)

        if(index > -1)
        {
            storeName.forEach {
                // Categories lacking a name or an id are skipped.
                val buttonName = it.name ?: return@forEach
                val buttonId = it.storeCategoryId ?: return@forEach

                val childBinding = StoItemProductitemCategoryBinding.inflate(
                    inflater,
                    binding.productitemRelatedCategoryContainer,
                    false
                )

                childBinding.relatedCategory.apply {
                    // The tag lets the clean-up step find these buttons on a later build.
                    tag = "storeCategoryButton"
                    text = buttonName.decodeHtmlText()
                    throttle.setOnClickListener {
                        listener?.onRelatedCategoryClicked(storeId, buttonId)
                    }
                }

                // Every insert uses the same index i, so the order reverses. Adding A then B gives
                // B at i, A at i+1 and all-products at i+2.
                binding.productitemRelatedCategoryContainer.addView(childBinding.root, index)
            }
        }

        isStoreCategoriesAdded = true
    }

}
