/*
 * Shows a promotion detail web page through the inherited web page fragment and adds a share menu
 * item. newInstance stores the ids and link in the arguments and sets the page type, onCreate
 * reads the link back, and the share action sends it as plain text.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import kotlin.jvm.JvmStatic
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

/**
 * A UI fragment displays the promotion detail page.
 *
 */
class ECEcouponPromotionDetailsFragment : ECWebPageFragment() {

    private lateinit var mPromotionLink: String

    companion object {
        @JvmStatic
        fun newInstance(promotionId: String?, storeId: String?,
                        link: String?): ECEcouponPromotionDetailsFragment {
            val fragment = ECEcouponPromotionDetailsFragment()
            val arguments = Bundle()
            arguments.putString("promotionId", promotionId)
            arguments.putString("link", link)
            arguments.putString("storeId", storeId)
            fragment.setArguments(arguments)
            // The page type is set on the instance, not in the arguments.
            fragment.pageType = StoWebPageType.EcouponPromotion
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        baseTitle = getString(R.string.sto_product_item_promotion)
        // A missing link becomes an empty string, so sharing then sends the message with an empty
        // link.
        mPromotionLink = arguments?.getString("link") ?: ""
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sto_menu_fragment_share_button, menu)
        // The share icon switches to its white version only inside StoItemPageActivity.
        if (activity is StoItemPageActivity) {
            val shareItem = menu.findItem(R.id.menu_item_share)
            shareItem?.setIcon(R.drawable.sto_icon_share_white)
        }
    }

    /**
     * Fast taps are ignored; share builds an ACTION_SEND intent carrying the link as plain text.
     * The return value is whatever the base class returns for the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!FastClickUtils.isFastClick()) {
            when (item.itemId) {
                R.id.menu_item_share -> {
                    val intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT,
                                getString(R.string.sto_share_coupon, mPromotionLink))
                        type = "text/plain"
                    }
                    startActivity(intent)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
