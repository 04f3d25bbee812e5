/*
 * Builds a point promotion web page fragment for one store. newInstance stores the promotion and
 * store ids in the arguments Bundle, and logScreen reads them back under the same keys to tag the
 * promotions screen event with seller and promotion fields. onCreate sets the title from resources
 * once the base class has run.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class ECPointActivityDetailFragment : ECWebPageFragment() {
    companion object {
        @Suppress("unused")
        @JvmStatic
        fun newInstance(activityId: String?, storeId: String?) = ECPointActivityDetailFragment().apply {
            arguments = Bundle().apply {
                // The parameter is named activityId, but it is stored under "promotionId", the key
                // that logScreen reads. Either id may be null, and the key is still stored with a
                // null value.
                putString("promotionId", activityId)
                putString("storeId", storeId)
            }

            pageType = StoWebPageType.PointActivity
        }
    }

    override fun logScreen() {
        val name = YI13NTracker.SCREENNAME_PROMOTIONS_WEB
        val screenParams = ECScreenParams(null, null, null)
        // The page type, subtype, apt and promo type are fixed; only the seller and promo id vary
        // per instance.
        val pageParams = ECSellerParams().setPageType("seller").setPageSubType("prom").setApt("seller").setPromoType("point")

        // If arguments is null, the event is still logged with only the fixed fields. A missing
        // key yields null through the given default.
        arguments?.let {
            pageParams.setSeller(it.getString("storeId", null))
            pageParams.promoId = it.getString("promotionId", null)
        }

        YI13NTracker.logScreen(name, screenParams, pageParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        baseTitle = getString(R.string.sto_product_item_promotion)
    }
}
