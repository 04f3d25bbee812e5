package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemDescriptionSubProductBinding
import com.yahoo.mobile.client.android.ecshopping.ui.FlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.LimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSubProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.webview.ECNestedWebView
import com.yahoo.mobile.client.android.ecshopping.webview.OnWebViewEventListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import io.reactivex.functions.Action
import java.util.Locale

class ItemPageFragment : ECFragment() {

    internal var viewModel: ItemPageViewModel<*>? = null
    internal var appBarLayout: AppBarLayout? = null

    private var loadingView: LoadingView? = null

    private var productIdContainer: ViewGroup? = null

    private var emptyView: View? = null
    private var emptyTextView: TextView? = null

    private var productDetailView: ConstraintLayout? = null
    private var productDetailContainer: ConstraintLayout? = null
    private var productDetailWebView: ECNestedWebView? = null
    private var multiProductDetailView: View? = null

    private var giftView: ViewGroup? = null
    private var paymentView: ConstraintLayout? = null
    private var creditCardPromotionView: ViewGroup? = null

    private var isFlagshipFeatureCueIsDisplaying: Boolean = false

    private var flashBeltView: FlashSaleBeltView? = null
    private var notifyMeWhenStart: Button? = null
    private var limitedTimeSaleBeltView: LimitedTimeSaleBeltView? = null

    // policy announcements, each announcement is a section
    private var policyAnnouncementContainer: LinearLayout? = null

    // flag to avoid repetitively fixing WebView height
    private var isProductDetailWebViewHeightFixed = false

    private var predictionPointHint: TextView? = null

    private val displayEvents = mutableSetOf<DisplayEvent>()

