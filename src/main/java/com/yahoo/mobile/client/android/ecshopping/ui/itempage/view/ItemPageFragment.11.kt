package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.ProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.ui.ImageSpanCompat
import com.yahoo.mobile.client.android.ecshopping.ui.OverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.SquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.FlexLayoutUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ItemPageFragment : ECFragment() {

    companion object {
        @JvmStatic
        fun newInstance(viewModelClass: Class<out ItemPageViewModel<*>>,
            itemPageArgs: ItemPageArgument): ItemPageFragment {
            val itemPageFragment = ItemPageFragment()
            itemPageFragment.arguments = bundleOf(
                "view_model_class_name" to viewModelClass.canonicalName,
                "argument" to itemPageArgs,
                "blackStatusBar" to true
            )
            itemPageFragment.setIsShowTabBar(false)
            return itemPageFragment
        }
    }

    internal var viewModel: ItemPageViewModel<*>? = null
    private var imagePagerContainer: OverscrollSquareViewPager? = null
    private var imagePager: SquareViewPager? = null
    private var imagePagerAdapter: ProductSquareViewPagerAdapter? = null
    private var priceRow: ConstraintLayout? = null
    private var statusMaskView: TextView? = null
    private var specialTag: TextView? = null
    private var shoppingTag: TextView? = null
    private var productName: TextView? = null
    private var currentPrice: TextView? = null
    private var priceHint: TextView? = null
    private var onlinePrice: TextView? = null
    private var secondaryHint: TextView? = null
    private var productRelatedInfoContainer: ViewGroup? = null
    private var productTagsSectionContainer: LinearLayout? = null
    private var productTagsItemContainer: FlexboxLayout? = null
    private var promiseView: ConstraintLayout? = null
    private var promotionBanner: ConstraintLayout? = null
    private var promotionBannerImage: ECSuperImageView? = null
    private var promotionBannerTitle: TextView? = null
    private var promotionBannerDuration: TextView? = null
    private var recommendProductContainer: LinearLayout? = null
    private var recommendProductsAdapter: DelegationAdapter? = null

    /**
     * Holds the pending display callbacks for sections shown on this page. Because it is a set,
     * duplicate events collapse only if DisplayEvent defines equality.
     */
    private val displayEvents: MutableSet<DisplayEvent> = mutableSetOf()

    /**
     * Builds the image pager pages in a fixed order: AR entry, video gateway, YouTube video, then
     * product images. Bails out early when any pager view, the adapter, or the product images are
     * missing, so nothing is partially rendered.
     */
    private fun renderProductImage(images: ItemPageProductImages, variantIndex: Int, currentItem: Int) {
        val product = viewModel?.itemPageProduct
        val imagePagerAdapter = imagePagerAdapter ?: return
        val imagePager = imagePager ?: return
        val imagePagerContainer = imagePagerContainer ?: return
        if (product?.productImages == null) {
            return
        }
        val items = ArrayList<SquareViewPagerAdapter.SquareViewPagerItem>()
        if (shouldShowAREntry(images)) {
            items.add(SquareViewPagerAdapter.SquareViewPagerItem(
                SquareViewPagerAdapter.SquareViewPagerItemType.AR, listOf(images.arWebUrl)))
        }
        if (shouldShowVideoGateway(images)) {
            items.add(SquareViewPagerAdapter.SquareViewPagerItem(
                SquareViewPagerAdapter.SquareViewPagerItemType.VIDEO, listOf(images.videoGatewayUrl)))
        }
        if (shouldShowYoutubeVideo(images)) {
            items.add(SquareViewPagerAdapter.SquareViewPagerItem(
                SquareViewPagerAdapter.SquareViewPagerItemType.YOUTUBE, listOf(images.youtubeVideoId)))
        }
        // When the product has per-spec images, only the images of the selected variant are shown.
        // variantIndex must be a valid index into spec.specs, or the lookup throws.
        if (product.hasImageSpec()) {
            val variant: ItemPageVariant = product.spec.specs[variantIndex]
            for (index in 0 until variant.images.size) {
                val image: ECImages.Image = variant.images[index]
                // Only the very first main image carries the promotion mask
                val item = if (variantIndex == 0 && index == 0 && product.hasMainImage()) {
                    SquareViewPagerAdapter.SquareViewPagerItem(image,
                        product.productImages.promotionMaskImageUrl)
                } else {
                    SquareViewPagerAdapter.SquareViewPagerItem(image)
                }
                items.add(item)
            }
        } else if (product.hasMainImage()) {
            for (index in 0 until product.productImages.mainImages.size) {
                val image: ECImages.Image = product.productImages.mainImages[index]
                // Without spec images, the first main image alone carries the promotion mask URL.
                // For example, with three main images only page 0 gets the mask.
                val item = if (index == 0) {
                    SquareViewPagerAdapter.SquareViewPagerItem(image,
                        product.productImages.promotionMaskImageUrl)
                } else {
                    SquareViewPagerAdapter.SquareViewPagerItem(image)
                }
                items.add(item)
            }
        }
        // Replaces the adapter data only when the page list actually changed, so re-rendering the
        // same product keeps the existing pages. The adapter is still reassigned and the current
        // page reapplied on every call.
        if (items != imagePagerAdapter.squareViewPagerItemList) {
            imagePagerAdapter.setDataList(items)
        }
        imagePager.adapter = imagePagerAdapter
        imagePager.currentItem = currentItem
        // A status mask string resource of 0 means no mask text. In that case the mask view keeps
        // whatever text it already had.
        if (images.statusMaskStringRes != 0) {
            statusMaskView?.setText(product.productImages.statusMaskStringRes)
        }
        updateProductImageMaskVisibility(product, currentItem)
        imagePagerContainer.setOverscrollEnabled(product.hasProductDetailHtmlContent())
        // Registers the image pager as anchor tab 0. The recommended products section is
        // registered as index 2.
        addAnchorTab(R.string.shp_product_item_brief, imagePagerContainer, 0)
    }

    private fun renderProductInfo(product: ItemPageProduct) {
        specialTag?.let {
            it.visibility = if (product.specialTag.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.text = product.specialTag
        }
        productName?.let {
            if (product.shouldShowExpressTag) {
                // Two leading spaces are prepended so the image span can replace the first
                // character. The second space stays as a gap before the title. The express tag
                // takes precedence over the e-ticket tag.
                val title = SpannableString("  " + product.title)
                title.setSpan(ImageSpanCompat(requireContext(), R.drawable.shp_ic_express_tag, 2),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = title
            } else if (product.shipment?.isETicket() == true) {
                val title = SpannableString("  " + product.title)
                title.setSpan(ImageSpanCompat(requireContext(), R.drawable.shp_ic_eticket_tag, 2),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = title
            } else {
                it.text = product.title
            }
        }
        shoppingTag?.let {
            it.text = product.titleTag
            it.visibility = if (product.titleTag.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val currentPrice = currentPrice
        val priceHint = priceHint
        val onlinePrice = onlinePrice
        val onlinePriceText = product.onlinePrice
        val hasOnlinePrice = !onlinePriceText.isNullOrEmpty()
        val hasCurrentPrice = !product.currentPrice.isNullOrEmpty()
        // Price views are only touched when all three exist, so a layout missing any of them
        // leaves all prices untouched.
        if (currentPrice != null && priceHint != null && onlinePrice != null) {
            currentPrice.visibility = if (hasCurrentPrice) View.VISIBLE else View.GONE
            currentPrice.text = product.presentationCurrentPrice
            onlinePrice.visibility = if (hasOnlinePrice) View.VISIBLE else View.GONE
            onlinePrice.text = onlinePriceText
            // The price hint is tied to the online price, not the current price, so it hides
            // together with the online price.
            priceHint.visibility = if (hasOnlinePrice) View.VISIBLE else View.GONE
            // The price tag information is shown only when there is no online price. This keeps
            // the two from competing for the same row.
            if (product.priceTag != null && !hasOnlinePrice) {
                showPriceTagInformation(currentPrice, priceHint, onlinePrice, product)
            }
        }
        secondaryHint?.let {
            if (product.specialOffer?.hasDiscountWithPurchasePromotion() == true) {
                val rule = getString(R.string.shp_promotion_rule_discount_with_purchase)
                it.text = "($rule)"
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        // The whole price row is hidden only when both prices are empty. It is never shown again
        // here, so a later render with prices will not restore it.
        if (!hasCurrentPrice && !hasOnlinePrice) {
            priceRow?.visibility = View.GONE
        }
    }

    private fun renderProductRelatedInfoContainer() {
        val productRelatedInfoContainer = productRelatedInfoContainer ?: return
        // Hide the container when none of its children is shown
        val hasVisibleChild = (0 until productRelatedInfoContainer.childCount).any {
            productRelatedInfoContainer.getChildAt(it).visibility != View.GONE
        }
        productRelatedInfoContainer.visibility = if (hasVisibleChild) View.VISIBLE else View.GONE
    }

    /**
     * An empty tag list hides the section and returns before any lazy view setup happens.
     * Otherwise the section is inflated on first use.
     */
    private fun renderProductTags(group: ItemPageProductTagGroup) {
        val view = view ?: return
        val productTags = group.tags
        if (productTags.isEmpty()) {
            productTagsSectionContainer?.visibility = View.GONE
            return
        }
        if (productTagsSectionContainer == null || productTagsItemContainer == null) {
            initProductTags(view)
        }
        val productTagsSectionContainer = productTagsSectionContainer ?: return
        val productTagsItemContainer = productTagsItemContainer ?: return
        productTagsSectionContainer.findViewById<TextView>(R.id.productitem_product_tags_title)
            .text = group.title
        // Old tags are cleared before the new ones are added, so repeated renders do not
        // accumulate tag views.
        productTagsItemContainer.removeAllViewsInLayout()
        productTags.forEach {
            productTagsItemContainer.addView(createProductTag(it))
        }
        // The available width is the screen width minus a 16dp key line on each side. For example,
        // 1080px minus 2 × 48px (at 3x density) gives 984px. The flex layout is then limited to
        // two lines within that width.
        val recyclerviewWidth =
            resources.displayMetrics.widthPixels - resources
                .getDimensionPixelOffset(R.dimen.shp_material_design_key_line_16dp) * 2
        FlexLayoutUtils.forceLineCount(productTagsItemContainer, recyclerviewWidth, 2)
        // The display event logs the group and then each tag with its child index. Only children
        // whose view tag is an ItemPageProductTag are counted.
        displayEvents += DisplayEvent(productTagsSectionContainer) {
            viewModel?.logProductTagGroupDisplayEvent(group)
            for (index in 0 until productTagsItemContainer.childCount) {
                (productTagsItemContainer.getChildAt(index).tag as? ItemPageProductTag)?.let {
                    viewModel?.logProductTagsDisplayEvent(it, index)
                }
            }
        }
    }

    /**
     * A null promise text leaves the view untouched. An empty text also leaves it untouched, so
     * visibility stays as set by the layout.
     */
    private fun renderPromise(promises: ItemPagePromises) {
        val promise = promises.text ?: return
        promiseView?.let { promise_view ->
            if (promise.isNotEmpty()) {
                val tvPromiseTitle = promise_view.findViewById<TextView>(R.id.head)
                val tvPromiseContent = promise_view.findViewById<TextView>(R.id.content)
                val contentColor = requireContext().getStyledAttrs().getColor(promises.contentColorAttrRes)
                tvPromiseTitle.setCompoundDrawablesWithIntrinsicBounds(promises.icon, 0, 0, 0)
                // The tint is applied to the left compound drawable just set from promises.icon,
                // so the icon matches the content colour.
                DrawableUtils.tintWithColor(tvPromiseTitle.compoundDrawables[0], contentColor)
                tvPromiseTitle.text = promises.title
                tvPromiseTitle.setTextColor(contentColor)
                tvPromiseContent.text = promise
                tvPromiseContent.setTextColor(contentColor)
                val backgroundColor =
                    requireContext().getStyledAttrs().getColor(promises.backgroundColorAttrRes)
                promise_view.setBackgroundColor(backgroundColor)
                promise_view.visibility = View.VISIBLE
                (promise_view.parent as? View)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does nothing when the product has no promotion banner. The banner views are lazily
     * initialised only while the fragment's view exists.
     */
    private fun renderPromotionBanner(product: ItemPageProduct) {
        val promotionBanner = product.promotionBanner ?: return

        val view = view

        if (this.promotionBanner == null && view != null) {
            initPromotionBanner(view)
        }

        this.promotionBannerImage?.load(promotionBanner.promotionPic)
        this.promotionBannerTitle?.text = promotionBanner.title
        this.promotionBannerDuration?.text = promotionBanner.duration
    }

    /**
     * Does nothing for null or empty product lists. Null entries and products that cannot be
     * converted are skipped. If nothing remains after conversion, the container is left hidden and
     * no anchor tab or display event is added.
     */
    private fun renderRecommendProducts(recommendProducts: ItemPageRecommendProducts?) {
        if (recommendProducts?.mncProducts.isNullOrEmpty()) {
            return
        }
        val view = view ?: return
        if (recommendProductContainer == null) {
            initRecommendProducts(view)
        }
        val recommendProductContainer = recommendProductContainer ?: return
        val recommendProducts = recommendProducts?.mncProducts ?: return

        val items = ArrayList<YouMayLikeItemUiModel>()
        for (product in recommendProducts) {
            if (product == null) {
                continue
            }
            val item = YouMayLikeItemUiModel.fromDataModel(product)
            if (item != null) {
                items.add(item)
            }
        }
        if (items.isEmpty()) {
            return
        }
        recommendProductContainer.visibility = View.VISIBLE
        recommendProductsAdapter?.setData(items)
        addAnchorTab(R.string.shp_product_item_recommended_products,
            recommendProductContainer, 2)
        displayEvents += DisplayEvent(recommendProductContainer) {
            viewModel?.logRecommendProductsDisplayEvent()
        }
    }

}
