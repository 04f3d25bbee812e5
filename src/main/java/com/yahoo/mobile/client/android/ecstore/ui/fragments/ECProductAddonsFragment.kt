/*
 * Shows the add-on products for one product and lets the user check or uncheck each one. onCreate
 * seeds the shared mSelectedAddons list and the parsed product details from the arguments, and
 * onCreateView inflates the layout and the count header. onActivityCreated then fetches the
 * add-ons in a coroutine tied to the view lifecycle and builds one checkbox row per add-on. Each
 * row tap updates mSelectedAddons, broadcasts the whole list locally under the parent product id,
 * refreshes the header count and logs tracking events.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.UiThread
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.Addons
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView

import kotlinx.coroutines.launch

class ECProductAddonsFragment : ECFragment() {
    companion object {
        const val ARG_PRODUCTDETAILS = "prodcutDetails"
        const val ARG_PRODUCT_IDS = "product_ids"
        const val ARG_PRODUCT_SELECTEDIDS = "product_selectedIds"

        /**
         * Stores the selected-id list only when it is non-null, so onCreate then starts with an
         * empty selection.
         */
        @JvmStatic
        fun newInstance(productIds: String, productDetails: String, selectedAddons: ArrayList<String>?) =
                ECProductAddonsFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PRODUCT_IDS, productIds)
                        putString(ARG_PRODUCTDETAILS, productDetails)

                        selectedAddons?.also {
                            putStringArrayList(ARG_PRODUCT_SELECTEDIDS, it)
                        }
                    }
                }
    }

    private var mProductDetails: ECProductDetails? = null
    /**
     * Product ids of the checked add-ons, in the order they were added. Row clicks mutate the
     * list, and both updateHeader and the broadcast read it.
     */
    private val mSelectedAddons: MutableList<String> = mutableListOf()

    private lateinit var mAddonsContainer: LinearLayout
    /**
     * Kept from onCreateView so that updateProductAddons can inflate rows later, once the
     * asynchronous fetch completes.
     */
    private lateinit var mInflater: LayoutInflater
    private lateinit var mHeader: TextView
    private var mAddons: Addons? = null

    override val title: String by lazy {
        resources.getString(R.string.sto_product_addons_title)
    }

    /**
     * Sends the full current selection, copied into an ArrayList extra, under the action
     * "product_addons_changed". Nothing is sent while the fragment has no context.
     */
    private fun notifySelectedAddonsChanged(productId: String, addons: List<String>) {
        val intent = Intent("product_addons_changed").apply {
            putExtra("productId", productId)
            putExtra("productAddons", addons.toCollection(ArrayList()))
        }
        context?.also {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    private fun updateHeader() {
        val formatText = activity?.getString(R.string.sto_product_addons_header) ?: ""
        // The format string receives the selection size, so two checked add-ons put 2 into the
        // header. Without an activity the format is empty, and so is the header.
        val headerText = String.format(formatText, mSelectedAddons.size)
        mHeader.text = headerText
    }

    @UiThread
    private fun updateProductAddons(addons: Addons) {
        // Bails out when isValid() is false, because this runs after an asynchronous fetch.
        if (!isValid()) return

        val products = addons.products
        if (products == null || products.isEmpty()) return

        for (addon in products) {
            // Inflates without attaching so the container's layout params apply, then adds the row
            // explicitly.
            val addonRow = mInflater.inflate(R.layout.sto_item_productitem_addon, mAddonsContainer, false)
            mAddonsContainer.addView(addonRow)

            val addonImageView = addonRow?.findViewById<StoImageView>(R.id.addon_image)
            val addonPriceView = addonRow?.findViewById<View>(R.id.addon_price) as? TextView
            val addonTitleView = addonRow?.findViewById<View>(R.id.addon_title) as? TextView
            val addonIndicatorView = addonRow?.findViewById<View>(R.id.addon_indicator) as? CheckBox

            // Pre-checks rows whose id came in through the arguments. Setting isChecked here fires
            // no row click, so the list and the broadcast stay untouched.
            if (mSelectedAddons.isNotEmpty()) {
                val addonProductId = addon.productId
                if (addonProductId in mSelectedAddons && addonIndicatorView != null) {
                    addonIndicatorView.isChecked = true
                }
            }

            // Uses only the first image's small URL; the row keeps no image when the list is
            // missing or empty.
            val imageUrl: String? = addon.images?.image?.getOrNull(0)?.smallImageUrl
            if (imageUrl != null && addonImageView != null) {
                addonImageView.load(imageUrl)
            }

            addonTitleView?.text = addon.productName
            addonPriceView?.text = addon.price

            // Toggles first and then reads isChecked, so the list follows the checkbox. Tapping an
            // unchecked row checks it, adds its id and raises the header count by one.
            addonRow?.setOnClickListener {
                addonIndicatorView?.toggle()

                addon.productId?.let {
                    if (addonIndicatorView?.isChecked == true) {
                        mSelectedAddons.add(it)
                    } else {
                        mSelectedAddons.remove(it)
                    }
                }

                // The broadcast needs the parent product id, so it is skipped when the product
                // details were not parsed or lack an id.
                mProductDetails?.productId?.also { productId ->
                    notifySelectedAddonsChanged(productId, mSelectedAddons)
                }

                updateHeader()

                // Derived from the state after the toggle, so a tap that checks the box logs
                // "select".
                val action = if (addonIndicatorView?.isChecked == true) "select"
                else "unselect"
                val p = ECEventParams("add-ons", "add-on",
                        "item", addon.productId, addon.productName, 0, 0, action)
                YI13NTracker.logEvent("tap", p)

                // itemaddons_select_click
                val flurryParams = ECFlurryParams()
                        .setTargetId(addon.productId)
                        .setTargetName(addon.productName)
                        .setTargetType(if (addonIndicatorView?.isChecked == true) "add" else "remove")
                FlurryTracker.logFlurryEvent("itemaddons_select_click", flurryParams)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mInflater = inflater

        val root = inflater.inflate(R.layout.sto_fragment_ecproductitem_addons, container, false)

        mAddonsContainer = root.findViewById(R.id.product_addons_container)
        mHeader = root.findViewById(R.id.addons_header)

        updateHeader()

        activity?.title = resources.getString(R.string.sto_product_addons_title)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val productIds: String = arguments?.getString(ARG_PRODUCT_IDS) ?: ""
        // The coroutine is cancelled when the view is destroyed. A missing ids argument sends an
        // empty string to getProductAddons.
        viewLifecycleOwner.lifecycleScope.launch {
            mAddons = ECStoreClient.getProductAddons(productIds)

            // Rows are built only when products is non-null. updateProductAddons also returns on
            // an empty list.
            mAddons?.takeIf {
                it.products != null
            }?.also {
                updateProductAddons(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        // Clears the list so it reflects only the argument list. User changes are not written to
        // savedInstanceState, so a recreated fragment starts again from the arguments.
        mSelectedAddons.clear()

        if (arguments?.containsKey(ARG_PRODUCT_SELECTEDIDS) == true) {
            val selectedIds = arguments?.getStringArrayList(ARG_PRODUCT_SELECTEDIDS)
            if (selectedIds != null) {
                mSelectedAddons.addAll(selectedIds)
            }
        }

        if (arguments?.containsKey(ARG_PRODUCTDETAILS) == true) {
            // Product details come from a string argument parsed by ECDataModel.parseArgument.
            // They stay null when the key is absent.
            mProductDetails = ECDataModel.parseArgument(arguments?.getString(ARG_PRODUCTDETAILS), ECProductDetails::class.java)
        }
    }

    /**
     * Reports the screen to both trackers. The seller fields stay null until product details have
     * been parsed.
     */
    override fun logScreen() {
        val pageName = YI13NTracker.SCREENNAME_ITEM_ADDONS

        val screenParams = ECScreenParams(null, null, null)

        val sellerParams = ECSellerParams()
        sellerParams.pageType = "itempage"
        sellerParams.pageSubType = "addons"
        sellerParams.apt = "itempage"
        sellerParams.sellerCategory = mProductDetails?.getStoreCategoryIdString()
        sellerParams.seller = mProductDetails?.storeId
        sellerParams.itemId = mProductDetails?.productId
        sellerParams.itemName = mProductDetails?.productName

        YI13NTracker.logScreen(pageName, screenParams, sellerParams)
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(pageName))
    }
}
