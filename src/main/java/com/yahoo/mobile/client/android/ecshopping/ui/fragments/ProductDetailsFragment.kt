/*
 * Shows a product's description as a static HTML page in a web view. When the Builder already
 * supplied HTML, onViewCreated skips fetching. Otherwise loadData picks a fetch by product-id kind
 * (shopping, store or combo pack) and runs the request on the io scheduler with results on the
 * main thread. It turns the result into an HTML template and passes it through loadContent, which
 * writes it into the arguments and shows the page. Subscriptions share one CompositeDisposable,
 * cleared when the view is destroyed and disposed when the fragment is. The Builder's seller and
 * property end up in fields that only screen logging reads.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings

import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.html.StaticTemplateGenerator
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxSingle

class ProductDetailsFragment : ECWebPageFragment() {

    /**
     * Always null; the page content is the raw HTML that the Builder or loadContent puts into the
     * arguments.
     */
    override val url: String? get() = null

    /**
     * Created on first use by loadData, cleared in onDestroyView and disposed then set to null in
     * onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * The seller source of product.
     */
    private var seller: String? = null

    /**
     * Set only by Builder.build, defaulting to "na", and read only by onLogScreen.
     */
    private var property: String? = null

    private fun getComboProductDetails(productId: String): Observable<String> {
        // The page template takes the current models, so the current client fetches them.
        val client = ShpShoppingClient.instance
        // first() takes the flow's first value; an error, including an empty flow, becomes an
        // empty detail, so the zip below never fails.
        val getPromotionDetail = rxSingle { client.getComboPackDetail(productId, true, null).first() }
                .onErrorReturnItem(ShpPromotionDetail())
        // On error the NOT_FOUND constant stands in, so a template is still built from whatever
        // detail came back.
        val getPromotionProducts = rxSingle { client.getComboPackProducts(productId, true, null).first() }
                .onErrorReturnItem(ShpPromotionProducts.NOT_FOUND)
        // zip waits for both requests and renders one template string from the pair; loadData
        // passes it straight to loadContent.
        return Single.zip(
                getPromotionDetail, getPromotionProducts,
                BiFunction { promotionDetail: ShpPromotionDetail, promotionProducts: ShpPromotionProducts -> StaticTemplateGenerator.getComboPackDetailPageTemplate(promotionDetail, promotionProducts) }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
    }

    private fun getShoppingProductDetails(productId: String): Observable<ShpProduct> {
        // Any failure yields an empty ShpProduct, which loadData then skips because its
        // description is not available.
        return rxSingle { ShpShoppingClient.instance.getProductRawHtml(productId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(ShpProduct())
                .toObservable()
    }

    /**
     * A missing detail is treated like a failed request: an empty detail, which loadData skips.
     */
    private fun getStoreProductDetails(productId: String): Observable<ShpStoreProductDetail> {
        return rxSingle { ShpStoreClient.getProductDetails(productId) ?: ShpStoreProductDetail() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(ShpStoreProductDetail())
                .toObservable()
    }

    /**
     * Null or empty HTML is ignored. Storing the HTML in the arguments means a later onViewCreated
     * finds it and skips fetching again.
     */
    private fun loadContent(rawData: String?) {
        if (rawData != null && rawData.isNotEmpty()) {
            arguments?.putString("arg_plain_html_raw_data", rawData)
            showWebPage(arguments)
        }
    }

    private fun loadData() {

        // Without arguments or a product id nothing is fetched and the web page stays empty.
        val argument = arguments ?: return
        val productId = argument.getString("arg_product_id") ?: return

        // Reuses the existing composite; a new one is made only on first load or after onDestroy
        // set it to null.
        val disposables = compositeDisposable
                ?: CompositeDisposable().also { compositeDisposable = it }

        when {
            // shopping product
            ItemPageUtils.isShoppingProductId(productId) -> {
                // The id checks run in this order and only the first match loads; an id matching
                // none of them loads nothing.
                val singleObservable = getShoppingProductDetails(productId)
                        .subscribe { product ->
                            val details = product.detailDescription
                            // A product without an available description renders nothing, which
                            // also covers the empty product returned on error.
                            if (details != null && details.isAvailable()) {
                                val rawData = StaticTemplateGenerator.getShoppingDetailPageTemplate(product)
                                loadContent(rawData)
                            }
                        }
                disposables.add(singleObservable)
            }
            // Store product
            ItemPageUtils.isStoreProductId(productId) -> {
                val singleObservable = getStoreProductDetails(productId)
                        .subscribe { details ->
                            if (details.hasDetails()) {
                                val rawData = StaticTemplateGenerator.getStoreDetailPageTemplate(details)
                                loadContent(rawData)
                            }
                        }
                disposables.add(singleObservable)
            }
            // combo pack product, id carries a one-character prefix
            ItemPageUtils.isComboPackProductId(productId) -> {
                // Drops the first character before the request; a five-character combo id, for
                // example, is sent as its last four characters.
                val realId = productId.substring(1)
                val singleObservable = getComboProductDetails(realId)
                        .subscribe { rawData -> loadContent(rawData) }
                disposables.add(singleObservable)
            }
        }
    }


    // Lifecycle
    // =============================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = string(R.string.shp_product_item_product_details)
        toolbarTitle = title
        setEnableSearchMenu(false)
        toolbarTitle = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Relies on super.onCreateView having created the web view; the !! throws if it has not.
        val webSettings: WebSettings = webView!!.settings
        // Overview mode plus a wide viewport lays the page out at full width and zooms it out to
        // fit. Pinch zoom is enabled with the on-screen zoom buttons hidden.
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webView!!.setInitialScale(100)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)  {
        super.onViewCreated(view, savedInstanceState)
        // HTML given through Builder.setHtmlContent, or stored by an earlier load, is shown
        // directly with no network request.
        if (arguments?.getString("arg_plain_html_raw_data").isNullOrEmpty()) {
            loadData()
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        // Compares case-insensitively, so "Shopping_Combo" also selects the combo-pack screen,
        // while the "na" default selects the regular item screen.
        val screenName = if ("shopping_combo".equals(seller, true)) {
            YI13NTracker.SCREENNAME_ITEM_DETAILS_COMBOPACK
        } else {
            YI13NTracker.SCREENNAME_ITEM_DETAILS
        }

        // A missing product name or id is reported as "na".
        YI13NTracker.logScreen(screenName, ECScreenParams(
                arguments?.getString(ARG_PRODUCT_NAME) ?: "na",
                arguments?.getString("arg_product_id") ?: "na",
                null,
                null
        ).property(property).seller(seller))
        // The Firebase parameters are fixed strings, the same for every seller and property.
        FirebaseTracker.logScreen(screenName, Bundle().apply {
            putString("content_group", "itempage")
            putString("page_type", "item_details")
            putString("item_type", "shopping")
            putString("property", "shopping")
            putString("affiliation", "shopping")
        })
    }

    override fun onDestroy() {
        // A disposed composite cannot take new subscriptions, so it is set to null and loadData
        // will create a fresh one if needed.
        compositeDisposable?.also {
            it.dispose()
            compositeDisposable = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // clear() cancels pending requests so no result reaches loadContent after the view is
        // gone, but it keeps the composite usable for a recreated view.
        compositeDisposable?.clear()
        super.onDestroyView()
    }

    // Companion
    // =============================================================================================

    class Builder(productId: String) {

        /**
         * This bundle becomes the fragment's arguments as is, so each setter's key is what the
         * fragment later reads.
         */
        private val args = Bundle().apply {
            putString("arg_product_id", productId)
        }

        fun setProductName(productName: String?): Builder {
            args.putString(ARG_PRODUCT_NAME, productName)
            return this
        }

        fun setHtmlContent(rawData: String?): Builder {
            args.putString("arg_plain_html_raw_data", rawData)
            return this
        }

        private var property: String? = null

        fun setProperty(property: String?): Builder {
            this.property = property
            return this
        }

        private var seller: String? = null

        fun setSeller(seller: String?): Builder {
            this.seller = seller
            return this
        }

        /**
         * Property and seller go into fields rather than arguments, each defaulting to "na" when
         * unset.
         */
        fun build(): ProductDetailsFragment {
            val fragment = ProductDetailsFragment()
            fragment.arguments = args
            fragment.property = property ?: "na"
            fragment.seller = seller ?: "na"
            return fragment
        }
    }

    companion object {

        /**
         * Key under which the Builder stores the product name and onLogScreen reads it back.
         */
        @VisibleForTesting
        val ARG_PRODUCT_NAME = "prodcut_name"
    }

}
