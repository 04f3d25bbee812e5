/*
 * Renders a repurchase product row with an image, a price and an add-to-cart control, and gives
 * that control the three add-to-cart listeners passed to the delegate. RepurchaseItemViewHolder is
 * an inner class, so its init can read those listeners from the enclosing delegate. The listeners
 * are attached once for each holder, while bind pushes the product id, position and model into the
 * control every time a row is bound.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemRepurchaseProductItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener as AddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener as AddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener as AddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.RepurchaseProductUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class RepurchaseItemAdapterDelegate
/**
 * These three listeners are shared by every holder that this delegate creates.
 */
constructor(
    val addToCartViewClickListener: AddToCartOnViewClickListener,
    val addToCartSpecChooserListener: AddToCartSpecChooserListener,
    val addToCartNavigationListener: AddToCartNavigationListener
) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // These casts are unchecked, so only RepurchaseProductUiModel items may be routed here, or
        // ClassCastException is thrown.
        onBindViewHolder(holder as RepurchaseItemViewHolder, model as RepurchaseProductUiModel)
    }

    fun onBindViewHolder(holder: RepurchaseItemViewHolder, item: RepurchaseProductUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RepurchaseItemViewHolder {
        return RepurchaseItemViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: UIModel<*>,
        list: List<Any>
    ) {
        AdapterDelegateDefaults.onBindViewHolderWithPayloads(this, holder, model, list)
    }

    // Being inner, each holder keeps a reference to the delegate that created it.
    inner class RepurchaseItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_repurchase_product_item,
            parent,
            false
        )
    ) {
        val binding = ShpListitemRepurchaseProductItemBinding.bind(itemView)

        /**
         * This runs once for each holder, so the listeners are attached only once instead of on
         * every bind.
         */
        init{
            binding.repurchaseAddToCart.let{
                it.onViewClickListener = addToCartViewClickListener
                it.specChooserListener = addToCartSpecChooserListener
                it.navigationListener = addToCartNavigationListener
            }

            // The whole row is passed to eventHub's setClickableViews.
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(model: RepurchaseProductUiModel) {

            binding.repurchaseImage.load(model.imageUrl)
            binding.repurchasePrice.text = model.price
            binding.repurchaseAddToCart.let{
                it.bindProductId(model.productId)
                // The position is read from the holder at bind time and passed to the control with
                // the product id and model.
                it.setPosition(adapterPosition)
                it.data = model
            }
        }
    }
}
