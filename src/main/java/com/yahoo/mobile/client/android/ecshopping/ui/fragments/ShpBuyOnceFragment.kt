/*
 * Opens the buy-once cart web page with a checkout URL built from the product and its chosen
 * options. newInstance appends query parameters for the product, a quantity of one, the cart type,
 * specs, gifts, add-ons and an optional rush buy token, then stores the URL in the arguments under
 * url_link. The url getter reads it back and appends a referral code.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpBuyOnceFragment : ShpCartFragment() {

    override val url: String?
        get() {
        // A missing or empty url_link yields null rather than a referral-coded URL.
        val url = requireArguments().getString("url_link", null)
        return if (url.isNullOrEmpty()) null else ShpReferralCodeUtils.appendReferralCode(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = string(R.string.shp_title_cart)
    }

    companion object {

        fun newInstance(
            productId: String,
            cartType: ShpConstants.CartType,
            addProductInfo: ShpAddProductInfo?,
            rushBuyToken: String? = null
        ): ShpBuyOnceFragment {
            val uriBuilder = Uri.parse(ShpEndpointManager.payBuyOnceUrl).buildUpon()
            uriBuilder.appendQueryParameter("gdid", productId)
            uriBuilder.appendQueryParameter("qty", "1")
            uriBuilder.appendQueryParameter("buyselect", cartType.cartTypeValueForUri)

            // At most two specs are sent: one spec adds select_attrib only, while two or more add
            // select_attrib and select_attrib_lv2 from the first two entries, and later entries
            // are dropped.
            if (!addProductInfo?.specList.isNullOrEmpty()) {
                addProductInfo?.specList?.let {
                    if (it.size >= 1) {
                        uriBuilder.appendQueryParameter("select_attrib", it.firstOrNull().toString())
                    }
                    if (it.size >= 2) {
                        uriBuilder.appendQueryParameter("select_attrib_lv2", it.getOrNull(1).toString())
                    }
                }
            }

            if (!addProductInfo?.selectedGiftList.isNullOrEmpty()) {
                addProductInfo?.selectedGiftList?.appendGift(uriBuilder, addProductInfo.giftSpecMap)
            }

            // Selected gifts and gifts both append repeated gdattid parameters, so both lists end
            // up in the same query.
            if (!addProductInfo?.giftList.isNullOrEmpty()) {
                addProductInfo?.giftList?.appendGift(uriBuilder, addProductInfo.giftSpecMap)
            }

            if (!addProductInfo?.addonList.isNullOrEmpty()) {
                addProductInfo?.addonList?.appendAddon(uriBuilder)
            }

            if (!addProductInfo?.bundleAddonList.isNullOrEmpty()) {
                addProductInfo?.bundleAddonList?.appendAddon(uriBuilder)
            }

            if (!rushBuyToken.isNullOrEmpty()) {
                uriBuilder.appendQueryParameter("rushbuy_token", rushBuyToken)
            }

            return ShpBuyOnceFragment().apply {
                arguments = bundleOf("url_link" to uriBuilder.toString())
            }
        }

        /**
         * Each gift id adds a gdattid, followed by a select_gdattattrib when the map holds a spec
         * for it; for ids [5, 7] and the map {7: 3}, the query gains gdattid=5, gdattid=7,
         * select_gdattattrib=3.
         */
        private fun List<Int>.appendGift(uriBuilder: Uri.Builder, giftSpecMap: Map<Int, Int>?) {
            this.forEach { id ->
                uriBuilder.appendQueryParameter("gdattid", id.toString())
                giftSpecMap?.get(id)?.let { specId ->
                    uriBuilder.appendQueryParameter("select_gdattattrib", specId.toString())
                }
            }
        }

        /**
         * Add-ons reuse the gdattid key, one parameter per entry, with no spec parameter.
         */
        private fun List<String>.appendAddon(uriBuilder: Uri.Builder) {
            this.forEach { addon ->
                uriBuilder.appendQueryParameter("gdattid", addon)
            }
        }
    }
}
