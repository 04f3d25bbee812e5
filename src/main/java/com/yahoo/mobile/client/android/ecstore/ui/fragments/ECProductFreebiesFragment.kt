/*
 * Shows the freebies bundled with a product. newInstance stores a product-id string and a
 * serialized product-details string as arguments. onCreateView inflates the layout and starts a
 * coroutine on the view lifecycle scope that fetches freebies on the IO dispatcher, then, back on
 * the main dispatcher, fills a header with the freebie count and appends one row per freebie to a
 * vertical container. logScreen reads the details argument on its own to send screen-view
 * tracking, and the two update methods rely on the views, inflater and header format captured in
 * onCreateView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.utils.StringUtils.fromHtml
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.Freebies
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ECProductFreebiesFragment : ECFragment() {
    /**
     * Handle to the running fetch; an active one is cancelled before a new one starts, so two
     * results cannot both append rows.
     */
    private var mFetchFreebie: Job? = null
    private lateinit var mInflater: LayoutInflater
    private lateinit var mFreebiesContainer: LinearLayout
    private lateinit var mHeader: TextView
    /**
     * Format with one placeholder that receives the freebie count; it is assigned only when an
     * activity is attached during onCreateView.
     */
    private lateinit var mHeaderFormat: String

    override val title: String get() {
        return activity?.resources?.getString(R.string.sto_product_freebies_title) ?: ""
    }

    /**
     * Nothing is logged unless the details argument is present and parses into an
     * ECProductDetails.
     */
    override fun logScreen() {
        // Log the freebies screen view
        arguments?.getString(ARG_PRODUCTDETAILS)?.let { modelString ->
            ECDataModel.parseArgument(modelString, ECProductDetails::class.java)?.let {
                val pageName = YI13NTracker.SCREENNAME_ITEM_FREEBIES
                YI13NTracker.logScreen(
                    pageName, ECScreenParams(null, null, null),
                    ECSellerParams()
                        .setPageType("itempage")
                        .setPageSubType("freebies")
                        .setApt("itempage")
                        .setSellerCategory(it.getStoreCategoryIdString())
                        .setSeller(it.storeId)
                        .setItemId(it.productId)
                        .setItemName(it.productName))
                FlurryTracker.logFlurryEvent("page_view_classic",
                        ECFlurryParams().setScreenName(pageName))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search menu is turned off for this screen.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mInflater = inflater

        val rootView = inflater.inflate(
                R.layout.sto_fragment_ecproductitem_freebies, container, false)
        mFreebiesContainer = rootView.findViewById(R.id.product_freebies_container) as LinearLayout
        mHeader = rootView.findViewById(R.id.freebie_header) as TextView

        activity?.apply {
            setTitle(this@ECProductFreebiesFragment.title)
            mHeaderFormat = getString(R.string.sto_product_freebies_header)
        }

        arguments?.getString(ARG_PRODUCT_IDS)?.let { productIds ->
            mFetchFreebie?.apply {
                if (isActive) {
                    this.cancel()
                }
            }

            // Launched in the view lifecycle scope, so the coroutine is cancelled when the
            // fragment's view is destroyed.
            mFetchFreebie = viewLifecycleOwner.lifecycleScope.launch {
                val freebies = withContext(Dispatchers.IO) {
                    ECStoreClient.getProductFreebies(productIds)
                }

                // Views are touched only when isValid() passes after the network call returns,
                // since the fetch can finish after the screen has changed.
                if (isValid()) {
                    updateHeader(freebies)
                    updateProductFreebies(freebies)
                }
            }
        }

        return rootView
    }

    /**
     * A null result or a null product list leaves the header untouched. With 3 products the header
     * reads the format filled with 3 and becomes visible, and an empty list still shows it with 0.
     */
    internal fun updateHeader(freebies: Freebies?) {
        freebies?.products?.apply {
            mHeader.text = String.format(mHeaderFormat, this.size)
            mHeader.visibility = View.VISIBLE
        }
    }
    /**
     * Rows are appended without clearing the container, so each call adds another full set of
     * rows.
     */
    internal fun updateProductFreebies(freebies: Freebies?) {
        freebies?.products?.let {
            for (freebie in it) {
                // Reuses the add-on item layout: the price and checkbox are hidden, and the title
                // gets 26dp of right padding and four lines.
                val view = mInflater.inflate(
                        R.layout.sto_item_productitem_addon, mFreebiesContainer, false)
                val thumbNail = view.findViewById<StoImageView>(R.id.addon_image)
                freebie.images?.image?.let {
                    // Only the first image's small URL is used; with no images the thumbnail is
                    // never loaded.
                    if (it.isNotEmpty() && it[0].smallImageUrl != null) {
                        thumbNail.load(it[0].smallImageUrl as String)
                    }
                }
                val price = view.findViewById<TextView>(R.id.addon_price)
                // The price text is filled even though the next line hides the view.
                price.text = StringUtils.getPrice(freebie.price)
                price.visibility = View.GONE
                val productName = view.findViewById<TextView>(R.id.addon_title)
                productName.setPadding(0, 0, ViewUtils.dpToPx(26).toInt(), 0)
                productName.setLines(4)
                productName.text = freebie.productName.fromHtml()
                val checkBox = view.findViewById<CheckBox>(R.id.addon_indicator)
                checkBox.visibility = View.GONE
                mFreebiesContainer.addView(view)
            }
        }
    }

    companion object {
        internal val ARG_PRODUCT_IDS = "product_ids"
        /**
         * The key string is used exactly as written, and newInstance and logScreen must both use
         * this same constant.
         */
        internal val ARG_PRODUCTDETAILS = "prodcutDetails"

        /**
         * JvmStatic lets Java callers use ECProductFreebiesFragment.newInstance directly, without
         * going through Companion.
         */
        @JvmStatic
        fun newInstance(productIds: String, productDetails: String) = ECProductFreebiesFragment()
                .apply {
            arguments = Bundle().apply {
                putString(ARG_PRODUCT_IDS, productIds)
                putString(ARG_PRODUCTDETAILS, productDetails)
            }
        }

    }
}
