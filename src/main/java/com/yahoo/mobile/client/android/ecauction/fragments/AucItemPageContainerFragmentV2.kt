/*
 * Hosts the item page child fragment and surrounds it with the buyer footer, the seller footer
 * panel, two menu items and many dialogs, all driven by LiveData and one-shot events from the view
 * model. Product-info clicks swap the child container to a detail fragment on the child back
 * stack, and back returns to BASE. Window insets set the padding and feed a keyboard flag that
 * hides the buyer footer. Event bus subscriptions run from onStart to onStop, and the notification
 * subscription runs from onCreate to onDestroy. listingId must be set before the view model is
 * first touched.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import androidx.annotation.IntDef
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.activity.AucYoutubeActivity
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBaseBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.AucRestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.ItemLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucItemPageSpecChooserUiModel
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.FullscreenToggleable
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView
import com.yahoo.mobile.client.android.ecauction.ui.ProductSellerFooterView
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isOutOfStock
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageContainerViewModelV2
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.ecauction.viewmodel.OffShelfWarningMessage
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyFragment
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyProcessState
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast as showFujiToast
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Item page container: hosts [AucItemPageFragmentV2] and the footers, menus and dialogs around it.
 * The state comes from [AucItemPageContainerViewModelV2], which the content fragment shares.
 */
