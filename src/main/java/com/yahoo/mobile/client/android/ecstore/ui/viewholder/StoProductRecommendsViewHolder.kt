/*
 * Shows an item page's recommended-products row. bindTo hides the label and the list when there
 * are no products. Otherwise it hands a new list to the nested recommendation view and logs
 * display events. The last list shown is kept in recommendedProducts, so rebinding with an equal
 * list skips both the view update and the tracking.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductRecommendsBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoProductRecommendsViewHolder(
    private val binding: StoItemProductRecommendsBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates the binding without attaching it to parent, because RecyclerView attaches item
     * views itself.
     */
    constructor(parent: ViewGroup) : this(
        binding = StoItemProductRecommendsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    private var recommendedProducts: List<SearchSdkProduct>? = null

    init {
        config {
            nestedRecyclerViews = listOf(binding.recommendedProductView)
        }
    }

    fun bindTo(
        data: ItemPageProduct?,
        products: List<SearchSdkProduct>?,
        isRecommendsApiUrlEmpty: Boolean
    ) {
        // Null and empty lists are handled the same way, and the cached list is left unchanged in
        // this case.
        if (products == null || products.isEmpty()) {
            binding.recommendedProductLabel.visibility = View.GONE
            binding.recommendedProductView.visibility = View.GONE
        } else if (recommendedProducts == null || recommendedProducts != products) {
            // This is reached only when the list differs from the cached one by element-wise List
            // equality, so binding an equal list again does not log the events below a second
            // time.
            recommendedProducts = products
            binding.recommendedProductLabel.visibility = View.VISIBLE
            binding.recommendedProductView.apply {
                visibility = View.VISIBLE
                setRecommendedProducts(products)
            }
            // Events are logged only when there is a product detail and the recommendations API
            // URL flag is false; otherwise the list is still shown but nothing is tracked.
            data?.productDetail?.let {
                if (!isRecommendsApiUrlEmpty && products.isNotEmpty()) {
                    // Voucher products report under the voucher item screen, and every other
                    // product class uses the main item screen.
                    var productScreenName: ECSuperScreenName = YI13NTracker.SCREENNAME_ITEM_MAIN
                    if (it.productClassType == ECProduct.ProductClass.VOUCHER) {
                        productScreenName = YI13NTracker.SCREENNAME_VOUCHER_ITEM
                    }
                    YI13NTracker.logEvent(
                        "display_module",
                        ECEventParams("item_recs")
                    )

                    FlurryTracker.logFlurryEvent(
                        "item_recommend_display",
                        ECFlurryParams().apply {
                            setScreenName(productScreenName)
                            // The ccode comes only from the first recommended product; products is
                            // non-empty on this path.
                            ccode = products[0].getAdCcode()
                        }
                    )
                }
            }
        }
    }
}