    private fun renderCreditCardPromotion(promotion: ItemPageCreditCardPromotion) {
        val view = creditCardPromotionView ?: return
        view.visibility = View.VISIBLE
        (view.parent as View).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.title).apply {
            // INVISIBLE, not GONE, keeps the title's space, so the content stays in the same place
            // whether or not the title is shown.
            visibility = if (promotion.showTitle) View.VISIBLE else View.INVISIBLE
        }
        view.findViewById<TextView>(R.id.promotion_content).apply {
            text = promotion.content
        }
    }

    private fun renderEmptyView(info: ItemPageEmptyInfo) {
        emptyView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        appBarLayout?.setExpanded(false)
        productIdContainer?.visibility = View.GONE
        // A zero string resource leaves the empty view's existing text unchanged.
        if (info.textStringRes != 0) {
            emptyTextView?.setText(info.textStringRes)
        }
    }

    private fun renderFlagshipFeatureCue(product: ItemPageProduct) {
        // The flag is set before posting, so repeated renders of the same product queue the cue at
        // most once while it is displaying.
        if (product.shouldShowFlagshipFeatureCue && !isFlagshipFeatureCueIsDisplaying && isValid()) {
            isFlagshipFeatureCueIsDisplaying = true
            // Posting defers the cue until after the current render pass; the preference is
            // recorded at the moment the cue is shown.
            handler.post {
                PreferenceUtils.setIsFlagshipItemPageCueShown(true)
                showStoreEntryFeatureCue(R.string.shp_product_feature_cue_flagship_entry)
            }
        }
    }

    private fun renderFlashSaleBelt(product: FlashSaleProduct?) {
        if (product == null) return

        val view = view

        // The belt and its timing listener are set up only once, on the first render that has a
        // view; later renders only refresh the progress bar.
        if (flashBeltView == null && view != null) {
            initFlashSaleBelt(view)
            flashBeltView?.setupByFlashSaleProduct(
                product,
                object : FlashSaleBeltView.FlashSaleTimingListener {

                    override fun onFlashSaleStart() {
                        viewModel?.onFlashSaleStartOrEnd()
                    }

                    override fun onFlashSaleEnd() {
                        viewModel?.onFlashSaleStartOrEnd()
                    }
                }
            )
        }

        flashBeltView?.updateProgressBar(product)
    }

    @Suppress("MagicNumber")
    private fun renderGift(gifts: ItemPageGifts) {
        val view = giftView ?: return
        val optionalGifts: List<ItemPageGift> = gifts.optionalGifts
        val availableGifts = gifts.gift.gifts
        // With no optional gifts and no available gifts the section stays in whatever visibility
        // it already had, and no display event is recorded.
        if (optionalGifts.isEmpty() && availableGifts.isEmpty()) {
            return
        }
        view.visibility = View.VISIBLE
        (view.parent as View).visibility = View.VISIBLE
        val giftContainer = view.findViewById<ViewGroup>(R.id.gift_container)
        // The container is cleared before rebuilding, so every optional gift gets its own row and
        // all available gifts share one row at the end.
        giftContainer.removeAllViews()
        val layoutHeight = pixelOffset(R.dimen.shp_product_section_without_divider_height)

        for (gift in optionalGifts) {
            val giftThumbnailView = ItemPageGiftThumbnailView(requireContext()).apply {
                title = getString(R.string.shp_product_item_gift_added_selected_gifts, gift.max)
                this.gift = gift
            }
            giftContainer.addView(giftThumbnailView, ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
        }
        if (availableGifts.isNotEmpty()) {
            val giftThumbnailView = ItemPageGiftThumbnailView(requireContext()).apply {
                title = getString(R.string.shp_product_item_gift_added_gifts)
                this.gift = gifts.gift
            }
            giftContainer.addView(giftThumbnailView, ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
        }
        // The display event is added on every render that has gifts, and displayEvents is a set,
        // so duplicates count only where DisplayEvent equality allows.
        displayEvents.add(
            DisplayEvent(view, Action { viewModel?.onDisplayGift() })
        )
    }

    private fun renderNotifyMeWhenStartButton(notifyMe: Boolean) {
        val button = notifyMeWhenStart
        if (notifyMe) {
            button?.run {
                text = getString(R.string.shp_flash_sale_product_notify_cancel)
                setBackgroundResource(R.drawable.shp_btn_gray_rounded)
            }
        } else {
            button?.run {
                text = getString(R.string.shp_flash_sale_product_notify)
                setBackgroundResource(R.drawable.shp_btn_primary_rounded)
            }
        }
    }

    private fun renderLimitedTimeSaleBelt(sale: ItemPageLimitedTimeSale) {
        val view = view
        // The display event is registered only when the belt is first created, so it keeps the
        // sale passed on that first render even though later calls update the data.
        if (limitedTimeSaleBeltView == null && view != null) {
            initLimitedTimeSaleBelt(view)
            limitedTimeSaleBeltView?.let { v ->
                displayEvents.add(
                    DisplayEvent(v, Action { viewModel?.onDisplayLimitedTimeSale(sale) })
                )
            }
        }
        limitedTimeSaleBeltView?.setData(sale)
    }

    private fun renderPayment(product: ItemPageProduct) {
        val paymentInfo = product.payment
        val paymentIcons = paymentInfo?.paymentIcons
        val paymentView = paymentView ?: return
        // A null payment and an empty icon list both hide the section and its parent.
        if (paymentIcons.isNullOrEmpty()) {
            paymentView.visibility = View.GONE
            (paymentView.parent as? View)?.visibility = View.GONE
            return
        }
        val paymentIconsView = paymentView.findViewById<FlexboxLayout>(R.id.productitem_payment_icons)
        // Icons whose resource id and theme attribute are both zero are skipped, so the row can
        // end up with fewer icons than paymentIcons lists.
        paymentIconsView.removeAllViewsInLayout()
        for (paymentIconType in paymentIcons) {
            val iv = ImageView(context)
            val drawableResId = if (paymentIconType.iconIdRes != 0) {
                paymentIconType.iconIdRes
            } else if (paymentIconType.iconAttrId != 0) {
                requireContext().getStyledAttrs().getDrawableRes(paymentIconType.iconAttrId)
            } else {
                continue
            }
            iv.setBackgroundResource(drawableResId)
            paymentIconsView.addView(iv)
        }
        paymentView.visibility = View.VISIBLE
        (paymentView.parent as View).visibility = View.VISIBLE
    }

    private fun renderPolicyAnnouncement(product: ItemPageProduct) {
        if (!product.hasPolicies()) return

        val view = view
        // The container is created lazily on the first render that has policies and a view; if the
        // view is null, no announcements are added.
        if (policyAnnouncementContainer == null && view != null) {
            initPolicyAnnouncement(view)
        }

        // clear all existing children
        policyAnnouncementContainer?.removeAllViews()

        product.policies.forEach { policyAnnouncement ->
            policyAnnouncementContainer?.addView(createPolicyAnnouncementView(policyAnnouncement))
        }
    }

    private fun renderPredictionPointHint(product: ItemPageProduct) {
        if (!product.hasPredictionPointHint()) return
        predictionPointHint?.run { text = product.predictionPointHint }
        predictionPointHint?.visibility = View.VISIBLE
    }

    private fun renderProductDetail(product: ItemPageProduct) {
        val detailView = productDetailView ?: return
        val subProducts = product.subProducts
        // The single detail view shows only when there is html content and no sub-products; with
        // sub-products the multi-product list is shown instead, so the two never show together.
        detailView.visibility = if (product.hasProductDetailHtmlContent() && subProducts.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val multiDetailView = multiProductDetailView ?: return
        // The list box is cleared first, so re-rendering the same product does not duplicate
        // sub-product rows.
        if (product.hasProductDetailHtmlContent() && subProducts != null && subProducts.isNotEmpty()) {
            val listBox = multiDetailView.findViewById<LinearLayout>(R.id.productitem_detail_listbox)
            listBox.removeAllViews()
            subProducts.forEach { subProduct: ItemPageSubProduct ->
                val itemBinding = ShpListitemProductitemDescriptionSubProductBinding.inflate(
                    LayoutInflater.from(context),
                    listBox,
                    false
                )
                itemBinding.image.load(subProduct.imageUrl)
                itemBinding.title.apply {
                    // The title is the sub-product title, a slash, the localized quantity label
                    // and the count, for example "Shirt / Qty 2".
                    text = String.format(
                        Locale.getDefault(),
                        "%s / %s %d",
                        subProduct.title,
                        getString(R.string.shp_quantity),
                        subProduct.quantity
                    )
                }
                listBox.addView(itemBinding.root)
            }
            multiDetailView.visibility = View.VISIBLE
        } else {
            multiDetailView.visibility = View.GONE
        }
    }

    private fun renderProductDetailWebView(html: String) {
        val webView = productDetailWebView ?: return
        // An empty html string leaves the WebView and its listener exactly as they were.
        if (html.isEmpty()) {
            return
        }

        // reset flag so that webView can retry fixing height when it's reloaded.
        isProductDetailWebViewHeightFixed = false
        webView.loadHtmlData(baseUrl = null, html = html)

        webView.setOnECWebViewEventListener(object : OnWebViewEventListener {
            override fun onPageFinished(view: WebView, url: String) {
                // Only a progress of 100 means the page has fully loaded, so the stylesheet and
                // anchor tab are added then and not on earlier finish callbacks, such as those of
                // intermediate frames.
                if (view.progress == 100) {
                    webView.injectAssetsFile("detailColor.css")
                    // After loading detail Webview, add the detail anchor tab
                    productDetailContainer?.let { detailContainer ->
                        detailContainer.visibility = View.VISIBLE
                        // The anchor tab is added on a later message so that the container just
                        // made visible can be laid out before it is used as the tab's target.
                        handler.post {
                            detailContainer.also { view ->
                                addAnchorTab(R.string.shp_product_item_detail, view, 1)
                            }
                        }
                    }
                }
            }

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                // The height is fixed at most once per load, and only when the page zooms in; the
                // flag is cleared again in renderProductDetailWebView before each new load.
                if (!isProductDetailWebViewHeightFixed && newScale > oldScale) {
                    fixProductDetailWebViewHeight()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Rapid repeated taps and taps after the fragment stops being valid are not
                // consumed, so the WebView handles them itself; a link is taken as a deep link
                // only inside ECShoppingActivity.
                if (!FastClickUtils.isFastClick() && isValid()) {
                    if (activity is ECShoppingActivity) {
                        this@ItemPageFragment.runDeepLink(url, isFromWebView = true)
                        return true
                    }
                }
                return false
            }
        })
    }
}