class AucItemPageContainerFragmentV2 : AucFragment(),
    AucItemPageFragmentV2.ProductItemEventListener,
    ProductFooterView.OnProductFooterButtonClickListener,
    ProductSellerFooterView.OnProductSellerFooterButtonClickListener,
    AucItemPageSpecChooserFragment.OnSpecChooserListener,
    AbstractLikeEventDelegate.OnLikeEventListener<AucListingItem>,
    FullscreenToggleable {

    private var _binding: AucFragmentProductItemBaseBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView, and it throws outside that window. For
     * this reason, posted callbacks and collectors read _binding instead.
     */
    internal val binding get() = _binding!!

    /**
     * Kept so setMenuVisibility can toggle the item. It stays null until onCreateOptionsMenu runs,
     * so earlier toggles are skipped.
     */
    private var cartMenuItem: MenuItem? = null
    private var liveCandidatesListMenuItem: MenuItem? = null
    /**
     * The view model factory reads this field. Touching viewModel before onCreate assigns it
     * throws an uninitialized-property exception.
     */
    private lateinit var listingId: String

    /**
     * The largest bottom system-bar inset seen in portrait. It only grows, so a later smaller
     * report cannot shrink the footers' padding. For example, 48 followed by 0 keeps it at 48.
     */
    private var bottomInsets = 0

    /**
     * Currently displayed content, one of [ContentType]
     */
    @ContentType
    private var currentContentType = BASE

    /** bottom padding of the content while the seller footer panel is shown */
    var sellerPanelHeight = 0

    /** measured height of the product footer, including the bottom inset */
    var productFooterHeight = 0

    /** whether the product footer is meant to be shown; the soft keyboard only hides it meanwhile */
    private var isProductFooterShown = false

    /** whether the soft keyboard is visible, published from the window insets */
    internal val imeVisibilityStateFlow = MutableStateFlow(false)

    /**
     * Scoped to the activity, so other screens share it. Here it only supplies the cart badge
     * count.
     */
    private val sharableViewModel: AucSharableViewModel by activityViewModels {
        AucSharableViewModelFactory(ShoppingCartRepository(), SellerRepository())
    }

    internal val viewModel: AucItemPageContainerViewModelV2 by viewModels {
        // The restricted-content delegate is built from the activity when the view model is first
        // created. This happens during onCreate's subscribe call.
        val r18Delegate = AucRestrictedContentPolicyDelegate(requireActivity())
        AucItemPageContainerViewModelV2.Factory(r18Delegate, listingId)
    }

    /**
     * Collects the event bus subscriptions made in onStart. onStop clears them, so events are
     * handled only while the fragment is started.
     */
    private val eventJob = CompositeJob()

    /**
     * Source retention only, so it serves lint checks. The allowed values are the companion
     * constants, and ESCROW is 10, not 6.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        BASE,
        SHIPPING_PAYMENT,
        DETAILS,
        PROMOTION,
        BIDDING_INFO,
        ESCROW,
    )
    annotation class ContentType

    /**
     * In landscape, all padding is removed. In portrait, the top padding is the status bar plus
     * the action bar height when the action bar is shown: a 24 inset with a 56 bar gives 80. The
     * root gets no bottom padding, and only the seller footer is lifted. Returning CONSUMED stops
     * children from applying the same insets again.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            v.updatePadding(0, 0, 0, 0)
        } else {
            bottomInsets = bottomInsets.coerceAtLeast(systemBars.bottom)
            val topSpacing = systemBars.top + (if (isShowActionBar) ECSuperViewUtils.actionBarHeight else 0)
            v.updatePadding(top = topSpacing, bottom = 0)
            // keep the seller footer above the system navigation bar
            binding.layoutProductItemSellerFooter.updatePadding(bottom = bottomInsets)
        }
        // Runs in the view lifecycle's scope, so the keyboard update is dropped once the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            emitImeVisibility(insets)
        }
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Back is consumed while a detail page is shown and leads to BASE. On BASE it returns false,
     * so the caller handles back as usual.
     */
    override fun onBackPressed(): Boolean {
        return when (currentContentType) {
            SHIPPING_PAYMENT, DETAILS, PROMOTION, BIDDING_INFO, ESCROW -> {
                setContent(BASE)
                true
            }

            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The argument falls back to an empty string only when it is missing, because newInstance
        // rejects an empty id. It must be read before the view model is first used.
        listingId = requireArguments().getString(ARG_PRODUCT_ID, "")
        // The view model reloads the listing on its bidding pushes until onDestroy.
        ECNotificationManager.subscribe(viewModel)

        // Registered in onCreate with this fragment as lifecycle owner, so the age verification
        // result is received while this fragment is alive.
        registerRestrictedContentPolicyHandler()

        setEnableSearchMenu(false)
        setIsShowTabBar(false)
        // Without this, onCreateOptionsMenu is never called and neither menu item is set up.
        setHasOptionsMenu(true)
        setIsAllowLivePromotion(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.auc_menu_product_item, menu)

        // Both setup calls throw if the inflated menu lacks their item, so the menu resource must
        // keep these ids.
        setupCartMenuItem(menu)
        setupLiveCandidatesListMenuItem(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentProductItemBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Ends the subscription started in onCreate, before super tears the fragment down.
        ECNotificationManager.unSubscribe(viewModel)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The footer views can outlive this view instance, so their listeners are cleared before
        // the binding is dropped. After that they no longer call back into this fragment.
        binding.layoutProductItemFooter.likeIv.setEventListener(null)
        binding.layoutProductItemFooter.setOnProductFooterButtonClickListener(null)
        binding.layoutProductItemSellerFooter.setOnSellerFooterButtonClickListener(null)

        _binding = null
        super.onDestroyView()
    }

    /**
     * Cart requires login. A guest is asked to log in and false is returned without calling super.
     * A logged-in user gets the cart list pushed and then falls through to super, as the live list
     * does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add_to_cart -> {
                if (AucAccountManager.getInstance().isNotLogin()) {
                    AucAccountManager.getInstance().askUserLogin(requireActivity())
                    return false
                }

                activity?.findNavigationController()?.pushChildFragment(AucCartListFragment.newInstance())
            }

            R.id.live_candidate_list -> {
                pushFragment(AucMyLivesFragment.newInstance())
            }

            else -> { /* no-op */ }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // Each observe call returns a job that goes into eventJob. The handlers are bound to the
        // fragment lifecycle, not the view lifecycle.
        eventJob += AucEventManager.observe(AucItemPageContainerFragmentV2OnEventHandler(this), lifecycleScope)
        // Only the BuyNowAndDirectToCheckout sticky type is observed. It is delivered to
        // onStickyEvent through the handler.
        eventJob += AucEventManager.observeSticky(
            AucStickyEventType.BuyNowAndDirectToCheckout,
            AucItemPageContainerFragmentV2OnStickyEventHandler(this),
            lifecycleScope
        )
    }

    override fun onStop() {
        // Cancels both bus subscriptions before super, so no event reaches a stopped fragment.
        eventJob.clear()

        super.onStop()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        binding.layoutProductItemFooter.setOnProductFooterButtonClickListener(this)
        binding.layoutProductItemSellerFooter.setOnSellerFooterButtonClickListener(this)

        // After recreation, the child fragment manager restores the item page under TAG. Adding
        // another one only when none is found avoids two item pages in the container.
        var itemPageFragment: AucItemPageFragmentV2? = getItemPageFragmentFromContainer()
        if (itemPageFragment == null) {
            itemPageFragment = AucItemPageFragmentV2.newInstance(listingId)
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container, itemPageFragment, TAG)
                .commit()
        }
        // The listener is set on both new and restored fragments, because a restored instance
        // does not keep this reference.
        itemPageFragment.productItemEventListener = this

        // Called after the child fragment and footer listeners are in place, so the first
        // emissions find them ready.
        observeViewModel()
    }

    /**
     * Every observer uses the view lifecycle, so it is removed in onDestroyView and registered
     * again for the next view. Event-wrapped streams go through getContentIfNotHandled, so
     * re-observing does not show the same dialog or navigation twice.
     */
    private fun observeViewModel() {
        val owner = viewLifecycleOwner

        // A null item is skipped. Each non-null item updates the footer buttons, rebuilds the like
        // delegate for that item and shows the footer.
        viewModel.listingItemLiveData.observe(owner) { listingItem ->
            listingItem ?: return@observe
            setStatusOfProductFooter(listingItem)
            setProductLikeEventListener(listingItem)
            setProductFooterVisibility(true)
        }
        viewModel.nonExistentItemMessage.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showNonExistentItemMessage() }
        }
        viewModel.illegalMessage.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showIllegalMessage() }
        }
        viewModel.nonExistentSellerMessage.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showNonExistentSellerMessage() }
        }
        viewModel.restrictedContentWarning.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showRestrictedContentPolicyFragment() }
        }
        // The pair's first value says whether the seller panel applies, and the second is the item
        // it shows.
        viewModel.sellerFooterPanelSetup.observe(owner) { (isSellerProduct, listingItem) ->
            setupSellerFooterPanel(isSellerProduct, listingItem)
        }
        viewModel.productLikeStatus.observe(owner) { (isLiked, likeCount) ->
            binding.layoutProductItemFooter.setProductLikeStatus(isLiked, likeCount)
        }
        // A null count leaves the badge as it was.
        viewModel.recentOrdersCount.observe(owner) { count ->
            count ?: return@observe
            binding.layoutProductItemSellerFooter.setOrdersCount(count)
        }
        viewModel.deleteConfirmWarnings.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showOnMenuDeleteClickedConfirmDialog() }
        }
        viewModel.navigation.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { pushFragment(it) }
        }
        // The emitted value is ignored. Any emission puts the buyer footer into the suspended
        // state.
        viewModel.buyerFooterActionSuspended.observe(owner) {
            binding.layoutProductItemFooter.setActionSuspended()
        }
        viewModel.mainPost.observe(owner) { event ->
            event.getContentIfNotHandled()?.let {
                // The post controller is looked up from the activity. Without one, the post screen
                // is not opened.
                activity?.findPostController()?.showPostFragmentOnPermissionGranted(
                    AucMainPostFragmentV2.getBundle(listingItem = it.listingItem, postActionType = it.mainPostType)
                )
            }
        }
        viewModel.postResponseError.observe(owner, AucItemPageContainerFragmentV2ObserverAdapter(AucItemPageContainerFragmentV2PostErrorHandler()))
        viewModel.kycVerifyReminder.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { KycVerifyManager.showKycReminderDialogFragment(this, it) }
        }
        viewModel.permissionErrors.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { ErrorHandleUtils.handlePermissionErrors(it, activity, TAG) }
        }
        viewModel.shelveItemError.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { ErrorHandleUtils.errorHandling(it, activity) }
        }
        viewModel.imagesExceedLimitDialog.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showImagesExceedLimitDialog(it.id, it.limit) }
        }
        viewModel.toastMessage.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showToast(it) }
        }
        viewModel.handledError.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showWithHandledError(it) }
        }
        viewModel.ecErrors.observe(owner, AucItemPageContainerFragmentV2ObserverAdapter(AucItemPageContainerFragmentV2ErrorListHandler()))
        viewModel.commonError.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { showWithCommonError() }
        }
        viewModel.closeDialog.observe(owner) { event ->
            event.getContentIfNotHandled()?.let { activity?.findNavigationController()?.popFragment() }
        }

        // Each collection suspends until cancelled, so each runs in its own coroutine, and both
        // end with the view lifecycle.
        owner.lifecycleScope.launch {
            observeOffShelfConfirmWarnings()
        }
        owner.lifecycleScope.launch {
            // While the soft keyboard is up the product footer steps aside, and it comes back
            // afterwards only if it was shown before.
            imeVisibilityStateFlow.collect { isKeyboardOpened ->
                _binding?.layoutProductItemFooter?.isVisible = isProductFooterShown && !isKeyboardOpened
            }
        }
    }

    /**
     * The menu items are toggled directly as well as through super, because they use custom action
     * views. Before the menu exists, both are null and are skipped.
     */
    override fun setMenuVisibility(visible: Boolean) {
        cartMenuItem?.isVisible = visible
        liveCandidatesListMenuItem?.isVisible = visible
        super.setMenuVisibility(visible)
    }

    /**
     * Works in two passes. The first visible call, while productFooterHeight is 0, shows the
     * footer and posts a measurement after layout. It then returns early, skipping padding and
     * cues. The posted call sets the height and calls again. For example, a 56 footer with a 48
     * inset gives 104: the footer gets 48 bottom padding, a fixed height of 104, and the content
     * 104 bottom padding.
     */
    private fun setProductFooterVisibility(visible: Boolean) {
        // Stored so the keyboard collector can bring the footer back only if it was meant to be
        // shown.
        isProductFooterShown = visible
        binding.layoutProductItemFooter.isVisible = visible
        binding.viewFooterDivider.isVisible = visible

        if (visible && productFooterHeight == 0) {
            // footer height adapts to the content, so we can only measure it after it's laid out
            binding.layoutProductItemFooter.post {
                // The view may be gone before the post runs. In that case no height is recorded
                // and the footer is not shown again.
                _binding?.let {
                    productFooterHeight = it.layoutProductItemFooter.height + bottomInsets
                    setProductFooterVisibility(true)
                }
            }
            return
        } else if (visible) {
            binding.layoutProductItemFooter.updatePadding(bottom = bottomInsets)
            binding.layoutProductItemFooter.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = productFooterHeight
            }
        }

        // When hidden, the content loses the footer padding entirely.
        binding.fragmentContainer.updatePadding(bottom = if (visible) productFooterHeight else 0)

        // The three cue checks run only while the footer is visible, because each cue points at
        // footer content.
        if (visible) {
            showChatFeatureCueIfNeeded()
            showLikeFeatureCueIfNeeded()
            showReplenishFeatureHintIfNeeded()
        }
    }

    /**
     * A new like delegate is built for every emitted item, so the like target is always the item
     * currently shown.
     */
    private fun setProductLikeEventListener(listingItem: AucListingItem) {
        val builder = ItemLikeEventDelegate.Builder<AucListingItem>(requireActivity(), binding.layoutProductItemFooter.likeIv)
        builder.setLikeTargetInfo(listingItem, listingItem.id)
            .setOnLikeEventListener(this)
        binding.layoutProductItemFooter.likeIv.setEventListener(builder.build())
    }

    private fun setStatusOfProductFooter(listingItem: AucListingItem) {
        binding.layoutProductItemFooter.setActionButtonStatus(listingItem)
    }

    /**
     * Does nothing unless the flag is set and an item exists, and an existing panel is never
     * hidden here. The scroll padding uses the hidden height right away, and sellerPanelHeight is
     * read after layout for later padding changes.
     */
    private fun setupSellerFooterPanel(hasSlideValue: Boolean, listingItem: AucListingItem?) {
        if (hasSlideValue && listingItem != null) {
            binding.layoutProductItemSellerFooter.setListingItem(listingItem)
            binding.layoutProductItemSellerFooter.isVisible = true
            getItemPageFragmentFromContainer()?.updateScrollViewBottomPadding(
                binding.layoutProductItemSellerFooter.getHiddenHeight()
            )

            binding.layoutProductItemSellerFooter.post {
                _binding?.let {
                    sellerPanelHeight = it.layoutProductItemSellerFooter.getHiddenHeight()
                }
            }
        }
    }

    /**
     * Footer taps are ignored until the view model has an item.
     */
    override fun onFooterButtonClick(action: ProductFooterView.FooterButtonAction) {
        val listingItem = viewModel.listingItem ?: return
        when (action) {
            ProductFooterView.FooterButtonAction.ADD_TO_CART -> {
                // Add to cart and buy now open the same spec chooser with a different action type.
                // This fragment is set as the chooser's listener before it is shown.
                showFragmentWithinChildFragmentManager(
                    AucItemPageSpecChooserFragment.newInstance(
                        listingItem.seller.ecid,
                        listingItem,
                        AucItemPageSpecChooserFragment.ActionType.ADD_TO_CART
                    ).apply { onSpecChooserListener = this@AucItemPageContainerFragmentV2 }
                )
            }
            ProductFooterView.FooterButtonAction.BUY_NOW -> {
                showFragmentWithinChildFragmentManager(
                    AucItemPageSpecChooserFragment.newInstance(
                        listingItem.seller.ecid,
                        listingItem,
                        AucItemPageSpecChooserFragment.ActionType.BUY_NOW
                    ).apply { onSpecChooserListener = this@AucItemPageContainerFragmentV2 }
                )
            }
            ProductFooterView.FooterButtonAction.BID -> {
                // The bid click is reported to the view model before the bidding panel opens.
                viewModel.actionBidClicked(listingItem)
                showFragmentWithinChildFragmentManager(AucBiddingPanelDialogFragment.newInstance(listingItem.id))
            }
            ProductFooterView.FooterButtonAction.BID_IMMEDIATE -> {
                // An immediate bid is tracked as an add-to-cart event, and the bid itself is
                // posted only after the confirm dialog.
                viewModel.trackAddToCartEvent(listingItem)
                showBidImmediateConfirmDialog(listingItem)
            }
            ProductFooterView.FooterButtonAction.CHECKOUT -> {
                pushFragment(AucCheckOutFragment.newInstance(listingItem.seller.ecid))
            }
            ProductFooterView.FooterButtonAction.PAYMENT,
            ProductFooterView.FooterButtonAction.CHECK_ORDER -> {
                // A null transaction id, or an empty one, opens nothing. newInstance may also
                // return null, which is skipped.
                val orderId = listingItem.bid?.bidder?.transaction?.id ?: return
                if (orderId.isNotEmpty()) {
                    AucMyOrderDetailFragment.newInstance(
                        AucMyOrderDetailFragment.PageType.ORDER_LIST,
                        ECConstants.OrderViewType.BUYER,
                        orderId
                    )?.let { pushFragment(it) }
                }
            }
            ProductFooterView.FooterButtonAction.CHAT -> {
                val sellerId = listingItem.seller.ecid
                // An empty seller id opens no chat. Otherwise the channel opens in a view
                // lifecycle coroutine.
                if (sellerId.isNotEmpty()) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        openChannel(sellerId, listingItem)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * QA needs a loaded item, while MANAGE checks for one inside onSellerActionClicked.
     */
    override fun onSellerFooterButtonClick(action: ProductSellerFooterView.SellerFooterButtonAction) {
        when (action) {
            ProductSellerFooterView.SellerFooterButtonAction.QA -> {
                val listingItem = viewModel.listingItem ?: return
                showQuizAndAnswersDialogFragment(listingItem)
            }
            ProductSellerFooterView.SellerFooterButtonAction.MANAGE -> {
                onSellerActionClicked()
            }
            else -> {
            }
        }
    }

    override fun onAddToCartButtonClicked() {
    }

    override fun onPayNowButtonClicked() {
    }

    /**
     * The chosen spec and checkout flag are not read here. Only the loaded item's add-to-cart
     * tracking runs.
     */
    override fun onSpecChooserOK(directToCheckOut: Boolean, uiModel: AucItemPageSpecChooserUiModel) {
        viewModel.listingItem?.let { viewModel.trackAddToCartEvent(it) }
    }

    /**
     * The like tap and its later result are both passed to the view model, which owns the like
     * state shown by productLikeStatus.
     */
    override fun onClicked(view: ScaleAnimSelectorImageView, isLike: Boolean, data: AucListingItem) {
        viewModel.onLikeClicked(data.id, data.title, isLike)
    }

    override fun onLikeStatusChanged(
        view: ScaleAnimSelectorImageView,
        isLike: Boolean,
        requestApiSuccess: Boolean,
        data: AucListingItem
    ) {
        viewModel.onLikeStatusChanged(isLike, requestApiSuccess, data)
    }

    /**
     * If there is no item or no seller action, no sheet is shown.
     */
    private fun onSellerActionClicked() {
        val listingItem = viewModel.listingItem ?: return
        val sellerActions = ECProductHelper.getSellerActions(listingItem)
        if (sellerActions.isEmpty()) return

        // The PopupMenu serves only as a source of a Menu instance. Only the items matching the
        // seller actions are made visible here, and the rest keep what the resource gives them.
        val menu = PopupMenu(context, null).menu
        MenuInflater(context).inflate(R.menu.auc_menu_product_seller_manage, menu)
        // show only the menu items of the available seller actions
        for (action in sellerActions) {
            when (action) {
                ECProductHelper.SellerAction.BUY_AD -> menu.findItem(R.id.menu_buy_ad).isVisible = true
                ECProductHelper.SellerAction.ON_SHELF -> menu.findItem(R.id.menu_on_shelf).isVisible = true
                ECProductHelper.SellerAction.OFF_SHELF -> menu.findItem(R.id.menu_off_shelf).isVisible = true
                ECProductHelper.SellerAction.EDIT -> menu.findItem(R.id.menu_edit).isVisible = true
                ECProductHelper.SellerAction.COPY -> menu.findItem(R.id.menu_copy).isVisible = true
                ECProductHelper.SellerAction.REPOST -> menu.findItem(R.id.menu_repost).isVisible = true
                ECProductHelper.SellerAction.DELETE -> menu.findItem(R.id.menu_delete).isVisible = true
                else -> { }
            }
        }

        // The sheet reports the chosen menu id through the child fragment manager under
        // REQUEST_KEY_SELLER_ACTION, and onActionClick handles it.
        val bottomSheetFragment = AucBottomSheetFragment.newInstance(REQUEST_KEY_SELLER_ACTION)
        bottomSheetFragment.menu = menu
        // set the listener before you show the dialog fragment to avoid missing callback
        childFragmentManager.setFragmentResultListener(REQUEST_KEY_SELLER_ACTION, viewLifecycleOwner) { _, bundle ->
            val selectedMenuId = AucBottomSheetFragment.getSelectedMenuId(bundle)
            onActionClick(selectedMenuId)
        }
        bottomSheetFragment.show(childFragmentManager, bottomSheetFragment.toString())
    }

    private fun showBidImmediateConfirmDialog(listingItem: AucListingItem) {
        // Cancelable. Either button cancels the dialog first.
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_product_item_bid_buynowprice_product_confirm)
            .setCancelable(true)
            .setPositiveButton(R.string.auc_btn_ok) { dialog, _ ->
                dialog.cancel()

                // The dialog can outlive the fragment, so the bid is posted only while the
                // fragment is valid.
                if (isValid()) {
                    viewModel.onBidImmediateConfirmOk(listingItem)
                }
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    private fun showIllegalMessage() {
        // The three error pages follow the same steps: hide the content, hide the footer, then
        // show a no-result view whose back button pops this page.
        binding.fragmentContainer.isVisible = false
        setProductFooterVisibility(false)

        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_product_item_illegal_msg)
            .setDrawableResId(R.drawable.auc_vt_icon_dots)
            .setActionButtonText(R.string.auc_product_item_back) {
                popIfOnTop()
            }
            .show()
    }

    /**
     * The limit is formatted into the message. The positive button opens the seller web listing
     * filtered by this listing id in a browser intent. It is skipped while
     * PreferenceUtils.isEnableMonkey is set.
     */
    private fun showImagesExceedLimitDialog(listingId: String, limit: Int) {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_posted_item_images_exceed_limit_dialog_text.string(limit))
            .setCancelable(false)
            .setPositiveButton(R.string.auc_btn_go_to_pc) { _, _ ->
                val url = StringBuilder("https://auction-seller.example/partner/merchandise/list_merchandise")
                url.append("?qtype=mid")

                // The id is appended unencoded as the query value.
                url.append("&qstr=" + listingId)
                url.append("&mtab=all")

                if (!PreferenceUtils.isEnableMonkey) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()))
                    startActivity(intent)
                }
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    private fun showNonExistentItemMessage() {
        binding.fragmentContainer.isVisible = false
        setProductFooterVisibility(false)

        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_product_item_not_exist)
            .setTitleColor(requireContext().getStyledAttrs().getColor(R.attr.aucTextPrimary))
            .setDrawableResId(R.drawable.auc_ic_nonexsistent_listing)
            .setActionButtonText(R.string.auc_product_item_back) {
                popIfOnTop()
            }
            .show()
    }

    private fun showNonExistentSellerMessage() {
        binding.fragmentContainer.isVisible = false
        setProductFooterVisibility(false)

        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_product_item_seller_not_exist)
            .setDrawableResId(R.drawable.auc_vt_icon_oops)
            .setActionButtonText(R.string.auc_product_item_back) {
                popIfOnTop()
            }
            .show()
    }

    /**
     * Pops only if this page is the top fragment, so a late tap cannot pop a page pushed on top of
     * it.
     */
    private fun popIfOnTop() {
        val controller = activity?.findNavigationController()
        if (controller != null && controller.topFragment is AucItemPageContainerFragmentV2) {
            controller.popFragment()
        }
    }

    private fun showOnMenuDeleteClickedConfirmDialog() {
        // Not cancelable, so the user must choose. OK hands the delete to the view model.
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_posted_item_list_command_delete_warning)
            .setCancelable(false)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                viewModel.onMenuDeleteConfirmDialogPositiveButtonClicked()
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    /**
     * Internal so helpers outside this class can show it for off-shelf warnings. The title and
     * message come from the warning.
     */
    internal fun showOnMenuOffShelfClickedConfirmDialog(warning: OffShelfWarningMessage) {
        ECDialogBuilder(requireContext())
            .setTitle(warning.title)
            .setMessage(warning.message)
            .setCancelable(false)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                viewModel.onMenuOffShelfConfirmDialogPositiveButtonClicked()
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    private fun showQuizAndAnswersDialogFragment(listingItem: AucListingItem) {
        // Opened from the item page in seller QA mode, on the child fragment manager, with no
        // third argument.
        AucListingQAItemDialogFragment.newInstance(
            AucListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE,
            listingItem,
            null
        ).let {
            it.show(childFragmentManager, it.toString())
        }
    }

    /**
     * Shows nothing unless the view model wants the age check. The view model is marked as waiting
     * before the page is pushed without animation. The answer comes back through
     * registerRestrictedContentPolicyHandler.
     */
    private fun showRestrictedContentPolicyFragment() {
        if (!viewModel.shouldAgeVerificationPage()) return
        val controller = activity?.findNavigationController() ?: return
        viewModel.setWaitForR18Response()
        controller.pushChildFragment(
            RestrictedContentPolicyFragment.newInstance(delegate = viewModel),
            R.anim.ecsuper_no_anim, R.anim.ecsuper_no_anim
        )
    }

    private fun showToast(msgResId: Int) {
        // The tab bar is hidden on this page, so the toast sits right above the system bar.
        msgResId.string().showFujiToast(
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
        )
    }

    /**
     * Internal wrappers so the error handler classes can route errors through this fragment.
     */
    internal fun showWithCommonError() {
        ErrorHandleUtils.errorHandlingWithCommonError()
    }

    internal fun showWithHandledError(ecErrorList: List<ECError>?) {
        ErrorHandleUtils.errorHandling(ecErrorList, activity, TAG)
    }

    /**
     * Unlike the other dialogs, it is shown on the parent fragment manager, tagged with its hash
     * code.
     */
    private fun showValueAddedAdShopWebPage(mid: String) {
        val title = getString(R.string.auc_product_item_buy_ad)
        AucWebPageDialogFragment.newInstance(title, AucEndpointManager.getPurchaseAdditionalAdUrl(mid))
            .let {
                it.show(parentFragmentManager, it.hashCode().toString())
            }
    }

    /**
     * Internal so the chat channel code can show its dialog on this child fragment manager.
     */
    internal fun showChannelFragment(fragment: DialogFragment) {
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    private fun showFragmentWithinChildFragmentManager(modalDialogFragment: AucModalDialogFragment) {
        modalDialogFragment.show(childFragmentManager, modalDialogFragment.hashCode().toString())
    }

    /**
     * Entering full screen hides the buyer footer, keeps the screen on, and hides the system bars,
     * which come back briefly on swipe. Exiting reverses each step. A non-AppCompat activity is
     * left untouched.
     */
    override fun toggledFullscreen(toFullscreen: Boolean) {
        // hide the product footer and the system bars while in full screen mode
        val activityWithToggableNavigationBar = activity as? AppCompatActivity ?: return
        val window = activityWithToggableNavigationBar.window
        setProductFooterVisibility(!toFullscreen)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            if (toFullscreen) {
                val attrs = window.attributes
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                window.attributes = attrs

                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsetsCompat.Type.systemBars())
                // The orientation changes only when there is a support action bar: landscape on
                // enter, portrait on exit. In landscape, onApplyWindowInsets removes all padding.
                activityWithToggableNavigationBar.supportActionBar?.run {
                    hide()
                    activityWithToggableNavigationBar.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            } else {
                val attrs = window.attributes
                // Clears only the keep-screen-on bit and leaves the other window flags as they
                // were.
                attrs.flags = attrs.flags and
                    (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv())
                window.attributes = attrs

                show(WindowInsetsCompat.Type.systemBars())
                activityWithToggableNavigationBar.supportActionBar?.run {
                    show()
                    activityWithToggableNavigationBar.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    /**
     * The listener goes on the current tab controller's child fragment manager, where the policy
     * page is pushed. If either the activity or the controller is missing in onCreate, no handler
     * is registered.
     */
    private fun registerRestrictedContentPolicyHandler() {
        val navController = activity?.findNavigationController() ?: return
        val childFragManager = navController.currentTabFragmentController?.childFragmentManager ?: return

        childFragManager.setFragmentResultListener("ecsuper_r18_request_key", this) { requestKey, result ->
            if (requestKey != "ecsuper_r18_request_key") return@setFragmentResultListener
            // Agreed refreshes the item page's related listings. Any other state, including a
            // missing one, pops that manager's back stack, which leaves the policy flow.
            val r18ProcessState = result.getSerializable("ecsuper_r18_result_key")
            if (r18ProcessState is RestrictedContentPolicyProcessState.Agreed) {
                getItemPageFragmentFromContainer()?.notifyViewAlsoViewListingsChanges()
            } else {
                childFragManager.popBackStack()
            }
        }
    }

    /**
     * Events that arrive after the fragment is no longer valid are dropped.
     */
    internal fun onEvent(event: AucEvent) {
        if (!isValid()) return
        when (event) {
            is AucEvent.DismissBiddingPanelAndBidSuccess -> {
                viewModel.onBiddingPanelPostSuccess()
            }
            is AucEvent.ClickItemPageSlideVideoYoutube -> {
                // A video click without an embed URL is ignored. Otherwise it is marked for
                // tracking, the video activity starts with the URL, and live media playback stops.
                if (event.urlEmbedded == null) return
                viewModel.setVideoWatchedForTracking()
                val youtubeVideoUrl = event.urlEmbedded
                val intent = Intent(activity, AucYoutubeActivity::class.java)
                intent.putExtra("intent_arg_youtube_video_url", youtubeVideoUrl)
                startActivity(intent)
                LiveMediaBrowserManager.stop()
            }
            else -> {}
        }
    }

    /**
     * Same validity guard. Only the buy-now checkout event is handled.
     */
    internal fun onStickyEvent(event: AucEvent) {
        if (!isValid()) return
        when (event) {
            is AucEvent.BuyNowAndDirectToCheckout -> {
                viewModel.onBuyNowAndDirectToCheckout()
            }
            else -> {}
        }
    }

    /**
     * Moves only between BASE and a detail page. A detail-to-detail request, such as DETAILS to
     * PROMOTION, does nothing and stays on DETAILS.
     */
    private fun setContent(@ContentType contentType: Int) {
        if (currentContentType == contentType) {
            return
        }

        if (currentContentType == BASE) {
            // Advance to detail page.
            advanceFragment(contentType)
        } else if (contentType == BASE) {
            // Return to base page.
            backToBaseFragment()
        }
    }

    /**
     * Applies only when the view model reported a seller product. Showing pads the content by
     * sellerPanelHeight, and hiding pads it by bottomInsets: for example 200 vs 48.
     */
    private fun setSellerFooterPanelVisibility(show: Boolean) {
        if (viewModel.sellerFooterPanelSetup.value?.first == true) {
            binding.layoutProductItemSellerFooter.isVisible = show

            if (show) {
                binding.fragmentContainer.updatePadding(bottom = sellerPanelHeight)
            } else {
                binding.fragmentContainer.updatePadding(bottom = bottomInsets)
            }
        }
    }

    /**
     * Throws if the menu lacks the cart item. The action view must be an ECSuperMenuActionLayout,
     * and the cast fails otherwise.
     */
    private fun setupCartMenuItem(menu: Menu) {
        val cartItem = menu.findItem(R.id.add_to_cart)
            ?: throw IllegalStateException("Can't find Cart menu item")

        cartMenuItem = cartItem

        val cartMenuAction = cartItem.actionView as ECSuperMenuActionLayout
        // Clicks are throttled and routed through onOptionsItemSelected so they take the same
        // login check. They are ignored once the fragment is no longer valid.
        cartMenuAction.getThrottle().setOnClickListener {
            if (!isValid()) return@setOnClickListener
            onOptionsItemSelected(cartItem)
        }
        // The badge follows the cart count shared through the activity-scoped view model.
        sharableViewModel.listingCountInCart.observe(
            viewLifecycleOwner,
            AucItemPageContainerFragmentV2ObserverAdapter(AucItemPageContainerFragmentV2CartBadgeHandler(cartMenuAction))
        )
        viewLifecycleOwner.lifecycleScope.launch {
            CartMenuVisibilityObserver(this@AucItemPageContainerFragmentV2, cartItem).observe()
        }
    }

    private fun setupLiveCandidatesListMenuItem(menu: Menu) {
        val listItem = menu.findItem(R.id.live_candidate_list)
            ?: throw IllegalStateException("Can't find Live Candidate List menu item")
        liveCandidatesListMenuItem = listItem

        val watchListMenuAction = listItem.actionView as ECSuperMenuActionLayout
        // The badge starts from the workspace item count before any live candidate update arrives.
        watchListMenuAction.setBadgeCount(LiveAccountManager.getWorkspaceItemCount(), false)
        watchListMenuAction.getThrottle().setOnClickListener {
            onOptionsItemSelected(listItem)
        }

        // The item shows only once the view model reports the user as a live host candidate.
        viewLifecycleOwner.lifecycleScope.launch {
            LiveCandidateListVisibilityObserver(this@AucItemPageContainerFragmentV2, listItem).observe()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A count of 0 sets the badge to 0 with false. Any other count is set with true.
            LiveAccountManager.observeLiveCandidates { count ->
                if (count != 0) {
                    watchListMenuAction.setBadgeCount(count, true)
                } else {
                    watchListMenuAction.setBadgeCount(0, false)
                }
            }
        }
    }

    /**
     * Checks the stored preference first, so a cue that is already done starts no collector.
     */
    private fun showChatFeatureCueIfNeeded() {
        val tutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE

        if (!PreferenceUtils.isNeedShowTutorialWithPos(tutorialPos)) return

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            ChatFeatureCueCollector(owner, this@AucItemPageContainerFragmentV2, tutorialPos).collect()
        }
    }

    internal fun showLikeFeatureCueIfNeeded() {
        val chatItemPageTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE
        val likeIndexTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_LIKE_ITEM_PAGE

        // Don't show Like Feature Cue If Chat Feature Cue Is Not Shown
        if (PreferenceUtils.isNeedShowTutorialWithPos(chatItemPageTutorialPos)) return
        // The like cue also needs its own preference to still be pending.
        if (!PreferenceUtils.isNeedShowTutorialWithPos(likeIndexTutorialPos)) return

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            LikeFeatureCueCollector(owner, this@AucItemPageContainerFragmentV2, likeIndexTutorialPos).collect()
        }
    }

    internal fun showReplenishFeatureHintIfNeeded() {
        val chatItemPageTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE
        val likeIndexTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_LIKE_ITEM_PAGE

        if (PreferenceUtils.isNeedShowTutorialWithPos(chatItemPageTutorialPos)) return
        if (PreferenceUtils.isNeedShowTutorialWithPos(likeIndexTutorialPos)) return

        // The replenish hint shows only for an out of stock item, and only after both the chat
        // and like cues are done.
        val hasReplenishFlag: Boolean = viewModel.listingItem?.isOutOfStock == true
        // Both the item flag and the stored hint preference must hold before the collector starts.
        val isReplenishFeatureTutorialNeeded = PreferenceUtils.isNeedToShowReplenishFeatureHint()

        if (hasReplenishFlag && isReplenishFeatureTutorialNeeded) {
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                ReplenishFeatureHintCollector(owner, this@AucItemPageContainerFragmentV2).collect()
            }
        }
    }

    private fun getItemPageFragmentFromContainer(): AucItemPageFragmentV2? {
        // Null when no fragment has the tag. A fragment of another type under TAG fails the cast.
        return childFragmentManager.findFragmentByTag(TAG) as AucItemPageFragmentV2?
    }

    /**
     * The setter passes the value to super, but the getter is computed from currentContentType
     * every time. ESCROW falls to the else branch and shows the product title.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return when (currentContentType) {
            SHIPPING_PAYMENT -> getString(R.string.auc_product_item_payment_shipping)
            DETAILS -> getString(R.string.auc_product_item_desc_title)
            PROMOTION -> getString(R.string.auc_product_item_promotion)
            BIDDING_INFO -> getString(R.string.auc_bidding_content)
            BASE -> getString(R.string.auc_myauction_product)
            else -> getString(R.string.auc_myauction_product)
        }
    }

    /**
     * The trigger source is not used. The view model logs the screen.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.logScreen()
    }

    /**
     * Hiding the fragment hides both action menu items, and showing it brings them back.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        setMenuVisibility(!hidden)
    }

    /**
     * Public so other fragments can collapse or expand the seller panel.
     */
    fun collapseSellerFooterPanel() {
        binding.layoutProductItemSellerFooter.hide()
    }

    fun expandSellerFooterPanel() {
        binding.layoutProductItemSellerFooter.show()
    }

    /**
     * Called by the item page child when a product info row is tapped.
     */
    override fun onProductInfoClicked(@ContentType contentType: Int) {
        setContent(contentType)
    }

    private fun pushFragment(fragment: AucFragment) {
        // Nothing is pushed when the activity or navigation controller is missing.
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    private fun advanceFragment(@ContentType type: Int) {
        val listingItem = viewModel.listingItem ?: return
        // The content type changes only when the item exists. Without it, the page stays on BASE.
        currentContentType = type
        var targetFragment: Fragment? = null

        // BASE, or any unlisted type, leaves the target null, and setFragment then returns without
        // changes.
        when (type) {
            PROMOTION -> targetFragment = AucItemPagePromotionDetailFragment.newInstance(
                viewModel.cupidCampaigns,
                viewModel.storePromotions,
                listingItem
            )

            BIDDING_INFO -> targetFragment = AucBidContentFragment.newInstance(listingItem)
            DETAILS -> targetFragment = AucProductDetailsFragment.newInstance(listingItem)
            SHIPPING_PAYMENT -> targetFragment = AucProductItemShippingPaymentFragment.newInstance(listingItem)
            ESCROW -> targetFragment = AucEscrowNegotiationGuideFragment.newInstance()
        }

        setFragment(targetFragment)
    }

    /**
     * currentContentType has already been updated, so toolbarTitle gives the detail page title.
     * The replace goes on the child back stack, and the seller panel is hidden afterwards.
     */
    private fun setFragment(fragment: Fragment?) {
        // Return if Fragment not found.
        val safeActivity = activity ?: return

        // A null target leaves the container as it is, though advanceFragment has already changed
        // currentContentType.
        if (fragment == null) {
            return
        }

        safeActivity.setTitle(toolbarTitle)
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.auc_enter, R.anim.auc_exit, R.anim.auc_pop_enter, R.anim.auc_pop_exit)

        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()

        // Setup seller footer panel.
        setSellerFooterPanelVisibility(false)
    }

    /**
     * The content type is reset first, so the title and padding match BASE.
     */
    private fun backToBaseFragment() {
        currentContentType = BASE

        val fragmentManager = childFragmentManager

        // Clean back stack.
        if (fragmentManager.backStackEntryCount > 0) {
            // Pops one entry and runs it at once, so the base item page is back in the container
            // before the title and padding change.
            fragmentManager.popBackStack()
            fragmentManager.executePendingTransactions()
        }

        // Setup toolbar title.
        activity?.setTitle(R.string.auc_myauction_product)

        // Setup seller footer panel.
        setSellerFooterPanelVisibility(true)
    }

    /**
     * Also drops a result that arrives after the fragment is no longer valid.
     */
    private fun onActionClick(menuId: Int) {
        if (!isValid()) return

        // Seller actions are ignored until the item has loaded.
        val listingItem = viewModel.listingItem ?: return
        if (menuId == R.id.menu_buy_ad) {
            showValueAddedAdShopWebPage(listingItem.id)
        } else if (menuId == R.id.menu_on_shelf) {
            viewModel.onMenuOnShelfClicked()
        } else if (menuId == R.id.menu_off_shelf) {
            viewModel.onMenuOffShelfClicked()
        } else if (menuId == R.id.menu_copy || menuId == R.id.menu_edit || menuId == R.id.menu_repost) {
            viewModel.onMenuSellerOptionClicked(menuId)
        } else if (menuId == R.id.menu_delete) {
            viewModel.onMenuDeleteClicked()
        }
    }

    companion object {
        /**
         * Used both as the child fragment tag for the item page and as the tag passed to error
         * handling.
         */
        private const val TAG = "AucItemPageContainerFragmentV2"

        private const val REQUEST_KEY_SELLER_ACTION = "request_key_seller_action"

        private const val ARG_PRODUCT_ID = "arg_product_id"

        /**
         * The values of ContentType. setContent, toolbarTitle and onBackPressed branch on these.
         */
        const val BASE = 1

        const val SHIPPING_PAYMENT = 2

        const val DETAILS = 3

        const val PROMOTION = 4

        const val BIDDING_INFO = 5

        const val ESCROW = 10

        /**
         * An empty id throws IllegalStateException. The id is stored under ARG_PRODUCT_ID, which
         * onCreate reads into listingId.
         */
        fun newInstance(merchantId: String): AucItemPageContainerFragmentV2 {
            if (merchantId.isEmpty()) {
                throw IllegalStateException("the product id should not be empty")
            }
            return AucItemPageContainerFragmentV2().apply {
                arguments = bundleOf(
                    ARG_PRODUCT_ID to merchantId
                )
            }
        }
    }
}
