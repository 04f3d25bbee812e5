package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.children
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageProductTagsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionBannerBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.ui.ImageSpanCompat
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlexLayoutUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpItemPageFragment : ShpFragment() {

    private var _bindingOfPromotionBanner: ShpListitemPromotionBannerBinding? = null

    private var _bindingOfProductTags: ShpLayoutItemPageProductTagsBinding? = null

    private var imagePagerAdapter: ShpProductSquareViewPagerAdapter? = null
    private val displayEvents = mutableSetOf<ShpDisplayEvent>()

    private fun renderProductId(product: ShpItemPageProduct) {
        productId.text = product.id
    }

    private fun renderProductImage(
        images: ShpItemPageProductImages,
        specIndex: Int,
        pagerItemIndex: Int
    ) {
        // Nothing is rendered, and the pager keeps its current pages, when the product, adapter or
        // product images are missing.
        val product = viewModel.itemPageProduct ?: return
        val adapter = imagePagerAdapter ?: return
        product.productImages ?: return

        val mediaItems = arrayListOf<ShpSquareViewPagerAdapter.SquareViewPagerItem>()

        // Order fixes pager positions. AR, video gateway and YouTube pages always come before any
        // image page, so image N sits at N plus the number of those pages.
        if (shouldShowArEntry(images)) {
            mediaItems.add(
                ShpSquareViewPagerAdapter.SquareViewPagerItem(
                    type = ShpSquareViewPagerAdapter.SquareViewPagerItemType.AR,
                    dataList = listOf(images.arWebUrl)
                )
            )
        }
        if (shouldShowVideoGateway(images)) {
            mediaItems.add(
                ShpSquareViewPagerAdapter.SquareViewPagerItem(
                    type = ShpSquareViewPagerAdapter.SquareViewPagerItemType.VIDEO,
                    dataList = listOf(images.videoGatewayUrl)
                )
            )
        }
        if (shouldShowYoutubeVideo(images)) {
            mediaItems.add(
                ShpSquareViewPagerAdapter.SquareViewPagerItem(
                    type = ShpSquareViewPagerAdapter.SquareViewPagerItemType.YOUTUBE,
                    dataList = listOf(images.youtubeVideoId)
                )
            )
        }
        // Spec images take precedence. Main images are used only when the product has no image
        // spec.
        if (product.hasImageSpec()) {
            product.spec?.specs?.get(specIndex)?.images?.forEachIndexed { idx, it ->
                mediaItems.add(
                    if (specIndex == 0 && idx == 0 && product.hasMainImage()) {
                        ShpSquareViewPagerAdapter.SquareViewPagerItem(
                            data = it,
                            promotionMaskImageUrl = product.productImages?.promotionMaskImageUrl
                        )
                    } else {
                        ShpSquareViewPagerAdapter.SquareViewPagerItem(
                            data = it
                        )
                    }
                )
            }
        } else if (product.hasMainImage()) {
            product.productImages?.mainImages?.forEachIndexed { idx, it ->
                mediaItems.add(
                    if (idx == 0) {
                        ShpSquareViewPagerAdapter.SquareViewPagerItem(
                            data = it,
                            promotionMaskImageUrl = product.productImages?.promotionMaskImageUrl
                        )
                    } else {
                        ShpSquareViewPagerAdapter.SquareViewPagerItem(
                            data = it
                        )
                    }
                )
            }
        }

        // Supply image data
        if (mediaItems != adapter.squareViewPagerItemList) {
            adapter.setDataList(mediaItems)
        }

        // Reattach the adapter to the pager
        imagePager.adapter = adapter

        // The caller's index is shifted past the AR, video gateway and YouTube pages placed ahead
        // of the images. The else branch passes the index through unshifted.
        if (images.statusMaskStringRes != 0) {
            // Offset the position by the AR and video items
            val maskedPagerItemIndex = pagerItemIndex + getArAndVideoItemOffset(product)
            imagePager.setCurrentItem(maskedPagerItemIndex)

            statusMaskView.setText(images.statusMaskStringRes)
            updateProductImageMaskVisibility(
                product = product,
                pagerItemIndex = maskedPagerItemIndex
            )
        } else {
            imagePager.setCurrentItem(pagerItemIndex)
            updateProductImageMaskVisibility(
                product = product,
                pagerItemIndex = pagerItemIndex
            )
        }

        // Enable pulling-up event only if there is some content in the product detail view
        imagePagerContainer.setOverscrollEnabled(product.hasProductDetailHtmlContent())

        addAnchorTab(R.string.shp_product_item_brief, imagePagerContainer, 0)
    }

    private fun renderProductInfo(product: ShpItemPageProduct) {
        specialTag.apply {
            visibility = if (product.specialTag.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = product.specialTag
        }

        // The express tag wins when the product is also an e-ticket.
        if (product.shouldShowExpressTag) {
            // Two leading spaces: the span replaces index 0 with the icon and index 1 stays as a
            // gap before the title. "Tea" becomes "  Tea", icon over range 0..1.
            productName.text = SpannableString("  ${product.title}").apply {
                setSpan(
                    ImageSpanCompat(requireContext(), R.drawable.shp_ic_express_tag, ImageSpan.ALIGN_CENTER),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else if (product.shipment?.isETicket == true) {
            productName.text = SpannableString("  ${product.title}").apply {
                setSpan(
                    ImageSpanCompat(requireContext(), R.drawable.shp_ic_eticket_tag, ImageSpan.ALIGN_CENTER),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            productName.text = product.title
        }

        when (product.titleTagType) {
            ShpSellerType.YAHOO -> {
                shoppingTag.apply {
                    visibility = View.VISIBLE
                    // Disposes the composition when the view tree's lifecycle is destroyed, not
                    // when the view is detached.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        ShoppingTagCompose()
                    }
                }
            }
            else -> {
                shoppingTag.visibility = View.GONE
            }
        }

        val isOnlinePriceDisplayed = !product.onlinePrice.isNullOrEmpty()
        currentPrice.apply {
            // Visibility follows currentPrice, but the shown text is presentationCurrentPrice.
            visibility = if (product.currentPrice.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = product.presentationCurrentPrice
        }
        onlinePrice.apply {
            visibility = if (isOnlinePriceDisplayed) {
                View.VISIBLE
            } else {
                View.GONE
            }
            text = product.onlinePrice
        }

        // determine whether to show price hint
        val shouldDisplayPriceHint = isOnlinePriceDisplayed && product.hasPromotionPrice
        if (shouldDisplayPriceHint) {
            priceHint.visibility = View.VISIBLE
        } else {
            // make price hint invisible and clear margins
            ShpViewUtils.setMargin(priceHint, 0, 0, 0, 0)
            priceHint.text = ""
            priceHint.visibility = View.INVISIBLE
        }

        // Runs after the hint reset above, so the lowest-price display can set the hint's content
        // regardless of shouldDisplayPriceHint.
        if (product.lowestPriceMarketingContentItem != null) {
            showLowestPriceInformation(
                priceHint, shouldDisplayPriceHint, isOnlinePriceDisplayed, onlinePrice, product
            )
        }

        product.specialOffer?.discountWithPurchaseSpecialOffer?.let { discountWithPurchaseSpecialOffer ->
            showDiscountWithPurchase(discountWithPurchaseSpecialOffer)
        } ?: run {
            secondaryHint.visibility = View.GONE
            binding.brief.productitemPriceRow.productitemPriceHintDivider.visibility = View.GONE
        }

        // if both current price and online price are not displayed, hide the whole price row
        if (product.currentPrice.isNullOrEmpty() && !isOnlinePriceDisplayed) {
            priceRow.visibility = View.GONE
        }
    }

    private fun renderProductRelatedInfoContainer() {
        // hide parent view when all children are gone
        productRelatedInfoContainer.visibility =
            if (productRelatedInfoContainer.children.all { it.visibility == View.GONE }) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    private fun renderProductTags(productTags: ShpItemPageProductTagGroup) {
        val tags = productTags.tags
        // With no tags the section is hidden. Otherwise its visibility is left as it is.
        if (tags.isEmpty()) {
            productTagsSectionContainer.visibility = View.GONE
            return
        }

        // lazy initialize view binding
        if (_bindingOfProductTags == null) initProductTags()

        bindingOfProductTags.productitemProductTagsTitle.text = productTags.title

        // create tag views in order
        productTagsItemContainer.removeAllViewsInLayout()
        for (tag in tags) {
            productTagsItemContainer.addView(createProductTag(tag))
        }

        // force two lines at most
        val flexboxMaxWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelOffset(
            R.dimen.shp_material_design_key_line_16dp
        ) * 2 // horizontal margins
        ShpFlexLayoutUtils.forceLineCount(productTagsItemContainer, flexboxMaxWidth, 2)

        // bind display event on the top-level container to determine whether _any_ tags are shown
        displayEvents.add(ShpDisplayEvent(productTagsSectionContainer) {
            // 1. report the top-level container when at least one tag is shown
            viewModel.tracker.logProductTagGroupDisplayEvent(productTagGroup = productTags)
            // 2. report each tag and its index specifically
            for (i in 0 until productTagsItemContainer.childCount) {
                // Children are read when the event fires, after forceLineCount. Children without a
                // product tag are skipped, but i still counts them, so position is the child
                // index.
                val tag = productTagsItemContainer.getChildAt(i).tag as? ShpItemPageProductTag ?: continue
                viewModel.tracker.logProductTagsDisplayEvent(
                    tag = tag,
                    position = i
                )
            }
        })
    }

    private fun renderPromise(promises: ShpItemPagePromises) {
        // With empty text the method returns before touching any view, so promise views keep their
        // previous state.
        if (promises.text.isNullOrEmpty()) return
        val color = requireContext().getStyledAttrs().getColor(promises.contentColorAttrRes)
        binding.itemPagePromise.head.apply {
            setCompoundDrawablesWithIntrinsicBounds(
                promises.icon,
                0,
                0,
                0
            )
            // Index 0 is the start (left) drawable just set from promises.icon.
            ShpDrawableUtils.tintWithColor(this.compoundDrawables[0], color)
            text = promises.title
            setTextColor(color)
        }
        binding.itemPagePromise.content.apply {
            text = promises.text
            setTextColor(color)
        }
        promiseView.apply {
            setBackgroundColor(
                requireContext().getStyledAttrs().getColor(promises.backgroundColorAttrRes)
            )
            this.visibility = View.VISIBLE
        }
        (promiseView.parent as? View)?.visibility = View.VISIBLE
    }

    private fun renderPromotionBanner(product: ShpItemPageProduct) {
        // With no banner the binding is never created. Once created, it is reused on later
        // renders.
        product.promotionBanner ?: return

        if (_bindingOfPromotionBanner == null) initPromotionBanner()
        val promotionBanner = product.promotionBanner
        promotionBannerImage.load(promotionBanner?.promotionPic)
        promotionBannerTitle.text = promotionBanner?.title ?: ""
        promotionBannerDuration.text = promotionBanner?.duration ?: ""
    }
}
