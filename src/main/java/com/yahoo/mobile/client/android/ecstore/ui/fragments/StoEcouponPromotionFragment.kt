/*
 * Shows the e-coupon promotion web page and adds a share action to its menu. Three factories fill
 * the arguments bundle differently: promotion and store ids, an activity id, or a link. Each also
 * stores the EcouponPromotion page type and the optional decor info under literal keys. onCreate
 * sets the title and reads the link, and the share item later sends that link as plain text, so
 * onCreate must run before any share tap.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils

class StoEcouponPromotionFragment : StoWebPageFragment() {

    /**
     * Set in onCreate from ARGUMENT_LINK, and empty when the fragment was built without a link.
     */
    private lateinit var promotionLink: String

    companion object {
        private const val ARGUMENT_STORE_ID = "storeId"
        private const val ARGUMENT_PROMOTION_ID = "promotionId"
        private const val ARGUMENT_LINK = "link"
        private const val ARGUMENT_ACTIVITY_ID = "activityId"

        /**
         * Stores no link, so sharing from a fragment built here substitutes an empty string into
         * the share text.
         */
        fun newInstance(
            promotionId: String,
            storeId: String,
            fragmentDecorInfo: FragmentDecorInfo? = null
        ): StoEcouponPromotionFragment {
            return StoEcouponPromotionFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_PROMOTION_ID to promotionId,
                    ARGUMENT_STORE_ID to storeId,
                    "webPageType" to StoWebPageType.EcouponPromotion,
                    "fragment_decor_info" to fragmentDecorInfo
                )
            }
        }

        /**
         * Only the activity id is stored, with no store or promotion id, and again no link for
         * sharing.
         */
        fun newInstanceForAskEcoupon(
            activityId: String,
            fragmentDecorInfo: FragmentDecorInfo? = null
        ): StoEcouponPromotionFragment {
            return StoEcouponPromotionFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_ACTIVITY_ID to activityId,
                    "webPageType" to StoWebPageType.EcouponPromotion,
                    "fragment_decor_info" to fragmentDecorInfo
                )
            }
        }

        /**
         * The only factory that stores ARGUMENT_LINK, so only fragments built here share a
         * non-empty link.
         */
        fun newInstance(
            link: String,
            fragmentDecorInfo: FragmentDecorInfo? = null
        ): StoEcouponPromotionFragment {
            return StoEcouponPromotionFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_LINK to link,
                    "webPageType" to StoWebPageType.EcouponPromotion,
                    "fragment_decor_info" to fragmentDecorInfo
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the share button never appears.
        setHasOptionsMenu(true)
        val title = getString(R.string.sto_product_item_promotion)
        baseTitle = title
        // A missing arguments bundle or a missing key both yield "".
        promotionLink = arguments?.getString(ARGUMENT_LINK).orEmpty()
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.sto_menu_fragment_share_button, menu)
        // Only when hosted by StoItemPageActivity is the share icon swapped to the white drawable;
        // other hosts keep the inflated icon.
        if (activity is StoItemPageActivity) {
            val menuItemShare: MenuItem? = menu.findItem(R.id.menu_item_share)
            menuItemShare?.setIcon(R.drawable.sto_icon_share_white)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // A fast repeat tap skips the share intent, but super is still called on every path.
        if (!FastClickUtils.isFastClick()) {
            when (item.itemId) {
                R.id.menu_item_share -> {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The link is formatted into the share string; for example, an empty link
                        // leaves only the fixed text.
                        putExtra(Intent.EXTRA_TEXT, getString(R.string.sto_share_coupon, promotionLink))
                        type = "text/plain"
                    }
                    startActivity(sendIntent)
                }
            }
        }
        // The result comes from super whether or not the share item was handled here.
        return super.onOptionsItemSelected(item)
    }
}
