package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageLimitedTimeSaleBeltBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPagePolicyAnnouncementsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemDescriptionSubProductBinding
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.adapter.ShpItemToItemsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.webview.OnWebViewEventListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import java.util.Locale

class ShpItemPageFragment : ShpFragment() {

    private var _bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding? = null

    private var _bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding? = null

    private var isProductDetailWebViewHeightFixed = false

    private var shpItemToItemsAdapter: ShpItemToItemsAdapter? = null

    private var productDetailWebViewExpandHeight = 0

    private val displayEvents: MutableSet<ShpDisplayEvent> = mutableSetOf()

    /**
     * initialize adapter for the recommendation list
     * @param uiModels [ShpItemToItemUiModel] adapter items
     */
    @SuppressLint("StringFormatInvalid")
    private fun renderItemToItemSection(uiModels: List<ShpItemToItemUiModel>) {
        val mainView = itemToItemContainer.shpLayoutItemPageItemToItemMainView
        // Hidden when there are no items. The adapter's visibility callback may change this later,
        // but only while the fragment is still valid.
        mainView.isGone = uiModels.isEmpty()

        val itemViewStyle = R.attr.monocleItemToItemGridStyle
        val itemInflater = ShpSearchUtils.createItemInflater(requireContext(), itemViewStyle)
        // The adapter is created once and reused. Its click and visibility callbacks are the ones
        // set on first creation.
        val adapter = shpItemToItemsAdapter ?: ShpItemToItemsAdapter(
            itemInflater,
            onItemClick = {
                viewModel.itemPageUseCase.navigateToProductPage(it.mncProduct)
                viewModel.tracker.logItemToItemClickEvent(it)
            },
            visibilityChangeCallback = { isVisible ->
                if (isValid) mainView.isVisible = isVisible
            }
        ).also { shpItemToItemsAdapter = it }

        itemToItemContainer.shpLayoutItemPageItemToItemRecyclerView.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Changing the items does not resize the RecyclerView itself.
            setHasFixedSize(true)
            this.adapter = adapter
        }

