/*
 * Hosts a product item page: a child AucItemPageFragment in fragment_container, a buyer footer, a
 * seller footer panel and cart and live-candidate menu items, all driven by an
 * AucItemPageContainerPresenter built in onCreate from the view model's scope and the product id
 * argument. The presenter is attached in onViewCreated, started in onStart, stopped in onStop and
 * detached in onDestroyView. Between those points it calls back through the
 * ProductItemContainerView methods to toggle footers, menus, dialogs and error screens. Tapping a
 * product info section swaps the child container between the base page and one detail fragment
 * through a back-stacked replace, tracked in currentContentType, and a back press returns to the
 * base page. Window insets, the measured footer height and the seller panel height are kept in
 * fields so padding can be restored whenever the footer or panel is shown or hidden.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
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
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.activity.AucYoutubeActivity
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBaseBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.AucRestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.ItemLikeEventDelegate
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.presenter.AucItemPageContainerPresenter
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.FullscreenToggleable
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.view.ProductItemContainerView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucItemPageContainerViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModelFactory
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyFragment
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyProcessState
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAppIndexUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast as showFujiToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the presenter's view, receives section taps and navigation requests from the child item
 * page, and reacts to fullscreen toggles by hiding its footer and the system bars.
 */
class AucItemPageContainerFragment : AucFragment(),
    ProductItemContainerView,
    AucItemPageFragment.ProductItemEventListener,
    FullscreenToggleable {
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window, so
     * posted callbacks below read _binding instead.
     */
    private var _binding: AucFragmentProductItemBaseBinding? = null
    private val binding get() = _binding!!

    /**
     * Cached so setMenuVisibility can hide them when the fragment is hidden; null until the
     * options menu is created.
     */
    private var cartMenuItem: MenuItem? = null
    private var liveCandidatesListMenuItem: MenuItem? = null
    /**
     * Filled in onCreate from the arguments, falling back to an empty string when the key is
     * missing; newInstance refuses an empty id.
     */
    private lateinit var productId: String

    /**
     * postValue makes these safe to set from any thread, and the observers added when the menu is
     * built apply the latest value even if the presenter reported it before the menu existed.
     */
    private val showCartMenuLiveData = MutableLiveData<Boolean>()
    private val showLiveCandidateListLiveData = MutableLiveData<Boolean>()

    /**
     * Largest bottom system bar inset seen in portrait; it only grows, so a later smaller value
     * such as 0 cannot shrink footer padding that was already laid out.
     */
    private var bottomInsets = 0
    /**
     * Created in onCreate, so calls made before that through the null-safe operator do nothing.
     */
    private var presenter: AucItemPageContainerPresenter? = null

    /**
     * Currently displayed content, one of [ContentType]
     */
    @ContentType
    private var currentContentType = BASE

    /** bottom padding of the content while the seller footer panel is shown */
    var sellerPanelHeight = 0

    /** measured height of the product footer, including the bottom inset */
    var productFooterHeight = 0

    /**
     * Activity-scoped, so the cart count it exposes is shared with other screens of the same
     * activity.
     */
    private val sharableViewModel: AucSharableViewModel by activityViewModels {
        AucSharableViewModelFactory(ShoppingCartRepository(), SellerRepository())
    }

    /**
     * Created lazily on first access in onCreate, where requireActivity already succeeds; the
     * restricted content delegate is wrapped by the factory.
     */
    private val viewModel: AucItemPageContainerViewModel by viewModels {
        val r18Delegate = AucRestrictedContentPolicyDelegate(requireActivity())
        AucItemPageContainerViewModel.Factory(r18Delegate)
    }

    /**
     * Collects the event subscriptions made in onStart so onStop can cancel them together; events
     * reach this fragment only while it is started.
     */
    private val eventJob = CompositeJob()

    /**
     * Source-retained, so it only lets lint check that values passed as a content type are one of
     * the companion constants listed here.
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
     * In landscape all padding is removed; in portrait the top is padded by the status bar plus
     * the action bar height when shown, and the bottom inset is moved onto the seller footer
     * instead of the root. For a top inset of 24 and action bar height of 56, the top padding
     * becomes 80. Returning CONSUMED stops children from applying the insets again.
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
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Any detail content type is handled here by returning to the base page and reporting true; on
     * BASE it returns false so the caller handles the back press.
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

    /**
     * The restricted content result listener is registered first so a result arriving while this
     * fragment exists is not missed. The presenter runs on the view model's scope, so its
     * coroutines outlive view recreation and end when the view model is cleared.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerRestrictedContentPolicyHandler()

        setEnableSearchMenu(false)
        setIsShowTabBar(false)
        setHasOptionsMenu(true)
        setIsAllowLivePromotion(true)

        productId = requireArguments().getString(ARG_PRODUCT_ID, "")
        presenter = AucItemPageContainerPresenter(
            viewModel.viewModelScope,
            productId
        )
    }

    /**
     * The cart item is required (setupCartMenuItem throws if the inflated menu lacks it); the live
     * candidate item is wired only when the LiveData reports true, and a false value leaves it as
     * inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.auc_menu_product_item, menu)

        setupCartMenuItem(menu)

        showLiveCandidateListLiveData.observe(viewLifecycleOwner) { isLiveHostCandidate ->
            if (isLiveHostCandidate) {
                setupLiveCandidatesListMenuItem(menu)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentProductItemBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The like listener and presenter view are released before the binding is cleared, so no
     * callback reaches a view that is about to be dropped.
     */
    override fun onDestroyView() {
        binding.layoutProductItemFooter.likeIv.setEventListener(null)

        presenter?.detachView()
        _binding = null
        super.onDestroyView()
    }

    /**
     * A logged-out user is asked to log in and the selection reports false without reaching super;
     * otherwise the cart list or live candidates screen is pushed and super decides the result.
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

    /**
     * Builds a throwaway Menu through PopupMenu, inflates every seller action into it and shows
     * only those returned for the current product, then hands the menu to a bottom sheet. Nothing
     * is shown when the product detail is not loaded yet or no action applies.
     */
    override fun onSellerActionClicked() {
        val productDetail = presenter?.productDetail ?: return
        val sellerActions = ECProductHelper.getSellerActions(productDetail)
        if (sellerActions.isEmpty()) return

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

        // The chosen item comes back as a fragment result under REQUEST_KEY_SELLER_ACTION; a new
        // listener for the same key replaces the previous one, and binding it to
        // viewLifecycleOwner removes it with the view.
        val bottomSheetFragment = AucBottomSheetFragment.newInstance(REQUEST_KEY_SELLER_ACTION)
        bottomSheetFragment.menu = menu
        // set the listener before you show the dialog fragment to avoid missing callback
        childFragmentManager.setFragmentResultListener(REQUEST_KEY_SELLER_ACTION, viewLifecycleOwner) { _, bundle ->
            val selectedMenuId = AucBottomSheetFragment.getSelectedMenuId(bundle)
            onActionClick(selectedMenuId)
        }
        bottomSheetFragment.show(childFragmentManager, bottomSheetFragment.toString())
    }

    /**
     * The presenter starts before the event subscriptions; the sticky subscription listens only to
     * BuyNowAndDirectToCheckout.
     */
    override fun onStart() {
        super.onStart()

        presenter?.startPresenting()

        eventJob += AucEventManager.observe(::onEvent, lifecycleScope)
        eventJob += AucEventManager.observeSticky(
            AucStickyEventType.BuyNowAndDirectToCheckout,
            ::onStickyEvent,
            lifecycleScope
        )
    }

    /**
     * Subscriptions are cancelled before the presenter stops, the reverse of onStart.
     */
    override fun onStop() {
        eventJob.clear()
        presenter?.stopPresenting()

        super.onStop()
    }

    /**
     * Footer clicks go straight to the presenter. After recreation the child fragment manager may
     * already hold the item page under TAG, so it is reused instead of added twice; the store and
     * event listener are set in both cases because they are passed by setters, not arguments.
     * presenter is non-null here because onCreate created it.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        binding.layoutProductItemFooter.setOnProductFooterButtonClickListener(presenter)
        binding.layoutProductItemSellerFooter.setOnSellerFooterButtonClickListener(presenter)
        presenter?.attachView(this)

        var productItemFragmentFromContainer: AucItemPageFragment? = getProductItemFragmentFromContainer()
        if (productItemFragmentFromContainer == null) {
            productItemFragmentFromContainer = initProductItemFragment()
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container, productItemFragmentFromContainer, TAG)
                .commit()
        }
        productItemFragmentFromContainer.setProductItemContainerStore(presenter!!.store)
        productItemFragmentFromContainer.setProductItemEventListener(this)
    }

    /**
     * Applied to the cart item by the observer added in setupCartMenuItem.
     */
    override fun setCartMenuItemVisibility(visible: Boolean) {
        showCartMenuLiveData.postValue(visible)
    }

    override fun setFooterActionSuspended() {
        binding.layoutProductItemFooter.setActionSuspended()
    }

    /**
     * Applied by the observer in onCreateOptionsMenu, which sets up the live candidate item on
     * true.
     */
    override fun setLiveCandidateListMenuItemActivatedState(activated: Boolean) {
        showLiveCandidateListLiveData.postValue(activated)
    }

    /**
     * Also covers the cached items, which are hidden or shown along with the rest of the menu.
     */
    override fun setMenuVisibility(visible: Boolean) {
        cartMenuItem?.isVisible = visible
        liveCandidatesListMenuItem?.isVisible = visible
        super.setMenuVisibility(visible)
    }

    /**
     * The footer height depends on its content, so the first visible call with no measured height
     * posts a measurement and returns without padding or feature cues. Example: footer laid out at
     * 120 with bottomInsets 48 gives productFooterHeight 168, and the recursive call sets the
     * footer height to 168 and pads the container bottom by 168. Hiding drops the container
     * padding to 0.
     */
    override fun setProductFooterVisibility(visible: Boolean) {
        binding.layoutProductItemFooter.isVisible = visible
        binding.viewFooterDivider.isVisible = visible

        if (visible && productFooterHeight == 0) {
            /**
             * footer height adapts to the content, so we can only measure it after it's laid out
             */
            binding.layoutProductItemFooter.post {
                // The view may be destroyed before the posted block runs; _binding is null then
                // and the measurement is skipped.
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

        binding.fragmentContainer.updatePadding(bottom = if (visible) productFooterHeight else 0)

        // Feature cues start only once the footer is visible and measured, since they are anchored
        // to footer views.
        if (visible) {
            showChatFeatureCueIfNeeded()
            showLikeFeatureCueIfNeeded()
            showReplenishFeatureHintIfNeeded()
        }
    }

    /**
     * A new delegate is built per product and reports like events to the presenter; onDestroyView
     * clears it.
     */
    override fun setProductLikeEventListener(productDetail: ECProductDetail) {
        val builder = ItemLikeEventDelegate.Builder<ECProductDetail>(requireActivity(), binding.layoutProductItemFooter.likeIv)
        builder.setLikeTargetInfo(productDetail, productDetail.id)
            .setOnLikeEventListener(presenter)
        binding.layoutProductItemFooter.likeIv.setEventListener(builder.build())
    }

    override fun setProductLikeStatus(isLiked: Boolean, id: String?) {
        binding.layoutProductItemFooter.setProductLikeStatus(isLiked, id)
    }

    override fun setQuizAndAnswersNumber(qaCount: Int) {
        binding.layoutProductItemSellerFooter.setQaCount(qaCount)
    }

    override fun setStatusOfProductFooter(productDetail: ECProductDetail) {
        binding.layoutProductItemFooter.status = productDetail
    }

    /**
     * Nothing changes when hasSlideValue is false. Otherwise the child's scroll padding is set at
     * once to the panel's hidden height, and sellerPanelHeight is read again after layout, since
     * setSellerFooterPanelVisibility uses it when returning to the base page.
     */
    override fun setupSellerFooterPanel(hasSlideValue: Boolean, productDetail: ECProductDetail) {
        if (hasSlideValue) {
            binding.layoutProductItemSellerFooter.productDetail = productDetail
            binding.layoutProductItemSellerFooter.isVisible = true
            val itemPage = getProductItemFragmentFromContainer()
            itemPage?.updateScrollViewBottomPadding(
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
     * The confirmation is cancellable; on OK the dialog closes first, and the bid is posted only
     * if the fragment is still valid and the product has bid data.
     */
    override fun showBidImmediateConfirmDialog(productDetail: ECProductDetail) {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_product_item_bid_buynowprice_product_confirm)
            .setCancelable(true)
            .setPositiveButton(R.string.auc_btn_ok) { dialog, _ ->
                dialog.cancel()

                val bid = productDetail.bid
                if (this.isValid() && bid != null) {
                    // A bidType of 1 selects MANUAL; any other value selects AUTO_BID. The buy-now
                    // price goes through toInt, and a null price is sent as 0.
                    val bidWay = if (bid.bidType == 1) ECProductHelper.BidWay.MANUAL else ECProductHelper.BidWay.AUTO_BID
                    presenter?.postBid(bidWay, productDetail.id.orEmpty(), bid.buyNowPrice?.toInt() ?: 0)
                }
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    /**
     * The content and footer are hidden and a no-result view takes their place. The back button
     * pops only when this container is the top fragment, so a late tap after another screen was
     * pushed does not pop that screen.
     */
    override fun showIllegalMessage() {
        binding.fragmentContainer.isVisible = false
        setProductFooterVisibility(false)

        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_product_item_illegal_msg)
            .setDrawableResId(R.drawable.auc_vt_icon_dots)
            .setActionButtonText(R.string.auc_product_item_back) {
                val controller = activity?.findNavigationController()

                if (controller != null && controller.topFragment is AucItemPageContainerFragment) {
                    controller.popFragment()
                }
            }
            .show()
    }

    /**
     * Not cancellable; on the positive button a seller web page query is built from the listing id
     * and opened in an external viewer through ACTION_VIEW, skipped when
     * PreferenceUtils.isEnableMonkey is set.
     */
    override fun showImagesExceedLimitDialog(listingId: String, limit: Int) {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_posted_item_images_exceed_limit_dialog_text.string(limit))
            .setCancelable(false)
            .setPositiveButton(R.string.auc_btn_go_to_pc) { _, _ ->
                val url = StringBuilder("https://auction-seller.example/partner/merchandise/list_merchandise")
                url.append("?qtype=mid")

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

    /**
     * Forwards the action and product to the post controller, which opens the post screen only
     * once its permission check passes.
     */
    override fun showMainPostFragment(fromAction: Int, productDetail: ECProductDetail) {
        activity?.findPostController()?.showPostFragmentOnPermissionGranted(AucMainPostFragment.getBundle(fromAction, productDetail))
    }

    override fun closeOnMenuDeleteClickedConfirmDialog() {
        activity?.findNavigationController()?.popFragment()
    }

    /**
     * Same flow as showIllegalMessage with a different title, title colour and image.
     */
    override fun showNonExistentItemMessage() {
        binding.fragmentContainer.isVisible = false
        setProductFooterVisibility(false)

        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_product_item_not_exist)
            .setTitleColor(requireContext().getStyledAttrs().getColor(R.attr.aucTextPrimary))
            .setDrawableResId(R.drawable.auc_ic_nonexsistent_listing)
            .setActionButtonText(R.string.auc_product_item_back) {
                val controller = activity?.findNavigationController()
                if (controller != null && controller.topFragment is AucItemPageContainerFragment) {
                    controller.popFragment()
                }
            }
            .show()
    }

    /**
     * Same flow as showNonExistentItemMessage without the title colour.
     */
    override fun showNonExistentSellerMessage() {
        binding.fragmentContainer.isVisible = false
        setProductFooterVisibility(false)

        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_product_item_seller_not_exist)
            .setDrawableResId(R.drawable.auc_vt_icon_oops)
            .setActionButtonText(R.string.auc_product_item_back) {
                val controller = activity?.findNavigationController()
                if (controller != null && controller.topFragment is AucItemPageContainerFragment) {
                    controller.popFragment()
                }
            }
            .show()
    }

    /**
     * Not cancellable; only the positive button reaches the presenter, which carries on with the
     * delete.
     */
    override fun showOnMenuDeleteClickedConfirmDialog() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_posted_item_list_command_delete_warning)
            .setCancelable(false)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ ->
                presenter?.onMenuDeleteConfirmDialogPositiveButtonClicked()
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    override fun showQuizAndAnswersDialogFragment(productDetail: ECProductDetail) {
        AucListingQAItemDialogFragment.newInstance(
            AucListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE,
            productDetail,
            null
        ).let {
            it.show(childFragmentManager, it.toString())
        }
    }

    /**
     * Returns early unless the view model asks for age verification. The view model is flagged as
     * waiting before the policy fragment is pushed without animation, with the view model as its
     * delegate; the answer arrives through the listener set in
     * registerRestrictedContentPolicyHandler.
     */
    override fun showRestrictedContentPolicyFragment() {
        if (!viewModel.shouldAgeVerificationPage()) return
        val controller = activity?.findNavigationController() ?: return
        viewModel.setWaitForR18Response()
        controller.pushChildFragment(
            RestrictedContentPolicyFragment.newInstance(delegate = viewModel),
            R.anim.ecsuper_no_anim, R.anim.ecsuper_no_anim
        )
    }

    /**
     * Shown with the margin for a bottom bar of height 0, since this page hides the tab bar.
     */
    override fun showToast(msgResId: Int) {
        msgResId.string().showFujiToast(
            bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
        )
    }

    override fun showWithCommonError() {
        ErrorHandleUtils.errorHandlingWithCommonError()
    }

    override fun showWithHandledError(ecErrorList: List<ECError>?) {
        ErrorHandleUtils.errorHandling(ecErrorList, activity, TAG)
    }

    /**
     * Shown in the parent fragment manager, unlike the other dialogs here, which use
     * childFragmentManager; the hash code only makes the tag unique.
     */
    override fun showValueAddedAdShopWebPage(mid: String) {
        val title = getString(R.string.auc_product_item_buy_ad)
        AucWebPageDialogFragment.newInstance(title, AucEndpointManager.getPurchaseAdditionalAdUrl(mid))
            .let {
                it.show(parentFragmentManager, it.hashCode().toString())
            }
    }

    override fun showChannelFragment(fragment: DialogFragment) {
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    override fun showFragmentWithinChildFragmentManager(modalDialogFragment: AucModalDialogFragment) {
        modalDialogFragment.show(childFragmentManager, modalDialogFragment.hashCode().toString())
    }

    override fun showKycVerifyReminder(permissionError: PermissionError) {
        KycVerifyManager.showKycReminderDialogFragment(this, permissionError)
    }

    override fun sendAppIndex(title: String, description: String?, appUri: String) {
        ECSuperAppIndexUtils.sendAppIndex(requireContext(), title, description, appUri)
    }

    override fun stopAppIndex() {
        ECSuperAppIndexUtils.stopAppIndex(requireContext())
    }

    /**
     * Entering fullscreen hides the footer, sets FLAG_KEEP_SCREEN_ON with a bitwise or, hides the
     * system bars with swipe-to-reveal behaviour and switches to sensor landscape; leaving clears
     * the flag with and-not, shows the bars and returns to portrait. The orientation changes only
     * when the activity has a support action bar, since both steps sit inside its run block.
     * Nothing happens when the activity is not an AppCompatActivity.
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
                activityWithToggableNavigationBar.supportActionBar?.run {
                    hide()
                    activityWithToggableNavigationBar.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            } else {
                val attrs = window.attributes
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
     * Listens on the current tab's child fragment manager, bound to this fragment's lifecycle. An
     * Agreed state refreshes the child page's also-viewed listings; any other state pops that
     * manager's back stack. It silently does nothing when the navigation or tab controller is
     * missing.
     */
    private fun registerRestrictedContentPolicyHandler() {
        val navController = activity?.findNavigationController() ?: return
        val childFragManager = navController.currentTabFragmentController?.childFragmentManager ?: return

        childFragManager.setFragmentResultListener("ecsuper_r18_request_key", this) { requestKey, result ->
            if (requestKey != "ecsuper_r18_request_key") return@setFragmentResultListener
            val r18ProcessState = result.getSerializable("ecsuper_r18_result_key")
            if (r18ProcessState is RestrictedContentPolicyProcessState.Agreed) {
                getProductItemFragmentFromContainer()?.notifyViewAlsoViewListingsChanges()
            } else {
                childFragManager.popBackStack()
            }
        }
    }

    /**
     * Ignored once the fragment is no longer valid. A video event without an embedded url is
     * dropped; otherwise the watch is recorded for tracking, the video activity is started with
     * the url, and live media playback is stopped.
     */
    private fun onEvent(event: AucEvent) {
        if (!this.isValid()) return
        when (event) {
            is AucEvent.DismissBiddingPanelAndBidSuccess -> {
                presenter?.onBiddingPanelPostSuccess()
            }
            is AucEvent.ClickItemPageSlideVideoYoutube -> {
                if (event.urlEmbedded == null) return
                presenter?.setVideoWatchedForTracking()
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
     * Same validity guard as onEvent; only the buy-now-and-checkout event is acted on.
     */
    private fun onStickyEvent(event: AucEvent) {
        if (!this.isValid()) return
        when (event) {
            is AucEvent.BuyNowAndDirectToCheckout -> {
                presenter?.onBuyNowAndDirectToCheckout()
            }
            else -> {}
        }
    }

    /**
     * Moves only between BASE and one detail page. Example: BASE to DETAILS advances, DETAILS to
     * BASE goes back, but DETAILS to PROMOTION matches neither branch and changes nothing, as does
     * asking for the type already shown.
     */
    private fun setContent(@ContentType contentType: Int) {
        if (currentContentType == contentType) {
            // nothing need to do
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
     * Only seller products have the panel. Showing pads the container by the measured panel
     * height; hiding pads it by bottomInsets alone.
     */
    private fun setSellerFooterPanelVisibility(show: Boolean) {
        if (presenter?.store?.isSellerProduct() == true) {
            binding.layoutProductItemSellerFooter.isVisible = show

            if (show) {
                binding.fragmentContainer.updatePadding(bottom = sellerPanelHeight)
            } else if (!show) {
                binding.fragmentContainer.updatePadding(bottom = bottomInsets)
            }
        }
    }

    /**
     * The local functions build observers that treat a null visibility as hidden and a null count
     * as 0. The action view's throttled click is routed through onOptionsItemSelected so the login
     * check applies, and only while the fragment is valid.
     */
    private fun setupCartMenuItem(menu: Menu) {
        val cartItem = menu.findItem(R.id.add_to_cart)
            ?: throw IllegalStateException("Can't find Cart menu item")

        fun cartMenuVisibilityListener(cartMenuItem: MenuItem): (show: Boolean?) -> Unit {
            return {
                cartMenuItem.isVisible = it ?: false
            }
        }

        fun cartCountListener(cartView: ECSuperMenuActionLayout): (count: Int?) -> Unit {
            return {
                cartView.setBadgeCount(it ?: 0, true)
            }
        }

        cartMenuItem = cartItem

        val cartMenuAction = cartItem.actionView as ECSuperMenuActionLayout
        cartMenuAction.getThrottle().setOnClickListener {
            if (!this.isValid()) return@setOnClickListener
            onOptionsItemSelected(cartItem)
        }
        val countTextLoggerListener = cartCountListener(cartMenuAction)
        sharableViewModel.listingCountInCart.observe(viewLifecycleOwner, Observer(countTextLoggerListener))
        showCartMenuLiveData.observe(viewLifecycleOwner, Observer(cartMenuVisibilityListener(cartItem)))
    }

    /**
     * Shows the item, sets the current workspace count as the badge without animation, and then
     * keeps the badge in step with the live candidate count; a non-zero count updates with
     * animation and zero without.
     */
    private fun setupLiveCandidatesListMenuItem(menu: Menu) {
        val listItem = menu.findItem(R.id.live_candidate_list)
        liveCandidatesListMenuItem = listItem
        if (listItem == null) {
            throw IllegalStateException("Can't find Live Candidate List menu item")
        }

        val watchListMenuAction = listItem.actionView as ECSuperMenuActionLayout
        watchListMenuAction.setBadgeCount(LiveAccountManager.getWorkspaceItemCount(), false)
        watchListMenuAction.getThrottle().setOnClickListener {
            onOptionsItemSelected(listItem)
        }
        listItem.isVisible = true

        // Tied to the view lifecycle scope, so observation stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            LiveAccountManager.observeLiveCandidates { count ->
                if (count != 0) {
                    watchListMenuAction.setBadgeCount(count, true)
                } else {
                    watchListMenuAction.setBadgeCount(count, false)
                }
            }
        }
    }

    /**
     * First of a chained tutorial sequence: chat cue, then like cue, then restock hint; each
     * dismiss listener clears its preference and tries the next step.
     */
    private fun showChatFeatureCueIfNeeded() {
        val tutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE

        if (!PreferenceUtils.isNeedShowTutorialWithPos(tutorialPos)) return

        // launchWhenStarted waits until the view lifecycle is started, and a null view owner means
        // no view, so nothing is scheduled.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted {
            delay(320)
            val edgeToEdgeProvider = EdgeToEdgeInfoProviderFactory().create(requireActivity())
            binding.layoutProductItemFooter.showChatFeatureCue(
                provider = edgeToEdgeProvider,
                dismissListener = {
                    PreferenceUtils.setNeedShowTutorialWithPos(tutorialPos, false)
                    showLikeFeatureCueIfNeeded()
                }
            )
        }
    }

    /**
     * Runs only after the chat cue has been dismissed, so calling it from
     * setProductFooterVisibility does nothing until then.
     */
    private fun showLikeFeatureCueIfNeeded() {
        val chatItemPageTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE
        val likeIndexTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_LIKE_ITEM_PAGE

        // Don't show Like Feature Cue If Chat Feature Cue Is Not Shown
        if (PreferenceUtils.isNeedShowTutorialWithPos(chatItemPageTutorialPos)) return
        if (!PreferenceUtils.isNeedShowTutorialWithPos(likeIndexTutorialPos)) return

        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted {
            delay(320)
            val edgeToEdgeProvider = EdgeToEdgeInfoProviderFactory().create(requireActivity())
            binding.layoutProductItemFooter.showLikeFeatureCue(
                provider = edgeToEdgeProvider,
                dismissListener = {
                    PreferenceUtils.setNeedShowTutorialWithPos(likeIndexTutorialPos, false)
                    showReplenishFeatureHintIfNeeded()
                }
            )
        }
    }

    /**
     * Needs both earlier cues dismissed, an out-of-stock product and the restock hint preference
     * still set; any missing condition skips it.
     */
    private fun showReplenishFeatureHintIfNeeded() {
        val chatItemPageTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_CHAT_ITEM_PAGE
        val likeIndexTutorialPos = ECConstants.TutorialPrefPos.FEATURE_CUE_LIKE_ITEM_PAGE

        if (PreferenceUtils.isNeedShowTutorialWithPos(chatItemPageTutorialPos)) return
        if (PreferenceUtils.isNeedShowTutorialWithPos(likeIndexTutorialPos)) return

        val hasReplenishFlag: Boolean = presenter?.productDetail?.isOutOfStock == true
        val isReplenishFeatureTutorialNeeded = PreferenceUtils.isNeedToShowReplenishFeatureHint()

        if (hasReplenishFlag && isReplenishFeatureTutorialNeeded) {
            viewLifecycleOwnerLiveData.value?.lifecycleScope?.launchWhenStarted {
                delay(320)
                binding.layoutProductItemFooter.showReplenishmentFeatureHint { }
            }
        }
    }

    /**
     * Returns whichever fragment is tagged TAG, which is only the base item page, so it is null
     * while nothing was added.
     */
    private fun getProductItemFragmentFromContainer(): AucItemPageFragment? {
        return childFragmentManager.findFragmentByTag(TAG) as AucItemPageFragment?
    }

    private fun initProductItemFragment(): AucItemPageFragment {
        return AucItemPageFragment.newInstance(productId)
    }

    /**
     * Reads currentContentType, so it must be queried after the type is changed. ESCROW and any
     * unlisted value fall back to the product title; the setter simply forwards to super.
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
     * triggerFrom is not used; screen logging is delegated to the presenter.
     */
    override fun onLogScreen(triggerFrom: String) {
        presenter?.logScreen()
    }

    /**
     * Keeps the cached menu items in step with the fragment being hidden or shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        setMenuVisibility(!hidden)
    }

    fun collapseSellerFooterPanel() {
        binding.layoutProductItemSellerFooter.hide()
    }

    fun expandSellerFooterPanel() {
        binding.layoutProductItemSellerFooter.show()
    }

    /**
     * The child page reports which section was tapped; setContent decides whether to move.
     */
    override fun onProductInfoClicked(@ContentType contentType: Int) {
        setContent(contentType)
    }

    override fun pushFragment(fragment: AucFragment) {
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * Does nothing, including leaving the type unchanged, when the product detail is not loaded.
     * The type is updated before setFragment so the toolbar title it sets reflects the new page; a
     * type without a matching branch leaves the target null and setFragment skips it.
     */
    private fun advanceFragment(@ContentType type: Int) {
        val productDetail = presenter?.productDetail ?: return
        currentContentType = type
        var targetFragment: ECSuperFragment? = null

        when (type) {
            PROMOTION -> targetFragment = ProductItemPromotionDetailFragment.newInstance(
                presenter?.cupidCampaigns,
                presenter?.userListingsPromotions, productDetail
            )

            BIDDING_INFO -> targetFragment = BidContentFragment.newInstance(productDetail)
            DETAILS -> targetFragment = ECProductDetailsFragment.newInstance(productDetail)
            SHIPPING_PAYMENT -> targetFragment = ECProductItemShippingPaymentFragment.newInstance(productDetail)
            ESCROW -> targetFragment = AucEscrowNegotiationGuideFragment.newInstance()
        }

        setFragment(targetFragment)
    }

    /**
     * Sets the title, replaces the container content with custom animations, adds the change to
     * the back stack so backToBaseFragment can pop it, and hides the seller footer panel.
     */
    private fun setFragment(fragment: ECSuperFragment?) {
        // Return if Fragment not found.
        val safeActivity = activity ?: return

        if (fragment == null) {
            return
        }

        safeActivity.setTitle(toolbarTitle)
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.auc_enter, R.anim.auc_exit, R.anim.auc_pop_enter, R.anim.auc_pop_exit)

        fragmentTransaction.replace(R.id.fragment_container, fragment)

        // Add to back stack.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()

        // Setup seller footer panel.
        setSellerFooterPanelVisibility(false)
    }

    /**
     * Pops one back stack entry and runs it at once, so the base page is back in place before the
     * title and footer panel are restored.
     */
    private fun backToBaseFragment() {
        currentContentType = BASE

        val fragmentManager = childFragmentManager

        // Clean back stack.
        val backStackEntryCount = fragmentManager.backStackEntryCount
        if (backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            fragmentManager.executePendingTransactions()
        }

        // Setup toolbar title.
        activity?.setTitle(R.string.auc_myauction_product)

        // Setup seller footer panel.
        setSellerFooterPanelVisibility(true)
    }

    /**
     * Ignored when the fragment is no longer valid or the product detail is not loaded. Copy, edit
     * and repost share one presenter call that receives the menu id; any other id is ignored.
     */
    private fun onActionClick(menuId: Int) {
        if (!this.isValid()) return

        presenter?.productDetail ?: return
        if (menuId == R.id.menu_buy_ad) {
            presenter?.onMenuBuyAdClicked()
        } else if (menuId == R.id.menu_on_shelf) {
            presenter?.onMenuOnShelfClicked()
        } else if (menuId == R.id.menu_off_shelf) {
            presenter?.onMenuOffShelfClicked()
        } else if (menuId == R.id.menu_copy || menuId == R.id.menu_edit || menuId == R.id.menu_repost) {
            presenter?.onMenuSellerOptionClicked(menuId)
        } else if (menuId == R.id.menu_delete) {
            presenter?.onMenuDeleteClicked()
        }
    }

    /**
     * BASE through ESCROW are the ContentType values; TAG names the base child fragment in
     * childFragmentManager.
     */
    companion object {
        private const val TAG = "ProductItemContainerFragment"

        private const val REQUEST_KEY_SELLER_ACTION = "request_key_seller_action"

        private const val ARG_PRODUCT_ID = "arg_product_id"

        const val BASE = 1

        const val SHIPPING_PAYMENT = 2

        const val DETAILS = 3

        const val PROMOTION = 4

        const val BIDDING_INFO = 5

        const val ESCROW = 10

        /**
         * Throws IllegalStateException for an empty id, so onCreate can rely on a non-empty
         * product id stored in the arguments.
         */
        fun newInstance(productId: String): AucItemPageContainerFragment {
            if (productId.isEmpty()) {
                throw IllegalStateException("the product id should not be empty")
            }
            val productItemFragment = AucItemPageContainerFragment()
            productItemFragment.arguments = bundleOf(
                ARG_PRODUCT_ID to productId
            )
            return productItemFragment
        }
    }
}
