package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment

/**
 * Cart button of a product card. A tap runs the add-to-cart flow for the bound product id through
 * [ShpAddToCartHelper], with this view as the source and the listeners set here.
 */
class ShpAddToCartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var onViewClickListener: ShpAddToCartOnViewClickListener? = null

    var specChooserListener: ShpAddToCartSpecChooserListener? = null

    var navigationListener: ShpAddToCartNavigationListener? = null

    /**
     * The model of the card this view belongs to, for listeners that need more than the id.
     */
    var data: Any? = null

    private var productId: String? = null

    private var boundPosition: Int = RecyclerView.NO_POSITION

    /**
     * Adapter position recorded by the last bind; RecyclerView.NO_POSITION until then.
     */
    val position: Int
        get() = boundPosition

    init {
        setOnClickListener { addToCart() }
    }

    fun bindProductId(productId: String?) {
        this.productId = productId
    }

    fun setPosition(position: Int) {
        boundPosition = position
    }

    private fun addToCart() {
        // The hosting fragment, when there is one, gives the flow its login check and navigation.
        val fragment = runCatching { FragmentManager.findFragment<Fragment>(this) }.getOrNull() as? ShpFragment
        ShpAddToCartHelper(fragment = fragment, addToCartView = this).apply {
            specChooserListener?.let { addToCartSpecChooserListener = it }
            navigationListener?.let { addToCartNavigationListener = it }
            addToCartOnViewClickListener = onViewClickListener
        }.addToCart(productId)
    }
}