        adapter.submitList(uiModels)
    }

    /**
     * Initializes the limited time sale belt on first use, registers its display event
     * and binds the given sale to it.
     */
    @SuppressLint("SetTextI18n")
    private fun renderLimitedTimeSaleBelt(limitedTimeSale: ShpItemPageLimitedTimeSale) {
        // A null binding means this is the first render. The display event is registered only
        // once, and its lambda keeps this first sale, so later sales update the view but not the
        // logged event.
        if (_bindingOfLimitedTimeSaleBelt == null) {
            initLimitedTimeSaleBelt()

            // add a display event once displayed
            displayEvents.add(
                ShpDisplayEvent(limitedTimeSaleBeltView) {
                    viewModel.tracker.logLimitedTimeSaleBeltDisplayEvent(limitedTimeSale)
                }
            )
        }

        limitedTimeSaleBeltView.setData(limitedTimeSale)
    }

    private fun renderMarketingContentOffers(marketingContentOffer: List<ShpItemPageSpecialOffer.SpecialOffer>) {
        // An empty list hides the container and skips setting up the composition.
        if (marketingContentOffer.isEmpty()) {
            marketingContentOffersContainer.isGone = true
            return
        }

        marketingContentOffersContainer.isGone = false
        marketingContentOffersContainer.setViewCompositionStrategy(
            /**
             * Dispose the Composition when the content view's ViewTreeLifecycleOwner's Lifecycle is destroyed.
             * For fragments (via the default lifecycle) this is when the fragment's viewLifecycleOwner is destroyed.
             */
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        marketingContentOffersContainer.setContent {
            MarketingContentOffersContent(marketingContentOffer)
        }
    }

    private fun renderPayment(product: ShpItemPageProduct) {
        val paymentIcons = product.payment?.paymentIcons
        if (paymentIcons.isNullOrEmpty()) {
            paymentView.isVisible = false
            // The parent is hidden too, so an empty payment section leaves no blank space.
            paymentView.parent.let { if (it is View) it.isVisible = false }
            return
        }

        binding.itemPageShipmentPayment.itemPagePayment.productitemPaymentIcons.run {
            // Old icons are cleared so repeated renders do not stack them.
            removeAllViewsInLayout()
            for (type in paymentIcons) {
                val imageView = ImageView(this@ShpItemPageFragment.context)
                // A direct resource id wins over a theme attribute, and 0 means unset for both.
                val iconResId = if (type.iconIdRes != 0) {
                    type.iconIdRes
                } else if (type.iconAttrId != 0) {
                    requireContext().getStyledAttrs().getDrawableRes(type.iconAttrId)
                } else {
                    // icons without any resource are skipped
                    continue
                }
                imageView.setBackgroundResource(iconResId)
                addView(imageView)
            }
        }

        paymentView.isVisible = true
        (paymentView.parent as View).isVisible = true
    }

    private fun renderPolicyAnnouncement(product: ShpItemPageProduct) {
        // With no policies, nothing is inflated or changed.
        if (!product.hasPolicies()) return

        if (_bindingOfPolicyAnnouncement == null) {
            initPolicyAnnouncement()
        }

        policyAnnouncementContainer.apply {
            // Cleared first so repeated renders do not add policies twice.
            removeAllViews()

            product.policies?.map { policy ->
                addView(createPolicyAnnouncementView(policy))
            }
        }
    }

    // region property: predictionPointHint
    private fun renderPredictionPointHint(product: ShpItemPageProduct) {
        // Without a hint, visibility is left as it is.
        if (!product.hasPredictionPointHint()) return

        predictionPointHint.apply {
            text = product.predictionPointHint
            isVisible = true
        }
    }
    // endregion

    // region property: productBrand
    @SuppressLint("SetTextI18n")
    private fun renderProductBrand(product: ShpItemPageProduct) {
        val brand = product.brand
        if (brand.isNullOrEmpty()) {
            productBrandContainer.isVisible = false
            return
        }

        productBrand.text = brand
        productBrandContainer.isVisible = true
        productBrandContainer.throttle.setOnClickListener {
            // Clicks that arrive after the fragment is no longer valid are ignored.
            if (!isValid) return@setOnClickListener

            pushFragment(
                ShpMonocleProductListFragment.newInstance(
                    conditionData = getConditionDataForBrand(brand),
                    isSearchByEnter = true
                )
            )

            viewModel.tracker.logBrandClick(
                brand = brand,
                storeId = if (product.hasStoreInfo()) product.storeId else null,
                brandUrl = getBrandQueryUrl(brand)
            )
        }
    }
    // endregion property: productBrand

    // region property: productDetail
    private fun renderProductDetail(product: ShpItemPageProduct) {
        val subProducts = product.subProducts

        // the single detail box is shown only for html content without sub products
        productDetailView.isVisible = product.hasProductDetailHtmlContent() && subProducts.isNullOrEmpty()
        // The multi-product list and the single detail box are never shown together. The list
        // needs HTML content and at least one sub product.
        if (product.hasProductDetailHtmlContent() && !subProducts.isNullOrEmpty()) {
            binding.itemPageRelatedInfo.itemPageMultiProductDetail.productitemDetailListbox.run {
                removeAllViews()
                subProducts.forEach { product ->
                    val binding = ShpListitemProductitemDescriptionSubProductBinding.inflate(
                        LayoutInflater.from(this@ShpItemPageFragment.context),
                        this,
                        false
                    )
                    binding.image.load(product.imageUrl)
                    // The line reads title, the quantity label, then the count. For example, title
                    // "Tea" and quantity 3 give "Tea / <label> 3".
                    binding.title.text = String.format(
                        Locale.getDefault(),
                        "%s / %s %d",
                        product.title,
                        getString(R.string.shp_quantity),
                        product.quantity
                    )

                    addView(binding.root)
                }
            }

            multiProductDetailView.isVisible = true
        } else {
            multiProductDetailView.isVisible = false
        }
    }

    /**
     * render product longDescription to webView
     * @param longDescription html string product_item_detail
     */
    private fun renderProductDetailWebView(longDescription: String) {
        // An empty description leaves the WebView and its listener unchanged.
        if (longDescription.isEmpty()) return

        // The flag still set means an earlier page was zoomed and its height was fixed. If the
        // layout height is back to WRAP_CONTENT, the stored height is applied before the new HTML
        // loads.
        if (isProductDetailWebViewHeightFixed && productDetailWebView.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // setup previously calculated height
            ShpViewUtils.setHeight(productDetailWebView, productDetailWebViewExpandHeight)
        }
        // Cleared on every render, so a zoom-in on the new content can fix the height again once.
        isProductDetailWebViewHeightFixed = false
        productDetailWebView.loadHtmlData(null, longDescription)
        productDetailWebView.setOnECWebViewEventListener(object : OnWebViewEventListener {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView handle the URL itself, without a deep link.
                if (FastClickUtils.isFastClick()) return false
                if (!isValid || activity !is ECShoppingActivity) return false

                runDeepLink(
                    fragment = this@ShpItemPageFragment,
                    linkUrl = url,
                    isPreferBuiltInBrowser = true,
                )
                // True tells the WebView the URL was handled here, so it does not load it.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (!isAtLeastStarted) return

                // Progress below 100 means the page is not fully loaded yet, so the CSS injection,
                // reveal and scroll restore wait for a call at 100.
                if (view.progress == 100) {
                    // WebView has finished loading, insert the css into the webView.
                    productDetailWebView.injectAssetsFile("detailColor.css")

                    // WebView finished loading, reveal in activity
                    productDetailContainer.apply {
                        isVisible = true

                        // Posted so the anchor tab is added after the container has become
                        // visible.
                        this@ShpItemPageFragment.handler.post {
                            addAnchorTab(
                                resId = R.string.shp_product_item_detail,
                                anchorView = this,
                                expectedPos = 1
                            )
                        }
                    }

                    // scroll to previous scrolling scrollY
                    viewModel.scrollY.value?.toInt()?.let { scrollY ->
                        handler.post {
                            contentContainer.scrollY = scrollY
                            // Cleared after use so the saved scroll position is restored only
                            // once.
                            viewModel.scrollY.value = null
                        }
                    }
                }

                // The brand link script only runs when the config enables JavaScript in the
                // WebView.
                if (ShpConfigManager.isEnableJsInWebView()) {
                    // turns the brand cell of the structured data table into a link to the brand search
                    fun loadJS(view: WebView) {
                        // Without a loaded brand no script runs.
                        val brand = viewModel.itemPageProductLiveData.value?.brand
                            ?: return
                        // The brand and its URL are HTML-encoded, including quotes. They are
                        // spliced into a single-quoted script string and into innerHTML, so quotes
                        // or angle brackets in the brand stay as text.
                        val brandText = TextUtils.htmlEncode(brand)
                        val brandUrl = TextUtils.htmlEncode(getBrandQueryUrl(brand))
                        view.evaluateJavascript(
                            """javascript:(function f() {
                            const title = document.querySelector('#StructuredDataTable > tbody > tr:nth-child(1) > th');
                            const content = document.querySelector('#StructuredDataTable > tbody > tr:nth-child(1) > td');
                            if (content && title && title.innerText === '品牌') {
                                content.innerHTML = '<td><a href="$brandUrl">$brandText</a></td>';
                            } else {
                                // do nothing if element is not found
                            }
                        })()
                """, null
                        )
                    }

                    loadJS(view)
                }
            }

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                // fix the web view height once the page is zoomed in
                if (!isProductDetailWebViewHeightFixed && newScale > oldScale) {
                    // Runs only when zooming in and only once per render, because the fix sets the
                    // flag that this check reads.
                    fixProductDetailWebViewHeight()
                }
            }
        })
    }
    // endregion
}
