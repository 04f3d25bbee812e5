/*
 * Web page fragment for one store's point promotion. The factory stores the activity id under the
 * promotionId key, the store id, the PointActivity page type and optional decor info as arguments.
 * onCreate sets the promotion title, and onLogScreen reads the store id and promotion id back from
 * the same arguments to fill the seller tracking parameters.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle

import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo

class StoPointActivityFragment : StoWebPageFragment() {

    companion object {
        /**
         * fragmentDecorInfo defaults to null and is still stored, as a null value, under
         * fragment_decor_info.
         */
        fun newInstance(activityId: String, storeId: String, fragmentDecorInfo: FragmentDecorInfo? = null): StoPointActivityFragment {
            return StoPointActivityFragment().apply {
                arguments = bundleOf(
                    "promotionId" to activityId,
                    "storeId" to storeId,
                    "webPageType" to StoWebPageType.PointActivity,
                    "fragment_decor_info" to fragmentDecorInfo,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseTitle = getString(R.string.sto_product_item_promotion)
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_PROMOTIONS_WEB,
            ECScreenParams(null, null, null),
            ECSellerParams().apply {
                // These fixed values tag the logged screen as a seller page of promotion subtype,
                // with promoType point.
                pageType = "seller"
                pageSubType = "prom"
                apt = "seller"
                promoType = "point"
                // requireArguments throws if the fragment was created without arguments; a missing
                // storeId or promotionId is logged as an empty string.
                seller = requireArguments().getString("storeId").orEmpty()
                promoId = requireArguments().getString("promotionId").orEmpty()
            },
        )
    }
}
