/*
 * Shows a paged list of products for batch deletion, each wrapped in a ProductItem that holds a
 * checked state and a dirty flag. Setting isChecked marks the item dirty. The diff callback then
 * reports dirty items as changed, so the row is rebound, and onBindViewHolder clears the flag
 * after binding. The city district value is read from the LiveData at bind time.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBatchDeleteProductViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoProductCollectionBatchDeleteAdapter(
    private val cityDistrictCollection: LiveData<ECCityDistrictCollection>
) : PagingDataAdapter<
        StoProductCollectionBatchDeleteAdapter.ProductItem,
        StoBatchDeleteProductViewHolder
        >(
            diffCallback
        ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    // isDirty starts false, and the constructor's isChecked goes straight into the backing field,
    // so a new item is not dirty.
    class ProductItem(val product: ECProduct, var isDirty: Boolean = false, isChecked: Boolean = false) {

        /**
         * Writing _isChecked directly skips the dirty marking, so the row may not be redrawn.
         */
        var _isChecked: Boolean = isChecked
        var isChecked: Boolean
            get() = _isChecked
            set(value) {
                _isChecked = value
                // A dirty item fails areContentsTheSame, which forces DiffUtil to rebind the row.
                isDirty = true
            }
    }

    override fun onBindViewHolder(holder: StoBatchDeleteProductViewHolder, position: Int) {
        getItem(position)?.let {
            holder.setData(position, it)
            // Uses the LiveData's current value, which is null until the LiveData is set; a later
            // change to it does not rebind rows by itself.
            holder.bindTo(it.product, cityDistrictCollection.value, it.isChecked)
            // Cleared after binding, so later diffs compare fields again.
            it.isDirty = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoBatchDeleteProductViewHolder =
        StoBatchDeleteProductViewHolder(parent).also { configuration.applyTo(it) }

    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<ProductItem>() {
            override fun areItemsTheSame(
                oldItem: ProductItem,
                newItem: ProductItem
            ) = oldItem.product.productId == newItem.product.productId

            // If the same ProductItem instance is in both lists, the field checks match even after
            // a toggle. The dirty check makes a toggled item count as changed, so its checkbox is
            // redrawn.
            override fun areContentsTheSame(
                oldItem: ProductItem,
                newItem: ProductItem
            ) = oldItem.product.productName == newItem.product.productName &&
                    oldItem.product.price == newItem.product.price &&
                    oldItem.product.largeMainImage == newItem.product.largeMainImage &&
                    oldItem.isChecked == newItem.isChecked &&
                    !oldItem.isDirty && !newItem.isDirty
        }
    }
}
