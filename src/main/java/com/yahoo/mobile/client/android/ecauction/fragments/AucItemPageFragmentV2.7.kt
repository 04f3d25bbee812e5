package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Rect
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucShipmentPromotionsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.adapters.ProductItemViewAlsoViewAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewListAdapter
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.LiveVideoItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.ViewAlsoViewItemDecoration
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder

class AucItemPageFragmentV2 :
    AucFragment(),
    SquareViewListAdapter.EventListener,
    AbsOverScrollView.OnOverScrollListener,
    AucHashtagsAdapter.EventListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
    AucBrowsingHistoryListAdapter.EventListener,
    AucShipmentPromotionsAdapter.EventListener {

    //region Fields

    private val parentViewModel by activityViewModels<AucItemPageContainerViewModelV2>()

    private val viewModel: AucItemPageViewModelV2 by viewModels()

    private var viewAlsoViewListingsAdapter: ProductItemViewAlsoViewAdapter? = null

    private var productImageViewPagerAdapter: SquareViewListAdapter? = null

    /**
     * Kept across list updates so the selected page can be restored after new data arrives.
     */
    private var lastSelectedProductImagePage = 0

    /**
     * Saved offsets that updateImagePagerDataList reapplies after a resubmit.
     */
    private var photoLayoutY = 0
    private var scrollY = 0

    private val onViewAlsoViewItemClicked = OnViewAlsoViewItemClicked(this)
    private val onViewAlsoViewImageClicked = OnViewAlsoViewImageClicked(this)

    //endregion

    //region Helpers

    private fun setupProductLiveVideoSection() {
        binding.liveVideoSection.productItemLiveVideoContainer.apply {
            // Nested scrolling is off so this list moves with the outer scroll view instead of
            // scrolling on its own.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LiveVideoItemDecoration())
        }
    }

    private fun setupPromotionSection() {
        // Clicks go through the throttle wrapper before reaching the view model.
        binding.promoSection.productItemPromoSec.getThrottle().setOnClickListener {
            viewModel.onProductsPromoInfoClicked()
        }
    }

    private fun setupSellerModule() {
        binding.sellerModule.apply {
            setOnBoothPanelClickListener {
                // Clicks are ignored until the booth panel info has loaded.
                val boothPanelInfo = viewModel.boothPanelInfo.value ?: return@setOnBoothPanelClickListener

                viewModel.onSellerModuleViewGroupClicked(boothPanelInfo)
                showChildFragment(AucBoothFragment.newInstance(boothPanelInfo.sellerId))
            }

            setOnRatingScoreClickListener {
                val boothPanelInfo = viewModel.boothPanelInfo.value ?: return@setOnRatingScoreClickListener
                viewModel.onSellerRatingClicked(boothPanelInfo)

                showChildFragment(AucRatingMainFragment.newInstance(boothPanelInfo.sellerId))
            }

            setOnMoreInfoButtonClickListener {
                binding.sellerModule.toggleStatisticsPanelVisibility()
            }

            setOnAvgShipDayInfoClicked { url -> showWebPageDialogFragment(url) }
            setOnCancelRateInfoClicked { url -> showWebPageDialogFragment(url) }
        }
    }

    private fun setupShareModule(sharingInfo: AucSharingInfoUiModel) {
        binding.shareviewProductitem.apply {
            setShareContent(sharingInfo.content)
            setActionListener(SetupShareModuleListener(sharingInfo, this@AucItemPageFragmentV2))
        }
    }

    private fun setupViewAlsoViewRecyclerView() {
        val viewAlsoViewListings = viewModel.viewAlsoViewListingsLiveData.value.orEmpty()

        viewAlsoViewListingsAdapter = ProductItemViewAlsoViewAdapter(
            itemList = viewAlsoViewListings,
            itemInflaterFactory = AucItemInflaterFactory().create(requireContext()),
            isUnlockedRestrictedContentValue = parentViewModel.isUnlockedRestrictedContent
        ).apply {
            eventHub {
                setOnClickListener(MNCGridItemViewHolder::class.java, onViewAlsoViewItemClicked)
                setOnClickListener(MNCProductImageViewHolder::class.java, onViewAlsoViewImageClicked)
            }
        }

        binding.viewAlsoViewSection.rvProductItemViewAlsoView.apply {
            isNestedScrollingEnabled = false
            // The span count of 2 is also passed to the decoration below. Change both together.
            layoutManager = GridLayoutManager(this@AucItemPageFragmentV2.context, 2)
            addItemDecoration(ViewAlsoViewItemDecoration(2))
            adapter = viewAlsoViewListingsAdapter
        }

        // The section is hidden when there are no listings. Visibility is set only here, from the
        // value read at setup.
        setViewAlsoViewModuleVisibility(viewAlsoViewListings.isNotEmpty())
    }

    fun RecyclerView.doOnChildCompleteVisibleAt(childIndex: Int, block: () -> Unit) {
        val item = getChildAt(childIndex)
        val viewRect = Rect()
        val isVisible = item.getLocalVisibleRect(viewRect)
        // getLocalVisibleRect is true when any part shows, so matching the rect to the child's
        // full size limits this to a completely visible child. childIndex counts currently
        // attached children, not adapter positions.
        if (isVisible && item.width == viewRect.width() && item.height == viewRect.height()) {
            block.invoke()
        }
    }

    private fun showAddToListingsButton() {
        binding.imagesSection.ivAddToListing.visibility = View.VISIBLE
    }

    private fun showChildFragment(childFragment: AucFragment) {
        // Does nothing when the fragment has no activity.
        activity?.findNavigationController()
            ?.pushChildFragment(childFragment)
    }

    private fun showNoticeMessageImage(imageUrl: String?) {
        // A null or empty URL hides the image and skips loading.
        val isVisible = !imageUrl.isNullOrEmpty()
        binding.ivNoticeMessage.root.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
            if (isVisible) {
                load(imageUrl)
            }
        }
    }

    private fun showPaymentIconCash() {
        binding.paymentPanel.iconCash.visibility = View.VISIBLE
    }

    private fun showPaymentIconCreditCard() {
        binding.paymentPanel.iconCreditCard.visibility = View.VISIBLE
    }

    private fun showPaymentIconFami() {
        binding.paymentPanel.iconFami.visibility = View.VISIBLE
    }

    private fun showPaymentIconHiLife() {
        binding.paymentPanel.iconHilife.visibility = View.VISIBLE
    }

    private fun showPaymentIconPost() {
        binding.paymentPanel.iconPost.visibility = View.VISIBLE
    }

    private fun showPaymentIconSeven() {
        binding.paymentPanel.iconSeven.visibility = View.VISIBLE
    }

    private fun showSoldOutMask() {
        binding.imagesSection.itemStatus.apply {
            setText(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_product_item_status_out_of_stock)
            visibility = View.VISIBLE
        }
    }

    private fun TextView.showTitleAndContent(
        @StringRes titleId: Int,
        content: String? = ""
    ) {
        val title = string(titleId)
        text = formatTitleAndContentString(context, title, content)
    }

    private fun showTopAlertMessage(stringResId: Int) {
        // Waits until the fragment is at least STARTED before showing the alert, so the animation
        // never plays while the fragment is in the background.
        lifecycleScope.launchWhenStarted {
            binding.topAlertMessage.apply {
                setText(stringResId)

                val translateAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top)
                    .apply {
                        setAnimationListener(ShowTopAlertMessageAnimationListener(this@apply, this@AucItemPageFragmentV2))
                    }
                startAnimation(translateAnimation)
            }
        }
    }

    private fun showWebPageDialogFragment(url: String) {
        AucWebPageDialogFragment.newInstance("", url).also {
            // Each dialog gets a tag from its own hash code. Showing it through
            // childFragmentManager ties it to this fragment.
            it.show(childFragmentManager, it.hashCode().toString())
        }
    }

    private fun updateImagePagerDataList(items: List<PhotoViewUiModel>) {
        productImageViewPagerAdapter?.submitList(items)

        // After new photos are submitted, the saved scroll offsets are restored on a posted
        // runnable so layout runs first. A zero scrollY skips the restore entirely.
        if (scrollY != 0) {
            binding.productItemScrollview.apply {
                post {
                    if (!isValid) return@post
                    scrollTo(0, this@AucItemPageFragmentV2.scrollY)
                }
            }
            binding.imagesSection.productItemImageFrame.apply {
                post {
                    // Skips the restore when isValid is false.
                    if (!isValid) return@post
                    scrollTo(scrollX, photoLayoutY)
                    // The mask offset is the frame's scroll amount negated, so a photoLayoutY of
                    // 120 gives an offset of -120.
                    productImagesOverScrollView.setMaskBottomOffset(-photoLayoutY)
                }
            }
        }

        // Jumps straight to the remembered page with no animation. Page 0 is skipped because it is
        // where the pager already starts.
        if (lastSelectedProductImagePage != 0) {
            productImagesViewPager.setCurrentItem(lastSelectedProductImagePage, false)
        }
    }

    private fun updateImagePagerIndicatorCount(sizeOfItems: Int) {
        // One extra indicator is counted for the add-to-list page, so 4 photos show 5 indicators.
        val addToListSize = 1
        productImagesOverScrollView.setIndicatorCount(sizeOfItems + addToListSize)
    }

    private fun updateStateOfAddToListingsButton(state: Int) {
        binding.imagesSection.ivAddToListing
            .updateAddToListButtonState(state)
    }

    //endregion

    fun notifyViewAlsoViewListingsChanges() {
        viewAlsoViewListingsAdapter?.let { adapter ->
            val isUnlockedRestrictedContentValue = parentViewModel.isUnlockedRestrictedContent
            // Rebinds every item with the unlocked flag as the payload, so holders can apply a
            // partial update instead of a full rebind.
            adapter.notifyItemRangeChanged(0, adapter.itemCount, isUnlockedRestrictedContentValue)
        }
    }

    companion object {
        fun newInstance(productId: String): AucItemPageFragmentV2 =
            AucItemPageFragmentV2().apply {
                // This key must match the one used when the product id is read back from the
                // arguments.
                arguments = bundleOf(
                    "arg_product_id" to productId
                )
            }
    }
}
