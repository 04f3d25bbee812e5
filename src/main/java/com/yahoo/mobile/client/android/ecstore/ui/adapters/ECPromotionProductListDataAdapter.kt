/*
 * Holds the loaded promotion products and binds them into a RecyclerView whose position 0 is
 * always a header, so each product sits at its list index plus one. The outer adapter appends
 * pages through addAll and clear, and it reads productItemCount, which excludes the header;
 * getItemCount includes the header. Header and cart clicks go through listeners created once in
 * init and attached to each new view holder. These forward to weakly held outside listeners set by
 * ECPromotionProductListAdapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCategory
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PromotionProductItemViewHolder
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter

import java.lang.ref.WeakReference

class ECPromotionProductListDataAdapter(private val shoppingCart: ECShoppingCart) : BaseDataAdapter() {

    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_ITEM = 2
    }

    /**
     * Products only; the header has no entry here.
     */
    private val dataSet: MutableList<ECProductDetails> = mutableListOf()
    private val onClickAddToCartListener: View.OnClickListener
    private val onClickRemoveFromCartListener: View.OnClickListener

    val headerData = PromotionHeaderData()

    private val onPromotionHeaderClickListener: PromotionDetailHeaderLayout.OnPromotionHeaderClickListener

    /**
     * Weak references, so this adapter does not keep outside listeners alive; a cleared reference
     * makes the click do nothing.
     */
    var onPromotionHeaderClickListenerRef: WeakReference<PromotionDetailHeaderLayout.OnPromotionHeaderClickListener>? = null
    var onPromotionProductCartEventListenerRef: WeakReference<ECPromotionProductListAdapter.OnPromotionProductCartEventListener>? = null

    /**
     * Passed to every product row when it is bound.
     */
    var isPromotionAvailable = true

    init {

        onPromotionHeaderClickListener = object : PromotionDetailHeaderLayout.OnPromotionHeaderClickListener {

            override fun onPromotionCategoryClick(category: ECCategory, position: Int) {
                onPromotionHeaderClickListenerRef?.get()?.onPromotionCategoryClick(category, position)
                // Records the chosen category index after forwarding the click; the index is
                // recorded even when no outside listener is attached.
                headerData.categorySelectIndex = position
            }

            override fun onStoreIconClick() {
                onPromotionHeaderClickListenerRef?.get()?.onStoreIconClick()
            }
        }

        onClickAddToCartListener = View.OnClickListener {
            val listenerArguments = it.tag as? ECPromotionProductListAdapter.AddToCartArguments ?: return@OnClickListener
            val addToCartProduct = listenerArguments.productDetails ?: return@OnClickListener
            onPromotionProductCartEventListenerRef?.get()?.onClickAddToCart(it, addToCartProduct)
        }

        onClickRemoveFromCartListener = View.OnClickListener {
            // Unlike add-to-cart, the remove button's tag is expected to be the product itself;
            // any other tag makes the click do nothing.
            val removeFromCartProduct = it.tag as? ECProductDetails ?: return@OnClickListener
            onPromotionProductCartEventListenerRef?.get()?.onClickRemoveFromCart(it, removeFromCartProduct)
        }
    }

    fun addAll(products: List<ECProductDetails>?) {
        // A null list is ignored and null entries are dropped, so dataSet holds no nulls.
        products?.filterNotNull()?.toList()?.let {
            dataSet.addAll(it)
        }
    }

    fun clear() = dataSet.clear()

    /**
     * Position 0 is the header and yields null; position 3 returns dataSet[2], and a position past
     * the end throws.
     */
    override fun getData(position: Int): Any? = when {
        position == 0 -> null
        else -> dataSet[position - 1]
    }

    override fun getItemCount() = dataSet.size + 1

    val productItemCount get() = dataSet.size

    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_HEADER
        else -> VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(baseHolder, position)
        when (baseHolder) {
            is PromotionHeaderViewHolder -> baseHolder.bindViewHolder(this)
            is PromotionProductItemViewHolder -> {
                // Skips binding when the position holds no product.
                val itemDetails = getData(position) as? ECProductDetails ?: return

                // Passes the cart's spec count for this product's id together with the promotion
                // availability flag.
                baseHolder.bindViewHolder(itemDetails, shoppingCart.getSpecCount(itemDetails.productId.orEmpty()), isPromotionAvailable)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_HEADER -> PromotionHeaderViewHolder(R.layout.sto_item_promotion_detail_header, parent).apply {
            headerView.setOnPromotionHeaderClickListener(onPromotionHeaderClickListener)
            val lp = itemView.layoutParams
            (lp as? StaggeredGridLayoutManager.LayoutParams)?.run {
                isFullSpan = true
            }
        }

        // The click listeners are shared by all rows and are attached once per created holder, not
        // on each bind.
        VIEW_TYPE_ITEM -> PromotionProductItemViewHolder(R.layout.sto_item_promotion_details_product, parent).apply {
            addToCartButton.setOnClickListener(onClickAddToCartListener)
            removeFromCartButton.setOnClickListener(onClickRemoveFromCartListener)
        }

        else -> throw IllegalArgumentException("Non checked viewType")
    }
}
