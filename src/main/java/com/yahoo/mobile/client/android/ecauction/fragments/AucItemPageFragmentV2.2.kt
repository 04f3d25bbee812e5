package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.os.Build
import android.os.Looper
import android.text.Layout
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucSquareViewItemViewHolder
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ShipmentUiModel
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.span.ProductSpecMarginSpan
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getRecyclerView
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageContainerViewModelV2
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageViewModelV2
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.text.NumberFormat
import java.util.Locale

class AucItemPageFragmentV2 : AucFragment(),
    SquareViewListAdapter.EventListener,
    AbsOverScrollView.OnOverScrollListener,
    AucHashtagsAdapter.EventListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
    AucBrowsingHistoryListAdapter.EventListener,
    AucShipmentPromotionsAdapter.EventListener {
    private var _binding: AucFragmentProductItemBinding? = null


    /**
     * Shared with the parent fragment; requireParentFragment() throws if this fragment is not
     * nested.
     */
    private val parentViewModelDelegate: Lazy<AucItemPageContainerViewModelV2> = viewModels({ requireParentFragment() })
    private val viewModelDelegate: Lazy<AucItemPageViewModelV2> = viewModels()
    /**
     * Created on first access, not at construction.
     */
    private val addToCartHelperDelegate: Lazy<AucAddToCartHelper> = lazy { AucAddToCartHelper(this) }
    private val menuGroupIdDelegate: Lazy<Int> = lazy { R.id.menuGroupDynamic }
    private val menuAboutMeIdDelegate: Lazy<Int> = lazy { R.id.action_me }

    ///////////////////////////////////////////////////////////////////////////
    // Dependencies
    ///////////////////////////////////////////////////////////////////////////

    internal val parentViewModel get() = parentViewModelDelegate.value
    internal val viewModel get() = viewModelDelegate.value

    private inline val menuAboutMeId get() = menuAboutMeIdDelegate.value

    ///////////////////////////////////////////////////////////////////////////
    // Multiple ProductImages support
    ///////////////////////////////////////////////////////////////////////////

    private inline val productImagesOverScrollView get() = binding.imagesSection.productItemImages.overScrollView

    ///////////////////////////////////////////////////////////////////////////
    // Multiple ProductImages support END
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // YouTube ProductImages support
    ///////////////////////////////////////////////////////////////////////////

    private inline val productImagesViewPager get() = productImagesOverScrollView.getViewPager()

    ///////////////////////////////////////////////////////////////////////////
    // Item page related objects
    ///////////////////////////////////////////////////////////////////////////
    private var boothRelatedListingsAdapter: AucSellerBoothsRelatedListingsAdapter? = null
    private var shiftY = 0
    internal var messageAlertUtils: MessageAlertUtils? = null
    /**
     * Throws if read before the view binding is set or after it is cleared, so call it only while
     * the view exists.
     */
    internal val binding get() = _binding!!

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    private inline val onFullDescriptionProgressChanged
        get() = Observer<Int> {
            binding.fullDescriptionSection.progressBarProductItemDescription.run {
                // The animated setProgress(int, boolean) exists only from API 24; older versions
                // set the value without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setProgress(it, true)
                } else {
                    progress = it
                }
                // At 100 the bar stays visible for another 100 ms before being hidden.
                if (it == 100) {
                    // dismiss later
                    postDelayed({ visibility = View.GONE }, 100)
                }
            }
        }

    private fun enableOverScrollForScrollableViewPager() {
        binding.imagesSection.productItemImages.setEnableOverScroll(true)
    }

    /**
     * Runs once, the next time the main thread's message queue goes idle, so the pager's view
     * holders are laid out by then. Both branches return false, which removes the handler whether
     * or not a video was found.
     */
    private fun handleYoutubePlayerIfNeeded() {
        // Handle YouTube
        Looper.myQueue().addIdleHandler {
            // Only the page the pager currently shows is checked; if its view holder is not a
            // YouTubeVideo nothing happens.
            productImagesViewPager.getRecyclerView()?.findViewHolderForAdapterPosition(
                productImagesViewPager.currentItem,
            ).let { it as? AucSquareViewItemViewHolder.YouTubeVideo }?.let {
                hideObscuringViewsAndPlayYoutubeVideo()
                return@addIdleHandler false // remove this idle handler from the queue
            }
            return@addIdleHandler false // remove this idle handler from the queue
        }
    }

    private fun hideObscuringViewsAndPlayYoutubeVideo() {
        hideAddToListingsButton()
        hideSoldOutMask()
        messageAlertUtils?.gone()

        // Resets the scroll offsets so the image area is fully shown while the video plays.
        binding.productItemScrollview.scrollTo(0, -shiftY)
        // Keeps the horizontal offset and resets only the vertical one.
        binding.imagesSection.productItemImageFrame.run { scrollTo(scrollX, 0) }
        productImagesOverScrollView.setMaskBottomOffset(0)
    }

    private fun hideAddToListingsButton() {
        binding.imagesSection.ivAddToListing.visibility = View.GONE
    }

    private fun hidePaymentPanel() {
        binding.paymentPanel.root.visibility = View.GONE
    }

    private fun hidePaymentIcons() {
        binding.paymentPanel.iconCash.visibility = View.GONE
        binding.paymentPanel.iconCreditCard.visibility = View.GONE
        binding.paymentPanel.iconFami.visibility = View.GONE
        binding.paymentPanel.iconSeven.visibility = View.GONE
        binding.paymentPanel.iconPost.visibility = View.GONE
    }

    private fun buildFormatProductSpecString(
        title: String,
        content: String,
    ): SpannedString? {
        // Returns null when the fragment is not attached to a context.
        val ctx = context ?: return null
        val marginFirstLine = "$title "
        val tp = TextPaint().apply {
            textSize = ctx.resources.getDimension(R.dimen.auc_item_spec_fontsize)
        }
        // The indent is the pixel width of the title plus one space at the spec font size, e.g.
        // the width of "Size " for title "Size".
        val baseMarginPx = Layout.getDesiredWidth(marginFirstLine, tp).toInt()
        return formatTitleAndContentString(
            ctx, title, content, " ",
            ProductSpecMarginSpan(baseMarginPx),
        )
    }

    private fun formatShipmentRuleDesc(shipmentUi: ShipmentUiModel): String {
        val shippingMethod = shipmentUi.shipment.nameOfDelivery
        // Metro express delivery uses a fixed fee text instead of the formatted conditions.
        val shippingFeeCondition = if (shipmentUi.shipment.value == AucShipment.METRO_EXPRESS_DELIVERY.value) {
            string(R.string.auc_product_item_shipping_metro_express_fee)
        } else {
            ECShippingHelper.getFormatConditions(shipmentUi.conditions)
        }
        // With no fee condition, only the delivery method name is shown.
        return if (shippingFeeCondition.isNotEmpty()) {
            string(R.string.auc_product_item_spec_format, shippingMethod, shippingFeeCondition)
        } else {
            shippingMethod
        }
    }

    /**
     * For title "Brand", splitter "  " and content "X" the text is "Brand  X". The colour and size
     * spans cover only 0..5 (the title), while firstLineSpan, if given, covers the whole text.
     */
    private fun formatTitleAndContentString(context: Context, title: String, content: String, splitter: String = "  ", firstLineSpan: LeadingMarginSpan? = null): SpannedString {
        val ss = SpannableStringBuilder()
        ss.append(title)
        ss.append(splitter)
        ss.append(content)

        val res = context.resources

        ss.setSpan(ForegroundColorSpan(context.getStyledAttrs().getColor(R.attr.aucTextSecondary)), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.auc_min_font_size_price)), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        firstLineSpan?.let { leadingMarginSpan ->
            ss.setSpan(leadingMarginSpan, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Returns an immutable copy of the builder.
        return SpannedString(ss)
    }

    /**
     * Pushes nothing if the activity is gone, no navigation controller is found, or isValid() is
     * false.
     */
    internal fun launchBestSellingProducts(bestSellingProduct: BestSellingProductUiModel) {
        activity?.let {
            findNavigationController(it)?.let { vc ->
                if (isValid()) {
                    vc.pushChildFragment(AucBestSellingProductsFragment.newInstance(bestSellingProduct))
                }
            }
        }
    }

    private inline val menuGroupId get() = menuGroupIdDelegate.value

    private inline val addToCartHelper get() = addToCartHelperDelegate.value

    /**
     * US currency format with no forced decimals, e.g. 12.0 gives "$12" and 12.5 gives "$12.5".
     */
    private fun formattedPrice(price: Double): String {
        val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
        format.minimumFractionDigits = 0
        return format.format(price)
    }

    private fun hideSoldOutMask() {
        binding.imagesSection.itemStatus.visibility = View.GONE
    }

    private fun notifyBoothRelatedListingsChanges() {
        // Rebinds every item; does nothing before the adapter is set.
        boothRelatedListingsAdapter?.notifyDataSetChanged()
    }

    private fun mergeProductOriginalPricePaintTagWith(paintFlagToMerge: Int) {
        binding.pricePanel.productitemOriginalPrice.run {
            // ORs the new flag in, so flags already set, such as anti-aliasing, are kept.
            paintFlags = paintFlags or paintFlagToMerge
        }
    }
}
