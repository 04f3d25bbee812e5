package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageComboPackPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageFlashsaleBeltWithTimerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageLimitedTimeSaleBeltBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPagePolicyAnnouncementsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageProductTagsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRecommendProductsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelatedCategoriesBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelevantPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageSimilarProductBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageStoreModuleBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCobrandedCardPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionBannerBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpRedeemPointCampaignBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpItemPageFragment : ShpFragment() {

    private var imagePagerAdapter: ShpProductSquareViewPagerAdapter? = null

    private var _bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding? = null

    private var _bindingOfPromotionBanner: ShpListitemPromotionBannerBinding? = null

    private var _bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding? = null

    private var _bindingOfStoreModule: ShpLayoutItemPageStoreModuleBinding? = null

    private var _bindingOfSimilarProduct: ShpLayoutItemPageSimilarProductBinding? = null

    private var _bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding? = null

    private var _bindingOfProductTags: ShpLayoutItemPageProductTagsBinding? = null

    private var _bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding? = null

    private var _bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding? = null

    private var _bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding? = null
    private var recommendProductsAdapter: ShpDelegationAdapter? = null

    private var _bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding? = null

    private var isAppBarLayoutCollapsed: Boolean = false

    private var isInitAnchorTab: Boolean = false

    private var _bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding? =
        null

    // Adds the bottom bar actions to the dialog only when the page's bottom bar is visible.
    private fun ShpRedeemPointCampaignBottomSheetDialogBuilder.setupBottomBar(): ShpRedeemPointCampaignBottomSheetDialogBuilder {
        // When the bar is hidden the builder is returned unchanged, so the dialog gets no buy or
        // cart actions.
        if (bottomBar.visibility != View.VISIBLE) {
            return this
        }

        val bottomBarActionUseCase = viewModel.bottomBarActionUseCase
        // Button visibility is read from the use case's current values at build time, not observed
        // afterwards.
        setBottomBar(
            showBuyNowButton = bottomBarActionUseCase.showBuyNowButton.value,
            showAddToCartButton = bottomBarActionUseCase.showAddToCartButton.value,
            secondAction = setupBottomBarAction1(viewModel),
            mainAction = setupBottomBarAction2(viewModel)
        )
        return this
    }

    private fun initStubViews() {
        // Every stub binding, the adapter paired with the recommend-products binding and
        // isInitAnchorTab are reset together, so no field keeps a value from an earlier round.
        _bindingOfFlashBelt = null
        _bindingOfPromotionBanner = null

        _bindingOfLimitedTimeSaleBelt = null
        _bindingOfStoreModule = null
        _bindingOfSimilarProduct = null
        _bindingOfRelatedCategory = null
        _bindingOfProductTags = null
        _bindingOfComboPackPromotion = null
        _bindingOfRelevantPromotion = null
        _bindingOfRecommendProducts = null
        recommendProductsAdapter = null
        _bindingOfPolicyAnnouncement = null
        isInitAnchorTab = false
        _bindingOfCoBrandedCardPromotion = null
    }

    private inner class ItemDisplayListener : ShpProductSquareViewPagerAdapter.OnItemDisplayListener {
        private var hasVideoDisplayLogged = false
        private var hasARDisplayLogged = false

        override fun onItemDisplay(view: View, position: Int) {
            // With no adapter attached, or no item at the position, nothing is logged and neither
            // flag changes.
            val adapter = imagePagerAdapter ?: return
            val imageItem = adapter.getItem(position)
            // Video is checked first: an item that is both video and AR logs only the video event
            // on that call, and the AR event waits for a later display.
            when {
                // Each flag is set before logging, so each event fires at most once per listener
                // instance, however often the pager shows that item again.
                !hasVideoDisplayLogged && imageItem != null && imageItem.isVideoType -> {
                    hasVideoDisplayLogged = true
                    viewModel.tracker.logProductVideoDisplayEvent()
                }

                !hasARDisplayLogged && imageItem != null && imageItem.isARType -> {
                    hasARDisplayLogged = true
                    viewModel.tracker.logProductARDisplayEvent()
                }
            }
        }
    }

    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Without a loaded product, neither the mask update nor the swipe event happens for
            // this page change.
            val product = viewModel.itemPageProduct ?: return
            updateProductImageMaskVisibility(product, position)
            viewModel.tracker.logProductImageSwipeEvent()
        }
    }

    private inner class ScrimVisibilityChangedListener(private val collapsingToolbarTitle: String) :
        ShpCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        override fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            // The title is set to a single space while the scrim is hidden, and the icons switch
            // to the white-with-black-circle set.
            collapsingToolbarLayout.title = " "
            toolbar.setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            shareIconView.setImageResource(R.drawable.shp_ic_share_white_with_black_circle)
            shoppingCartIconView.setImageResource(R.drawable.shp_ic_shopping_cart_white_with_black_circle)
            // The flag is updated before the call, so the anchor tab layout is shown only while
            // the scrim is shown, and hidden otherwise.
            isAppBarLayoutCollapsed = false
            showAnchorTabLayout(show = isAppBarLayoutCollapsed)
        }

        override fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
            toolbar.setNavigationIcon(R.drawable.shp_ic_back_daynight_with_padding)

            // One tint colour from the theme attribute is shared by both icons so they always
            // match.
            val tintColor =
                requireContext().getStyledAttrs().getColorRes(R.attr.shpIconHighlightAlt)
            val shareDrawable = ShpDrawableUtils.getTintDrawable(
                context = requireContext(),
                drawableRes = R.drawable.shp_ic_share_purple_with_padding,
                tintColor = tintColor
            )
            val cartDrawable = ShpDrawableUtils.getTintDrawable(
                context = requireContext(),
                drawableRes = R.drawable.shp_ic_shopping_cart_purple_with_padding,
                tintColor = tintColor
            )

            shareIconView.setImageDrawable(shareDrawable)
            shoppingCartIconView.setImageDrawable(cartDrawable)
            isAppBarLayoutCollapsed = true
            showAnchorTabLayout(show = isAppBarLayoutCollapsed)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            type: ShpItemPageType,
            itemPageArgs: ShpItemPageArgument
        ): ShpItemPageFragment {
            val fragment = ShpItemPageFragment()
            // These keys are fixed strings; whatever reads the arguments must use the same ones,
            // and black_status_bar is always true here.
            val args = bundleOf(
                "item_page_type" to type,
                "black_status_bar" to true
            )
            // The page argument is stored with putLargeArgs instead of directly in bundleOf,
            // alongside the two plain entries.
            args.putLargeArgs(itemPageArgs)
            fragment.arguments = args
            // The tab bar is always hidden for this page, before the fragment is returned.
            fragment.setIsShowTabBar(isShown = false)
            return fragment
        }
    }
}
