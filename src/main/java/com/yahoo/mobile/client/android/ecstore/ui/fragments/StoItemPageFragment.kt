/*
 * Shows one product's item page: a RecyclerView of detail sections built from
 * StoProductDetailViewModel, two section tabs, a bottom purchase bar and a toolbar menu with a
 * cart badge. The view model's loading flag decides between a spinner, an empty view, the adult
 * age check and showProduct, which fills the bottom bar and runs jobs that were queued before the
 * data arrived. Clicks from view holders are routed through the adapter's event hub and listener
 * interfaces, and each leads to an activity, an embedded child fragment, a bottom sheet or a
 * network call, followed by tracking events. The adapter lives in a field and is reused when the
 * view is recreated, while the binding, the scroll and tab listeners and the collection listeners
 * are set up in onViewCreated and removed in onDestroyView. The flags isAddingToCartJob,
 * isEnableUpdateTabByScrolling and isNeedUpdateUserCoupons carry state between callbacks.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.chat.StoChatRequest
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnMatchedPromotionClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnProductInfoClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnProductRelatedInfoClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnRelatedCategoryClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.BankPromotion
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.models.StoProductDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoProductDetailPageItem.ViewType
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.reminder.getFeatureHintAnchor
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.reminder.StoItemPageTutorial
import com.yahoo.mobile.client.android.ecstore.tasks.StoAddToCartRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.StoItemPageTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryLayout
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageLayoutManager
import com.yahoo.mobile.client.android.ecstore.ui.StoProductDetailContainer
import com.yahoo.mobile.client.android.ecstore.ui.StoProductQnaActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRestrictedAdultSettingActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewListingTabActivity
import com.yahoo.mobile.client.android.ecstore.ui.ToggleProductCollectionHelper
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoItemPageAdapter
import com.yahoo.mobile.client.android.ecstore.ui.bottomsheet.StoItemPageBottomSheetHelper
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBankPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductAddonsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductBankPromotionsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGalleryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductMatchedPromotionsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductRelatedInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.toMessageContent
import com.yahoo.mobile.client.android.ecstore.util.StoInternalDeepLinkUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductDetailViewModel
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperAddonsPreviewLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperCheckableAddon
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAppIndexUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

class StoItemPageFragment : StoFragment(),
    OnProductInfoClickListener,
    OnProductRelatedInfoClickListener,
    OnMatchedPromotionClickListener,
    ProductGalleryLayout.OnProductGalleryEventListener,
    OnViewPagerScrollingListener,
    ToggleProductCollectionHelper.OnToggleProductCollectionListener {

    /**
     * Backing field for binding. It is set in onCreateView and set back to null in onDestroyView,
     * so it holds a value only while the fragment has a view.
     */
    private var _binding: StoFragmentProductItemBinding? = null

    private var createChannelRequest: TDSCancellableRequest? = null

    /**
     * Assigned in onViewCreated. The scroll listener, the pointer-count listener,
     * onViewPagerScrolling and scrollToPageTop all read it, so none of them may run before the
     * view is created.
     */
    private lateinit var layoutManager: StoItemPageLayoutManager

    /**
     * The tracker gets a lambda instead of the view model itself, so the by-viewModels delegate is
     * resolved only when the tracker calls it, not while the fragment is being constructed.
     */
    private val tracker: StoItemPageTracker = StoItemPageTracker { viewModel }

    /**
     * Receives binding as a lambda for the same reason. Because the binding getter throws when
     * there is no view, the helper may only touch binding between onCreateView and onDestroyView.
     */
    private val bottomSheetHelper: StoItemPageBottomSheetHelper = StoItemPageBottomSheetHelper(
        this, tracker
    ) { binding }

    /**
     * Its product is assigned in showProduct, and onCreate registers this fragment as its
     * listener. Toggling before showProduct has run leaves the helper without a product.
     */
    private val toggleProductCollectionHelper = ToggleProductCollectionHelper()

    // ViewModels and Models
    internal val viewModel by viewModels<StoProductDetailViewModel> {
        // The factory reads requireArguments(), which throws IllegalStateException when the
        // fragment was built without arguments. newInstance always sets a Bundle, even when both
        // keys were left out because their values were empty.
        StoProductDetailViewModel.Factory(requireArguments())
    }

    /**
     * The three collections are fetched once per fragment instance. Each listener added to them is
     * removed in a matching teardown method: cart and coupon listeners in onDestroyView, the
     * product favorite listener in onDetach.
     */
    private val cartCollection = StoCollectionManager.getCartCollection()
    private val productCollection = StoCollectionManager.getProductCollection()
    private val couponCollection = StoCollectionManager.getCouponCollection()

    /**
     * The adapter lives in a field that onDestroyView does not clear; only the RecyclerView's
     * reference to it is dropped. When the view is recreated, onViewCreated reuses the same
     * adapter with its current list and its player controller.
     */
    var productItemDetailAdapter: StoItemPageAdapter? = null
    /**
     * Set in onCreateOptionsMenu and cleared in onDestroyView. The cart listener calls it through
     * a safe call, so badge updates that arrive while no menu is attached are dropped.
     */
    private var cartMenuActionLayout: ECSuperMenuActionLayout? = null
    /**
     * Created lazily the first time displayNextReminderIfExist runs and released in onDestroy.
     */
    private var tutorial: StoItemPageTutorial? = null

    // Jobs
    private val pendingJobsOnProductPostRefresh = mutableListOf<Runnable>()

    /**
     * Shared guard for every path that starts StoAddToCartRequest: buy now, add to cart, the spec
     * click and the freebies panel, which receives the same two click listeners. It is set inside
     * the coroutine, and it is cleared after the request call returns or throws.
     */
    internal var isAddingToCartJob = false

    /**
     * Set to true when a matched coupon page is opened. onStart consumes it and refreshes the
     * coupon collection once on return.
     */
    private var isNeedUpdateUserCoupons = false
    /**
     * Set to false while a tab tap or shortcut drives a smooth scroll, so the scroll listener does
     * not reselect tabs mid-flight. It is set back to true when scrolling goes idle.
     */
    private var isEnableUpdateTabByScrolling = true

    /**
     * Throws NullPointerException outside the view lifetime. Callbacks that can arrive after
     * onDestroyView must check the view first, as setFavoriteState does with isValid().
     */
    private val binding: StoFragmentProductItemBinding
        get() = _binding!!

    val screenNameForLog: ECSuperScreenName
        get() {
            // Falls back to the main item screen name while product details are not loaded yet.
            // The voucher screen name is used only for the VOUCHER product class.
            val product = viewModel.productDetail ?: return YI13NTracker.SCREENNAME_ITEM_MAIN
            return when (product.productClassType) {
                ECProduct.ProductClass.VOUCHER -> YI13NTracker.SCREENNAME_VOUCHER_ITEM
                else -> YI13NTracker.SCREENNAME_ITEM_MAIN
            }
        }

    private val categoryPathForLog: String?
        get() {
            // Joins the category id list with commas, so ids ["12", "345"] give "12,345". The
            // result is null when the details, the category path or its id list is null.
            val product = viewModel.productDetail
            return product?.categoryPath?.categoryId?.joinToString(",")
        }

    //region LiveData observers
    private val onLoadStateChanged = Observer<Boolean> { isLoading ->
        val productExist = viewModel.itemPage.value != null
        // The order of the branches matters. A running load always wins, a missing item page shows
        // the empty view, and the adult check runs before showProduct so restricted content is
        // never displayed first.
        when {
            isLoading == true -> {
                with(binding) {
                    progressBar.visibility = View.VISIBLE
                    recyclerView.visibility = View.INVISIBLE
                    emptyView.noResultView.visibility = View.GONE
                }
            }

            // Reached when loading has finished, or the flag is null, and there is no item page.
            // The RecyclerView stays INVISIBLE and the empty view carries the error image and text
            // set in onViewCreated.
            !productExist -> {
                with(binding) {
                    progressBar.visibility = View.GONE
                    recyclerView.visibility = View.INVISIBLE
                    emptyView.noResultView.visibility = View.VISIBLE
                }
            }

            // 成人商品需確認是否已滿 18 歲
            needDisplayAdultCheckingPage(viewModel.productDetail) -> {
                displayAdultCheckingPage()
            }

            else -> showProduct()
        }
    }

    /**
     * Returns false when details are missing. Otherwise the check is needed only when the product
     * is flagged as adult and the stored over-18 preference is false.
     */
    private fun needDisplayAdultCheckingPage(product: ECProductDetails?): Boolean {
        product ?: return false
        return product.isAdult && !PreferenceUtils.getIsOver18()
    }

    /**
     * The result is handled by adultSettingLauncher. This can be triggered both from the
     * load-state observer and from onResume.
     */
    private fun displayAdultCheckingPage() {
        val intent: Intent = Intent(context, StoRestrictedAdultSettingActivity::class.java)
        adultSettingLauncher.launch(intent)
    }

    private val onProductFavoriteChanged = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(
            changeType: CollectionManager.ItemChangeType,
            item: CollectionItem
        ) {
            // launchWhenStarted postpones the button update until the fragment is at least
            // STARTED. The listener is keyed by product id in onCreate, and the current membership
            // is re-read rather than taken from changeType.
            lifecycleScope.launchWhenStarted {
                setFavoriteState(productCollection.contains(viewModel.productId))
            }
        }
    }

    /**
     * 當購物車內商品數量改變時，需要更新購物車badge icon.
     */
    private val onCartCountChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>
        ) {
            // Reads the total from StoCollectionManager rather than counting the passed items, and
            // passes true as the second argument, while onCreateOptionsMenu passes false for the
            // first badge set.
            cartMenuActionLayout?.setBadgeCount(StoCollectionManager.getCartItemCount(), true)
        }
    }

    private val onUserCouponChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>
        ) {
            // Any change to the user's coupon list makes the view model recompute the matched
            // promotions, so newly claimed coupons are reflected in that section.
            viewModel.updateMatchedPromotions()
        }
    }

    /**
     * Does nothing when details are not loaded, or while another add-to-cart path holds
     * isAddingToCartJob. The tracking calls below run right away, without waiting for the request.
     */
    private val onBuyNowClicked = View.OnClickListener {
        val product = viewModel.productDetail ?: return@OnClickListener
        if (isAddingToCartJob) {
            return@OnClickListener
        }
        // The flag is set inside the coroutine, which runs only once the lifecycle is at least
        // STARTED, and it is cleared after the request chain finishes.
        lifecycleScope.launchWhenStarted {
            isAddingToCartJob = true
            // Captures any exception thrown by building or launching the request, so the line
            // after it always clears isAddingToCartJob and a failed request cannot lock the
            // buttons.
            runCatching {
                StoAddToCartRequest.ByProductDetail(product)
                    .setCityDistrictCollection(viewModel.cityDistrictCollection.value)
                    .setAddonIds(viewModel.addonProductIdSet.value)
                    .setSource(StoAddToCartRequest.Source.ProductItemPage)
                    .launchIn(this@StoItemPageFragment)
            }
            isAddingToCartJob = false
        }

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "buy_now", null, null, null, 0, 0, null)
        )

        FlurryTracker.logFlurryEvent(
            "item_buynow_click",
            ECFlurryParams().apply {
                setContentId(viewModel.productId)
                setContentName(viewModel.productNameForLog)
                setContentStoreId(viewModel.storeIdForLog)
                setContentCategoryPath(categoryPathForLog)
            }
        )
    }

    /**
     * Builds the same request chain as onBuyNowClicked, with the same city district, addon ids and
     * source. Only the tracking target and event name differ.
     */
    private val onAddToCartClicked = View.OnClickListener {
        val product = viewModel.productDetail ?: return@OnClickListener
        if (isAddingToCartJob) {
            return@OnClickListener
        }
        lifecycleScope.launchWhenStarted {
            isAddingToCartJob = true
            runCatching {
                StoAddToCartRequest.ByProductDetail(product)
                    .setCityDistrictCollection(viewModel.cityDistrictCollection.value)
                    .setAddonIds(viewModel.addonProductIdSet.value)
                    .setSource(StoAddToCartRequest.Source.ProductItemPage)
                    .launchIn(this@StoItemPageFragment)
            }
            isAddingToCartJob = false
        }

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "add_to_cart", null, null, null, 0, 0, null)
        )

        FlurryTracker.logFlurryEvent(
            "item_addtocart_click",
            ECFlurryParams().apply {
                setContentId(viewModel.productId)
                setContentName(viewModel.productNameForLog)
                setContentStoreId(viewModel.storeIdForLog)
                setContentCategoryPath(categoryPathForLog)
            }
        )
    }

    /**
     * Opens chat first, then tells a feature hint anchored on the button, if there is one, that it
     * was clicked, then logs. Missing name or store id are logged as "na".
     */
    private val onChatButtonClicked = View.OnClickListener { v: View ->
        showChat()

        (v.getFeatureHintAnchor())?.notifyOnClick()

        val params = ECFlurryParams().apply {
            setScreenName(screenNameForLog)
            setContentId(viewModel.productId)
            setContentName(viewModel.productNameForLog ?: "na")
            setContentStoreId(viewModel.storeIdForLog ?: "na")
        }
        FlurryTracker.logFlurryEvent("item_im_click", params)
    }

    /**
     * Both callbacks open store search through StoInternalDeepLinkUtils. The all-categories
     * variant passes a null category id and also sends a YI13N tap event.
     */
    private val onRelatedCategoryClicked = object : OnRelatedCategoryClickListener {
        override fun onRelatedAllCategoriesClicked(storeId: String) {
            requireActivity().startActivity(
                StoInternalDeepLinkUtils.createIntentForStoreSearch(storeId, null)
            )
            YI13NTracker.logEvent(
                "tap",
                ECEventParams("item_info", "store_items", null, null, null, 0, 0, null)
            )

            FlurryTracker.logFlurryEvent(
                "item_info_click",
                ECFlurryParams().apply { setLinkName("storeitems") }
            )
        }

        override fun onRelatedCategoryClicked(storeId: String, storeCategoryId: String) {
            requireActivity().startActivity(
                StoInternalDeepLinkUtils.createIntentForStoreSearch(storeId, storeCategoryId)
            )
            FlurryTracker.logFlurryEvent(
                "item_info_click",
                ECFlurryParams().apply {
                    setScreenName(screenNameForLog)
                    setLinkName("storecat")
                }
            )
        }
    }

    /**
     * 捲動時更新分頁標籤與回到頂端按鈕
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only the first and last visible positions are examined on each scroll. The first
            // drives tab selection and visibility, and the last drives the back-to-top button.
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()

            // Returns null for RecyclerView.NO_POSITION or for a position that is not laid out
            // yet, so either update is skipped for that scroll step.
            val firstItemViewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisible)
            val lastItemViewHolder = recyclerView.findViewHolderForAdapterPosition(lastVisible)
            if (firstItemViewHolder != null) {
                updateTabLayout(firstItemViewHolder)
            }
            if (lastItemViewHolder != null) {
                updateBackToTopButtonVisible(lastItemViewHolder)
            }
        }

        // An idle state marks the end of any tab-driven smooth scroll, so position-based tab
        // selection resumes here.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isEnableUpdateTabByScrolling = true
            }
        }

        private fun updateTabLayout(firstItem: RecyclerView.ViewHolder) {
            val tabLayout = binding.productItemTabLayout
            // The tabs are hidden while the gallery section is the first visible item. Hiding them
            // also tells the product-detail tab's feature hint that its anchor went away.
            val visible = firstItem !is StoProductGalleryViewHolder

            tabLayout.isVisible = visible

            if (!visible) {
                val productDetailsTabAnchor = tabLayout.findTabView(ViewType.ProductDetail)
                productDetailsTabAnchor?.getFeatureHintAnchor()?.notifyOnVisibilityChanged(View.GONE)
            }

            // While a tab-driven smooth scroll is running, visibility is still updated above, but
            // the selection is left as the user chose it.
            if (!isEnableUpdateTabByScrolling) {
                return
            }

            // Walks the tabs from last to first and selects the last tab whose section starts at
            // or above the first visible position. Example: detail at index 5, recommendations at
            // index 12, first visible 8: tab 1 fails since 8 < 12, tab 0 matches since 8 >= 5.
            for (i in tabLayout.tabCount - 1 downTo 0) {
                val tab = tabLayout.getTabAt(i) ?: continue
                val viewType = getViewType(tab) ?: continue
                val itemIndex = findItemIndex(viewType)
                if (itemIndex != -1 && firstItem.bindingAdapterPosition >= itemIndex) {
                    if (i != tabLayout.selectedTabPosition) {
                        // The listener is detached around selectTab so that selecting by scroll
                        // does not call onTabSelected, which would start another smooth scroll.
                        tabLayout.removeOnTabSelectedListener(onTabSelected)
                        tabLayout.selectTab(tab)
                        tabLayout.addOnTabSelectedListener(onTabSelected)
                    }
                    return
                }
            }
        }

        private fun updateBackToTopButtonVisible(lastItem: RecyclerView.ViewHolder) {
            val backToTopButton = binding.productItemBackToTopButton
            val productDetailsItemIndex = findItemIndex(ViewType.ProductDetail)

            // Shown once the last visible item reaches the product-detail section. When that
            // section is absent, findItemIndex gives -1, the comparison holds for every bound
            // position, and the button shows.
            if (lastItem.bindingAdapterPosition >= productDetailsItemIndex) {
                backToTopButton.show()
            } else {
                backToTopButton.hide()
            }
        }
    }

    /**
     * A tab with no ViewType tag is ignored. Otherwise the list scrolls to that section, and the
     * product-detail tab also notifies its feature hint of the click.
     */
    private val onTabSelected = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab == null) {
                return
            }
            val viewType = getViewType(tab) ?: return
            smoothScrollToItem(viewType)

            if (viewType == ViewType.ProductDetail) {
                tab.view.getFeatureHintAnchor()?.notifyOnClick()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        // Re-tapping the current tab scrolls to its section again.
        override fun onTabReselected(tab: TabLayout.Tab?) { onTabSelected(tab) }
    }

    private val productDetailContainerEventListener = object : StoProductDetailContainer.EventListener {
        override fun onPointerCountChanged(count: Int) {
            // Two or more pointers inside the detail container, as in a pinch, lock vertical list
            // scrolling until the count drops below two.
            layoutManager.requestDisallowVerticalScrolling(count >= 2)
        }
    }

    /**
     * The result launchers are created as property initializers, so registerForActivityResult runs
     * during construction, before the fragment reaches CREATED, as the Activity Result API
     * requires.
     */
    private val reviewListingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the review listing scrolls the page back to the top after an 800 ms
            // delay.
            scrollToPageTop(800L)
        }
    }

    private val reviewDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            scrollToPageTop(800L)
        }
    }

    private val adultSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val is18Years = result.resultCode == Activity.RESULT_OK && result.data?.getBooleanExtra("is_over_18", false) ?: false
        // On success showProduct runs directly. Otherwise the activity's back press is triggered
        // so the restricted product is left.
        if (is18Years) {
            // refresh UI and show product
            showProduct()
        } else {
            // back return
            activity?.onBackPressed()
        }
    }

    /**
     * Uses the Q&A activity's own contract. An OK result scrolls to the top after the same 800 ms
     * delay as the review launchers.
     */
    private val productQnaLauncher = registerForActivityResult(StoProductQnaActivity.StartActivityContract()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            scrollToPageTop(800L)
        }
    }

    private val onProductReviewClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? StoProductReviewViewHolder ?: return
            when {
                // Only clicks on the score bar chart or the show-all-reviews button open the
                // listing. Other views in the holder are ignored.
                holder.isClickOnScoreBarChart(event.view.id) || holder.isClickOnShowAllReviewsButton(event.view.id) -> {
                    openProductReviewListing()
                }
            }
        }
    }

    /**
     * Registered for both StoReviewViewHolder and grid photo holders. Nothing happens unless the
     * product has a valid rating.
     */
    private val onReviewClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val productDetails = viewModel.productDetail ?: return
            if (!productDetails.hasValidProductRating()) {
                return
            }
            // A click on a nested grid photo arrives with the review as a container holder. That
            // container is preferred, with the clicked holder itself as the fallback.
            val review = event.containerHolders.asSequence()
                .filterIsInstance<StoReviewViewHolder>()
                .firstOrNull() ?: (event.holder as? StoReviewViewHolder) ?: return
            val model = review.configuration.data as? MyReview ?: return
            val viewId = event.view.id
            when {
                // Blocked authors are not opened, and an author profile opens only for a non-null,
                // non-empty ecid.
                review.isClickOnAuthor(viewId) -> {
                    if (model.isBlockedUser()) {
                        return
                    }
                    model.ecid?.let { ecid ->
                        if (ecid.isNotEmpty()) {
                            StoRatingProfileActivity.open(requireContext(), ecid, false)
                        }
                    }
                }

                // A tap on the text or on any grid photo opens the review detail through
                // reviewDetailLauncher, so an OK result scrolls the page to the top.
                review.isClickOnContent(viewId) || event.holder is StoGridPhotoLayout.GridPhotoViewHolder -> {
                    reviewDetailLauncher.launch(
                        StoReviewDetailActivity.createIntent(
                            requireContext(),
                            viewModel.productId,
                            model
                        )
                    )
                    FlurryTracker.logFlurryEvent(
                        "item_rating_click",
                        ECFlurryParams().apply { setLinkName("last_rating") }
                    )
                }

                review.isClickOnCommentButton(viewId) -> {
                    reviewDetailLauncher.launch(
                        StoReviewDetailActivity.createIntent(
                            requireContext(),
                            viewModel.productId,
                            model
                        )
                    )
                    FlurryTracker.logFlurryEvent(
                        "item_rating_click",
                        ECFlurryParams().apply { setLinkName("comment") }
                    )
                }

                review.isClickOnLikeButton(viewId) -> {
                    // The like state is shown on the holder before the request is sent. The
                    // request runs once the lifecycle is started, and its result is not used here.
                    review.updateLikeState(model, true)
                    lifecycleScope.launchWhenStarted {
                        ECStoreClient.likeReview(model)
                    }
                }

                review.isClickOnCommentAuthor(viewId) -> {
                    // Uses only the latest comment. A seller's comment opens the store page when a
                    // store id exists, and otherwise the commenter's profile opens when an ecid
                    // exists.
                    val lastComment = model.getLatestComment() ?: return
                    val ecid = lastComment.ecid
                    val storeId = lastComment.storeId
                    if (lastComment.isCommentFromSeller && storeId != null) {
                        startActivity(StoInternalDeepLinkUtils.createIntentForStorePage(storeId))
                    } else if (ecid != null) {
                        StoRatingProfileActivity.open(requireContext(), ecid, false)
                    }
                }

                review.isClickOnAuthorMore(viewId) -> {
                    // An anonymous value of true turns off both report and delete in the popup. A
                    // null or false value turns both on. The three callbacks only send tap events
                    // with the holder's position.
                    val isEnableReport = model.anonymous != true
                    StoAbuseHelper.showAbusePopupMenu(
                        event.view,
                        isEnableDelete = isEnableReport,
                        isEnableReport = isEnableReport,
                        onReportClicked = {
                            YI13NTracker.logEvent(
                                "tap",
                                ECEventParams(
                                    YI13NTracker.MODULE_ITEM_RATING,
                                    YI13NTracker.TARGET_REPORT_RATING,
                                    null, null, null,
                                    review.bindingAdapterPosition, 0, null
                                )
                            )
                        },
                        onHideClicked = {
                            YI13NTracker.logEvent(
                                "tap",
                                ECEventParams(
                                    YI13NTracker.MODULE_ITEM_RATING,
                                    YI13NTracker.TARGET_HIDE_RATING,
                                    null, null, null,
                                    review.bindingAdapterPosition, 0, null
                                )
                            )
                        },
                        onDeleteClicked = {
                            YI13NTracker.logEvent(
                                "tap",
                                ECEventParams(
                                    YI13NTracker.MODULE_ITEM_RATING,
                                    YI13NTracker.TARGET_DELETE_RATING,
                                    null, null, null,
                                    review.bindingAdapterPosition, 0, null
                                )
                            )
                        }
                    )
                }

                review.isClickOnCommentContent(viewId) -> {
                    // Opens the review detail with the latest comment's id. Nothing happens when
                    // the review has no comments.
                    model.getLatestComment()?.let { lastComment ->
                        reviewDetailLauncher.launch(
                            StoReviewDetailActivity.createIntent(
                                requireContext(),
                                viewModel.productId,
                                model,
                                lastComment.id
                            ))
                    }
                }
            }
        }
    }

    /**
     * Pushes the bank promotions page for the view model's moreLink. A null or empty link does
     * nothing.
     */
    private val onProductBankPromotionsClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val promotions = viewModel.bankPromotions ?: return
            val url = promotions.moreLink ?: return
            if (url.isEmpty()) {
                return
            }
            this@StoItemPageFragment.findNavigationController()?.pushChildFragment(
                StoItemPageFrameFragment.newInstance(
                    StoItemPageFrameFragment.EmbedFragmentBuilder().embedBankPromotions(url)
                )
            )
            logBankPromotionClicked()
        }
    }

    /**
     * Uses the link of the single clicked promotion rather than the section's more link, and
     * pushes the same embedded page.
     */
    private val onBankPromotionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? StoBankPromotionViewHolder ?: return
            val promotion = holder.configuration.data as? BankPromotion ?: return
            val url = promotion.link
            if (url.isNullOrEmpty()) {
                return
            }
            this@StoItemPageFragment.findNavigationController()?.pushChildFragment(
                StoItemPageFrameFragment.newInstance(
                    StoItemPageFrameFragment.EmbedFragmentBuilder().embedBankPromotions(url)
                )
            )
            logBankPromotionClicked()
        }
    }

    private val onAddonClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            when (holder) {
                is StoProductAddonsViewHolder -> {
                    holder.isClickedOnSeeMoreButton(event.view.id)
                }
                is ECSuperAddonsPreviewLayout.AddonPreviewViewHolder -> {

                }
            }

            // The addon item is taken from the container holder when there is one, else from the
            // clicked holder. Each addon starts checked when its id is already in
            // addonProductIdSet.
            val data = (event.containerHolders.firstOrNull() ?: holder).configuration.data as? StoProductDetailPageItem.AddonsItem ?: return
            val checked = viewModel.addonProductIdSet.value ?: emptySet()
            val addons = data.addons
            val checkableAddons = addons.map { addon ->
                ECSuperCheckableAddon(addon, checked.contains(addon.id))
            }
            // The chosen ids are filtered before they reach the view model, so a selection of
            // ["a", " ", ""] is stored as {"a"}.
            bottomSheetHelper.showAddonsPanel(checkableAddons) { selectedAddons ->
                viewModel.updateAddon(selectedAddons.filterNot { it.isBlank() }.toSet())
            }

            tracker.logClickOnAddonsModule()
        }
    }

    /**
     * Only a click on the freebie section does anything, and only when the product has freebies.
     * The panel gets the buy-now and add-to-cart listeners, so it shares their guard.
     */
    private val onMatchPromotionsClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? StoProductMatchedPromotionsViewHolder ?: return

            when {
                holder.isClickOnFreebieSection(event.view.id) -> {
                    viewModel.productDetail?.freebies?.freebie?.let { freebie ->
                        bottomSheetHelper.showFreebiesPanel(freebie, onBuyNowClicked, onAddToCartClicked)
                        tracker.logClickOnFreebiesModule()
                    }
                }
            }
        }
    }

    // region - PolicyAnnouncement
    private val onPolicyClickListener = object : OnViewHolderClickListener {
        // Opens the announcement URL with ACTION_VIEW. A null or empty URL does nothing.
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            val announcement = holder.configuration.data as? PolicyAnnouncement ?: return
            val url = announcement.url
            if (!url.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }
        }
    }
    // endregion

    private val onRecommendedProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // When the first container holder is a grid item, that container is used. Otherwise
            // the clicked holder is used when it is an MNCItemViewHolder.
            val holder: MNCItemViewHolder? = if (event.containerHolders.firstOrNull() is MNCGridItemViewHolder) {
                event.containerHolders.first() as MNCItemViewHolder
            } else {
                event.holder as? MNCItemViewHolder
            }

            if (holder == null) {
                return
            }

            val data = holder.configuration.data as? SearchSdkProduct ?: return

            val viewId = event.view.id
            val likeButton = holder.likeButton
            val similarButton = holder.similarButton
            val moreButton = holder.moreButton

            // The like, similar and more buttons are checked before anything else, and each
            // returns early. Similar and more both open the similar-products sheet.
            if (likeButton != null && viewId == likeButton.id) {
                logLikeEvent(data, likeButton.isLiked())
                return
            }
            if (similarButton != null && viewId == similarButton.id) {
                showSimilarProducts(data.getMncProduct())
                return
            }
            if (moreButton != null && viewId == moreButton.id) {
                showSimilarProducts(data.getMncProduct())
                return
            }

            // move between products
            this@StoItemPageFragment.findNavigationController()?.pushChildFragment(
                newInstance(data.getId()), R.anim.sto_enter_fadein, R.anim.sto_exit_fadeout, R.anim.sto_enter_fadein, R.anim.sto_exit_fadeout
            )

            // This runs after the push to a new item page for the clicked product. The logged
            // position is the holder's bindingAdapterPosition.
            YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                    "item_recs",
                    "recommended_item",
                    "item",
                    data.getId(),
                    data.getTitle(),
                    holder.bindingAdapterPosition,
                    0,
                    null
                )
            )

            logRecommendedProductClick(data, holder.bindingAdapterPosition)
        }

        // Receives the like state read from the button at click time.
        private fun logLikeEvent(product: SearchSdkProduct, isLike: Boolean) {
            logRecommendedProductLikeClick(product, isLike)
        }
    }

    /**
     * Opens the store page, which is skipped when there is no store id, and logs with the link
     * name "tabbar".
     */
    private val onOpenStoreButtonClicked = View.OnClickListener {
        openStorePage()
        val params = ECFlurryParams().apply {
            setScreenName(screenNameForLog)
            setLinkName("tabbar")
            setSeller(viewModel.storeIdForLog)
        }
        FlurryTracker.logFlurryEvent("item_store_click", params)
    }
    //endregion

    /**
     * 尋找特定 ViewType 的 item 在 RecyclerView 在 List 中 index, 如果還沒取得, 為 -1.
     */
    private fun findItemIndex(viewType: ViewType): Int {
        // Returns the index of the first item of that type. It is also -1 when the current list
        // has no such item, and callers treat -1 as absent.
        val items = productItemDetailAdapter?.currentList ?: return -1
        return items.indexOfFirst { it.viewType == viewType }
    }

    /**
     * Tabs carry their ViewType in the tag set by setupTabs. A tab without that tag yields null.
     */
    private fun getViewType(tab: TabLayout.Tab): ViewType? {
        return tab.tag as? ViewType
    }

    /**
     * The flag is cleared only when a scroll actually starts, and it is reset when scrolling goes
     * idle.
     */
    private fun smoothScrollToItem(viewType: ViewType) {
        val itemIndex = findItemIndex(viewType)
        if (itemIndex != -1) {
            isEnableUpdateTabByScrolling = false
            binding.recyclerView.smoothScrollToPosition(itemIndex)
        }
    }

    /**
     * The status codes are 0, 1, 2 and 3, and any other value leaves the bar unchanged. Both
     * onViewCreated and showProduct call this, so it can run twice for one product.
     */
    private fun displayBottomButtonsIfRequired(type: Int) {
        with(binding.productItemBottomBar) {
            when (type) {
                // Status 0 hides the list and the purchase buttons, shows the empty view, and
                // shows the offline button instead.
                0 -> {
                    with(binding) {
                        progressBar.visibility = View.GONE
                        recyclerView.visibility = View.INVISIBLE
                        emptyView.noResultView.visibility = View.VISIBLE
                        offlineButton.visibility = View.VISIBLE
                        buyNowButton.visibility = View.GONE
                        addToCartButton.visibility = View.GONE
                        openStoreButton.visibility = View.GONE
                        collectProductButton.visibility = View.GONE
                    }
                }

                // Status 1 shows buy now, add to cart and the Q&A button, though setQnaButton may
                // hide Q&A again at once. This is the only status that also starts the reminder
                // chain.
                1 -> {
                    with(qnaButtonContainer.qnaButton) {
                        visibility = View.VISIBLE
                    }
                    with(buyNowButton) {
                        visibility = View.VISIBLE
                    }
                    with(addToCartButton) {
                        visibility = View.VISIBLE
                    }
                    setQnaButton(viewModel.productDetail)

                    displayNextReminderIfExist()
                }

                // Statuses 2 and 3 hide the purchase buttons and show noStockButton with a status
                // message. They differ only in the text resource.
                2 -> {
                    with(noStockButton) {
                        text = activity?.getString(R.string.sto_product_status_nostock)
                        visibility = View.VISIBLE
                    }
                    with(buyNowButton) {
                        visibility = View.GONE
                    }
                    with(addToCartButton) {
                        visibility = View.GONE
                    }
                }

                3 -> {
                    with(noStockButton) {
                        text = activity?.getString(R.string.sto_product_status_offline_waitbyreserve)
                        visibility = View.VISIBLE
                    }
                    with(buyNowButton) {
                        visibility = View.GONE
                    }
                    with(addToCartButton) {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Q&A and customer service buttons end up hidden in both branches. Only products whose store
     * has display info get the chat button shown with its click listener.
     */
    private fun setQnaButton(product: ECProductDetails?) {
        with(binding.productItemBottomBar) {
            if (product?.store?.storeDisplayInfo == null) {
                with(qnaButtonContainer.qnaButton) {
                    visibility = View.GONE
                }
                with(openCustomerServiceButton) {
                    visibility = View.GONE
                }
            } else {
                // Now support IM ONLY
                with(openCustomerServiceButton) {
                    visibility = View.GONE
                }
                with(qnaButtonContainer.qnaButton) {
                    visibility = View.GONE
                }
                with(openChatButton) {
                    visibility = View.VISIBLE
                    setOnClickListener(onChatButtonClicked)
                }
            }
        }
    }

    private fun showChat() {
        // Nothing happens without details or with a null or blank IM UUID. The chat request
        // attaches the product as message content.
        val productDetail = viewModel.productDetail ?: return
        val imUUID = productDetail.store?.imUUID?.takeIf { it.isNotBlank() } ?: return
        StoChatRequest.ByPeerUserId(imUUID)
            .setAttachedMessageContent(productDetail.toMessageContent())
            .launchIn(this)
    }

    /**
     * Returns without changing views when either the product or its details is missing, and then
     * the pending jobs stay queued for a later call.
     */
    private fun showProduct() {
        val product = viewModel.product ?: return
        val productDetail = viewModel.productDetail ?: return

        with(binding) {
            progressBar.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            emptyView.noResultView.visibility = View.GONE
        }

        // The collection helper gets the product before any toggle can use it, and the favorite
        // button is synced with the collection's current state.
        toggleProductCollectionHelper.product = productDetail
        setFavoriteState(productCollection.contains(viewModel.productId))
        displayBottomButtonsIfRequired(productDetail.productStatusType)
        ECStoreClient.addRecentBrowsedProduct(productDetail)

        // 執行商品載入前暫存的工作
        val iterator = pendingJobsOnProductPostRefresh.iterator()
        // Each queued job is run and then removed through the iterator, so it runs once and the
        // list is empty afterward.
        while (iterator.hasNext()) {
            iterator.next().run()
            iterator.remove()
        }

        // A null name is indexed as an empty string. The index is stopped in onStop.
        ECSuperAppIndexUtils.sendAppIndex(
            requireContext(),
            productDetail.name ?: "",
            productDetail.longDescription,
            AppIndexUtils.getItemAppUri(productDetail.productId),
            AppIndexUtils.getItemWebUri(productDetail.productId)
        )

        YI13NTracker.logEvent("seller_product", ECSellerParams().apply {
            pageType = "itempage"
            apt = "itempage"
            pageSubType = "view"
            sellerCategory = productDetail.getStoreCategoryIdString()
            mSellerCategory = productDetail.getStoreCategoryIdString()
            seller = productDetail.storeId
            itemId = productDetail.productId
            itemName = productDetail.name
            marketPrice = productDetail.marketPrice
            currentPrice = productDetail.price
            promotionPrice = productDetail.getSingleItemEligiblePromoPrice()
            // The lowest price comes from the product's promotions, not from the details.
            lowestPrice = product.promotions?.lowestPriceInfo?.promotionPrice
            // Promotion ids are joined with commas, with null ids as empty strings. Ids "p1" and
            // "p2" give "p1,p2", and a null list gives "none".
            promo = productDetail.ongoingPromotions?.joinToString(",") { it.id.orEmpty() } ?: "none"
            promoCode = productDetail.ongoingPromotionCodes?.joinToString(",") { it.id.orEmpty() } ?: "none"
        })
    }

    /**
     * Builds a grid-mode sheet with product comparison turned off, shows it with the child
     * fragment manager, and returns it.
     */
    private fun showSimilarProducts(product: MNCProduct): MNCSimilarProductsFragment {
        val fragment = MNCSimilarProductsFragment.Builder()
            .setProduct(product)
            .setDisplayMode(MNCDisplayMode.Grid)
            .setCustomTrackingParams(
                MNCTrackingParams.Builder()
                    .setSpaceId(
                        YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.name,
                        YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS.spaceId
                    )
                    .build()
            )
            .setEnableProductComparison(false)
            .build()
        // Choosing a product in the sheet pushes a new item page with fade animations. Image
        // search requests are ignored.
        fragment.setSearchPerformListener(object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
            override fun showProductItemPage(product: MNCProduct) {
                this@StoItemPageFragment.findNavigationController()?.pushChildFragment(
                    newInstance(product.id), R.anim.sto_enter_fadein, R.anim.sto_exit_fadeout, R.anim.sto_enter_fadein, R.anim.sto_exit_fadeout
                )
            }

            override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {}
        })
        fragment.show(childFragmentManager, null)
        return fragment
    }

    /**
     * Silently does nothing when the store id is unknown.
     */
    private fun openStorePage() {
        val storeId = viewModel.product?.productDetail?.store?.storeId ?: return
        requireActivity().startActivity(StoInternalDeepLinkUtils.createIntentForStorePage(storeId))
    }

    /**
     * The worker reads the details when it runs. Before the item page loads it is queued and run
     * by showProduct, and afterward it runs at once. Voucher products log under the voucher screen
     * name, others under the main screen.
     */
    private fun pageLogScreen() {
        val worker = Runnable {
            val productDetail = viewModel.productDetail ?: return@Runnable

            when (productDetail.productClassType) {
                ECProduct.ProductClass.VOUCHER -> {
                    YI13NTracker.logScreen(
                        YI13NTracker.SCREENNAME_VOUCHER_ITEM,
                        ECScreenParams(productDetail.name, viewModel.productId, null)
                    )

                    FlurryTracker.logFlurryEvent(
                        "voucher_view_classic",
                        ECFlurryParams().apply {
                            setScreenName(YI13NTracker.SCREENNAME_VOUCHER_ITEM)
                            setContentId(viewModel.productId)
                            setContentName(productDetail.name)
                            setContentStoreId(productDetail.getStoreIdOrNull())
                            setContentCategoryPath(categoryPathForLog)
                        }
                    )
                }

                else -> {
                    YI13NTracker.logScreen(
                        YI13NTracker.SCREENNAME_ITEM_MAIN,
                        ECScreenParams(productDetail.name, viewModel.productId, null)
                    )

                    FlurryTracker.logFlurryEvent(
                        "item_view_classic",
                        ECFlurryParams().apply {
                            setScreenName(YI13NTracker.SCREENNAME_ITEM_MAIN)
                            setContentId(viewModel.productId)
                            setContentName(productDetail.name)
                            setContentStoreId(productDetail.getStoreIdOrNull())
                            setContentCategoryPath(categoryPathForLog)
                        }
                    )
                }
            }
        }
        if (viewModel.itemPage.value == null) {
            pendingJobsOnProductPostRefresh.add(worker)
        } else {
            worker.run()
        }
    }

    //region Override Fragment methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The menu comes from onCreateOptionsMenu, which setHasOptionsMenu(true) enables.
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)

        toggleProductCollectionHelper.setModuleName("iteminfo")
        toggleProductCollectionHelper.setOnToggleProductCollectionListener(this)

        // Registered per product id and removed in onDetach. It stays active across view
        // recreation while the fragment is attached.
        productCollection.addOnItemChangedListener(viewModel.productId, onProductFavoriteChanged)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment that becomes visible again logs the screen, like onStart does.
        if (!hidden) {
            pageLogScreen()
        }
    }

    override fun onBackPressed(): Boolean {
        val playerController = productItemDetailAdapter?.playerController ?: return false
        // Back is consumed when the player leaves fullscreen or blocks exit. Otherwise the base
        // class handles it. Without a player controller this returns false.
        return if (!playerController.leaveFullscreen() && !playerController.shouldBlockUserExit()) {
            super.onBackPressed()
        } else {
            true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.sto_menu_fragment_product_item, menu)

        // checkNotNull throws IllegalStateException when the menu resource lacks the cart item or
        // its action view is not ECSuperMenuActionLayout.
        val cartItem = checkNotNull(menu.findItem(R.id.action_cart)) {
            "Can't find Cart menu item"
        }
        val actionLayout = cartItem.actionView as? ECSuperMenuActionLayout
        cartMenuActionLayout = actionLayout
        checkNotNull(actionLayout) {
            "Can't find ECSuperMenuActionLayout"
        }
        // Clicks on the custom action view are sent to onOptionsItemSelected with the cart item,
        // so the cart branch handles them like a normal menu item.
        actionLayout.getThrottle().setOnClickListener {
            onOptionsItemSelected(cartItem)
        }
        actionLayout.setBadgeCount(StoCollectionManager.getCartItemCount(), false)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater passed by the framework is not used; the fragment's layoutInflater property
        // is used instead.
        _binding = StoFragmentProductItemBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.title = toolbarTitle

        //Actionbar Recent icon
        val toolbar = binding.productItemToolbar
        // The toolbar's navigation icon is the history icon, and its click arrives in
        // onOptionsItemSelected as android.R.id.home, which opens the recent list.
        toolbar.setNavigationIcon(R.drawable.sto_icon_history_3.drawable(requireContext()))
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        // Inset
        toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()
        // The toolbar and bottom bar extend under the system bars.
        binding.productItemBottomBar.root.getEdgeToEdgeModifier().extendToBottomSystemBar()
        val bottomBarHeight = R.dimen.sto_product_bottom_bar_height.pixelOffset()
        ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The recycler's bottom padding is the system bar inset plus the bar height. With a 63
            // px inset and a 150 px bar it becomes 213 px. Returning insets unchanged lets other
            // views receive them too.
            v.updatePadding(bottom = systemBars.bottom + bottomBarHeight)
            insets
        }

        with(binding.productItemBottomBar) {
            openStoreButton.getThrottle().setOnClickListener(onOpenStoreButtonClicked)
            collectProductButton.getThrottle().setOnClickListener {
                toggleProductCollectionHelper.toggleProductCollection()
            }
            // Both status buttons start not activated. Only their visibility and text change
            // later.
            noStockButton.isActivated = false
            offlineButton.isActivated = false
            buyNowButton.getThrottle().setOnClickListener(onBuyNowClicked)
            addToCartButton.getThrottle().setOnClickListener(onAddToCartClicked)
        }

        with(binding.emptyView) {
            noResultImg.setImageResource(R.drawable.sto_icon_warning)
            noResultText.setText(R.string.sto_error_cannot_show_product_info)
        }

        // The custom layout manager supports requestDisallowVerticalScrolling, which the pager and
        // pointer listeners use.
        layoutManager = StoItemPageLayoutManager(requireContext()).apply {
            binding.recyclerView.layoutManager = this
        }
        binding.recyclerView.apply {
            setHasFixedSize(true)
            // Removing the item animator means list updates from submitList apply without
            // animation.
            itemAnimator = null
        }
        // Runs only on a reused adapter, before it is attached to the new view.
        productItemDetailAdapter?.skipLogForResumeState()
        // Reuses the existing adapter or creates one bound to the view model's city district and
        // addon id holders. Either way the listeners below are attached to the new view again.
        productItemDetailAdapter = (productItemDetailAdapter ?: StoItemPageAdapter(
            tracker,
            viewModel.cityDistrictCollection,
            viewModel.addonProductIdSet
        ).also { this.productItemDetailAdapter = it }).apply {
            setOnProductInfoClickListener(this@StoItemPageFragment)
            setOnProductRelatedInfoClickListener(this@StoItemPageFragment)
            setOnMatchedPromotionClickListener(this@StoItemPageFragment)
            setOnRelatedCategoryClickListener(onRelatedCategoryClicked)
            setOnProductGalleryEventListener(this@StoItemPageFragment)
            setOnViewPagerScrollingListener(this@StoItemPageFragment)
            setOnProductDetailContainerEventListener(productDetailContainerEventListener)
            // Click routing is by holder class. Several holder types share a listener, such as the
            // two review holders and the two addon holders.
            eventHub {
                setOnClickListener(StoPolicyAnnouncementViewHolder::class.java, onPolicyClickListener)
                // childOf registers clicks coming from holders nested in an MNCItemViewHolder,
                // which is why onRecommendedProductClicked checks container holders first.
                setOnClickListener(
                    childOf(MNCItemViewHolder::class.java), onRecommendedProductClicked
                )
                setOnClickListener(
                    MNCProductImageViewHolder::class.java, onRecommendedProductClicked
                )
                setOnClickListener(
                    StoProductReviewViewHolder::class.java, onProductReviewClicked
                )
                setOnClickListener(
                    StoReviewViewHolder::class.java, onReviewClicked
                )
                setOnClickListener(StoGridPhotoLayout.GridPhotoViewHolder::class.java, onReviewClicked)
                setOnClickListener(
                    StoProductBankPromotionsViewHolder::class.java, onProductBankPromotionsClicked
                )
                setOnClickListener(
                    StoBankPromotionViewHolder::class.java, onBankPromotionClicked
                )
                setOnClickListener(
                    StoProductMatchedPromotionsViewHolder::class.java, onMatchPromotionsClicked
                )
                setOnClickListener(
                    StoProductAddonsViewHolder::class.java, onAddonClicked
                )
                setOnClickListener(
                    ECSuperAddonsPreviewLayout.AddonPreviewViewHolder::class.java, onAddonClicked
                )

            }
        }
        binding.recyclerView.adapter = productItemDetailAdapter
        // Adds the two section tabs and their selection listener. onDestroyView removes the
        // listener.
        setupTabs()
        binding.productItemBackToTopButton.getThrottle().setOnClickListener {
            scrollToPageTop(0)
        }
        binding.recyclerView.addOnScrollListener(onScrollListener)

        // Before details exist the spinner is shown. Otherwise, as for a reused view model, the
        // bottom bar is filled for the known status right away.
        if (viewModel.product?.productDetail == null) {
            with(binding) {
                progressBar.visibility = View.VISIBLE
                recyclerView.visibility = View.INVISIBLE
                emptyView.noResultView.visibility = View.GONE
            }
        } else {
            displayBottomButtonsIfRequired(viewModel.product?.productDetail!!.productStatusType)
        }

        // The coupon listener recomputes matched promotions. preloadItems is called on every view
        // creation.
        couponCollection.addOnListChangedListener(onUserCouponChanged)
        couponCollection.preloadItems()

        cartCollection.addOnListChangedListener(onCartCountChanged)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again for a new view.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            productItemDetailAdapter?.submitList(items)
        }

        viewModel.isLoading.observe(viewLifecycleOwner, onLoadStateChanged)
    }

    override fun onStart() {
        super.onStart()
        // The player gets each lifecycle step, in the order the fragment receives them.
        productItemDetailAdapter?.playerController?.notifyFragmentOnStart()

        pageLogScreen()

        // 點過折價券後, 需要更新coupon collection
        if (isNeedUpdateUserCoupons) {
            // Consumes the flag set by onClickMatchedCoupon, so one refresh follows each opened
            // coupon page.
            StoCollectionManager.getCouponCollection().refresh()
            isNeedUpdateUserCoupons = false
        }
    }

    override fun onResume() {
        super.onResume()
        productItemDetailAdapter?.playerController?.notifyFragmentOnResume()

        // 回到頁面時, 需要再次判斷成人身分
        if (needDisplayAdultCheckingPage(viewModel.productDetail)) {
            // The age check is repeated on every resume, so changing the setting elsewhere takes
            // effect when the user returns.
            displayAdultCheckingPage()
        }
    }

    override fun onPause() {
        // The player is notified before super.onPause runs. In onStop, notification and saving
        // gallery state also come before super.
        productItemDetailAdapter?.playerController?.notifyFragmentOnPause()
        super.onPause()
    }

    override fun onStop() {
        productItemDetailAdapter?.let {
            it.playerController?.notifyFragmentOnStop()
            // Saving gallery state on the retained adapter lets the gallery position outlive the
            // view.
            it.saveGalleryState()
        }
        ECSuperAppIndexUtils.stopAppIndex(requireContext())
        super.onStop()
    }

    override fun onDestroy() {
        productItemDetailAdapter?.playerController?.let {
            // A null activity is treated as finishing.
            it.notifyFragmentOnDestroy((activity?.isFinishing ?: true))
        }
        tutorial = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Undoes the registrations made in onViewCreated and detaches the adapter's listener
        // interfaces, leaving the adapter in its field for reuse. Nulling _binding comes last
        // because the lines before it still read binding.
        cartCollection.removeOnListChangedListener(onCartCountChanged)
        couponCollection.removeOnListChangedListener(onUserCouponChanged)
        activity?.let {
            productItemDetailAdapter?.playerController?.notifyFragmentOnDestroyView(it.isFinishing)
        }
        createChannelRequest?.cancel()
        productItemDetailAdapter?.run {
            setOnProductInfoClickListener(null)
            setOnProductRelatedInfoClickListener(null)
            setOnMatchedPromotionClickListener(null)
            setOnRelatedCategoryClickListener(null)
            setOnProductGalleryEventListener(null)
            setOnViewPagerScrollingListener(null)
            setOnProductDetailContainerEventListener(null)
        }
        binding.productItemTabLayout.removeOnTabSelectedListener(onTabSelected)
        binding.recyclerView.removeOnScrollListener(onScrollListener)
        binding.recyclerView.adapter = null
        cartMenuActionLayout = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Removed with the same product id key used in onCreate.
        productCollection.removeOnItemChangedListener(
            viewModel.productId, onProductFavoriteChanged)
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Home opens the recent list in StoItemPageActivity with the current gallery image, or
            // an empty string when none. The event is logged even when the activity is another
            // type.
            item.itemId == android.R.id.home -> {
                (activity as? StoItemPageActivity)?.let {
                    viewModel.productId.let { productId ->
                        val imageUrl = productItemDetailAdapter?.currentImageUrl ?: ""
                        it.showRecent(this, productId, imageUrl)
                    }
                }

                FlurryTracker.logFlurryEvent(
                    "item_recent_click",
                    ECFlurryParams().apply {
                        setScreenName(screenNameForLog)
                        setContentId(viewModel.productId)
                        setContentName(viewModel.productNameWithoutHtmlForLog)
                    }
                )
                return true
            }

            // Closes every item page in the activity.
            item.itemId == R.id.action_close -> {
                (activity as? StoItemPageActivity)?.closeAll()

                FlurryTracker.logFlurryEvent(
                    "item_close_click",
                    ECFlurryParams().apply {
                        setScreenName(screenNameForLog)
                        setContentId(viewModel.productId)
                        setContentName(viewModel.productNameWithoutHtmlForLog)
                    }
                )
                return true
            }

            item.itemId == R.id.action_cart -> {
                (activity as? StoItemPageActivity)?.let {
                    // Logged-in users go to the shopping cart. Others are asked to log in. Both
                    // need StoItemPageActivity as host.
                    if (StoAccountManager.instance.isLogin()) {
                        startActivity(
                            StoInternalDeepLinkUtils.createIntentForShoppingCart(null, null, null, 0)
                        )
                    } else {
                        StoAccountManager.instance.askUserLogin(it)
                    }
                }

                FlurryTracker.logFlurryEvent(
                    "item_cart_click",
                    ECFlurryParams().apply {
                        setScreenName(screenNameForLog)
                        setContentId(viewModel.productId)
                        setContentName(viewModel.productNameWithoutHtmlForLog)
                    }
                )
                return true
            }

            else-> {
                return false
            }
        }
    }
    //endregion

    //region Favorite
    /**
     * Product 收藏
     */
    internal fun setFavoriteState(isFavorite: Boolean) {
        // Skipped when the fragment is not valid, which keeps the binding getter from throwing.
        if (isValid()) {
            binding.productItemBottomBar.collectProductButton.isChecked = isFavorite
        }
    }

    /**
     * Called by the collection helper after a toggle. isAdded picks the target type, "add" or
     * "remove".
     */
    override fun onToggleProductCollection(product: ECProduct, isAdded: Boolean) {
        val targetType = if (isAdded) "add" else "remove"
        FlurryTracker.logFlurryEvent(
            "item_favorite_click",
            ECFlurryParams().apply {
                setScreenName(screenNameForLog)
                setContentId(product.productId)
                setContentName(product.name)
                setTargetType(targetType)
                setLinkName(toggleProductCollectionHelper.linkName)
            }
        )
    }

    /**
     * The tags set here are what getViewType reads. The tab order, detail then recommendations, is
     * what the reverse loop in updateTabLayout depends on.
     */
    private fun setupTabs() {
        val tabLayout = binding.productItemTabLayout
        tabLayout.newTab().apply {
            setText(R.string.sto_tab_title_product_detail)
            tag = ViewType.ProductDetail
            tabLayout.addTab(this)
        }
        tabLayout.newTab().apply {
            setText(R.string.sto_tab_title_recommended_products)
            tag = ViewType.RecommendedProducts
            tabLayout.addTab(this)
        }
        tabLayout.addOnTabSelectedListener(onTabSelected)
    }

    private fun TabLayout.findTabView(viewType: ViewType): TabLayout.TabView? {
        for (i in 0 until tabCount) {
            val tab = getTabAt(i) ?: continue
            if (getViewType(tab) == viewType) {
                return tab.view
            }
        }
        return null
    }

    /**
     * Takes the first ImageButton child of the toolbar as the navigation button, or null when
     * there is none.
     */
    private fun Toolbar.findNavigationButton(): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ImageButton) {
                return child
            }
        }
        return null
    }

    /**
     * Shows at most one reminder per call. The tutorial comes first, then the product-detail tab
     * hint, then the chat button hint, then the detail shortcut reminder.
     */
    private fun displayNextReminderIfExist() {
        val reminder = tutorial ?: StoItemPageTutorial(this@StoItemPageFragment).also {
            tutorial = it
        }

        // The tutorial is marked acknowledged as soon as it is shown, so it appears once whether
        // or not the user finishes it.
        if (!PreferenceUtils.getReminderAcknowledged(ReminderType.NEW_ITEM_PAGE_TUTORIAL, false)) {
            reminder.show(requireActivity(), object : StoItemPageTutorial.EventListener {
                override val addToCartButton: View
                    get() = binding.productItemBottomBar.addToCartButton
                override val addToCartMenuButton: View?
                    get() = binding.productItemToolbar.findViewById(R.id.action_cart)
                override val recentButton: View?
                    get() = binding.productItemToolbar.findNavigationButton()

                override fun onDismiss() {

                }
            })

            PreferenceUtils.setReminderAcknowledged(ReminderType.NEW_ITEM_PAGE_TUTORIAL, true)
            return
        }

        val productDetailsTabAnchor = binding.productItemTabLayout.findTabView(ViewType.ProductDetail)
        // A reminder call returning true means it was displayed, which ends the chain.
        if (productDetailsTabAnchor != null && ReminderManager.displayAtProductDetailTab(this, productDetailsTabAnchor)) {
            return
        }

        if (ReminderManager.displayAtChatButton(this, binding.productItemBottomBar.openChatButton)) {
            return
        }

        if (!PreferenceUtils.getReminderAcknowledged(ReminderType.PRODUCT_DETAIL_SHORTCUT, false)) {
            // The shortcut reminder is only asked for here. It is acknowledged in
            // onOpenProductDetailFromShortcut.
            productItemDetailAdapter?.showProductDetailShortcutReminder()
        }
    }

    /**
     * Using the shortcut once acknowledges its reminder, so it is not offered again, then scrolls
     * to the detail section.
     */
    override fun onOpenProductDetailFromShortcut() {
        PreferenceUtils.setReminderAcknowledged(ReminderType.PRODUCT_DETAIL_SHORTCUT, true)

        smoothScrollToItem(ViewType.ProductDetail)

        YI13NTracker.logEvent("slide", ECEventParams("item_info", "details", null, null, null, 0, 0, null))
        FlurryTracker.logFlurryEvent("item_details_swipe", ECFlurryParams())
    }
    //endregion

    private fun openCrossPromotion(url: String) {
        // The embedded page is pushed in Replace mode with a tag taken from the fragment's hash
        // code. Nothing happens when no navigation controller is found.
        val controller = this.findNavigationController() ?: return
        val fragment: Fragment = StoItemPageFrameFragment.newInstance(
            StoItemPageFrameFragment.EmbedFragmentBuilder().embedCrossPromotion(url)
        )
        controller.pushChildFragment(
            fragment,
            tag = fragment.hashCode().toString(),
            pushMode = FragmentPushMode.Replace
        )
    }

    private fun logBankPromotionClicked() {
        // Flurry
        FlurryTracker.logFlurryEvent(
            "item_info_click",
            ECFlurryParams().apply { setLinkName("bank") }
        )
    }

    /**
     * After the delay, the nested-scroll parents are offered an upward scroll of Int.MAX_VALUE
     * first. Then the list scrolls to the top, if the adapter has items.
     */
    private fun scrollToPageTop(delayInMillis: Long) {
        val rv = binding.recyclerView
        handler.postDelayed({
            ViewCompat.startNestedScroll(rv, ViewCompat.SCROLL_AXIS_VERTICAL)
            ViewCompat.dispatchNestedPreScroll(rv, 0, -Int.MAX_VALUE, null, null)
            ViewCompat.stopNestedScroll(rv)

            val adapter = productItemDetailAdapter
            if (adapter != null && adapter.itemCount > 0) {
                val layoutManager = this.layoutManager
                val firstItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Far down the list, the smooth scroll first goes to ten items above, then
                // ScrollToTopRunnable runs after 500 ms. With the first fully visible item at 25,
                // it goes to 15; at 10 or less it goes straight to 0.
                if (firstItem > 10) {
                    rv.smoothScrollToPosition(firstItem - 10)
                    handler.postDelayed(ScrollToTopRunnable(this, rv), 500)
                } else {
                    rv.smoothScrollToPosition(0)
                }
            }
        }, delayInMillis)
    }

    /**
     * Vertical list scrolling is locked while a horizontal pager is being dragged.
     */
    override fun onViewPagerScrolling(isScrolling: Boolean) {
        layoutManager.requestDisallowVerticalScrolling(isScrolling)
    }

    // region - OnProductInfoClickListener
    override fun onProductStoreNameClicked() {
        // Same action as the bottom bar store button, logged with the link name "storename".
        openStorePage()
        val params = ECFlurryParams().apply {
            setScreenName(screenNameForLog)
            setLinkName("storename")
            setSeller(viewModel.storeIdForLog)
        }
        FlurryTracker.logFlurryEvent("item_store_click", params)
    }

    /**
     * Logs the current product as content and the recommended product as target, with the ccode
     * from the product.
     */
    private fun logRecommendedProductLikeClick(product: SearchSdkProduct, isLiked: Boolean) {
        FlurryTracker.logFlurryEvent(
            "itemrelated_favorite_click",
            ECFlurryParams().apply {
                setScreenName(screenNameForLog)
                setContentId(viewModel.productId)
                setContentName(viewModel.productNameWithoutHtmlForLog)
                setTargetId(product.getId())
                setTargetName(product.getTitle())
                setTargetType(if (isLiked) "add" else "remove")
                setCcode(product.getAdCcode())
            }
        )
    }

    /**
     * The position is the recommended holder's bindingAdapterPosition.
     */
    private fun logRecommendedProductClick(product: SearchSdkProduct, position: Int) {
        FlurryTracker.logFlurryEvent(
            "item_recommend_click",
            ECFlurryParams().apply {
                setScreenName(screenNameForLog)
                setTargetId(product.getId())
                setTargetName(product.getTitle())
                setCcode(product.getAdCcode())
                setContentId(viewModel.productId)
                setContentName(viewModel.productNameWithoutHtmlForLog)
                setLinkPosition(position)
            }
        )
    }

    override fun onCrossPromotionClicked(promotion: ECPromotion) {
        // Picks one of two fixed URL templates from the pre-production preference and fills the
        // root promotion id and the store id as positional arguments 1 and 2.
        val crossPromoUrl = String.format(
            if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                "https://canary-m.tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
            } else {
                "https://tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
            },
            promotion.rootPromotionId, promotion.storeId)
        openCrossPromotion(crossPromoUrl)

        FlurryTracker.logFlurryEvent(
            "item_banner_click",
            ECFlurryParams()
        )
    }

    /**
     * Every link in the chain from product to promo URL must be non-null, or nothing is pushed or
     * logged.
     */
    override fun onCardPromotionClicked(holder: StoProductInfoViewHolder) {
        val product = viewModel.product ?: return
        val data = product.cardPromoData ?: return
        val cardPromotions = data.coBrandedCardPromotions ?: return
        val cardPromotion = cardPromotions.malItemYahooCardPromo ?: return
        val promoUrl = cardPromotion.promoUrl ?: return

        // The navigation controller is looked up from the activity here, while the other embedded
        // pages use this fragment's controller.
        val controller = requireActivity().findNavigationController() ?: return
        val fragment: Fragment = StoItemPageFrameFragment.newInstance(
            StoItemPageFrameFragment.EmbedFragmentBuilder().embedCoBrandedCardPromotion(promoUrl)
        )
        controller.pushChildFragment(
            fragment,
            tag = fragment.hashCode().toString(),
            pushMode = FragmentPushMode.Replace
        )

        FlurryTracker.logFlurryEvent(
            "item_cobrandedcard_click",
            ECFlurryParams().setScreenName(screenNameForLog)
        )
    }

    override fun onProductPromotionTitleClicked(holder: StoProductInfoViewHolder) {
        val promotions = viewModel.product?.promotions ?: return
        val lowest = promotions.lowestPriceInfo ?: return
        // Requires a lowest-price entry with a non-empty product id. The promotion is then found
        // by the entry's promotion id.
        if (lowest.productId.isNullOrEmpty()) {
            return
        }
        val promotion = promotions.getPromotionById(lowest.promotionId)
        // A cross promotion opens the embedded page, and any other promotion opens the detail
        // activity. When no promotion matches the id, only the tracking below runs.
        if (promotion != null) {
            if (promotion.isCrossPromo) {
                val crossPromoUrl = String.format(
                    if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                        "https://canary-m.tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                    } else {
                        "https://tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                    },
                    promotion.rootPromotionId, promotion.storeId)

                openCrossPromotion(crossPromoUrl)
            } else {
                activity?.findActivityResultController()?.launchPromotionDetail(
                    StoPromotionDetailActivity.ActivityRequest(
                        promotion.promotionId.orEmpty(), promotion.storeId.orEmpty()
                    )
                )
            }
        }

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "promotion_price", null, null, null, 0, 0, null)
        )
        FlurryTracker.logFlurryEvent(
            "item_info_click",
            ECFlurryParams().apply { setLinkName("price") }
        )
    }

    /**
     * The listing opens only when the product has a valid rating, but the click is always logged.
     */
    override fun onProductRatingClicked(viewHolder: StoProductInfoViewHolder) {
        openProductReviewListing()

        FlurryTracker.logFlurryEvent(
            "item_info_click",
            ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_ITEM_MAIN)
                setLinkName("rating")
            }
        )
    }

    /**
     * Needs details, a product id and a valid rating. An OK result from the listing scrolls to the
     * top.
     */
    private fun openProductReviewListing() {
        val product = viewModel.productDetail ?: return
        val productId = product.productId ?: return
        if (!product.hasValidProductRating()) {
            return
        }
        reviewListingLauncher.launch(StoReviewListingTabActivity.createIntent(requireContext(), productId, product))
    }

    override fun onProductSpecClicked(viewHolder: StoProductInfoViewHolder) {
        val product = viewModel.product
        // Nothing happens, not even logging, unless both specDimensions and its inner
        // specDimension are non-null.
        val productDetail = product?.productDetail ?: return
        val specDimension = productDetail.specDimensions
        if (specDimension != null && specDimension.specDimension != null) {
            // Runs only for products with a spec dimension. This path shares the
            // isAddingToCartJob guard with the other buttons, setting it while its request runs.
            if (isAddingToCartJob) {
                return
            }
            lifecycleScope.launchWhenStarted {
                isAddingToCartJob = true
                runCatching {
                    StoAddToCartRequest.ByProductDetail(productDetail)
                        .setCityDistrictCollection(viewModel.cityDistrictCollection.value)
                        .setAddonIds(viewModel.addonProductIdSet.value)
                        .setSource(StoAddToCartRequest.Source.ProductItemPage)
                        .launchIn(this@StoItemPageFragment)
                }
                isAddingToCartJob = false
            }

            val params = ECFlurryParams().apply {
                setScreenName(YI13NTracker.SCREENNAME_ITEM_MAIN)
                setLinkName("attributes")
            }
            FlurryTracker.logFlurryEvent("item_info_click", params)
        }
    }

    /**
     * Also reached from the adapter, so the isValid check keeps the binding getter from throwing.
     */
    override fun onProductFavoriteChanged(product: ECProduct, isFavorite: Boolean) {
        if (isValid()) {
            setFavoriteState(isFavorite)
        }
    }

    /**
     * Delivery clicks and the related-info pay type tab open the same page, logged as
     * "shipping_up" here and "shipping_down" there.
     */
    override fun onProductDeliverClicked(holder: StoProductInfoViewHolder) {
        openPayTypePage()

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "payment_shipping", null, null, null, 0, 0, null)
        )

        val params = ECFlurryParams().apply { setLinkName("shipping_up") }
        FlurryTracker.logFlurryEvent("item_info_click", params)
    }

    /**
     * The payment page receives the details serialized to JSON together with the shipping campaign
     * titles, which may be null.
     */
    private fun openPayTypePage() {
        val product = viewModel.product ?: return
        val productDetail = viewModel.productDetail ?: return
        val controller = this.findNavigationController() ?: return

        val fragment: Fragment = StoItemPageFrameFragment.newInstance(
            StoItemPageFrameFragment.EmbedFragmentBuilder()
                .embedPaymentInfo(productDetail.toJson(), product.shipCodes?.campaignTitles)
        )
        controller.pushChildFragment(
            fragment,
            tag = fragment.hashCode().toString(),
            pushMode = FragmentPushMode.Replace
        )
    }
    //endregion

    //region Voucher instruction
    override fun onRelatedInfoVoucherInstructionClicked(viewHolder: StoProductRelatedInfoViewHolder) {
        // The voucher instruction page receives the full details as JSON.
        val product = viewModel.productDetail ?: return
        val productJson = product.toJson()

        this.findNavigationController()?.pushChildFragment(
            StoItemPageFrameFragment.newInstance(
                StoItemPageFrameFragment.EmbedFragmentBuilder().embedVoucherInstruction(productJson)
            ))
    }
    //endregion

    //Product Detail tab
    override fun onRelatedInfoProductDetailsClicked(viewHolder: StoProductRelatedInfoViewHolder) {
        // Works like tapping the detail tab: tab-driven updates pause until the scroll goes idle.
        smoothScrollToItem(ViewType.ProductDetail)
        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "details", null, null, null, 0, 0, null)
        )
        FlurryTracker.logFlurryEvent("item_details_click", ECFlurryParams())
    }

    //Payment Shipping tab
    override fun onRelatedInfoPayTypeClicked(viewHolder: StoProductRelatedInfoViewHolder) {
        openPayTypePage()

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "payment_shipping", null, null, null, 0, 0, null)
        )

        FlurryTracker.logFlurryEvent(
            "item_info_click",
            ECFlurryParams().apply { setLinkName("shipping_down") }
        )
    }

    //IM tab
    override fun onRelatedInfoStoreQnaClicked(viewHolder: StoProductRelatedInfoViewHolder) {
        // Same chat as the bottom bar button. When the store has no IM UUID, only the event is
        // logged.
        showChat()

        FlurryTracker.logFlurryEvent(
            "item_info_click",
            ECFlurryParams().apply {
                setScreenName(screenNameForLog)
                setLinkName("im")
            }
        )
    }

    //Item QnA tab
    override fun onRelatedInfoProductQnaClicked(viewHolder: StoProductRelatedInfoViewHolder) {
        // The request is built from the current details, and an OK result scrolls to the top.
        val productDetail = viewModel.productDetail ?: return
        val activityRequest = StoProductQnaActivity.ActivityRequest.of(productDetail)
        productQnaLauncher.launch(activityRequest)

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "item_qna", null, null, null, 0, 0, null)
        )

        FlurryTracker.logFlurryEvent(
            "item_info_click",
            ECFlurryParams().apply { setLinkName("qna") }
        )
    }

    //Share tab
    override fun onRelatedInfoShareClicked(viewHolder: StoProductRelatedInfoViewHolder) {
        val productDetail = viewModel.productDetail ?: return
        val productId = productDetail.productId ?: return

        // The shared text is the product name, a space, and the sharing URL from
        // StoEndpointManager. Nothing happens without a product id.
        val shareText = productDetail.name + " " + StoEndpointManager.getItemUrlForSharing(productId)
        startActivity(Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }.let {
            // Wrapping the send intent in a chooser with a null title makes the system show its
            // app picker.
            Intent.createChooser(it, null)
        })

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "share", null, null, null, 0, 0, null)
        )

        FlurryTracker.logFlurryEvent(
            "item_info_click",
            ECFlurryParams().apply { setLinkName("share") }
        )
    }

    //Shopping Guide tab
    override fun onRelatedInfoShoppingGuideClicked(viewHolder: StoProductRelatedInfoViewHolder) {
        // Opens the shopping note page for the store id, with an empty string when the id is null.
        // The controller must exist.
        val product = viewModel.productDetail ?: return
        val store = product.store ?: return
        val controller = this.findNavigationController() ?: return

        controller.pushChildFragment(
            StoItemPageFrameFragment.newInstance(
                StoItemPageFrameFragment.EmbedFragmentBuilder().embedShoppingNote(store.storeId.orEmpty())
            ))

        YI13NTracker.logEvent(
            "tap",
            ECEventParams("item_info", "purchasing_info", null, null, null, 0, 0, null)
        )
    }

    /**
     * A null promotion does nothing. Cross promotions open the embedded page, and the rest open
     * the detail activity with empty strings in place of null ids.
     */
    override fun onClickMatchedPromotion(promotion: ECPromotion?) {
        promotion ?: return
        val rootPromotionId = promotion.rootPromotionId
        val promotionId = promotion.promotionId
        val storeId = promotion.storeId
        val title = promotion.formatTitle
        if (promotion.isCrossPromo) {
            val crossPromoUrl = String.format(
                if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                    "https://canary-m.tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                } else {
                    "https://tw.mall.yahoo.com/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                },
                rootPromotionId, storeId
            )
            openCrossPromotion(crossPromoUrl)

            //flurry events
            FlurryTracker.logFlurryEvent(
                "item_promotion_click",
                ECFlurryParams().apply {
                    setTargetId(promotionId)
                    // The target name joins store id and title with a hyphen, such as "s1-Title".
                    // A null value appears as the text "null".
                    setTargetName("$storeId-$title")
                    setLinkName("滿額/滿件活動")
                    setTargetType("CrossPromo")
                }
            )
        } else {
            (activity)?.findActivityResultController()?.launchPromotionDetail(
                StoPromotionDetailActivity.ActivityRequest(promotionId.orEmpty(), storeId.orEmpty())
            )

            // yi13n events
            YI13NTracker.logEvent(
                "tap",
                ECEventParams("promotions", "promotion", "promotion", "$storeId/$promotionId", title, 0, 0, null)
            )

            //flurry events
            FlurryTracker.logFlurryEvent(
                "item_promotion_click",
                ECFlurryParams().apply {
                    setTargetId(promotionId)
                    setTargetName("$storeId-$title")
                    setLinkName("滿額/滿件活動")
                    setTargetType("na")
                }
            )
        }
    }

    override fun onClickMatchedCoupon(coupon: Coupon?, isReceived: Boolean) {
        // Both the store id and the link must be non-null. Opening the page sets
        // isNeedUpdateUserCoupons, so coupons refresh on the next onStart.
        if (coupon?.storeId != null && coupon.link != null) {
            this.findNavigationController()?.pushChildFragment(
                StoItemPageFrameFragment.newInstance(
                    StoItemPageFrameFragment.EmbedFragmentBuilder()
                        .embedCouponPage(coupon.storeId, coupon.link)
                ))
            isNeedUpdateUserCoupons = true

            //flurry events
            FlurryTracker.logFlurryEvent(
                "item_promotion_click",
                ECFlurryParams().apply {
                    setLinkName("領取型折價券")
                    setTargetType(
                        if (isReceived) {
                            // The target type is the localized received or not-received string, so
                            // its value follows the device language.
                            R.string.sto_received.string()
                        } else {
                            R.string.sto_not_received.string()
                        }
                    )
                }
            )
        }
    }

    /**
     * A null campaign, a null link or an empty link does nothing.
     */
    override fun onClickMatchedShipCode(shipCode: StorePromotionCodes.Campaign?) {
        if (shipCode == null) {
            return
        }
        val url = shipCode.activityLink ?: return
        if (url.isEmpty()) {
            return
        }

        this.findNavigationController()?.pushChildFragment(
            StoItemPageFrameFragment.newInstance(
            StoItemPageFrameFragment.EmbedFragmentBuilder().embedStorePromotion(url)
        ))

        //flurry events
        FlurryTracker.logFlurryEvent(
            "item_promotion_click",
            ECFlurryParams().apply {
                setLinkName("運費折扣碼")
                setTargetType("na")
            }
        )
    }

    /**
     * Same flow as the ship code handler, using the promotion code's link.
     */
    override fun onClickMatchedPromotionCode(promotionCode: ECProductDetails.OngoingPromotionCode?) {
        if (promotionCode == null) {
            return
        }
        val url = promotionCode.link ?: return
        if (url.isEmpty()) {
            return
        }

        this.findNavigationController()?.pushChildFragment(
            StoItemPageFrameFragment.newInstance(
                StoItemPageFrameFragment.EmbedFragmentBuilder().embedStorePromotion(url)
            ))

        //flurry events
        FlurryTracker.logFlurryEvent(
            "item_promotion_click",
            ECFlurryParams().apply {
                setLinkName("商品折扣碼")
                setTargetType("na")
            }
        )
    }

    /**
     * Both the store id and the activity id are required.
     */
    override fun onClickMatchedPointActivity(pointActivity: ECPointActivity?) {
        if (pointActivity == null) {
            return
        }
        val storeId = pointActivity.storeId ?: return
        val activityId = pointActivity.activityId ?: return

        this.findNavigationController()?.pushChildFragment(
            StoItemPageFrameFragment.newInstance(
                StoItemPageFrameFragment.EmbedFragmentBuilder().embedPointEvents(storeId, activityId)
            ))

        //flurry events
        FlurryTracker.logFlurryEvent(
            "item_promotion_click",
            ECFlurryParams().apply {
                setLinkName("超贈點活動")
                setTargetType("na")
            }
        )
    }

    companion object {

        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_PRODUCT = "product"

        /**
         * JvmOverloads lets Java callers leave out the product. The default empty string, like
         * null, is not written to the Bundle.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(productId: String?, product: String? = ""): StoItemPageFragment =
            StoItemPageFragment().apply {
                arguments = Bundle().apply {
                    // Only non-empty values are stored, so the view model factory must cope with a
                    // missing productId key.
                    if (!productId.isNullOrEmpty()) {
                        putString(KEY_PRODUCT_ID, productId)
                    }
                    if (!product.isNullOrEmpty()) {
                        putString(KEY_PRODUCT, product)
                    }
                }
            }
    }
}
