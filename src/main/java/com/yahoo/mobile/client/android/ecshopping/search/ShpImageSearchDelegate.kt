/*
 * Opens the item page for a product picked in image search. It resolves a URL and sends it as a
 * view intent to ECShoppingActivity. The product's own itemUrl wins. Otherwise the URL is built
 * from the product id, using the NSM endpoint when the product's extra type marks it as NSM.
 */
package com.yahoo.mobile.client.android.ecshopping.search

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ShpImageSearchDelegate : MonocleEnvironment.IMNCImageSearchDelegate {
    override fun showProductItemPage(fragment: Fragment, product: MNCProduct) {
        var url: String? = null
        if (!product.itemUrl.isNullOrEmpty()) {
            url = product.itemUrl
        } else {
            // A missing extra is treated as type 0.
            val isNSM = ShpItemPageUtils.isNSM(product.extra?.type ?: 0)
            url = if (isNSM) {
                ShpEndpointManager.getNsmUrl(product.id)
            } else {
                ShpEndpointManager.getProductUrl(product.id)
            }
        }
        if (url != null) {
            // Nothing is started when the fragment has no activity.
            fragment.activity?.let { fragmentContext ->
                val intent = Intent(fragmentContext, ECShoppingActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                    putExtra("data_internal_deepLink", true)
                }
                fragmentContext.startActivity(intent)
            }
        }
    }
}
