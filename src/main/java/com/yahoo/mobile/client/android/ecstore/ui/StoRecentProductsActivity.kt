/*
 * Shows the recently browsed products as a stack of cards and reports back which product the user
 * picked. onCreate reads the source product id and image from the launching intent, wires the card
 * view callbacks and observes the view model's product list. A non-empty emission refills
 * sortedProducts in reverse order and hands it to a new adapter; an empty one shows a toast and
 * closes. A click sets the activity result and closes, while a swipe removes the product at the
 * card's position from sortedProducts and from the client's browsing history.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.wirelesspienetwork.overview.views.Overview
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityRecentProductsBinding
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRecentViewAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoRecentViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRecentProductsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

class StoRecentProductsActivity : StoBaseActivity() {

    private var _binding: StoActivityRecentProductsBinding? = null
    /**
     * Throws IllegalStateException if read before onCreate assigns _binding.
     */
    private val binding get() = checkNotNull(_binding)
    private val viewModel: StoRecentProductsViewModel by viewModels()

    /**
     * Products in display order, the reverse of the view model's order; onCardDismissed uses card
     * positions as indexes into this list.
     */
    private val sortedProducts = mutableListOf<ECProduct>()
    private var fromProductId: String? = null
    private var fromImageUrl: String? = null

    override fun finish() {
        super.finish()
        // No enter animation for the activity underneath; only this one zooms and fades out.
        overridePendingTransition(0, R.anim.sto_zoom_fade_out_dialog)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.sto_zoom_fade_out_dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = StoActivityRecentProductsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recentView.getEdgeToEdgeModifier()
            .fitsSystemBarsByPadding(true)
        binding.heartView.getEdgeToEdgeModifier()
            .fitsSystemBarsByPadding(true, true)

        // Either extra may be missing and is then null; both go to the adapter, and fromProductId
        // decides which result a click returns.
        fromProductId = intent.getStringExtra(KEY_PRODUCT_ID)
        fromImageUrl = intent.getStringExtra(KEY_PRODUCT_IMG)

        binding.recentView.callbacks = onRecentViewCallback

        viewModel.products.observe(this, onGetBrowsedTaskCompleted)
    }

    override fun onStart() {
        super.onStart()
        ECFlurryParams().also {
            FlurryTracker.logFlurryEvent(
                "page_view_classic", it.setScreenName(
                    YI13NTracker.SCREENNAME_MORE_ITEMS
                )
            )
            FlurryTracker.logFlurryEvent(
                "moreitems_view_classic", ECFlurryParams().setScreenName(
                    YI13NTracker.SCREENNAME_MORE_ITEMS
                )
            )
        }
    }

    private val onGetBrowsedTaskCompleted = Observer<ECBrowsedProducts?> { browsedProducts ->
        val products = browsedProducts?.items.orEmpty()
        if (products.isNotEmpty()) {
            sortedProducts.clear()
            // For example, items [A, B, C] are stored as [C, B, A], so C is at position 0.
            sortedProducts.addAll(products.reversed())
            binding.heartView.visibility = View.GONE
            binding.recentView.setTaskStack(
                StoRecentViewAdapter(
                    sortedProducts, WeakReference(onProductClicked), fromProductId, fromImageUrl
                )
            )
        } else {
            binding.heartView.visibility = View.GONE
            // With nothing to show, the user only sees the toast before the activity closes.
            string(R.string.sto_recent_browsed_product_noresult).showToast(style = ToastStyle.Attention)
            finish()
        }
    }

    private val onProductClicked = object : StoRecentViewAdapter.OnItemClickedListener {

        override fun onItemClicked(recentViewHolder: StoRecentViewHolder) {
            // The product comes from the item view's tag; if the tag is not an ECProduct, no
            // result is set here, but the activity still finishes.
            val product = recentViewHolder.itemView.tag as? ECProduct
            if (product != null) {
                // Raises the chosen card above its siblings in drawing order before the exit
                // animation.
                recentViewHolder.container.bringToFront()
                // Picking the product the user came from returns RESULT_CANCELED with no data; any
                // other product returns RESULT_OK with its id under KEY_PRODUCT_ID.
                if (fromProductId == product.productId) {
                    setResult(Activity.RESULT_CANCELED)
                } else {
                    val intent = Intent()
                    intent.putExtra(KEY_PRODUCT_ID, product.productId)
                    setResult(Activity.RESULT_OK, intent)
                }

                val params = ECFlurryParams()
                params.setTargetId(product.productId)
                params.setTargetName(product.productName)
                FlurryTracker.logFlurryEvent("moreitems_item_click", params)
            }
            finish()
        }
    }

    private val onRecentViewCallback = object : Overview.RecentsViewCallbacks {

        override fun onCardDismissed(position: Int) {
            // Positions outside the list are ignored; with 3 products, position 3 returns without
            // changes.
            if (position !in 0 until sortedProducts.size) {
                return
            }
            // Removing a product shifts every later product down one index.
            val product = sortedProducts.removeAt(position)
            ECStoreClient.removeRecentBrowsedProduct(product)
            val params = ECFlurryParams()
            params.setTargetId(product.productId)
            params.setTargetName(product.productName)
            FlurryTracker.logFlurryEvent("moreitems_delete_click", params)
        }

        override fun onAllCardsDismissed() {
            // Dismissing cards never sets a result, so any result set earlier stays in place.
            finish()
        }
    }

    companion object {

        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_PRODUCT_IMG = "currentProductImg"

        /**
         * Both arguments may be null; the extras are then read back as null in onCreate.
         */
        fun createIntent(context: Context, productId: String?, productImg: String?): Intent {
            return Intent(context, StoRecentProductsActivity::class.java).apply {
                putExtra(KEY_PRODUCT_ID, productId)
                putExtra(KEY_PRODUCT_IMG, productImg)
            }
        }
    }
}
