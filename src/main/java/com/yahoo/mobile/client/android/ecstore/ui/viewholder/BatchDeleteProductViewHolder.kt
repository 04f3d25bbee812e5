/*
 * Row in a product list where products are picked for batch deletion. Binding shows the product's
 * image, name, location and prices, and ticks the checkbox from the caller's set of selected
 * product ids. Location and price formatting are handed to ViewUtils, which receives the text
 * views to fill. The holder keeps no selection state itself: the caller must rebind with an
 * updated set after a toggle for the checkbox to change. Both the row and the checkbox are
 * reported as clickable views.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.View
import android.widget.TextView
import com.google.android.material.checkbox.MaterialCheckBox
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class BatchDeleteProductViewHolder(view: View) : BaseViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.listitem_productlist_title)
    private val price: TextView = view.findViewById(R.id.listitem_productlist_price)
    private val image: StoImageView = view.findViewById(R.id.listitem_productlist_image)
    private val location: TextView = view.findViewById(R.id.listitem_productlist_location)
    private val priceTag: TextView = view.findViewById(R.id.listitem_productlist_price_tag)
    private val lowestPrice: TextView = view.findViewById(R.id.listitem_productlist_lowest_price)
    private val selectDelete = view.findViewById<MaterialCheckBox>(R.id.listitem_productlist_select_delete)

    fun bindTo(
        product: ECProduct,
        cityDistrictCollection: ECCityDistrictCollection,
        selectedProductList: Set<String>
    ) {
        ViewUtils.setProductLocation(location, product, cityDistrictCollection)

        image.load(product.mainImageUponNetworkSpeed)
        title.text = product.productName
        ViewUtils.setProductPrice(product, price, lowestPrice, priceTag)
        // Matching is by product id, so a product absent from the set shows unchecked.
        selectDelete.isChecked = selectedProductList.contains(product.productId)
    }

    /**
     * The checkbox is listed beside the row so taps on either can be told apart.
     */
    override fun getClickableViews(): Array<View> {
        return arrayOf(itemView, selectDelete)
    }
}
