/*
 * Shows a product page. It builds the views once, observes the view model's live data and renders
 * each section of the product as its data arrives. Taps are routed to navigation, bottom sheets,
 * cart and wish-list actions. onViewCreated calls initChildViews, registers the observers and only
 * then asks the use case to load data for the page arguments; most observers check isValid before
 * touching views. Optional sections live in view stubs: the matching render method inflates each
 * stub's binding on first need, and onDestroyView nulls it, so their getters may only be read
 * after that render has run. Display analytics wait in displayEvents and are fired from a
 * throttled scroll flow, or at once when the view is already visible. One bottom sheet at a time
 * is tracked in bottomSheetDialog.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSurfacePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentItemPageBinding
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
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCharacterBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCobrandedCardPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionBannerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShareBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShoppingCartBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.adapter.ShpItemToItemsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import kotlin.Lazy
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecialOfferAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpComboPackPromotionImageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpComboPackPromotionTextAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductAddonsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModelFactory
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.monocle.R
import kotlinx.coroutines.flow.MutableStateFlow as StateFlowFactory
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCoBrandedCardPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCreditCardPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpPaymentCreditAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpPaymentInstallmentAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBottomSheetTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsPolicyAnnouncementBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.composable.ShpSpecialOffersView
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageItemToItemBinding
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpOverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpOverscrollableViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGiftItemUiModel
import com.yahoo.mobile.client.android.ecshopping.webview.ShpNestedWebView
import com.yahoo.mobile.client.android.libs.ecmix.utils.urlEncode
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.throttleLast
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import androidx.compose.runtime.livedata.observeAsState
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.composable.ShpSellerTag
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpPromiseAdapter
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ShpImageSliderActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.YoutubePlayerActivity as ShpYoutubePlayerActivity
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.util.ShpChromeCustomTabsUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSystemUiUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import android.text.style.ClickableSpan
import android.view.Menu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpShipmentAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpSpecThumbnailItemDecoration
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.applyBannerStyle
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.util.ShpAlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNotificationCheckerUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.copyToClipBoard
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.first
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.widget.ImageViewCompat
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpRecommendSimilarItemBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCharacter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageFlagship
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import android.text.TextUtils
import android.webkit.WebView
import androidx.core.view.isGone
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemDescriptionSubProductBinding
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel
import com.yahoo.mobile.client.android.ecshopping.webview.OnWebViewEventListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import java.util.Locale
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.core.view.children
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpSellerType
import com.yahoo.mobile.client.android.ecshopping.ui.ImageSpanCompat
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlexLayoutUtils
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemButtonTransparentWithBubbleBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipment.Fee
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageShipment.Type
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getSp
import kotlin.math.roundToInt
import android.view.Gravity
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemSpecBinding
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerImageItem
import com.yahoo.mobile.client.android.libs.ecmix.base.R as ECSuperR
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpDiscountWithPurchaseAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBottomSheetTitleAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpGiftHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpGiftItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpCampaignInfoBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import android.widget.Toast
import androidx.core.view.isInvisible
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpGwpInfoBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpRedeemPointCampaignBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpSpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpFeatureCueUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperMarketingContentType
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import android.content.Context
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpImageSliderImageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePaymentMethod
import com.yahoo.mobile.client.android.ecshopping.uimodels.appendPaymentInstallment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPaymentCreditUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPaymentInstallmentUiModel
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs

/**
 * Fragment for a single product page. The view model is created from the fragment arguments, so
 * instances must come from newInstance. View state lives in nullable bindings that are valid only
 * between onCreateView and onDestroyView. Listeners kept in fields are shared by many views and
 * read the current product from the view model when they fire, not the product that was on screen
 * when they were attached.
 */
@StabilityInferred(parameters = 0)
class ShpItemPageFragment : ShpFragment() {
    private lateinit var viewModelDelegate: Lazy<ShpItemPageViewModel>


    /**
     * Scoped to this fragment, so it survives view recreation. The factory calls requireArguments,
     * so the view model must not be touched before arguments are set, which newInstance does.
     * requireContext is passed as a function reference, so the context is looked up only when the
     * factory calls it.
     */
    internal val viewModel: ShpItemPageViewModel by viewModels {
        ShpItemPageViewModelFactory(
            args = requireArguments(),
            getContext = ::requireContext
        )
    }
    /**
     * Shared by every tag button that createProductTag builds. Views whose tag holds no product
     * tag model are ignored. The deep link runs before the click is logged, and the index is
     * looked up in the container at click time.
     */
    private val productTagClickListener = View.OnClickListener { v ->
        // Tag views carry their model in View.tag; the logged position is the child index.
        val productTag = v.tag as? ShpItemPageProductTag ?: return@OnClickListener
        runDeepLink(productTag.tagUrl)
        viewModel.tracker.logProductTagsClickEvent(productTag, productTagsItemContainer.indexOfChild(v))
    }
    /**
     * Starts as -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT.
     * fixProductDetailWebViewHeight replaces it with the measured height, and
     * renderProductDetailWebView reapplies that height when the view has gone back to wrap
     * content.
     */
    private var productDetailWebViewExpandHeight = -2
    /**
     * Reads the announcement from the view tag set in createPolicyAnnouncementView. An
     * announcement with a null url does nothing.
     */
    private val policyAnnouncementClickListener = View.OnClickListener { v ->
        (v.tag as? ShpItemPagePolicyAnnouncement)?.url?.also { runDeepLink(it) }
    }
    /**
     * Used as the close action of most sheets built here, so closing a sheet also clears
     * bottomSheetDialog.
     */
    private val bottomSheetCloseClickListener = View.OnClickListener {
        hideBottomSheetDialog()
    }
    /**
     * Latest scroll offset of the content. Being a state flow, it keeps only the newest value and
     * drops an equal value emitted twice in a row. initChildViews throttles it to decide when
     * pending display events are checked.
     */
    private val scrollYEventStateFlow = StateFlowFactory(0)
    /**
     * Display-log events waiting for their view to become visible. Render methods add to it, the
     * scroll pipeline removes each event once it is ready and runs its action, and onDestroyView
     * clears it.
     */
    internal val displayEvents = mutableSetOf<ShpDisplayEvent>()
    /**
     * Ids of relevant promotions whose display was logged from a page swipe, so each id is logged
     * once. onDestroyView does not clear it, so the rule holds for the fragment's whole life.
     */
    internal val relevantPromotionDisplayLoggedSet = mutableSetOf<String>()
    /**
     * Created with the fragment so it is ready before any product arrives;
     * showAdultSettingActivity launches it.
     */
    private val restrictedActivityController = ShpRestrictedActivityController(this)
    /**
     * Keeps showBrandFeatureHint from checking or showing two hints at once. On the paths where no
     * hint is shown it is unlocked here; on the path that shows a hint it is still locked when the
     * coroutine ends.
     */
    internal val mutex = Mutex()
    /**
     * Created on first use. Toasts raised from this page use it to sit above the bottom bar, and
     * the add-to-cart helper shares the same instance.
     */
    internal val toastBottomMargin by lazy { ToastBottomMargin.AboveBottomBar() }
    /**
     * Created on the first add-to-cart tap on a recommended product card.
     */
    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this, toastBottomMargin) }
    /**
     * Handles taps on rows of the special offer sheet. Rows already detached from the adapter
     * report NO_POSITION and are ignored, as are rows whose data is not a SpecialOffer.
     */
    private val specialOfferClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpSpecialOfferAdapter.SpecialOfferViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val data = holder.configuration.data
            if (data !is ShpItemPageSpecialOffer.SpecialOffer) return

            interactWithSpecialOffer(data)
        }
    }
    /**
     * Registered in onAttach and removed in onDetach. User-related data for the current product is
     * reloaded only after a refresh that also renewed the token. When no product is loaded yet,
     * nothing happens.
     */
    private val cookieRefreshListener = object : ECSuperCookiesRefreshListener {
        override fun onCookiesRefreshSuccess(isTokenRefreshed: Boolean) {
            if (isTokenRefreshed) {
                viewModel.itemPageProduct?.let { productItem ->
                    viewModel.itemPageUseCase.loadUserRelateData(productItem)
                }
            }
        }
    }
    /**
     * Shared by the PC DIY addon row and the special addon container. With no product, or a
     * product without an addon, the tap does nothing; otherwise the addon page opens and the click
     * is logged.
     */
    private val addonViewClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            viewModel.itemPageProduct?.addon?.run {
                showAddonsPage(this)
                viewModel.tracker.logAddonClickEvent()
            }
        }

        // Opens the addon page. Its selection changes are written into the same addon object, so
        // generateAddonDesc reads the new count and total the next time it runs. The page's bottom
        // bar actions call back into this fragment's own buy, cart and notify handlers.
        private fun showAddonsPage(addon: ShpItemPageAddon) {
            val bottomBarActionUseCase = viewModel.bottomBarActionUseCase
            val fragment = ShpProductAddonsFragment.newInstance(addon).apply {
                setOnAddonsFragmentListener(object : ShpProductAddonsFragment.OnAddonsFragmentListener {
                    override fun onAddonsChanged(addonIdList: List<String>, totalPrice: Int) {
                        addon.addSelected(addonIdList)
                        addon.selectedAddons?.totalPrice = totalPrice
                    }
                })
                // Buy-now routes to buyNow and add-to-cart to addToCart. The button flags are
                // read once, when the page is built.
                setBottomBar(
                    bottomBarActionUseCase.showBuyNowButton.value,
                    bottomBarActionUseCase.showAddToCartButton.value,
                    bottomBarActionUseCase.showReplenishNotifyButton.value,
                    bottomBarActionUseCase.showNotifyMeWhenStartButton.value,
                    bottomBarActionUseCase.isTurnOnNotifyMeWhenStart,
                    { this@ShpItemPageFragment.buyNow() },
                    { this@ShpItemPageFragment.addToCart() },
                    { this@ShpItemPageFragment.onClickReplenishNotifyButton() },
                    { this@ShpItemPageFragment.onClickNotifyMeWhenStartButton() }
                )
            }
            pushFragment(fragment)
        }

    }
    /**
     * Reads the promotion from the current product, not from the tapped row. With no product or no
     * promotion the sheet stays open. Otherwise the sheet is closed first, the deep link runs only
     * if there is a url, and the click is logged even without one.
     */
    private val bottomSheetCoBrandedCardPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val product = viewModel.itemPageProduct ?: return
            val promotion = product.coBrandedCardPromotion ?: return
            hideBottomSheetDialog()
            promotion.promoUrl?.let { runDeepLink(it) }
            viewModel.tracker.logCoBrandedCardPromotionClickEvent()
        }
    }
    /**
     * Takes the url from the tapped row's model; rows of any other model type are ignored and the
     * sheet stays open.
     */
    private val bottomSheetCreditCardPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data as? ShpCreditCardPromotionUiModel ?: return
            hideBottomSheetDialog()
            runDeepLink(data.promoUrl)
            viewModel.tracker.logCreditCardPromotionClickEvent()
        }
    }
    /**
     * Builds a new promise sheet on each tap from the current product's promises. With no product
     * or no promises nothing opens. Unlike the sheet in initPromise, this one sets no fixed
     * height.
     */
    internal val promiseClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val promises = viewModel.itemPageProduct?.promises ?: return
            val adapter = ShpPromiseAdapter(promises)
            adapter.eventHub {
                setOnClickListener(ShpPromiseAdapter.PromiseViewHolder::class.java, promiseItemClickListener)
            }
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(promises.title)
                .setRecyclerViewAdapter(adapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .show(this@ShpItemPageFragment)
            viewModel.tracker.logPromiseClickEvent()
        }
    }
    /**
     * Needs a tracked sheet and an item with a target page; if either is missing the tap does
     * nothing. The target page is pushed before the sheet is dismissed.
     */
    private val promiseItemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? ShpPromiseAdapter.PromiseViewHolder ?: return
            val item = holder.itemView.tag as? ShpItemPagePromise ?: return
            val dialog = bottomSheetDialog ?: return
            val targetFragment = item.targetFragment ?: return
            pushFragment(targetFragment)
            dialog.dismiss()
        }
    }
    /**
     * Opens the combo pack page for the tapped text row using its id and sw code, then dismisses
     * the sheet and clears bottomSheetDialog. Detached rows and other models are ignored.
     */
    private val comboPackPromotionTextClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpComboPackPromotionTextAdapterDelegate.ViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val data = holder.configuration.data as? ShpComboPackPromotionTextUiModel ?: return
            viewModel.itemPageUseCase.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }
    /**
     * Same as the text row handler, for rows that show product images.
     */
    private val comboPackPromotionImageClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            if (holder !is ShpComboPackPromotionImageAdapterDelegate.ViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val data = holder.configuration.data as? ShpComboPackPromotionImageUiModel ?: return
            viewModel.itemPageUseCase.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }
    /**
     * Dispatches on the id of the view that was tapped: like only logs, similar opens the similar
     * products panel, add-to-cart goes through the helper, and any other view opens the product
     * page if the fragment is still valid. It is registered for both the card holder and
     * MNCProductImageViewHolder; events from nested holders carry the card through
     * containerHolders.
     */
    private val recommendProductClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Clicks on nested views report the item through its container holder.
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            // Detached holders and holders of other types are ignored.
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return
            }

            val viewId = event.view.id
            val data = holder.configuration.data as? ShpYouMayLikeItemUiModel ?: return
            val product = data.product
            when (viewId) {
                R.id.ymnc_srp_item_like_button -> {
                    viewModel.tracker.logRecommendProductItemLikeClickEvent(product)
                }
                R.id.ymnc_srp_item_similar_button -> {
                    viewModel.itemPageUseCase.openMonocleSimilarProductsPanel(this@ShpItemPageFragment, product)
                    viewModel.tracker.logRecommendProductItemSimilarClickEvent(product)
                }
                R.id.ymnc_srp_item_add_to_cart_button -> {
                    shpAddToCartHelper.addToCart(productId = product.id)
                }
                else -> {
                    if (isValid()) {
                        viewModel.itemPageUseCase.navigateToProductPage(product)
                        viewModel.tracker.logRecommendProductItemClickEvent(mncProduct = product, ccode = viewModel.recommendProducts?.ccode)
                    }
                }
            }
        }
    }
    /**
     * Returns true only when it opened the similar products panel, which marks the long press as
     * consumed. In every other case it returns false and the press is left unhandled.
     */
    private val recommendProductLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = event.containerHolders.firstOrNull() ?: event.holder
            if (holder !is ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ||
                holder.bindingAdapterPosition == RecyclerView.NO_POSITION
            ) {
                return false
            }

            val data = holder.configuration.data as? ShpYouMayLikeItemUiModel ?: return false
            val product = data.product

            viewModel.itemPageUseCase.openMonocleSimilarProductsPanel(this@ShpItemPageFragment, product)
            viewModel.tracker.logRecommendProductItemSimilarClickEvent(product)
            return true
        }
    }
    /**
     * Registered as a field so it exists before the fragment is created, as the Activity Result
     * API requires. On return it restores the spec and image the slider ended on, using the same
     * two keys that onImageItemClick sends. A result without data leaves the pager as is, and
     * missing extras fall back to 0.
     */
    private val imageSliderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val intent = result.data ?: return@registerForActivityResult
        val currentSpecIndex = intent.getIntExtra("start_spec_index", 0)
        val currentCapturedImageIndex =
            intent.getIntExtra("start_index", 0)

        selectedSpecIndex = currentSpecIndex
        imagePager.currentItem = currentCapturedImageIndex
    }
    /**
     * Whether initAnchorTabLayout has run for the current view. initStubViews resets it, so a new
     * view attaches its scroll view again.
     */
    private var isInitAnchorTab: Boolean = false
    /**
     * Job of the flow started by onLogScreen. It is kept so the flow can be cancelled as soon as
     * the screen has been logged.
     */
    private var checkLogScreenContentReadyJob: Job? = null
    /**
     * Bottom Sheet Dialog
     */
    var bottomSheetDialog: Dialog? = null
    /**
     * Adds a tab that scrolls to newAnchorView, setting up the tab layout first if this view has
     * none. showAnchorTabLayout still hides the layout while the app bar is expanded, so adding a
     * tab does not always make the tabs visible.
     */
    private fun addAnchorTab(@StringRes labelResId: Int, newAnchorView: View, expectedPos: Int) {
        if (!isInitAnchorTab) initAnchorTabLayout()
        anchorTabLayout.addAnchorTab(labelResId, newAnchorView, expectedPos)
        showAnchorTabLayout(true)
    }
    /**
     * Reuses the image delegate's view holder outside any RecyclerView to build one inline card.
     * Its throttled click opens the promotion page directly, without going through the sheet.
     */
    private fun addComboPackPromotionView(
        parentView: ViewGroup,
        promo: ShpItemPageComboPackPromotion
    ) {
        val viewHolder = ShpComboPackPromotionImageAdapterDelegate.ViewHolder(parentView)
        val uiModel = ShpComboPackPromotionImageUiModel.fromDataModel(requireContext(), promo)
        viewHolder.bind(uiModel)
        viewHolder.itemView.getThrottle().setOnClickListener {
            viewModel.itemPageUseCase.navigateToComboPackPromotionPage(promo.id, promo.swCode)
        }
        parentView.addView(viewHolder.itemView)
    }
    /**
     * Runs the add-to-cart task in the fragment's lifecycle scope, not the view's, so the task is
     * not tied to the view. specChooserResult is null when called without the spec chooser. With
     * no product nothing happens.
     */
    private fun addToCart(specChooserResult: ShpSpecChooserResult? = null) {
        val product = viewModel.itemPageProduct
        product?.let {
            lifecycleScope.launch {
                ShpItemPageAddToCartTask(viewModel, product, specChooserResult, this@ShpItemPageFragment).run()
            }
        }
    }
    /**
     * Collects the use case flow in the view's lifecycle scope. Any error shows the error toast,
     * and each emitted result goes to the result handler; collectLatest cancels the handling of
     * one result when a newer one arrives.
     */
    private fun addToProductCollection(request: ShpItemPageAddToProductCollectionRequest) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.itemPageUseCase.onAddToProductCollectionClick(request)
                .catch { ShpItemPageAddToProductCollectionErrorToast(this@ShpItemPageFragment).show() }
                .collectLatest { result ->
                    ShpItemPageAddToProductCollectionResultHandler(request, this@ShpItemPageFragment).handle(result)
                }
        }
    }
    /**
     * Like addToProductCollection, but the upstream work runs on the IO dispatcher and the
     * coroutine is scoped to the fragment's lifecycle rather than the view's.
     */
    private fun addToProductReplenishNotify(request: ShpItemPageAddToProductCollectionRequest) {
        lifecycleScope.launch {
            viewModel.itemPageUseCase.onAddToReplenishNotifyClick(request)
                .flowOn(Dispatchers.IO)
                .catch { ShpItemPageAddToProductReplenishNotifyErrorToast(this@ShpItemPageFragment).show() }
                .collectLatest { result ->
                    ShpItemPageAddToProductReplenishNotifyResultHandler(this@ShpItemPageFragment).handle(result)
                }
        }
    }
    /**
     * Sets the content's bottom margin so that it is not hidden behind a visible bottom bar.
     */
    private fun adjustBottomMargin() {
        // Called after every change to the bottom bar's visibility through setBottomBarVisibility.
        // The other three margins are always reset to 0.
        if (bottomBar.isVisible) {
            ShpViewUtils.setMargin(contentContainer, 0, 0, 0, resources.getDimensionPixelSize(
                R.dimen.shp_footer_min_height)
            )
        } else {
            ShpViewUtils.setMargin(contentContainer, 0, 0, 0, 0)
        }
    }
    /**
     * Each inner list is one group of offers and is handed to the adapter as is. Coupon buttons
     * call onClickAcquireCouponButton, and row taps go to interactWithSpecialOffer through
     * specialOfferClickListener. The sheet gets bottom bar actions only when the page's own bottom
     * bar is visible, and it takes the place of the tracked bottomSheetDialog.
     */
    fun buildAndShowSpecialOffersBottomSheet(
        specialOffers: List<List<ShpItemPageSpecialOffer.SpecialOffer>>,
        @StringRes titleResId: Int,
        subPageTitle: CharSequence = "",
        @DrawableRes subPageTitleIcon: Int = 0,
    ) {
        val adapter = ShpSpecialOfferAdapter(specialOffers, { onClickAcquireCouponButton(it) })
        adapter.eventHub {
            setOnClickListener(
                ShpSpecialOfferAdapter.SpecialOfferViewHolder::class.java,
                specialOfferClickListener
            )
        }
        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
            .setTitle(titleResId)
            .setSubTitle(subPageTitle)
            .setSubTitleIcon(subPageTitleIcon)
            .setRecyclerViewAdapter(adapter)
            .setCloseListener(bottomSheetCloseClickListener)
            .setupBottomBar()
            .setFixedHeight(
                ECSuperBottomSheetHeightCalculator.Default(requireActivity())
            )
            .show(this)
    }
    /**
     * Chooses one of three routes, in this order: the big appliance checkout, the buy-once
     * checkout, or the buy-now action task. When both checkout flags are set, the big appliance
     * flow wins. The first two routes navigate right away; only the last runs a coroutine. With no
     * product nothing happens.
     */
    private fun buyNow(specChooserResult: ShpSpecChooserResult? = null) {
        val product = viewModel.itemPageProduct
        product?.let {
            if (product.shouldGoBigApplianceCheckoutFlow) {
                viewModel.itemPageUseCase.navigateToBigApplianceCheckoutFlowPage(
                    ShpItemPageAddToCartRequest(product, specChooserResult)
                )
            } else if (product.shouldGoBuyOnceCheckoutFlow) {
                viewModel.itemPageUseCase.navigateToBuyOnceCheckoutFlowPage(
                    ShpItemPageAddToCartRequest(product, specChooserResult)
                )
            } else {
                lifecycleScope.launch {
                    ShpItemPageFragmentBuyNowAction(viewModel, product, specChooserResult, this@ShpItemPageFragment).run()
                }
            }
        }
    }
    /**
     * Cancels and forgets the log-screen job. When no job is pending this does nothing, so it may
     * be called more than once.
     */
    private fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReadyJob?.let {
            it.cancel()
            checkLogScreenContentReadyJob = null
        }
    }
    /**
     * Keeps the input order. Image promotions become image items. The first text promotion that
     * comes after any earlier item is preceded by one title row; text promotions at the very start
     * get no title. For example, image, text, text gives image, title, text, text, and text,
     * image, text gives text, image, title, text.
     */
    private fun createComboPackPromotionPageItems(promotions: List<ShpItemPageComboPackPromotion>): List<ShpUiModel<Any>> {
        var hasTitle = false
        return mutableListOf<ShpUiModel<Any>>().also { items ->
            for (promotion in promotions) {
                if (promotion.hasProductImages()) {
                    items.add(
                        ShpComboPackPromotionImageUiModel.fromDataModel(requireContext(), promotion)
                    )
                } else {
                    if (items.isNotEmpty() && !hasTitle) {
                        items.add(
                            ShpBottomSheetTitleUiModel(
                                getString(R.string.shp_product_item_combo_pack_promotion_more)
                            )
                        )
                        hasTitle = true
                    }
                    items.add(
                        ShpComboPackPromotionTextUiModel.fromDataModel(promotion)
                    )
                }
            }
        }
    }
    /**
     * Builds a delegation adapter with four row types; only the co-branded and credit card
     * promotion rows get click handlers. The rows come from transformPaymentUiModel in the order
     * it returns them.
     */
    private fun createPaymentAdapter(product: ShpItemPageProduct): RecyclerView.Adapter<*> {
        return ShpDelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_bottom_sheet_cobranded_card,
                ShpCoBrandedCardPromotionAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_listitem_bottom_sheet_credit_card,
                ShpCreditCardPromotionAdapterDelegate()
            )
            addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_payment, ShpPaymentCreditAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_installment, ShpPaymentInstallmentAdapterDelegate())
            eventHub {
                setOnClickListener(
                    ShpCoBrandedCardPromotionAdapterDelegate.CoBrandedCardPromotionViewHolder::class.java,
                    bottomSheetCoBrandedCardPromotionClickListener
                )
                setOnClickListener(
                    ShpCreditCardPromotionAdapterDelegate.CreditCardPromotionViewHolder::class.java,
                    bottomSheetCreditCardPromotionClickListener
                )
            }
            setData(transformPaymentUiModel(product))
        }
    }
    // whether the product detail web view height has already been fixed
    private var isProductDetailWebViewHeightFixed = false
    /**
     * Main view binding. It is set in onCreateView and cleared in onDestroyView; the binding
     * getter throws outside that window.
     */
    private var _binding: ShpFragmentItemPageBinding? = null
    /**
     * Bound to the cart menu's action view in initShoppingCartMenu. It stays null if the menu item
     * has no action view.
     */
    private var _bindingOfCartMenu: ShpMenuItemPageShoppingCartBinding? = null
    private var _bindingOfShareMenu: ShpMenuItemPageShareBinding? = null
    /**
     * This and the following nullable bindings belong to view stubs that are inflated only when
     * their section first has data. Each is nulled in onDestroyView, and initStubViews nulls most
     * of them again when a new view is created.
     */
    private var _bindingOfCharacter: ShpListitemProductitemCharacterBinding? = null
    private var _bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding? = null
    private var _bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding? = null
    private var _bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding? = null
    private var _bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding? = null
    private var _bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding? = null
    private var _bindingOfProductTags: ShpLayoutItemPageProductTagsBinding? = null
    private var _bindingOfPromotionBanner: ShpListitemPromotionBannerBinding? = null
    private var _bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding? = null
    private var _bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding? = null
    private var _bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding? = null
    /**
     * This getter and the others below read through binding, so they throw once the view has been
     * destroyed.
     */
    private val appBarLayout: AppBarLayout get() = binding.itemPageAppBar
    private val activityPromotionOffersContainer: ComposeView
        get() = binding.itemPageActivityPromotionOffersInfo.root
    internal val addToWishListButton: MNCLikeButton
        get() = binding.itemPageBottomBar.productitemBtnAddToWishList
    private val addToWishView: FrameLayout
        get() = binding.itemPageBottomBar.productitemAddToWishLayout
    private val addToCartClickListener: View.OnClickListener
        get() = View.OnClickListener { onClickAddToCartButton() }
    private val anchorTabLayout: ShpAnchorTabLayout get() = binding.tabLayout
    private val addonContainer: ConstraintLayout get() = binding.specialAddon.productitemAddonContainer
    private val addonDescView: TextView get() = binding.specialAddon.productitemAddonDesc
    private val addonPCDIYView: ConstraintLayout get() = binding.itemPageRelatedInfo.itemPageAddon.root
    /**
     * Throws if initShareMenu found no action view for the share item.
     */
    private val bindingOfShareMenu: ShpMenuItemPageShareBinding get() = _bindingOfShareMenu!!
    private val bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding get() = _bindingOfRelevantPromotion!!
    private val affiliateDiscountArrowIcon: AppCompatImageView get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.itemPageAffiliateDiscountGoActionIcon
    private val affiliateDiscountContainer: ConstraintLayout get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.root
    private val affiliateDiscountLogo: ECSuperImageView get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.itemPageAffiliateDiscountImage
    private val affiliateDiscountTitle: MaterialTextView get() = binding.itemPageSpecialOfferAffiliateDiscountInfo.itemPageAffiliateDiscountTitle
    /**
     * Non-null view of _binding; it is only usable between onCreateView and onDestroyView.
     */
    private val binding: ShpFragmentItemPageBinding get() = _binding!!
    private val bindingOfCartMenu: ShpMenuItemPageShoppingCartBinding get() = _bindingOfCartMenu!!
    private val bindingOfCharacter: ShpListitemProductitemCharacterBinding get() = _bindingOfCharacter!!
    private val bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding get() = _bindingOfCoBrandedCardPromotion!!
    private val bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding get() = _bindingOfComboPackPromotion!!
    private val bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding get() = _bindingOfFlashBelt!!
    private val bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding get() = _bindingOfLimitedTimeSaleBelt!!
    private val bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding get() = _bindingOfPolicyAnnouncement!!
    private val bindingOfProductTags: ShpLayoutItemPageProductTagsBinding get() = _bindingOfProductTags!!
    private val bindingOfPromotionBanner: ShpListitemPromotionBannerBinding get() = _bindingOfPromotionBanner!!
    private val bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding get() = _bindingOfRecommendProducts!!
    private val bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding get() = _bindingOfRelatedCategory!!
    /**
     * Inflates with the container as parent but does not attach, so the layout params are
     * LinearLayout ones and the cast holds; the caller adds the view. setOnClickListener makes a
     * view clickable, so isClickable must be set after it for announcements without a url to stay
     * inert. The model goes into the tag for policyAnnouncementClickListener.
     */
    private fun createPolicyAnnouncementView(policy: ShpItemPagePolicyAnnouncement): View {
        val binding = ShpListitemDealsPolicyAnnouncementBinding.inflate(layoutInflater, policyAnnouncementContainer, false)
        val view = binding.root.apply {
            setOnClickListener(policyAnnouncementClickListener)

            val verticalMargin = this@ShpItemPageFragment.resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_12dp)
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = verticalMargin
            layoutParams.bottomMargin = verticalMargin
            this.layoutParams = layoutParams

            load(policy.imgUrl)

            isClickable = !policy.url.isNullOrEmpty()
            tag = policy
        }
        return view
    }
    /**
     * Inflated without attaching; renderProductTags adds the button. The model in the tag drives
     * both the click handler and the per-tag display log.
     */
    private fun createProductTag(productTag: ShpItemPageProductTag): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.shp_product_tag_button, productTagsItemContainer, false) as MaterialButton
        view.text = productTag.tagName
        view.tag = productTag
        view.setOnClickListener(productTagClickListener)
        return view
    }
    internal fun creditCardAdsClickListener(uiModel: ShpCreditCardAdUiModel) {
        uiModel.bankLink
            .takeIf { it.isNotEmpty() } // Ensure we do not pass empty strings
            ?.also { runDeepLink(it) }
    }
    internal fun creditCardAdsSeeMoreListener(seeMoreLink: String) {
        runDeepLink(seeMoreLink)
    }
    /**
     * Logs the screen for the current product. coServerName is sent only on the first log: the
     * argument is cleared afterwards, so later logs of the same arguments send null. With no
     * product nothing is logged and the name is kept for a later call.
     */
    private fun executeLogScreen() {
        val product = viewModel.itemPageProduct
        val args = viewModel.itemPageArgs
        product?.let {
            val coServerName = args.coServerName
            viewModel.tracker.logScreen(product, coServerName)
            // reset coServerName to null once it has been logged
            if (!coServerName.isNullOrEmpty()) {
                args.coServerName = null
            }
        }
    }
    /**
     * Freezes the web view at its current measured height so it stops resizing with its content.
     * The block runs through launchAt with STARTED. The flag check inside makes repeat calls do
     * nothing until renderProductDetailWebView resets the flag for a new page.
     */
    private fun fixProductDetailWebViewHeight() {
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            if (isProductDetailWebViewHeightFixed) {
                return@launchAt
            }
            productDetailWebViewExpandHeight = productDetailWebView.measuredHeight
            ShpViewUtils.setHeight(productDetailWebView, productDetailWebViewExpandHeight)
            isProductDetailWebViewHeightFixed = true
        }
    }
    /**
     * A selection wins: the count and total are formatted into the added string, with 0 for
     * missing values, so two addons totalling 350 fill it with 2 and 350. Without a selection, a
     * PC DIY addon gets the hint text and any other addon an empty string.
     */
    private fun generateAddonDesc(addon: ShpItemPageAddon) = when {
        addon.hasSelected() -> {
            val product = addon.selectedAddons
            String.format(getString(R.string.shp_product_item_addon_added), product?.size() ?: 0, product?.totalPrice ?: 0)
        }
        addon.isPCDIY -> getString(R.string.shp_product_item_addon_hint)
        else -> ""
    }
    /**
     * Null until a tab with that label has been added.
     */
    private fun getAnchorTab(@StringRes resId: Int): AnchorTab? = anchorTabLayout.getAnchorTab(resId)
    /**
     * Counts the pager items that renderProductImage places before the images: one each for AR,
     * video gateway and YouTube, so the result is 0 to 3. A product with an AR url and a YouTube
     * id but no gateway gives 2. A product without images gives 0.
     */
    private fun getArAndVideoItemOffset(product: ShpItemPageProduct): Int {
        var itemOffset = 0
        product.productImages?.run {
            if (shouldShowArEntry(this)) {
                itemOffset++
            }
            if (shouldShowYoutubeVideo(this)) {
                itemOffset++
            }
            if (shouldShowVideoGateway(this)) {
                itemOffset++
            }
        }
        return itemOffset
    }


    private var _bindingOfSimilarProduct: ShpLayoutItemPageSimilarProductBinding? = null
    private var _bindingOfStoreModule: ShpLayoutItemPageStoreModuleBinding? = null
    private val bindingOfSimilarProduct get() = _bindingOfSimilarProduct!!
    private val bindingOfStoreModule get() = _bindingOfStoreModule!!
    private val emptyView: LinearLayout
        get() = binding.emptyContent.root
    private val emptyTextView: TextView
        get() = binding.emptyContent.noResultText
    private val loadingView: ShpLoadingView
        get() = binding.itemPageLoadingViewLayout.loadingView
    private val collapsingToolbarLayout: ShpCollapsingToolbarLayout
        get() = binding.itemPageCollapsingToolbar
    private val imagePagerContainer: ShpOverscrollSquareViewPager
        get() = binding.itemPageProductImage
    private val imagePager: ShpOverscrollableViewPager
        get() = imagePagerContainer.overscrollView
    private val productName: TextView
        get() = binding.brief.name.productitemProductName
    private val priceRow: ConstraintLayout
        get() = binding.brief.productitemPriceRow.root
    private val currentPrice: TextView
        get() = binding.brief.productitemPriceRow.productitemCurrentPrice
    private val onlinePrice: ShpStrikeoutTextView
        get() = binding.brief.productitemPriceRow.productitemMarketPrice
    private val priceHint: TextView
        get() = binding.brief.productitemPriceRow.productitemPriceHint
    private val predictionPointHint: TextView
        get() = binding.brief.itemPagePredictionPointHint
    private val productRelatedInfoContainer: LinearLayout
        get() = binding.itemPageRelatedInfo.root
    private val multiProductDetailView: LinearLayout
        get() = binding.itemPageRelatedInfo.itemPageMultiProductDetail.root
    private val productBrand: AppCompatTextView
        get() = binding.itemPageRelatedInfo.itemPageProductBrand.itemPageProductBrandText
    private val productBrandContainer: ConstraintLayout
        get() = binding.itemPageRelatedInfo.itemPageProductBrand.root
    private val paymentView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPagePayment.root
    private val contentContainer: NestedScrollView
        get() = binding.itemPageMainContent
    private val marketingContentOffersContainer: ComposeView
        get() = binding.itemPageMarketingContentOffer
    private val relevantPromotionContainer: LinearLayout
        get() = bindingOfRelevantPromotion.productitemRelevantPromotionsContainer
    private val creditCardComposeView: ComposeView
        get() = binding.itemPageCreditCardAds
    private val flashBeltView: ShpFlashSaleBeltView
        get() = bindingOfFlashBelt.root
    private val limitedTimeSaleBeltView: ShpLimitedTimeSaleBeltView
        get() = bindingOfLimitedTimeSaleBelt.root
    private val recommendProductContainer: LinearLayout
        get() = bindingOfRecommendProducts.productitemRecommendContainer
    private val recommendProductsRecyclerView: RecyclerView
        get() = bindingOfRecommendProducts.productitemRecommendProducts
    private val comboPackPromotionSectionContainer: LinearLayout
        get() = bindingOfComboPackPromotion.root
    private val comboPackPromotionItemContainer: LinearLayout
        get() = bindingOfComboPackPromotion.comboPackPromotionItems
    private val productTagsSectionContainer: LinearLayout
        get() = bindingOfProductTags.root
    private val productTagsItemContainer: FlexboxLayout
        get() = bindingOfProductTags.productitemProductTags
    private val relatedCategorySectionContainer: LinearLayout
        get() = bindingOfRelatedCategory.root
    private val relatedCategoryItemContainer: LinearLayout
        get() = bindingOfRelatedCategory.itemPageRelatedCategories
    private val policyAnnouncementContainer: LinearLayout
        get() = bindingOfPolicyAnnouncement.productitemPolicyAnnouncementContainer
    private val coBrandedCardPromotion: ConstraintLayout
        get() = bindingOfCoBrandedCardPromotion.itemPageCobrandedCardPromotionContainer
    private val qnaChatView: TextView
        get() = binding.itemPageBottomBar.productitemQnaChat
    private val promotionBanner: ConstraintLayout
        get() = bindingOfPromotionBanner.root
    private val promotionBannerImage: ECSuperImageView
        get() = bindingOfPromotionBanner.crossPromotionImage
    private val promotionBannerTitle: TextView
        get() = bindingOfPromotionBanner.crossPromotionTitle
    private val promotionBannerDuration: TextView
        get() = bindingOfPromotionBanner.crossPromotionActivityTime
    private val productId: AppCompatTextView
        get() = binding.itemPageRelatedInfo.itemPageProductId.itemPageProductIdText
    private val productIdContainer: ConstraintLayout
        get() = binding.itemPageRelatedInfo.itemPageProductId.root
    private val disclaimer: AppCompatTextView
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.disclaimer
    private val disclaimerIcon: ImageView
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.icInfo
    private val deliveryTime: AppCompatTextView
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.deliveryTime
    private val deliveryHintView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPageDeliveryHint.root
    private val promiseView: ConstraintLayout
        get() = binding.itemPagePromise.root
    private val productDetailView: ConstraintLayout
        get() = binding.itemPageRelatedInfo.itemPageProductDetail.root
    private val creditCardPromotionView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPageCreditCardPromotion.root
    private val bottomBar: LinearLayout
        get() = binding.itemPageBottomBar.root
    private val itemToItemContainer: ShpLayoutItemPageItemToItemBinding
        get() = binding.itemPageHotItemToItem
    private val productDetailWebView: ShpNestedWebView
        get() = binding.productDetails.productitemProductDetailsWebview
    private val productDetailContainer: ConstraintLayout
        get() = binding.productDetails.productitemProductDetailsContainer
    private val productDetailButton: MaterialButton
        get() = binding.productDetails.productitemProductDetailsButton
    private val characterTextView: TextView
        get() = bindingOfCharacter.itemPageCharacters
    /**
     * Builds a product search url for the brand. The trimmed brand becomes the query, and a filter
     * made of a fixed prefix and the brand is url-encoded into flt. renderProductBrand logs it,
     * the web view script links to it, and getConditionDataForBrand parses it, so all three use
     * the same search.
     */
    private fun getBrandQueryUrl(brand: String): String {
        val trimmedBrand = brand.trim()
        val encBrand = trimmedBrand.urlEncode()
        val encProperty = "品牌_$trimmedBrand".urlEncode()
        return "https://tw.buy.yahoo.com/search/product?property=${MNCProperty.Sas.value}&p=$encBrand&flt=$encProperty"
    }
    /**
     * Turns the brand search url into search conditions by running it through the deep link
     * parser, rather than building the conditions by hand.
     */
    private fun getConditionDataForBrand(brand: String): MNCSearchConditionData {
        val queryUrl = getBrandQueryUrl(brand)
        return MNCDeepLinkParser().parse(queryUrl).conditionData
    }
    /**
     * Each optional gift group gets a header with its selectable count, or 0 if unknown, followed
     * by its available gifts. The fixed gifts then follow under one header. That header is added
     * whenever the gift list is non-empty, so it can appear alone when none of those gifts is
     * available.
     */
    private fun getGiftBottomSheetItems(product: ShpItemPageProduct): List<ShpUiModel<Any>> {
        return buildList<ShpUiModel<Any>> {
            product.getAvailableGifts().optionalGifts.forEach { gifts ->
                add(
                    ShpGiftHeaderUiModel(
                        getString(
                            R.string.shp_product_item_gift_added_selected_gifts,
                            gifts.maxSelectableGift ?: 0
                        )
                    )
                )
                gifts.gifts.filter { it.isAvailable }
                    .forEach {
                        add(ShpGiftItemUiModel.fromDataModel(it))
                    }
            }

            if (product.getAvailableGifts().gift.gifts.isNotEmpty()) {
                add(ShpGiftHeaderUiModel(getString(R.string.shp_product_item_gift_added_gifts)))
                product.getAvailableGifts().gift.gifts.filter { it.isAvailable }
                    .forEach {
                        add(ShpGiftItemUiModel.fromDataModel(it))
                    }
            }
        }
    }
    /**
     * Index of the spec whose images the pager shows. Spec thumbnail taps and the image slider
     * result set it; opening the slider and the spec chooser read it. 0 is the first spec, and the
     * spec chooser treats 0 as having no preselection.
     */
    internal var selectedSpecIndex = 0
    /**
     * Applies an add-to-cart result. Each step is independent, so one result can do several of
     * them: a successful result reloads the cart, a message shows a toast, a target page is
     * pushed, and a dialogue builder produces a dialogue. A null result does nothing.
     */
    internal fun handleItemPageAddToCartResult(result: ShpItemPageAddToCartResult?){

        if((viewModel ?: return) == null) return
        if(result == null) return

        // Reloading the carts updates the count badge through the cart observer in onViewCreated.
        if(result.isOK) viewModel.itemPageUseCase.loadCarts()
        if(!result.displayMessage.isNullOrEmpty()){
            ShpViewUtils.showFujiToast(
                result.displayMessage ?: "", result.toastStyle, result.displayDuration, toastBottomMargin)
        }
        result.targetFragment?.let { pushFragment(it) }

        if (result.dialogueBuilder != null) {

            val dialogue = result.dialogueBuilder
                ?.setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                        // In deep link mode the positive button opens the given fragment instead
                        // of leaving the page.
                        if (this@ShpItemPageFragment.isDeepLinkMode) {
                            result.dialoguePositiveFragment?.let { positiveFragment ->
                                pushFragment(positiveFragment)
                                return
                            }
                        }
                        popFragment()
                    }

                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }
                })
                ?.build()

            // Showing a dialog fragment after the state is saved throws IllegalStateException;
            // that case is logged as handled and no dialogue appears.
            if (dialogue != null) {
                try {
                    dialogue.show(parentFragmentManager, "flashSaleBuyFailedDialog")
                } catch (ex: IllegalStateException) {
                    YCrashManager.logHandledException(ex)
                }
            }
        }
        return
    }
    /**
     * Dismisses and forgets the tracked sheet. When none is tracked it does nothing, so it is safe
     * to call before opening another sheet or in onDestroyView.
     */
    internal fun hideBottomSheetDialog() {
        bottomSheetDialog?.let {
            it.dismiss()
            bottomSheetDialog = null
        }
    }
    private val toolbar: MaterialToolbar
        get() = binding.itemPageToolbar
    private val relevantPromotionViewPager: ViewPager2
        get() = bindingOfRelevantPromotion.innerContainer.surfacePromotionViewpager
    private val statusMaskView: TextView
        get() = binding.itemPageProductStatusMask
    private val shoppingCartIconView: ImageView
        get() = bindingOfCartMenu.menuShoppingCartIcon
    private val shoppingCartCountView: ShpBadgeView
        get() = bindingOfCartMenu.menuShoppingCartCount
    private val shoppingCartView: FrameLayout
        get() = bindingOfCartMenu.root
    private val specialTag: TextView
        get() = binding.brief.name.productitemSpecialTag
    private val shoppingTag: ComposeView
        get() = binding.brief.name.productitemYahooTag
    private val secondaryHint: TextView
        get() =  binding.brief.productitemPriceRow.productitemPriceSecondaryHint
    private val shareView: FrameLayout
        get() = bindingOfShareMenu.root
    private val shareIconView: ImageView
        get() = bindingOfShareMenu.menuShareIcon
    private val specThumbnailRecycler: RecyclerView
        get() = binding.brief.itemPageSpecThumbnailRecycler
    private val specView: LinearLayout
        get() = binding.itemPageRelatedInfo.itemPageSpec
    private val storeView: RelativeLayout
        get() = binding.brief.itemPageStoreInfo.root
    private val storeModule: ConstraintLayout
        get() = bindingOfStoreModule.itemPageStoreModuleContainer
    private val shipmentView: ConstraintLayout
        get() = binding.itemPageShipmentPayment.itemPageShipment.root
    private val similarProductContainer: LinearLayout
        get() = bindingOfSimilarProduct.productitemSimilarContainer
    private val similarProductListBox: LinearLayout
        get() = bindingOfSimilarProduct.productitemSimilarListbox
    private val similarProductHeader: LinearLayout
        get() = bindingOfSimilarProduct.productitemSimilarHeader.root
    private val similarProductMoreButton: ImageView
        get() = bindingOfSimilarProduct.productitemSimilarHeader.watchAll
    private val storeEntry: TextView
        get() = binding.itemPageBottomBar.productitemStoreEntry
    /*
     * ================================
     * Item Page Views Initialization
     * =================================
     */

    @SuppressLint("ClickableViewAccessibility")
    private fun initChildViews() {
        // Order matters. initToolbar creates the share and cart menu bindings that later code
        // reads, and initStubViews runs before any observer can call a render method, so stub
        // bindings start null for this view.
        initCollapsingToolbarLayout()

        initToolbar()
        initProductImage()
        initSpecThumbnail()
        initStoreInfo()
        initCreditCardPromotion()
        initProductDetail()
        initAddonPCDIY()
        initAddonSpecial()
        initShipment()
        initPayment()
        initPromise()
        initProductDetailWebView()
        initBottomBar()
        initStubViews()


        // Each ACTION_DOWN notifies the tab layout that the user touched the content.
        contentContainer.setOnTouchListener { _, event ->


            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    anchorTabLayout.notifyScrollableViewOnTouch()
                }
            }
            // make it doesn't consume the touch event here
            false
        }

        // On every scroll, the tab layout is updated once the main queue is idle, the brand hint
        // is tried until its preference says it was shown, and the new offset goes into the state
        // flow that drives display logging.
        contentContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { scrollView, _, scrollY, _, _ ->

            Looper.myQueue().addIdleHandler {
                anchorTabLayout.notifyScrolling(scrollView)
                // Returning false removes this idle handler after it runs once, so each scroll
                // event queues exactly one update.
                false
            }

            // Checked on every scroll until the preference is set; showBrandFeatureHint itself
            // returns at once while its mutex is held.
            if(!ShpPreferenceUtils.isBrandHintShown()){

                showBrandFeatureHint()
            }

            // tryEmit on a state flow always succeeds, and an offset equal to the current one is
            // dropped.
            scrollYEventStateFlow.tryEmit(scrollY)
        })

        // Scroll positions pass through throttleLast(500L), so bursts of scroll events are cut
        // down before the display events are checked. Events that are ready are logged once and
        // removed; the others stay for the next scroll. Collection is tied to the view lifecycle
        // scope and stops when the view is destroyed.
        scrollYEventStateFlow.throttleLast(500L)
            .map {
                // Ready events are collected and removed through the iterator, because removing
                // from the set while iterating it in any other way would throw
                // ConcurrentModificationException. The actions run only after the scan, in onEach.
                val itemsToDisplay = mutableListOf<() -> Unit>()
                val iterator = displayEvents.iterator()
                while (iterator.hasNext()) {
                    val event = iterator.next()
                    if (event.isReadyToLog()) {
                        itemsToDisplay.add(event.logAction)
                        iterator.remove()
                    }
                }
                itemsToDisplay
            }
            .onEach { items -> items.forEach { it() } }
            .launchIn(viewLifecycleOwner.lifecycleScope)

    }
    private fun initAddonPCDIY() {
        addonPCDIYView.setOnClickListener(addonViewClickListener)
    }
    private fun initAddonSpecial() {
        addonContainer.setOnClickListener(addonViewClickListener)

        binding.specialAddon.productitemAddonHeader.title.setText(R.string.shp_product_item_special_add_on)
        binding.specialAddon.productitemAddonHeader.root.foreground = null

    }
    /**
     * The flag is set first, so a nested call from addAnchorTab or showAnchorTabLayout cannot
     * attach twice. The brief tab scrolls to the top and expands the app bar. Any other tab
     * scrolls to its anchor view's top, and does nothing if that view is no longer held. The click
     * is logged only while a product is loaded.
     */
    private fun initAnchorTabLayout() {

        isInitAnchorTab = true

        binding.tabLayout.apply {
            attachScrollableView(contentContainer)
            setAnchorTabClickListener(object : ShpAnchorTabLayout.AnchorTabClickListener {
                override fun onAnchorTabClicked(anchorTab: AnchorTab) {

                    if (anchorTab.textResId == R.string.shp_product_item_brief) {
                        contentContainer.smoothScrollTo(0, 0)
                        appBarLayout.setExpanded(true)
                    } else {
                        anchorTab.anchorViewRef.get()?.let {
                            contentContainer.smoothScrollTo(0, it.top)
                        }
                    }
                    viewModel.itemPageProduct?.let {
                        viewModel.tracker.logAnchorTabClickEvent(getString(anchorTab.textResId))
                    }
                }

            })

        }

    }
    /**
     * The action buttons are composed from the bottom bar use case, and the composition is
     * disposed when the view's lifecycle owner is destroyed. The wish row forwards taps to the
     * like button, so both go through one handler.
     */
    private fun initBottomBar() {
        with(viewModel.bottomBarActionUseCase) {
            binding.itemPageBottomBar.actionButtons.apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    ShpBottomBarContent(this@with, this@ShpItemPageFragment)()
                }
            }
        }

        addToWishView.setOnClickListener { addToWishListButton.performClick() }

        // A logged-out or fast repeated tap resets the button to the stored wish-list state and
        // stops. Otherwise the button is disabled until isProductInWishListLiveData emits, which
        // enables it again. The request asks for the opposite of the current state, without a
        // notification.
        addToWishListButton.setOnClickListener { button ->

            if (isNotLoginOrFastClick()) {
                addToWishListButton.setLiked(viewModel.isProductInWishList)
                return@setOnClickListener
            }

            button.isEnabled = false

            viewModel.itemPageProduct?.let {
                val isAdd = !viewModel.isProductInWishList
                addToProductCollection(
                    ShpItemPageAddToProductCollectionRequest.Builder(it)
                        .let { builder ->
                            builder.isAdd(isAdd).withNotify(false).build()
                        }
                )
                viewModel.tracker.logAddToWishClickEvent(it, isAdd)
            }

        }

        // Needs login; a logged-out tap only starts the login flow.
        qnaChatView.setOnClickListener {

            if (isNotLoginOrFastClick()) return@setOnClickListener

            viewModel.itemPageUseCase.navigateToCustomerServicePage()
            viewModel.tracker.logQnaChatClickEvent()
        }

        storeEntry.setOnClickListener {
            viewModel.itemPageUseCase.navigateToStoreMainPage()
        }

    }
    /**
     * Inflating a ViewStub replaces the stub in the layout, so a second inflate of the same stub
     * throws. This and the other stub init methods therefore run only while their binding is null.
     */
    private fun initCharacter() {
        _bindingOfCharacter = ShpListitemProductitemCharacterBinding.bind(binding.viewstubItemPageCharacter.inflate())

    }
    /**
     * The click reads the current product at tap time, not the promotion that was rendered. A
     * missing or empty url does nothing and logs nothing.
     */
    private fun initCoBrandedCardPromotion() {
        _bindingOfCoBrandedCardPromotion = binding.itemPageShipmentPayment.viewstubItemPageCobrandedCardPromotion.inflate()
            .let(ShpListitemProductitemCobrandedCardPromotionBinding::bind)

        coBrandedCardPromotion.setOnClickListener {
            val itemPageProduct = viewModel.itemPageProduct ?: return@setOnClickListener
            itemPageProduct.coBrandedCardPromotion?.promoUrl?.let { promoUrl ->
                if (promoUrl.isEmpty()) return@setOnClickListener
                runDeepLink(promoUrl)
                viewModel.tracker.logCoBrandedCardPromotionClickEvent()
            }
        }
    }
    /**
     * The title appears only while the scrim is shown; see ScrimVisibilityChangedListener. The
     * toolbar layout's height is set to the window width, so the header is as tall as the window
     * is wide.
     */
    private fun initCollapsingToolbarLayout() {
        val context = requireActivity()
        collapsingToolbarLayout.setScrimVisibleHeightTrigger(ShpViewUtils.getScrimVisibleHeightTrigger(context))
        collapsingToolbarLayout.setScrimAnimationDuration(200L)

        // The collapsed title is a fixed string resource, not the product's own title.
        val productName = getString(R.string.shp_product)
        val requireContext = requireContext()
        getStyledAttrs(requireContext).run {
            collapsingToolbarLayout.setContentScrimResource(
                this.getColorRes(R.attr.shpHeaderBackground)
            )
            collapsingToolbarLayout.setCollapsedTitleTextColor(
                getColor(R.attr.shpTextPrimary)
            )
        }
        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(
            ScrimVisibilityChangedListener(productName)
        )

        // adjust collapsingToolbarLayout height with width
        val params = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams
        params.height = ECSuperViewUtils.getWindowWidth(context)
        collapsingToolbarLayout.layoutParams = params
    }
    /**
     * The header opens the full combo pack sheet; its clicks are throttled.
     */
    private fun initComboPackPromotion() {
        _bindingOfComboPackPromotion = binding.viewstubItemPageComboPackPromotion.inflate()
            .let { ShpLayoutItemPageComboPackPromotionBinding.bind(it) }
        val headerBinding = bindingOfComboPackPromotion.comboPackPromotionHeader

        headerBinding.root.getThrottle().setOnClickListener { showComboPackPromotionPage() }
        headerBinding.title.setText(R.string.shp_product_item_combo_pack_promotion_title)
    }
    /**
     * Uses the live data's value at tap time; before it has a value, the tap does nothing.
     */
    private fun initCreditCardPromotion() {
        creditCardPromotionView.setOnClickListener {
            val creditCardPromotion = viewModel.creditCardPromotionLiveData.value ?: return@setOnClickListener

            runDeepLink(creditCardPromotion.url)
            viewModel.tracker.logCreditCardPromotion()
        }
    }
    private fun initFlashSaleBelt() {
        _bindingOfFlashBelt = binding.flashsaleBelt.viewstubProductitemFlashsaleBeltWithTimer.inflate()
            .let(ShpLayoutItemPageFlashsaleBeltWithTimerBinding::bind)
    }
    /**
     * Composes the offers section from five live data sources observed as state, so it recomposes
     * when any of them changes. The view is made visible from inside the composition; nothing in
     * this method hides it again. Display events for each present section are registered from
     * inside the composition.
     */
    private fun initGiftsAndSpecialOffers() {
        binding.itemPageSpecialOfferGift.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val giftsLiveData = viewModel.giftsLiveData.observeAsState()
                val specialOfferLiveData = viewModel.specialOfferLiveData.observeAsState()
                val campaignEventsLiveData = viewModel.campaignEventsLiveData.observeAsState()
                val redeemPointCampaignLiveData = viewModel.redeemPointCampaignLiveData.observeAsState()
                val shippingCodeOffersLiveData = viewModel.shippingCodeOfferLiveData.observeAsState()

                // Each flag is true only when its data is present and non-empty; a null value
                // counts as absent.
                val showGift = !giftsLiveData.value?.gift?.gifts.isNullOrEmpty()

                val showOptionalGift = !giftsLiveData.value?.optionalGifts.isNullOrEmpty()

                val showSpecialOffer = !specialOfferLiveData.value?.promotionOffers.isNullOrEmpty()

                val showCampaignEvent = campaignEventsLiveData.value?.hasEvents() == true

                val showRedeemPoint =
                    redeemPointCampaignLiveData.value?.hasRedeemPointCampaign() == true

                val showPointOffer = specialOfferLiveData.value?.pointOffers?.isNotEmpty() == true

                val showShippingCodeOffer = shippingCodeOffersLiveData.value?.isNotEmpty() == true

                val showPromotionCodeOffer = specialOfferLiveData.value?.promotionCodeOffers?.isNotEmpty() == true

                // With nothing to show, the content emits nothing and the view keeps whatever
                // visibility it already has.
                if (!showGift &&
                    !showOptionalGift &&
                    !showSpecialOffer &&
                    !showCampaignEvent &&
                    !showRedeemPoint &&
                    !showPointOffer &&
                    !showShippingCodeOffer &&
                    !showPromotionCodeOffer
                ) {
                    return@setContent
                }

                isVisible = true

                val allPromotionOfferHasShortTitle =
                    specialOfferLiveData.value?.isAllPromotionOfferHasShortTitle() == true

                ShpTheme {
                    ShpSpecialOffersView(
                        availableGifts = giftsLiveData.value,
                        promotionOffers = specialOfferLiveData.value?.promotionOffers.orEmpty(),
                        promotionCodeOffers = specialOfferLiveData.value?.promotionCodeOffers.orEmpty(),
                        campaignEvents = campaignEventsLiveData.value?.campaignEventsResult,
                        redeemPointCampaigns = redeemPointCampaignLiveData.value
                            ?.redeemPointCampaignsResult?.redeemPointCampaigns.orEmpty(),
                        pointOffers = specialOfferLiveData.value?.pointOffers.orEmpty(),
                        shippingCodeOffers = shippingCodeOffersLiveData.value.orEmpty(),
                        isAllPromotionOffersHasShortTitle = allPromotionOfferHasShortTitle,
                        onGiftsListViewClicked = ShpGiftSectionClick(this@ShpItemPageFragment),
                        onGwpListViewClicked = ShpGwpOfferClick(this@ShpItemPageFragment),
                        onCampaignEventsListViewClicked = ShpCampaignEventClick(this@ShpItemPageFragment),
                        onRedeemPointCampaignClicked = ShpRedeemPointCampaignClick(this@ShpItemPageFragment),
                        onPointClicked = ShpPointOfferClick(this@ShpItemPageFragment, specialOfferLiveData),
                        onShippingCodeClicked = ShpShippingOfferClick(this@ShpItemPageFragment, specialOfferLiveData),
                        onPromotionCodeSectionClicked = ShpPromotionCodeSectionClick(this@ShpItemPageFragment),
                    )
                }

                // Gift display always waits in the queue, while the other sections log at once
                // when already visible.
                if (showGift || showOptionalGift) {
                    displayEvents.add(
                        ShpDisplayEvent(
                            targetView = this@apply,
                            logAction = giftsEventCallback(this@ShpItemPageFragment, giftsLiveData)
                        )
                    )
                }
                if (showSpecialOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            targetView = this@apply,
                            logAction = promotionOffersEventCallback(
                                this@ShpItemPageFragment,
                                specialOfferLiveData
                            )
                        )
                    )
                }
                if (showCampaignEvent) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            targetView = this@apply,
                            logAction = campaignEventCallback(
                                campaignEventsLiveData,
                                this@ShpItemPageFragment
                            )
                        )
                    )
                }
                if (showRedeemPoint) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            targetView = this@apply,
                            logAction = redeemPointEventCallback(
                                redeemPointCampaignLiveData,
                                this@ShpItemPageFragment,
                            )
                        )
                    )
                }
                if (showPointOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            targetView = this@apply,
                            logAction = pointOffersEventCallback(
                                this@ShpItemPageFragment,
                                specialOfferLiveData,
                            )
                        )
                    )
                }
                if (showShippingCodeOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            targetView = this@apply,
                            logAction = shippingCodeEventCallback(
                                this@ShpItemPageFragment,
                                shippingCodeOffersLiveData,
                                specialOfferLiveData
                            )
                        )
                    )
                }
                if (showPromotionCodeOffer) {
                    logEventWhenVisible(
                        ShpDisplayEvent(
                            targetView = this@apply,
                            logAction = promotionCodeEventCallback(
                                this@ShpItemPageFragment,
                                specialOfferLiveData
                            )
                        )
                    )
                }
            }
        }
    }
    /**
     * onTimeEnd does nothing. A click needs a slow tap, a valid fragment and a loaded product. The
     * deep link runs only if the sale has a url, but the click is logged either way.
     */
    private fun initLimitedTimeSaleBelt() {
        _bindingOfLimitedTimeSaleBelt = binding.flashsaleBelt.viewstubItemPageLimitedTimeSaleBelt.inflate()
            .let(ShpLayoutItemPageLimitedTimeSaleBeltBinding::bind)

        limitedTimeSaleBeltView.limitedTimeSaleBeltListener =
            object : ShpLimitedTimeSaleBeltView.LimitedTimeSaleBeltListener {
                override fun onTimeEnd() {
                }

                override fun onClick(limitedTimeSale: ShpItemPageLimitedTimeSale) {
                    if (FastClickUtils.isFastClick() ||
                        !isValid() ||
                        viewModel.itemPageProduct == null
                    ) {
                        return
                    }
                    limitedTimeSale.url?.let {
                        runDeepLink(it)
                    }
                    viewModel.tracker.logLimitedTimeSaleBeltClickEvent(limitedTimeSale)
                }
            }
    }
    /**
     * Payment adapter kept between sheet openings.
     */
    private var paymentAdapter: RecyclerView.Adapter<*>? = null
    private var imagePagerAdapter: ShpProductSquareViewPagerAdapter? = null
    /**
     * Each tap builds a new sheet, with 8dp key-line spacing below every row. With no product or
     * no payment section nothing opens.
     */
    private fun initPayment() {
        paymentView.setOnClickListener {
            val product = viewModel.itemPageProduct ?: return@setOnClickListener
            val paymentSection = product.payment ?: return@setOnClickListener

            val spacing = pixelOffset(R.dimen.shp_material_design_key_line_8dp)
            val paymentDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = spacing
                }
            }
            // Reuses the cached adapter while it has rows; an empty or missing one is built again
            // from the current product.
            val adapter = paymentAdapter?.takeIf { it.itemCount != 0 } ?: createPaymentAdapter(product)
            paymentAdapter = adapter
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_payment)
                .setSubTitle(paymentSection.subTitle)
                .setSubTitleIcon(paymentSection.subTitleIconRes)
                .setRecyclerViewAdapter(adapter)
                .setRecyclerViewDecoration(paymentDecoration)
                .setCloseListener(bottomSheetCloseClickListener)
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                .show(this)

            viewModel.tracker.logPaymentClickEvent()
        }
    }
    private fun initPolicyAnnouncement() {
        _bindingOfPolicyAnnouncement =
            ShpLayoutItemPagePolicyAnnouncementsBinding.bind(
                binding.viewstubItemPagePolicyAnnouncement.inflate()
            )
    }
    /**
     * Both the single and the multi detail rows jump to the product detail tab and log the same
     * click.
     */
    private fun initProductDetail() {
        productDetailView.setOnClickListener {
            selectProductDetailAnchorTab()
            viewModel.tracker.logProductDetailClickEvent()
        }
        multiProductDetailView.setOnClickListener {
            selectProductDetailAnchorTab()
            viewModel.tracker.logProductDetailClickEvent()
        }
    }
    /**
     * The detail button and mask start hidden. JavaScript is enabled only when the config allows
     * it, and the same check gates the brand link script in renderProductDetailWebView.
     */
    private fun initProductDetailWebView() {
        this.productDetailButton.visibility = View.GONE
        this.binding.productDetails.productitemProductDetailsMask.visibility = View.GONE
        val webSettings = this.productDetailWebView.settings

        // Force load 100% width layout. Disable the zoom controls even if it is built-in.
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false

        if (ShpConfigManager.isEnableJsInWebView()) {
            webSettings.javaScriptEnabled = true
        }

        // Night mode is checked once per view, when the web view is set up.
        if (ShpSystemUiUtils.isNightModeActive(requireContext())) {
            when (viewModel.itemPageArgs) {
                // Store pages keep the WebView's default rendering
                is ShpItemPageStoreArgument -> {
                }
                else -> {
                    // Render web content dark while night mode is active
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_ON)
                    }
                    // Darken only through the page's own dark theme
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(
                            webSettings,
                            WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                        )
                    }
                }
            }
        }
    }
    /**
     * Pulling past the last image jumps to the product detail tab. The adapter follows the
     * fragment's lifecycle, and its display listener logs the first video item and the first AR
     * item once each.
     */
    private fun initProductImage() {
        imagePagerContainer.setOnOverscrollEventListener(object : ShpOverscrollSquareViewPager.OnOverscrollHandler {
            override fun onResetOverscrollView() {
                selectProductDetailAnchorTab()
                viewModel.tracker.logProductImageSwipeToDetailEvent()
            }
        })
        val productImageAdapter =
            ShpProductSquareViewPagerAdapter(
                lifecycle = lifecycle,
            ).also {
                imagePagerAdapter = it
                it.setOnItemDisplayListener(ItemDisplayListener())
                it.onItemClickListener = object : ShpProductSquareViewPagerAdapter.OnItemClickListener {
                    // Needs an attached activity and a loaded product. The function name extra is
                    // the class name of this anonymous listener, because javaClass inside an
                    // object expression refers to that object.
                    override fun onYoutubeItemClick(view: View, videoId: String) {
                        val context = activity ?: return
                        val product = viewModel.itemPageProduct ?: return
                        val functionName = javaClass.name
                        val intent = Intent().apply {
                            setClass(context, ShpYoutubePlayerActivity::class.java)
                            putExtra("intent_arg_youtube_video_id", videoId)
                            putExtra("intent_arg_product_id", product.id)
                            putExtra("intent_arg_product_name", product.title)
                            putExtra(
                                "intent_arg_function_name",
                                functionName
                            )
                        }
                        context.startActivity(intent)

                        viewModel.tracker.logProductYoutubeClickEvent()
                    }

                    override fun onVideoPlayClick() {
                        viewModel.itemPageProduct ?: return
                        viewModel.tracker.logProductVideoGatewayClickEvent()
                    }

                    // Passes the slider every spec's images, the selected spec and the tapped
                    // image as starting points, plus product details. The slider returns its final
                    // spec and image through imageSliderLauncher under the same two keys.
                    override fun onImageItemClick(view: View, imageIndex: Int) {
                        val context = activity ?: return
                        val product = viewModel.itemPageProduct ?: return
                        val bundle = Bundle().apply {
                            putParcelableArrayList(
                                "image_spec_list",
                                getImageSliderImageSpecs(product)
                            )
                            putInt("start_spec_index", selectedSpecIndex)
                            putInt("start_index", imageIndex)
                            putString("product_id", product.id)
                            putString("product_price", product.getPresentationCurrentPrice())
                            putString("product_title", product.title)
                            putString("supplier_id", product.supplierId ?: "")
                            // The store id is sent only when it is non-empty; otherwise the key is
                            // absent.
                            product.getStoreId().takeIf { it.isNotEmpty() }?.let {
                                putString("store_id", it)
                            }
                            putBoolean(
                                "is_add_to_wish_list_enabled",
                                false
                            )
                            // The detail text is sent only when the product has detail html;
                            // otherwise the key is absent.
                            if (product.hasProductDetailHtmlContent()) {
                                putString(
                                    "product_detail_html_plain_text",
                                    product.longDescription
                                )
                            }

                            putLong(
                                "yi13n_space_id",
                                viewModel.tracker.getImageSliderScreenName().spaceId
                            )
                        }
                        val intent = Intent(context, ShpImageSliderActivity::class.java).apply {
                            putExtras(bundle)
                        }

                        // Capture the clicked view as the thumbnail of the opening animation
                        view.isDrawingCacheEnabled = true
                        // The pressed state is cleared and the drawables refreshed before capture,
                        // so the thumbnail does not show the touch state.
                        view.isPressed = false
                        view.refreshDrawableState()
                        // When the drawing cache is null, the view is laid out at its layout
                        // params size and drawn into a new bitmap instead.
                        val bitmap = view.drawingCache ?: with(
                            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        ) {
                            val canvas = Canvas(this)
                            view.layout(
                                0, 0, view.layoutParams.width,
                                view.layoutParams.height
                            )
                            view.draw(canvas)
                            this
                        }
                        val option =
                            ActivityOptionsCompat.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0)
                        // The scale-up animation starts from the tapped view at its top-left
                        // corner.
                        imageSliderLauncher.launch(intent, option)
                        view.isDrawingCacheEnabled = false

                        viewModel.tracker.logProductImageClickEvent()
                    }

                    // Opens the AR page in a custom tab rather than as a deep link.
                    override fun onARClick(webUrl: String) {
                        ShpChromeCustomTabsUtils.openChromeCustomTab(requireContext(), webUrl)

                        viewModel.tracker.logProductARClickEvent()
                    }
                }
            }
        // PageChangeListener keeps the status mask in step with the page and logs swipes.
        with(imagePager) {
            enableSelectionIndicator(true)
            enableIndicatorMask(false)
            adapter = productImageAdapter
            addOnPageChangeListener(PageChangeListener())
        }
    }
    private fun initProductTags() {
        _bindingOfProductTags = ShpLayoutItemPageProductTagsBinding.bind(
            binding.viewstubItemPageProductTags.inflate()
        )
    }
    /**
     * Builds a new promise sheet with a fixed height on each tap. With no product or no promises
     * nothing opens.
     */
    private fun initPromise() {
        promiseView.setOnClickListener {
            val product = viewModel.itemPageProduct ?: return@setOnClickListener
            val promises = product.promises ?: return@setOnClickListener
            val promiseAdapter = ShpPromiseAdapter(promises)
            promiseAdapter.eventHub {
                setOnClickListener(ShpPromiseAdapter.PromiseViewHolder::class.java, promiseItemClickListener)
            }

            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(promises.title)
                .setRecyclerViewAdapter(promiseAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                .show(this)
            viewModel.tracker.logPromiseClickEvent()
        }
    }
    /**
     * The link is read at tap time from the current product. Clicks are throttled and need a valid
     * fragment and a product with a banner link.
     */
    private fun initPromotionBanner() {
        val promotionBannerBinding = binding.flashsaleBelt.viewstubItemPagePromotionBanner.inflate()
        _bindingOfPromotionBanner = ShpListitemPromotionBannerBinding.bind(promotionBannerBinding)

        promotionBanner.setBackgroundResource(R.drawable.shp_bg_product_item_cross_promotion)

        promotionBanner.getThrottle().setOnClickListener {
            val product = viewModel.itemPageProduct

            if (isValid() && product != null) {
                val link = product.promotionBanner?.link ?: return@setOnClickListener
                runDeepLink(link)
            }
        }
        // Clips the image to a rectangle with 6dp rounded corners that reaches one radius past the
        // right and bottom edges, so only the top-left corner shows as rounded. If 6dp is 18 px
        // and the view is 300 by 100, the rectangle runs from 0,0 to 318,118. Before the first
        // layout, width and height are 0, so the path waits for a layout change, and the listener
        // removes itself after one use.
        with(promotionBannerImage) {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                getDp(6).let { radius ->
                    val clipPath = Path()
                    val betterViewFrame = RectF(0f, 0f, width + radius, height + radius)
                    clipPath.reset()
                    clipPath.addRoundRect(betterViewFrame, radius, radius, Path.Direction.CCW)
                    setClipPath(clipPath)
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        getDp(6).let { radius ->
                            val clipPath = Path()
                            val betterViewFrame = RectF(0f, 0f, v.width + radius, v.height + radius)
                            clipPath.reset()
                            clipPath.addRoundRect(betterViewFrame, radius, radius, Path.Direction.CCW)
                            setClipPath(clipPath)
                        }
                    }
                })
            }
        }
    }
    private var recommendProductsAdapter: ShpDelegationAdapter? = null
    private var specThumbnailAdapter: ShpSpecThumbnailAdapter? = null
    /**
     * The cart needs login; a logged-out tap only starts the login flow. Without an action view no
     * binding is made, and the cart getters throw if read.
     */
    private fun initShoppingCartMenu(menu: Menu) {
        menu.findItem(R.id.menu_shopping_cart).actionView?.let { actionView ->
            _bindingOfCartMenu = ShpMenuItemPageShoppingCartBinding.bind(actionView)
            shoppingCartView.setOnClickListener {
                if (isNotLoginOrFastClick()) {
                    return@setOnClickListener
                }
                pushFragment(ShpCartListFragment.newInstance())
                viewModel.tracker.logShoppingCartMenuClickEvent()
            }
        }
    }
    /**
     * While a product is loaded, shares the use case's message through the generic share sheet and
     * logs it.
     */
    private fun initShareMenu(menu: Menu) {
        val actionView = menu.findItem(R.id.menu_share).actionView
        if (actionView == null) {
            return
        }
        _bindingOfShareMenu = ShpMenuItemPageShareBinding.bind(actionView)
        shareView.setOnClickListener {
            viewModel.itemPageProduct?.let {
                ShpShareManager.shareToGeneric(
                    requireContext(),
                    viewModel.itemPageUseCase.shareMessage
                )
                viewModel.tracker.logShareMenuClickEvent()
            }
        }
    }
    /**
     * Builds the delivery sheet from the product's shipment. The two clickable spans handed to the
     * adapter open the more-info page and the exceptions page.
     */
    private fun initShipment() {
        shipmentView.setOnClickListener {
            val itemPageProduct = viewModel.itemPageProduct ?: return@setOnClickListener
            val shipment = itemPageProduct.shipment ?: return@setOnClickListener
            val urlSpanMoreInfo = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.itemPageUseCase.navigateToShipmentMoreInfo()
                }
            }
            val urlSpanExceptDesc = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.itemPageUseCase.navigateToShipmentExceptDescription()
                }
            }
            val adapter = ShpShipmentAdapter(it.context, shipment, urlSpanMoreInfo, urlSpanExceptDesc)
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_delivery)
                .setRecyclerViewAdapter(adapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                .show(this)
            viewModel.tracker.logShipmentClickEvent()
        }
    }
    private fun initSimilarProduct() {
        _bindingOfSimilarProduct = ShpLayoutItemPageSimilarProductBinding.bind(
            binding.viewstubItemPageSimilarProduct.inflate()
        ).apply {
            productitemSimilarHeader.title.setText(R.string.shp_product_item_similar_products)
        }
    }
    /**
     * A thumbnail tap selects that spec and redraws the pager with its images. The count of AR and
     * video items is passed as the pager index, so without a status mask the pager lands on the
     * spec's first image. The click is logged with the tapped item when the adapter has one.
     */
    private fun initSpecThumbnail() {
        val specThumbnailAdapter = ShpSpecThumbnailAdapter()
        this.specThumbnailAdapter = specThumbnailAdapter
        specThumbnailAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val itemPageProduct = viewModel.itemPageProduct ?: return
                selectedSpecIndex = position
                val pagerItemIndex = getArAndVideoItemOffset(itemPageProduct)
                itemPageProduct.productImages?.let {
                    renderProductImage(it, selectedSpecIndex, pagerItemIndex)
                }
                specThumbnailAdapter.getItem(selectedSpecIndex)?.let {
                    viewModel.tracker.logSpecThumbnailClickEvent(it)
                }
            }
        })

        val recycler = specThumbnailRecycler
        recycler.isNestedScrollingEnabled = false
        recycler.addItemDecoration(ShpSpecThumbnailItemDecoration())
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler.adapter = specThumbnailAdapter
    }
    private fun initStoreInfo() {
        storeView.setOnClickListener {
            viewModel.itemPageUseCase.navigateToStoreMainPage()
        }
    }
    private fun initStoreModule() {
        _bindingOfStoreModule = ShpLayoutItemPageStoreModuleBinding.bind(
            binding.viewstubItemPageStoreModule.inflate()
        )
    }
    /**
     * Inflates the section and builds its adapter. Click and long-click handlers are registered
     * for both the card holder and MNCProductImageViewHolder, so taps on the image reach the same
     * handlers as taps on the card.
     */
    private fun initRecommendProducts() {
        _bindingOfRecommendProducts = ShpLayoutItemPageRecommendProductsBinding.bind(
            binding.viewstubItemPageRecommendProducts.inflate()
        )

        val shouldDisplayMoreCardsPerRow = ShpViewUtils.shouldDisplayMoreCardsPerRow(requireActivity())
        val itemInflater = ShpSearchUtils.createItemInflater(requireContext())

        recommendProductsAdapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_you_may_like,
                ShpYouMayLikeItemAdapterDelegate(
                    itemInflater,
                    shouldDisplayMoreCardsPerRow
                )
            )

            eventHub {
                setOnClickListener(
                    ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    recommendProductClickListener
                )
                setOnClickListener(
                    MNCProductImageViewHolder::class.java,
                    recommendProductClickListener
                )
                setOnLongClickListener(
                    ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    recommendProductLongClickListener
                )
                setOnLongClickListener(
                    MNCProductImageViewHolder::class.java,
                    recommendProductLongClickListener
                )
            }
        }

        // Gives the two-column grid even gutters. Every item gets space below, the first row also
        // gets space above, the left column gets full space on the left and half on the right, and
        // the right column the mirror. With space 8 px, a left item gets left 8 and right 4 and a
        // right item left 4 and right 8, so the gap between them is 8.
        val itemOffset = object : RecyclerView.ItemDecoration() {
            private val space: Int

            init {
                space = resources.getDimensionPixelSize(R.dimen.shp_common_margin_s)
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Items without an adapter position, and layout managers other than a grid, get no
                // offsets.
                if (parent.adapter == null) {
                    return
                }

                val itemPosition = parent.getChildAdapterPosition(view)
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return
                }

                // For only support GridLayoutManager
                if (parent.layoutManager !is GridLayoutManager) {
                    return
                }

                val gridLayoutManager = parent.layoutManager as? GridLayoutManager
                if (gridLayoutManager == null) {
                    return
                }

                val spanCount = gridLayoutManager.spanCount
                val spanGroupIndex = gridLayoutManager.spanSizeLookup.getSpanGroupIndex(
                    itemPosition,
                    spanCount
                )
                val spanIndex = gridLayoutManager.spanSizeLookup.getSpanIndex(
                    itemPosition,
                    spanCount
                )

                with(outRect) {
                    bottom = space
                    if (spanGroupIndex == 0) {
                        top = space
                    }
                    when (spanIndex % spanCount) {
                        0 -> when (spanCount) {
                            else -> {
                                left = space
                                right = space / 2
                            }
                        }
                        else -> when (spanCount) {
                            else -> {
                                left = space / 2
                                right = space
                            }
                        }
                    }
                }
            }
        }

        // Two columns. enableDynamicSpan is given the same grid manager after the adapter and
        // decoration are attached.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        recommendProductsRecyclerView.apply {
            adapter = recommendProductsAdapter
            this.layoutManager = layoutManager
            addItemDecoration(itemOffset)
        }
        recommendProductsAdapter?.enableDynamicSpan(layoutManager)
    }
    private fun initRelatedCategories() {
        _bindingOfRelatedCategory = ShpLayoutItemPageRelatedCategoriesBinding.bind(
            binding.viewstubItemPageRelatedCategories.inflate()
        )
    }
    /**
     * Sizes the pager's pages as fixed-width cards with margins, based on the window width.
     */
    private fun initRelevantPromotion() {
        _bindingOfRelevantPromotion = ShpLayoutItemPageRelevantPromotionBinding.bind(
            binding.viewstubItemPageRelevantPromotion.inflate()
        )

        val cardWidth =
            resources.getDimensionPixelOffset(R.dimen.shp_surface_promotion_item_width)
        val cardMargin = resources.getDimensionPixelOffset(R.dimen.shp_common_margin_s)

        relevantPromotionViewPager.applyBannerStyle(
            cardWidth,
            cardMargin,
            ECSuperViewUtils.getWindowWidth(requireActivity())
        )
    }
    /**
     * The menu items forward to the action views' own click handlers, so the tap rules live in one
     * place. The menu bindings are created here, so this must run before anything reads the share
     * or cart views.
     */
    private fun initToolbar() {
        with(toolbar) {
            inflateMenu(R.menu.shp_menu_fragment_item_page)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.menu_share -> {
                        shareView.performClick()
                        true
                    }
                    R.id.menu_shopping_cart -> {
                        shoppingCartView.performClick()
                        true
                    }
                    else -> false
                }
            }
            setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            setNavigationOnClickListener {
                // Goes through the back dispatcher, so any registered back callbacks run first.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            menu.apply {
                initShareMenu(this)
                initShoppingCartMenu(this)
            }
        }
    }
    /**
     * Picks the page from the offer type. Buy-free-one and gift-with-purchase need an id; MIP uses
     * the id, or else the url text after its first '='; any other type opens the url as a web
     * page. Nothing is pushed or logged unless a page was built and the host is
     * ECShoppingActivity. A MIP offer with no id and a url ending in id=123 gets the id 123.
     */
    fun interactWithSpecialOffer(specialOffer: ShpItemPageSpecialOffer.SpecialOffer) {
        val activity = activity ?: return
        val id: String? = specialOffer.id
        val url: String? = specialOffer.url
        var fragment: ShpFragment? = null
        if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.BUY_FREE_ONE) {
            val swCode: String? = (specialOffer as? ShpItemPageSpecialOffer.PromotionOffer)?.swCode
            if (id != null) {
                fragment = ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.BUY_FREE_ONE,
                        id,
                        swCode,
                        ShpDeliveryType.getByName(specialOffer.deliveryType)
                    )
                )
            }
        } else if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.MIP) {
            val swCode = (specialOffer as? ShpItemPageSpecialOffer.PromotionOffer)?.swCode
            var promotionId: String? = id
            // indexOf returns -1 when the url has no '=', so the whole url becomes the id.
            if ((promotionId == null || promotionId.isEmpty()) && !url.isNullOrEmpty()) {
                promotionId = url.substring(url.indexOf('=') + 1)
            }
            if (promotionId != null) {
                fragment = ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.MIP,
                        promotionId,
                        swCode
                    )
                )
            }
        } else if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.GWP) {
            val swCode: String? =
                (specialOffer as? ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer)?.swCode
            if (id != null) {
                fragment = ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.GWP,
                        id,
                        swCode
                    )
                )
            }
        } else {
            if (!url.isNullOrEmpty()) {
                fragment = ShpWebPageFragment.newInstance(url)
            }
        }
        if (fragment != null && activity is ECShoppingActivity) {
            val navigationController = findNavigationController()
            navigationController?.pushChildFragment(fragment)
            // Marketing content offers, which reach the web page branch, log their own click with
            // the offer; all other types share one promotion click event.
            if (specialOffer.type == ShpItemPageSpecialOffer.SpecialOffer.Type.MARKETING_CONTENT) {
                viewModel.tracker.logSpecialOfferMarketingContentClickEvent(specialOffer)
            } else {
                viewModel.tracker.logSpecialOfferPromotionClickEvent()
            }
        }
    }
    /**
     * Returns true if the click is a fast click or the user is not logged in.
     * If the user is not logged in and there is an activity, asks the user to log in.
     *
     * @param doOnLogin callback do on login
     */
    private fun isNotLoginOrFastClick(doOnLogin: (() -> Unit)? = null): Boolean {
        // For a logged-out user it returns true even after asking them to log in, so the guarded
        // action does not run now; only doOnLogin, when given, runs after a later login. Without
        // an attached activity no prompt is shown.
        val accountManager = ShpAccountManager.getInstance()
        var isLogin = accountManager.isLogin
        val context = this.activity

        if (!isLogin && context != null) {
            accountManager.askUserLogin(context, object : ECSuperAccountStatusListener {
                override fun onLoggedIn() {
                    doOnLogin?.invoke()
                }
            })
        }
        val isFastClick = FastClickUtils.isFastClick() || !isLogin
        return isFastClick
    }
    /**
     * True when any part of the view is on screen; a null view counts as not visible.
     */
    private fun View?.isViewVisible(): Boolean {
        return this?.getGlobalVisibleRect(Rect()) ?: false
    }
    private fun logEventWhenVisible(displayEvent: ShpDisplayEvent) {
        // log now
        if (displayEvent.isReadyToLog()) {
            displayEvent.logAction.invoke()
        } else {
            // log later
            displayEvents.add(displayEvent)
        }
    }
    /**
     * Returns whether the request completed, not whether a coupon was granted: a false answer
     * still returns true after the failure toast. A logged-out user is asked to log in and gets
     * false, and no click is logged. An exception from the flow shows a network error toast and
     * returns false.
     */
    suspend fun onClickAcquireCouponButton(couponOffer: ShpItemPageSpecialOffer.CouponOffer): Boolean {
        val activity = activity ?: return false

        // non-login access should pop up a login page
        if (!ShpAccountManager.getInstance().isLogin) {
            ShpAccountManager.getInstance().askUserLogin(activity)
            return false
        }

        val result = runCatching {
            viewModel.itemPageUseCase.onAcquireCouponClick(couponOffer).first()
        }

        result.onSuccess {
            if (it) {
                ShpViewUtils.showFujiToast(
                    R.string.shp_coupon_state_acquired,
                    2,
                    toastBottomMargin = toastBottomMargin
                )
            } else {
                ShpViewUtils.showFujiToast(
                    R.string.shp_coupon_acquire_fail,
                    1,
                    toastBottomMargin = toastBottomMargin
                )
            }
        }
        result.onFailure {
            ShpViewUtils.showFujiToast(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.network_unavailable_error,
                1,
                toastBottomMargin = toastBottomMargin
            )
        }
        viewModel.tracker.logAcquireCouponButtonClickEvent()
        return result.isSuccess
    }
    /**
     * on add to cart
     */
    fun onClickAddToCartButton() {
        // Guarded by login and fast click. Any open sheet is closed first, so a tap from a sheet's
        // bottom bar leaves the sheet. Products that need a spec choice open the chooser in cart
        // mode; others are added directly. The click is logged in both cases.
        if (isNotLoginOrFastClick()) return

        hideBottomSheetDialog()

        val product = viewModel.itemPageProduct

        if (product != null) {
            if (product.shouldShowSpecChooserWhenCheckOut) {
                // Show spec chooser.
                showSpecChooser(false)
            } else {
                // Directly add to cart.
                addToCart()
            }
            viewModel.tracker.logAddToCartClickEvent(product, viewModel.categoryPaths)
        }
    }
    /**
     * on buy now
     */
    fun onClickBuyNowButton() {
        // Same as onClickAddToCartButton, but the chooser opens in checkout mode and a direct
        // purchase goes through buyNow.
        if (isNotLoginOrFastClick()) return

        hideBottomSheetDialog()

        val product = viewModel.itemPageProduct

        if (product != null) {
            if (product.shouldShowSpecChooserWhenCheckOut) {
                // Show spec chooser.
                showSpecChooser(true)
            } else {
                // Directly buy.
                buyNow()
            }
            viewModel.tracker.logBuyNowClickEvent(product, viewModel.categoryPaths)
        }
    }
    /**
     * Copies the code to the clipboard under the promotion code label.
     */
    fun onClickCopyCode(promotionCode: String) {
        val copySuccess = promotionCode.copyToClipBoard(
            requireContext(),
            string(R.string.shp_promotion_code)
        )
        if (copySuccess) {
            // The toast appears only when the copy succeeded.
            string(R.string.shp_promotion_cdoe_copied).showToast()
        }
    }
    /**
     * Checks login, then notification permission, then exact alarm permission. Each failing check
     * shows its dialog and stops, so the user has to tap again after fixing it. Only then is the
     * sheet closed and the reminder set.
     */
    fun onClickNotifyMeWhenStartButton() {
        if (isNotLoginOrFastClick()) return

        if (!ShpNotificationCheckerUtils.areNotificationsEnable()) {
            val dialog =
                ShpNotificationCheckerUtils.createNotificationCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "notificationCheckerDialog")
            return
        }
        if (!ShpAlarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
            val dialog = ShpAlarmCheckerUtils.createAlarmCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "alarmCheckerDialog")
            return
        }

        hideBottomSheetDialog()
        viewModel.itemPageProduct?.let { product ->
            lifecycleScope.launch {
                notifyMeWhenStart(viewModel, product)
            }
        }
    }
    /**
     * Runs the same three checks. Products with specs open the chooser without action buttons, so
     * the choice goes through onReplenishNotifyPageClick; other products are added directly with
     * notify on. The click is logged unless a check failed or no product is loaded.
     */
    fun onClickReplenishNotifyButton() {
        if (isNotLoginOrFastClick()) return

        if (!ShpNotificationCheckerUtils.areNotificationsEnable()) {
            val dialog =
                ShpNotificationCheckerUtils.createNotificationCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "notificationCheckerDialog")
            return
        }
        if (!ShpAlarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
            val dialog = ShpAlarmCheckerUtils.createAlarmCheckerDialog(requireContext())
            dialog.show(requireActivity().supportFragmentManager, "alarmCheckerDialog")
            return
        }

        hideBottomSheetDialog()
        val product = viewModel.itemPageProduct ?: return
        if (product.hasSpec()) {
            showSpecChooser(false, ShpSpecChooserConfig.ActionButtonMode.NONE_BUTTON)
        } else {
            addToProductReplenishNotify(
                ShpItemPageAddToProductCollectionRequest
                    .Builder(product)
                    .isAdd(true)
                    .withNotify(true)
                    .build()
            )
        }
        viewModel.tracker.logReplenishNotifyClickEvent()
    }
    /**
     * The sheet comes from the use case and is tracked like the others. Every bottom bar and offer
     * action is handed in as a reference to this fragment's own handler.
     */
    fun onPromotionCodeSectionClicked(promotionCodeOffers: List<ShpItemPageSpecialOffer.PromotionCodeOffer>) {
        viewModel.itemPageProduct?.let { product ->
            product.getStoreId()?.let { storeId ->
                bottomSheetDialog = viewModel.promotionCodeBottomSheetUseCase.show(
                    this,
                    storeId,
                    promotionCodeOffers,
                    onClickBuyNowButton = this::onClickBuyNowButton,
                    onClickAddToCartButton = this::onClickAddToCartButton,
                    onClickReplenishNotifyButton = this::onClickReplenishNotifyButton,
                    onClickNotifyMeWhenStartButton = this::onClickNotifyMeWhenStartButton,
                    onClickClose = this::hideBottomSheetDialog,
                    onClickOffer = this::interactWithSpecialOffer,
                    onClickCopyCode = this::onClickCopyCode,
                )
                viewModel.tracker.logPromotionCodeClick()
            }
        }
    }
    /**
     * Opens the gift sheet and logs the click, even when no product is loaded and no sheet opens.
     */
    fun performClickGiftSection() {
        showGiftPage()
        viewModel.tracker.logGiftClickEvent()
    }
    /**
     * Pops only when hosted by an ECShoppingActivity that is still valid.
     */
    fun popFragment() {
        val activity = this.activity as? ECShoppingActivity
        if (activity != null && activity.isValid()) {
            findNavigationController()?.popFragment()
        }
    }
    /**
     * Whether the flagship feature cue has already been scheduled
     */
    private var isFlagshipFeatureCueIsDisplaying = false
    /**
     * Go to pushFragment
     */
    internal fun pushFragment(page: ShpFragment) {
        // Does nothing when no navigation controller is found.
        findNavigationController()?.pushChildFragment(page)
    }
    /**
     * Go to pushFragment immediate
     */
    private fun pushFragmentImmediate(page: ShpFragment) {
        // Pushes with both extra arguments 0; the product observer uses it for redirects.
        findNavigationController()?.pushChildFragment(page, 0, 0)
    }
    /**
     * Redraws the rows of an open sheet from its adapter's existing data. Only sheets whose list
     * uses a ShpDelegationAdapter are redrawn.
     */
    private fun refreshBottomSheet() {
        val dialog = bottomSheetDialog ?: return
        if (dialog.isShowing) {
            val adapter = dialog.findViewById<RecyclerView>(ShpItemPageBottomSheetDialogBuilder.recyclerViewId)
                ?.adapter as? ShpDelegationAdapter
            adapter?.notifyDataSetChanged()
        }
    }
    /**
     * An empty list hides the section. Otherwise the compose content is replaced, and the display
     * is logged on every emission.
     */
    private fun renderActivityPromotionOffers(activityPromotionOffers: List<ShpItemPageSpecialOffer.PromotionOffer>) {
        if (activityPromotionOffers.isEmpty()) {
            activityPromotionOffersContainer.isVisible = false
            return
        }
        activityPromotionOffersContainer.isVisible = true
        activityPromotionOffersContainer.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        activityPromotionOffersContainer.setContent {
            ActivityPromotionOffersThemeContent(activityPromotionOffers, this@ShpItemPageFragment)()
        }
        viewModel.tracker.logActivityPromotionDisplayEvent()
    }
    /**
     * Only PC DIY addons show in this row; the row's text shows the addon description.
     */
    private fun renderAddonPCDIY(addon: ShpItemPageAddon) {
        if (!addon.isPCDIY) {
            addonPCDIYView.isVisible = false
            return
        }

        addonPCDIYView.isVisible = true
        binding.itemPageRelatedInfo.itemPageAddon.added.text = generateAddonDesc(addon)
    }
    /**
     * Only non-PC DIY addons with at least one addon show here. At most four addon cards are
     * shown, each with its foreground cleared. The description and its display event appear only
     * once something is selected.
     */
    private fun renderAddonSpecial(addon: ShpItemPageAddon) {
        if (addon.isPCDIY) {
            addonContainer.isVisible = false
            return
        }

        val addons = addon.addons?.takeUnless { it.isEmpty() }

        if (addons.isNullOrEmpty()) {
            addonContainer.isVisible = false
            return
        }
        addonContainer.isVisible = true

        val listBox = binding.specialAddon.productitemAddonListbox
        listBox.removeAllViews()

        addons.take(4).forEach { product ->
            val view = ShpRecommendSimilarItemBinding.inflate(layoutInflater, listBox, false)
            view.root.foreground = null
            val img = view.pagerItemRecommendImg
            val price = view.pagerItemProductPrice

            img.load(product.imageUrl)
            price.text = ShpStringUtils.getPrice(product.price)
            listBox.addView(view.root)
        }

        addonDescView.isVisible = (addon.selectedAddons?.size() ?: 0) > 0
        if (addonDescView.isVisible) {
            addonDescView.text = generateAddonDesc(addon)

            displayEvents.add(ShpDisplayEvent(
                targetView = addonContainer,
                logAction = { viewModel.tracker.logAddonDisplayEvent() },
            ))
        }
    }
    /**
     * Returns without touching the view when there is no discount, when it is the NOT_FOUND
     * marker, or when hasAffiliateDiscount is false. The color string goes through
     * Color.parseColor, which throws on a malformed value, so it must be in a format that method
     * accepts. The background uses an adjusted form of that color.
     */
    private fun renderAffiliateDiscountInfo(product: ShpItemPageProduct) {
        val discountInfo = product.affiliateDiscount
            ?.takeUnless { it == ShpAffiliateDiscount.NOT_FOUND }
            ?.takeUnless { !product.hasAffiliateDiscount() }
            ?: return

        affiliateDiscountContainer.isVisible = discountInfo.isAvailable()
        if (!affiliateDiscountContainer.isVisible) { return }

        affiliateDiscountTitle.text = discountInfo.title

        discountInfo.color?.let { color ->
            val parseColor = Color.parseColor(color)
            val backgroundColor = ShpColorUtils.adjustSaturationAndBrightness(parseColor, 5, 100)
            affiliateDiscountContainer.setBackgroundColor(backgroundColor)
            affiliateDiscountTitle.setTextColor(parseColor)
            ImageViewCompat.setImageTintList(affiliateDiscountArrowIcon, ColorStateList.valueOf(parseColor))
        }

        affiliateDiscountLogo.load(discountInfo.image)

        val fragment = this
        // The listener captures this render's discount; a later render replaces it.
        affiliateDiscountContainer.setOnClickListener { _ ->
            val link = discountInfo.link
            if (link.isNullOrEmpty()) return@setOnClickListener
            fragment.viewModel.tracker.logAffiliateDiscountClick()
            fragment.runDeepLink(link)
        }
    }
    /**
     * Bottom bar visibility also sets the content's bottom margin through setBottomBarVisibility.
     */
    private fun renderBottomBar(product: ShpItemPageProduct) {
        setBottomBarVisibility(if (product.shouldShowBottomBar) View.VISIBLE else View.GONE)
        with(storeEntry) {
            if (product.shouldShowBottomBarStoreEntry) {
                isVisible = true
                setText(product.bottomBarStoreEntryText)
            } else {
                isVisible = false
            }
        }
        qnaChatView.isVisible = product.shouldShowBottomBarCustomerChat

        addToWishView.isVisible = product.shouldShowBottomBarAddToCollection
    }
    /**
     * A null or empty list leaves the section as it is. The stub is inflated on first use.
     */
    private fun renderCharacter(itemPageCharacter: ShpItemPageCharacter?) {
        if (itemPageCharacter == null || itemPageCharacter.characters.isEmpty()) return
        if (_bindingOfCharacter == null) {
            initCharacter()
        }
        // One bulleted line per character, for example "Free shipping" gives "• Free shipping".
        characterTextView.text = itemPageCharacter.characters.joinToString("\n", transform = CharacterBulletFormatter)
    }
    /**
     * Its observer passes only promotions with non-empty content.
     */
    private fun renderCoBrandedCardPromotion(coBrandedCardPromotion: ShpItemPageCoBrandedCardPromotion) {
        if (_bindingOfCoBrandedCardPromotion == null) {
            initCoBrandedCardPromotion()
        }
        bindingOfCoBrandedCardPromotion.cobrandedCardPromotion.text = coBrandedCardPromotion.promoContent
    }
    /**
     * Only image promotions get inline cards. If none has images the section is hidden, and the
     * text ones are reached only through the header's sheet.
     */
    private fun renderComboPackPromotion(comboPackPromotion: ShpItemPageComboPackPromotions) {
        val promotions = comboPackPromotion.promotions
        if (promotions.isEmpty()) return

        if (_bindingOfComboPackPromotion == null) {
            initComboPackPromotion()
        }

        comboPackPromotionSectionContainer.isVisible = true
        comboPackPromotionItemContainer.let { container ->
            container.removeAllViews()
            promotions.forEach { promotion ->
                if (promotion.hasProductImages()) addComboPackPromotionView(container, promotion)
            }
            if (container.childCount == 0) {
                comboPackPromotionSectionContainer.isVisible = false
            }
        }
    }
    /**
     * Without a coupon offer, the section is left as it is.
     */
    private fun renderCouponOffer(specialOffer: ShpItemPageSpecialOffer) {
        if (!specialOffer.hasCouponOffer()) return
        val couponOffer = specialOffer.couponOffers
        binding.itemPageCouponOffer.isVisible = true
        binding.itemPageCouponOffer.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.itemPageCouponOffer.setContent {
            CouponOfferContent(couponOffer, specialOffer, this@ShpItemPageFragment)()
        }
        viewModel.tracker.logCouponDisplayEvent()
    }
    private fun renderCreditCard(creditCardAds: ShpCreditCardAds) {
        if (creditCardAds.creditCardAds.isEmpty()) {
            creditCardComposeView.isVisible = false
        } else {
            creditCardComposeView.isVisible = true
            creditCardComposeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            creditCardComposeView.setContent {
                CreditCardContent(creditCardAds, this)
            }
        }
    }
    /**
     * Also shows the shared parent container, which renderPayment can hide.
     */
    private fun renderCreditCardPromotion(creditCardPromotion: ShpItemPageCreditCardPromotion) {
        creditCardPromotionView.isVisible = true
        (creditCardPromotionView.parent as View).isVisible = true
        binding.itemPageShipmentPayment.itemPageCreditCardPromotion.title.apply {
            visibility = if (creditCardPromotion.showTitle) View.VISIBLE else View.INVISIBLE
        }
        binding.itemPageShipmentPayment.itemPageCreditCardPromotion.promotionContent.text = creditCardPromotion.content
    }
    /**
     * Hides the loading view, collapses the app bar and hides the id and brand rows. A text
     * resource of 0 keeps the layout's default text.
     */
    private fun renderEmptyView(emptyInfo: ShpItemPageEmptyInfo) {
        emptyView.isVisible = true

        loadingView.isVisible = false
        appBarLayout.setExpanded(false)
        productIdContainer.isVisible = false
        productBrandContainer.isVisible = false

        if (emptyInfo.textStringRes != 0) {
            emptyTextView.setText(emptyInfo.textStringRes)
        }
    }
    /**
     * An empty icon url or title hides the entrance.
     */
    private fun renderFlagShipEntrance(flagship: ShpItemPageFlagship) {
        if (flagship.iconUrl.isEmpty() || flagship.title.isEmpty()) {
            binding.itemPageFlagshipEntrance.isVisible = false
            return
        }
        binding.itemPageFlagshipEntrance.isVisible = true
        binding.itemPageFlagshipEntrance.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.itemPageFlagshipEntrance.setContent {
            FlagshipEntranceContent(flagship, this@ShpItemPageFragment)()
        }
    }
    /**
     * The cue is scheduled at most once: the flag is set before posting. The preference is marked
     * as shown when the posted block runs, even if showStoreEntryFeatureCue then finds the store
     * entry hidden and resets the flag.
     */
    private fun renderFlagshipFeatureCue(product: ShpItemPageProduct) {
        if (!product.shouldShowFlagshipFeatureCue) return
        if (!isFlagshipFeatureCueIsDisplaying && isValid()) {
            isFlagshipFeatureCueIsDisplaying = true
            handler.post {
                ShpPreferenceUtils.setIsFlagshipItemPageCueShown(true)
                showStoreEntryFeatureCue(R.string.shp_product_feature_cue_flagship_entry)
            }
        }
    }
    /**
     * The belt and its timing listener are set up only on the first product; later products only
     * update the progress bar. Start and end both call the same use case method.
     */
    private fun renderFlashSaleBelt(productUIModel: ShpFlashSaleProduct?) {
        productUIModel ?: return
        if (_bindingOfFlashBelt == null) {
            initFlashSaleBelt()
            flashBeltView.setupByFlashSaleProduct(productUIModel, object : ShpFlashSaleBeltView.FlashSaleTimingListener {
                override fun onFlashSaleEnd() {
                    viewModel.itemPageUseCase.onFlashSaleStartOrEnd()
                }

                override fun onFlashSaleStart() {
                    viewModel.itemPageUseCase.onFlashSaleStartOrEnd()
                }
            })
        }
        flashBeltView.updateProgressBar(productUIModel)
    }
    private var shpItemToItemsAdapter: ShpItemToItemsAdapter? = null
    /**
     * initialize adapter for the recommendation list
     * @param uiModels [ShpItemToItemUiModel] adapter items
     */
    @SuppressLint("StringFormatInvalid")
    private fun renderItemToItemSection(uiModels: List<ShpItemToItemUiModel>) {
        // An empty list hides the section, but the empty list is still submitted to the adapter.
        val mainView = itemToItemContainer.shpLayoutItemPageItemToItemMainView
        mainView.isGone = uiModels.isEmpty()

        val itemViewStyle = R.attr.monocleItemToItemGridStyle
        val itemInflater = ShpSearchUtils.createItemInflater(requireContext(), itemViewStyle)
        // The adapter is created once and reused. Its click callback is the one
        // set on first creation.
        val adapter = shpItemToItemsAdapter ?: ShpItemToItemsAdapter(
            itemInflater,
            onCardClicked = {
                viewModel.itemPageUseCase.navigateToProductPage(it.mncProduct)
                viewModel.tracker.logItemToItemClickEvent(it)
            }
        ).also { shpItemToItemsAdapter = it }

        itemToItemContainer.shpLayoutItemPageItemToItemRecyclerView.run {
            // A new layout manager is set on every render.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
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
        // The display event captures the sale given on first use; later sales only update the
        // belt.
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
    /**
     * An empty list hides the section; otherwise the compose content is replaced.
     */
    private fun renderMarketingContentOffers(marketingContentOffer: List<ShpItemPageSpecialOffer.SpecialOffer>) {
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
            MarketingContentOffersContent(marketingContentOffer, this@ShpItemPageFragment)()
        }
    }
    /**
     * With no icons, the payment row and its parent are hidden. Each icon uses its drawable
     * resource, or else the drawable from its theme attribute, or is skipped. Old views are
     * removed without a layout pass before the new ones are added.
     */
    private fun renderPayment(product: ShpItemPageProduct) {
        val paymentIcons = product.payment?.paymentIcons
        if (paymentIcons.isNullOrEmpty()) {
            paymentView.isVisible = false
            paymentView.parent.let { if (it is View) it.isVisible = false }
            return
        }

        binding.itemPageShipmentPayment.itemPagePayment.productitemPaymentIcons.run {
            removeAllViewsInLayout()
            for (type in paymentIcons) {
                val imageView = ImageView(this@ShpItemPageFragment.context)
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
    /**
     * Does nothing for products without policies. Otherwise the announcements are rebuilt from
     * scratch in order.
     */
    private fun renderPolicyAnnouncement(product: ShpItemPageProduct) {
        if (!product.hasPolicies()) return

        if (_bindingOfPolicyAnnouncement == null) {
            initPolicyAnnouncement()
        }

        policyAnnouncementContainer.apply {
            removeAllViews()

            // map is used only for its side effect of adding each view.
            product.policies?.map { policy ->
                addView(createPolicyAnnouncementView(policy))
            }
        }
    }
    // region property: predictionPointHint
    private fun renderPredictionPointHint(product: ShpItemPageProduct) {
        // Only ever shows the hint; without one, its visibility stays as before.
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
        // The click needs a valid fragment and opens a product list for the brand. The store id is
        // logged only for products with store info.
        val brand = product.brand
        if (brand.isNullOrEmpty()) {
            productBrandContainer.isVisible = false
            return
        }

        productBrand.text = brand
        productBrandContainer.isVisible = true
        productBrandContainer.throttle.setOnClickListener {
            if (!isValid()) return@setOnClickListener

            pushFragment(
                ShpMonocleProductListFragment.newInstance(
                    condition = getConditionDataForBrand(brand)
                )
            )

            viewModel.tracker.logBrandClick(
                brand = brand,
                storeId = if (product.hasStoreInfo()) product.getStoreId() else null,
                brandQueryUrl = getBrandQueryUrl(brand)
            )
        }
    }
    // endregion property: productBrand

    // region property: productDetail
    private fun renderProductDetail(product: ShpItemPageProduct) {
        // With html content, exactly one of the two detail rows shows: the single row without sub
        // products, the list with them. Without html both are hidden. Each sub product line is
        // formatted as title, slash, quantity label and number, for example a title followed by
        // the quantity label and 3.
        val subProducts = product.subProducts

        // the single detail box is shown only for html content without sub products
        productDetailView.isVisible = product.hasProductDetailHtmlContent() && subProducts.isNullOrEmpty()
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
        // An empty description leaves the web view unchanged. If a height was fixed earlier but
        // the view has gone back to wrap content, the saved height is applied again before the new
        // html loads. The fixed flag is then reset so a zoom on the new page can fix it again.
        if (longDescription.isEmpty()) return

        if (isProductDetailWebViewHeightFixed && productDetailWebView.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // setup previously calculated height
            ShpViewUtils.setHeight(productDetailWebView, productDetailWebViewExpandHeight)
        }
        isProductDetailWebViewHeightFixed = false
        productDetailWebView.loadHtmlData(null, longDescription)
        productDetailWebView.setOnECWebViewEventListener(object : OnWebViewEventListener {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load the url itself. That happens for fast taps
                // and while the fragment is invalid or not in ECShoppingActivity. Otherwise the
                // url opens as a deep link and the WebView does not navigate.
                if (FastClickUtils.isFastClick()) return false
                if (!isValid() || activity !is ECShoppingActivity) return false

                this@ShpItemPageFragment.runDeepLink(
                    url = url,
                    isFromWebView = true,
                )
                return true
            }

            // Needs the fragment at least started. Only a progress of 100 counts as loaded: then
            // the color css is injected, the detail container is shown, its tab is added at
            // position 1 in a later message, and a saved scroll offset is restored once and
            // cleared.
            override fun onPageFinished(view: WebView, url: String) {
                if (!isAtLeastStarted()) return

                if (view.progress == 100) {
                    // WebView has finished loading, insert the css into the webView.
                    productDetailWebView.injectAssetsFile("detailColor.css")

                    // WebView finished loading, reveal in activity
                    productDetailContainer.apply {
                        isVisible = true

                        this@ShpItemPageFragment.handler.post {
                            addAnchorTab(
                                labelResId = R.string.shp_product_item_detail,
                                newAnchorView = this,
                                expectedPos = 1
                            )
                        }
                    }

                    // scroll to previous scrolling scrollY
                    viewModel.scrollY.value?.toInt()?.let { scrollY ->
                        handler.post {
                            contentContainer.scrollY = scrollY
                            viewModel.scrollY.value = null
                        }
                    }
                }

                // The script runs on every page finish while JavaScript is enabled. It rewrites
                // only the first row of the structured data table, when that row's header text
                // equals a fixed label, turning the cell into a link to the brand search. Brand
                // and url are HTML-escaped before they go into the markup.
                if (ShpConfigManager.isEnableJsInWebView()) {
                    // turns the brand cell of the structured data table into a link to the brand search
                    fun loadJS(view: WebView) {
                        val brand = viewModel.itemPageProductLiveData.value?.brand
                            ?: return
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
                    fixProductDetailWebViewHeight()
                }
            }
        })
    }
    // endregion
    private fun renderProductId(product: ShpItemPageProduct) {
        productId.text = product.id
    }
    /**
     * Builds the pager items in this order: AR, video gateway, YouTube, then images. The images
     * are the chosen spec's when the product has image specs, or else the main images; specIndex
     * must be a valid spec index. The adapter's data is replaced only when the list differs, and
     * the adapter is attached again so the pager refreshes.
     */
    internal fun renderProductImage(
        images: ShpItemPageProductImages,
        specIndex: Int,
        pagerItemIndex: Int
    ) {
        val product = viewModel.itemPageProduct ?: return
        val adapter = imagePagerAdapter ?: return
        product.productImages ?: return

        val mediaItems = arrayListOf<ShpSquareViewPagerAdapter.SquareViewPagerItem>()

        if (shouldShowArEntry(images)) {
            mediaItems.add(
                ShpSquareViewPagerAdapter.SquareViewPagerItem(
                    type = ShpSquareViewPagerAdapter.SquareViewPagerItemType.AR,
                    dataList = listOfNotNull(images.arWebUrl)
                )
            )
        }
        if (shouldShowVideoGateway(images)) {
            mediaItems.add(
                ShpSquareViewPagerAdapter.SquareViewPagerItem(
                    type = ShpSquareViewPagerAdapter.SquareViewPagerItemType.VIDEO,
                    dataList = listOfNotNull(images.videoGatewayUrl)
                )
            )
        }
        if (shouldShowYoutubeVideo(images)) {
            mediaItems.add(
                ShpSquareViewPagerAdapter.SquareViewPagerItem(
                    type = ShpSquareViewPagerAdapter.SquareViewPagerItemType.YOUTUBE,
                    dataList = listOfNotNull(images.youtubeVideoId)
                )
            )
        }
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

        // With a status mask, the requested index is moved past the AR and video items before it
        // is selected and masked. With an offset of 2 and a requested index of 0, page 2 is
        // selected.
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

        // Every render adds the brief tab at position 0, pointing at the pager.
        addAnchorTab(R.string.shp_product_item_brief, imagePagerContainer, 0)
    }
    /**
     * Sets the name row, seller tag, prices and hints. The express icon or the e-ticket icon
     * replaces the first of two leading spaces through an ImageSpan over index 0 to 1, which
     * leaves one space between icon and title. Express wins when both apply.
     */
    private fun renderProductInfo(product: ShpItemPageProduct) {
        specialTag.apply {
            visibility = if (product.specialTag.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = product.specialTag
        }

        if (product.shouldShowExpressTag) {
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
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        ShpTheme { ShpSellerTag(ShpSellerType.YAHOO) }
                    }
                }
            }
            else -> {
                shoppingTag.visibility = View.GONE
            }
        }

        val isOnlinePriceDisplayed = !product.onlinePrice.isNullOrEmpty()
        currentPrice.apply {
            visibility = if (product.currentPrice.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = product.getPresentationCurrentPrice()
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

        // A lowest price item can still show the hint, with its own tag as the text.
        if (product.lowestPriceMarketingContentItem != null) {
            showLowestPriceInformation(
                priceHint, shouldDisplayPriceHint, isOnlinePriceDisplayed, onlinePrice, product
            )
        }

        // Without a discount-with-purchase offer, the secondary hint and its divider are hidden.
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
    /**
     * Reads the rows' visibility, so it must run after they are rendered; both observers that
     * change rows call it last.
     */
    private fun renderProductRelatedInfoContainer() {
        // hide parent view when all children are gone
        productRelatedInfoContainer.visibility =
            if (productRelatedInfoContainer.children.all { it.visibility == View.GONE }) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }
    /**
     * An empty tag list hides the section if it already exists, without inflating it.
     */
    private fun renderProductTags(productTags: ShpItemPageProductTagGroup) {
        val tags = productTags.tags
        if (tags.isEmpty()) {
            _bindingOfProductTags?.root?.visibility = View.GONE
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
        // The maximum width is the screen width minus two 16dp key-line margins. forceLineCount
        // limits the tags to two lines within that width.
        ShpFlexLayoutUtils.forceLineCount(productTagsItemContainer, flexboxMaxWidth, 2)

        // bind display event on the top-level container to determine whether _any_ tags are shown
        displayEvents.add(ShpDisplayEvent(productTagsSectionContainer) {
            // 1. report the top-level container when at least one tag is shown
            viewModel.tracker.logProductTagGroupDisplayEvent(productTagGroup = productTags)
            // 2. report each tag and its index specifically
            for (i in 0 until productTagsItemContainer.childCount) {
                val tag = productTagsItemContainer.getChildAt(i).tag as? ShpItemPageProductTag ?: continue
                viewModel.tracker.logProductTagsDisplayEvent(
                    productTag = tag,
                    position = i
                )
            }
        })
    }
    /**
     * Text is required. Icon, title and colors come from the promises model, with colors read
     * through theme attributes.
     */
    private fun renderPromise(promises: ShpItemPagePromises) {
        if (promises.text.isNullOrEmpty()) return
        val color = requireContext().getStyledAttrs().getColor(promises.contentColorAttrRes)
        binding.itemPagePromise.head.apply {
            setCompoundDrawablesWithIntrinsicBounds(
                promises.icon,
                0,
                0,
                0
            )
            ShpDrawableUtils.tintWithColor(this.compoundDrawables[0], color)
            setText(promises.title)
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
    /**
     * Does nothing for products without a banner; the stub is inflated on first use.
     */
    private fun renderPromotionBanner(product: ShpItemPageProduct) {
        product.promotionBanner ?: return

        if (_bindingOfPromotionBanner == null) initPromotionBanner()
        val promotionBanner = product.promotionBanner
        promotionBannerImage.load(promotionBanner?.promotionPic)
        promotionBannerTitle.text = promotionBanner?.title ?: ""
        promotionBannerDuration.text = promotionBanner?.duration ?: ""
    }
    private var relevantPromotionAdapter: ShpSurfacePromotionAdapter? = null
    /**
     * Products that fromDataModel cannot map are skipped; if none remain, nothing is shown. The
     * tab is added at position 2, and the display event reads the view model's current value when
     * it fires.
     */
    private fun renderRecommendProducts(recommendProducts: ShpItemPageRecommendProducts?) {
        val listProduct = recommendProducts?.mncProducts ?: return
        if (listProduct.isNotEmpty()) {
            if (_bindingOfRecommendProducts == null) {
                initRecommendProducts()
            }

            val list = buildList {
                for (mncProduct in listProduct) {
                    ShpYouMayLikeItemUiModel.fromDataModel(mncProduct)?.let { add(it) }
                }
            }
            if (list.isEmpty()) return

            recommendProductContainer.visibility = View.VISIBLE
            recommendProductsAdapter?.setData(list)

            addAnchorTab(
                R.string.shp_product_item_recommended_products,
                recommendProductContainer,
                2
            )
            displayEvents.add(
                ShpDisplayEvent(recommendProductContainer) {
                    // getter can be null
                    viewModel.recommendProducts?.let { viewModel.tracker.logRecommendProductDisplayEvent(it) }
                }
            )
        }
    }
    /**
     * An empty list leaves the section as it is. Each row's click reads the category from the
     * row's tag.
     */
    private fun renderRelatedCategories(relatedCategories: ShpItemPageRelatedCategories) {
        val categoryList = relatedCategories.categories
        if (categoryList.isEmpty()) return

        if (_bindingOfRelatedCategory == null) {
            initRelatedCategories()
        }

        relatedCategorySectionContainer.visibility = View.VISIBLE
        relatedCategoryItemContainer.removeAllViews()
        for (category in categoryList) {
            val listButtonBinding =
                ShpListitemButtonTransparentWithBubbleBinding.inflate(
                    layoutInflater,
                    relatedCategoryItemContainer,
                    false
                )
            val categoryItem = listButtonBinding.root
            val name = listButtonBinding.listitemBtnDesc
            val count = listButtonBinding.listitemBtnSubDesc
            name.text = category.title
            count.text = ""

            categoryItem.tag = category
            categoryItem.setOnClickListener { tappedView ->
                (tappedView.tag as? ShpItemPageRelatedCategory)?.let { tappedCategory ->
                    viewModel.itemPageUseCase.navigateToRelatedCategoryPage(tappedCategory)
                    viewModel.tracker.logRelatedCategoryItemClickEvent(tappedCategory)
                }
            }
            relatedCategoryItemContainer.addView(categoryItem)
        }

        displayEvents.add(
            ShpDisplayEvent(relatedCategorySectionContainer) {
                // getter can be null
                viewModel.itemPageProduct?.let { viewModel.tracker.logCategoryPathDisplayEvent(it) }
            }
        )
    }
    /**
     * The adapter is created once, with the first promotions list, and reused. Each page selection
     * logs a swipe and, for an id not logged before, the promotion's display. A position saved
     * from the previous view is restored without animation and then cleared.
     */
    private fun renderRelevantPromotion(relevantPromotions: List<ShpItemPagePromotion>) {
        if (relevantPromotions.isEmpty()) return

        if (_bindingOfRelevantPromotion == null) {
            initRelevantPromotion()
        }

        relevantPromotionContainer.visibility = View.VISIBLE
        if (relevantPromotionAdapter == null) {
            relevantPromotionAdapter = ShpSurfacePromotionAdapter(
                RelevantPromotionRenderListener(relevantPromotions, this),
            )
        }

        relevantPromotionViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.tracker.logRelevantPromotionItemSwipeEvent()

                val relevantPromotion = relevantPromotions[position]
                if (!relevantPromotionDisplayLoggedSet.contains(relevantPromotion.id)) {
                    relevantPromotionDisplayLoggedSet.add(relevantPromotion.id)
                    viewModel.tracker.logRelevantPromotionItemDisplayEvent(relevantPromotion, position)
                }
            }
        })

        if (relevantPromotions.isNotEmpty()) {
            displayEvents.add(
                ShpDisplayEvent(relevantPromotionContainer) {
                    // The action is built and run when the container's display event fires.
                    RelevantPromotionDisplayAction(relevantPromotions, this@ShpItemPageFragment)()
                }
            )
        }

        relevantPromotionViewPager.adapter = relevantPromotionAdapter

        // restore position, then clear it
        viewModel.relevantPromotionPosition.value?.let {
            relevantPromotionViewPager.setCurrentItem(it, false)
            viewModel.relevantPromotionPosition.value = null
        }
    }
    /**
     * Nothing is shown unless there are shipments. The hint is shown only when it is non-empty,
     * and its disclaimer only when that is non-empty too.
     */
    private fun renderShipment(product: ShpItemPageProduct) {
        val shipments = product.shipment ?: return

        if (shipments.hasShipments()) {
            // If hint has data, show hint section
            shipments.hint?.apply {
                // hint
                getDeliveryHintString(context)?.let { hint ->
                    if (hint.isNotEmpty()) {
                        deliveryTime.text = hint
                        deliveryHintView.visibility = View.VISIBLE

                        // disclaimer
                        disclaimer?.let { disclaimerText ->
                            if (disclaimerText.isNotEmpty()) {
                                this@ShpItemPageFragment.disclaimer.text = disclaimerText
                                this@ShpItemPageFragment.disclaimer.visibility = View.VISIBLE
                                disclaimerIcon.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            // filter consecutive duplicate shipment types to avoid rendering duplicate shipment
            val filteredShipmentList = buildList {
                // Only neighbours are merged: types A, A, B, A give A, B, A.
                var prevType: Type? = null
                for (shipment in shipments.shipments) {
                    if (shipment.type != prevType) {
                        prevType = shipment.type
                        add(shipment)
                    }
                }
            }

            val spannableBuilder = SpannableStringBuilder()
            var spacingString = ""
            // Each line is the type title plus a smaller, coloured fee note, and lines are joined
            // by newlines. Shipments with a null fee type are skipped without adding a separator.
            // Free and detail-based notes use the price color; threshold and fixed fees use the
            // tertiary color; UNDEFINED shows the shipment's own title, and e-ticket has no note.
            filteredShipmentList.forEach { shipment ->
                val feeType = shipment.fee.type ?: return@forEach

                spannableBuilder.append(spacingString)

                val typeTitle = shipment.type?.title.orEmpty()
                when (feeType) {
                    Fee.Type.FREE -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_delivery_free)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextPrice)
                            )
                        )
                    }
                    Fee.Type.PRICE_LINE -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_delivery_free_on, shipment.fee.freeShippingThreshold)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextTertiary)
                            )
                        )
                    }
                    Fee.Type.FIXED -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_delivery_on, shipment.fee.shippingFee)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextTertiary)
                            )
                        )
                    }
                    Fee.Type.ETICKET -> {
                        spannableBuilder.append(typeTitle)
                    }
                    Fee.Type.UNDEFINED -> {
                        spannableBuilder.append(shipment.title)
                    }
                    Fee.Type.PRODUCT_DETAIL_BASED -> {
                        spannableBuilder.append(typeTitle)

                        ShpStringUtils.appendSpanString(
                            spannableBuilder,
                            " ${getString(R.string.shp_ship_detail_based)}",
                            AbsoluteSizeSpan(getSp(12).roundToInt()),
                            ForegroundColorSpan(
                                requireContext().getStyledAttrs().getColor(R.attr.shpTextPrice)
                            )
                        )
                    }
                }
                // Set after the first written line, so the text never starts with a newline.
                spacingString = "\n"
            }

            binding.itemPageShipmentPayment.itemPageShipment.shipCost.text = spannableBuilder

            // show shipment section
            shipmentView.visibility = View.VISIBLE
            val parentView = shipmentView.parent
            (parentView as? View)?.visibility = View.VISIBLE
        }
    }
    /**
     * When similar product list data is coming
     * - set products to UI, showing only the first few of them
     * - if more products can be seen, allow showing all via similar page
     */
    private fun renderSimilarProduct(similarProducts: ShpItemPageSimilarProducts) {
        val similarProductList = similarProducts.products
        if (similarProductList.isEmpty()) return

        if (_bindingOfSimilarProduct == null) {
            initSimilarProduct()
        }

        similarProductListBox.removeAllViews()
        // Only firstFewProducts become cards; each card keeps its model in its tag for the click.
        for (similarProduct in similarProducts.firstFewProducts) {
            val similarProductContainerBinding =
                ShpRecommendSimilarItemBinding.inflate(
                    layoutInflater,
                    similarProductContainer,
                    false
                )
            val similarProductCard = similarProductContainerBinding.root
            val productImage = similarProductContainerBinding.pagerItemRecommendImg
            val productPrice = similarProductContainerBinding.pagerItemProductPrice

            productImage.load(similarProduct.imgUrl)
            productPrice.text = similarProduct.price

            similarProductCard.tag = similarProduct
            similarProductCard.setOnClickListener { tappedView ->
                (tappedView.tag as? ShpItemPageSimilarProduct)?.let { tappedProduct ->
                    viewModel.itemPageUseCase.navigateToSimilarProductPage(tappedProduct)
                }
            }
            similarProductListBox.addView(similarProductCard)
        }

        // if more products can be seen, show similar page on header click
        if (similarProducts.shouldShowSeeMore) {
            similarProductMoreButton.visibility = View.VISIBLE
            similarProductHeader.setOnClickListener { showSimilarPage(similarProducts) }
        } else {
            similarProductMoreButton.visibility = View.GONE
            similarProductHeader.isClickable = false
        }
        similarProductContainer.visibility = View.VISIBLE

        displayEvents.add(
            ShpDisplayEvent(similarProductContainer) {
                viewModel.tracker.logSimilarProductDisplayEvent()
            }
        )
    }
    /**
     * Starts true. ScrimVisibilityChangedListener updates it, and the anchor tabs show only while
     * it is true.
     */
    private var isAppBarLayoutCollapsed: Boolean = true
    /**
     * Keeps the store info cue from being scheduled again while one is pending or shown.
     */
    private var isStoreFeatureCueIsDisplaying = false
    /**
     * Looked up on first use, because the detail tab is added only after the detail page loads; it
     * stays null until then.
     */
    private var productDetailAnchorTab: AnchorTab? = null
    /**
     * Keeps the restricted content screen from launching again for later product emissions.
     */
    private var isAdultSettingActivityStarted = false
    /** render **/

    private fun renderSpec(product: ShpItemPageProduct) {
        // A tap opens the chooser in checkout mode. Its buttons follow the bottom bar: cart and
        // buy-now both shown give PURCHASE_MODE, only one of them SIMPLE_CONFIRM, and neither or a
        // hidden bar NONE_BUTTON. Each summary entry becomes a row listing its values with a
        // separator; only the first row shows the see-all arrow, because the child count is 1
        // right after it is inflated.
        if (product.hasSpecSummary()) {
            specView.removeAllViews()
            specView.visibility = View.VISIBLE

            specView.setOnClickListener {
                if (isNotLoginOrFastClick()) return@setOnClickListener
                val showBottomBarAddtoCartOrBuynow = product.shouldShowBottomBar &&
                        (product.shouldShowBottomBarAddToCart || product.shouldShowBottomBarBuyNow)

                showSpecChooser(
                    isCheckout = true,
                    actionButtonMode = if (showBottomBarAddtoCartOrBuynow) {
                        if (product.shouldShowBottomBarAddToCart && product.shouldShowBottomBarBuyNow) {
                            ShpSpecChooserConfig.ActionButtonMode.PURCHASE_MODE
                        } else {
                            ShpSpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
                        }
                    } else {
                        ShpSpecChooserConfig.ActionButtonMode.NONE_BUTTON
                    }
                )

                viewModel.tracker.logSpecClickEvent()
            }
            product.specSummaryMap?.forEach {
                val spuID = it.value.toTypedArray()
                val bindSpecBinding = ShpListitemProductitemSpecBinding.inflate(layoutInflater, specView, true)
                val specTitle = bindSpecBinding.specTitle
                val specContent = bindSpecBinding.specContent
                val watchAll = bindSpecBinding.watchAll
                specTitle.text = it.key
                val stringBuilder = StringBuilder()
                for (index in spuID.indices) {
                    stringBuilder.append(spuID[index])
                    if (index < spuID.size - 1) {
                        stringBuilder.append("、")
                    }
                }
                specContent.text = stringBuilder
                watchAll.isVisible = specView.childCount == 1
            }
        } else {
            specView.visibility = View.GONE
        }
    }
    /**
     * Each spec becomes a thumbnail from its first image, picked with getHighestResolution for 0
     * and the default album height. The first thumbnail gets the promotion mask when the product
     * also has main images.
     */
    private fun renderSpecThumbnail(product: ShpItemPageProduct) {
        if (product.hasImageSpec()) {
            val data = arrayListOf<ShpCircularPagerImageItem>()
            product.spec?.let { itemPageSpec ->
                itemPageSpec.specs?.forEachIndexed { i, itemPageVariant ->
                    val firstSpecImageUrl = itemPageVariant.images?.firstOrNull()?.getHighestResolution(0, ITEM_PAGE_ALBUM_HEIGHT_DEFAULT)?.url
                    val imageItem = ShpCircularPagerImageItem(
                        itemPageVariant.id,
                        itemPageVariant.title,
                        i,
                        firstSpecImageUrl.orEmpty()
                    )
                    if (i == 0 && product.hasMainImage()) {
                        imageItem.maskUrl = product.productImages?.promotionMaskImageUrl ?: ""
                    }
                    data.add(imageItem)
                }
            }
            specThumbnailAdapter?.setItems(data)
            specThumbnailAdapter?.notifyDataSetChanged()
            specThumbnailRecycler.visibility = View.VISIBLE
        } else {
            specThumbnailRecycler.visibility = View.GONE
        }
    }
    /**
     * Posted so the cue runs later on the main thread; showStoreInfoFeatureCue sets the flag
     * itself.
     */
    private fun renderStoreFeatureCue(product: ShpItemPageProduct) {
        if (product.shouldShowStoreFeatureCue && !isStoreFeatureCueIsDisplaying) {
            handler.post {
                showStoreInfoFeatureCue()
            }
        }
    }
    /**
     * 商品頁商店資訊區域
     */
    private fun renderStoreInfo(product: ShpItemPageProduct) {
        // Products without store info leave the row hidden. The store is kept in the row's tag.
        if (!product.hasStoreInfo()) return
        val store = product.store
        binding.brief.itemPageStoreInfo.icon.load(store?.iconUrl)
        binding.brief.itemPageStoreInfo.name.text = store?.name
        storeView.tag = store
        storeView.visibility = View.VISIBLE
    }
    /**
     * 商品頁商店模塊區域
     */
    private fun renderStoreModule(product: ShpItemPageProduct) {
        // Each top product becomes a square image with height 0 and weight 1 in the list. Without
        // top products, the list and the see-more button are hidden. The whole module opens the
        // store page.
        if (!product.hasStoreInfo()) return
        if (_bindingOfStoreModule == null) {
            initStoreModule()
        }
        val store = product.store
        bindingOfStoreModule.itemPageStoreModuleLogo.load(store?.iconUrl)
        bindingOfStoreModule.itemPageStoreModuleName.text = store?.name
        bindingOfStoreModule.itemPageStoreModuleOfficialBadge.isVisible = store?.shouldShowBrandFlagshipTag ?: false
        bindingOfStoreModule.itemPageStoreModuleRecommendBadge.isVisible = store?.shouldShowYahooBestStoreTag ?: false
        bindingOfStoreModule.itemPageStoreModuleYahooTag.run {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ShpTheme { ShpSellerTag(ShpSellerType.YAHOO) } }
        }
        bindingOfStoreModule.itemPageStoreModuleSub.apply {
            val subInfo = store?.subInfo
            if (subInfo.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = subInfo
                visibility = View.VISIBLE
            }
        }

        val products = store?.topProducts
        val productList = bindingOfStoreModule.itemPageStoreModuleProductList

        val viewMoreButton = bindingOfStoreModule.itemPageStoreModuleViewMoreButton.root
        val viewMoreButtonSubDesc = bindingOfStoreModule.itemPageStoreModuleViewMoreButton.listitemBtnSubDesc
        if (products.isNullOrEmpty()) {
            productList.isVisible = false
            viewMoreButton.isVisible = false
        } else {
            productList.removeAllViews()

            products.forEach { product ->
                val image = ECSuperImageView(requireContext())
                image.setDimensionRatio(1f)
                image.setCornerRadius(resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius))
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
                )
                params.weight = 1f

                image.load(product.getDefaultImageUrl())

                productList.addView(image, params)
            }

            productList.isVisible = true
            viewMoreButtonSubDesc.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            viewMoreButtonSubDesc.setText(R.string.shp_store_item_page_store_module_see_more)
            viewMoreButton.isVisible = true
        }

        storeModule.setOnClickListener {
            viewModel.itemPageUseCase.navigateToStoreMainPage()
        }
        storeModule.visibility = View.VISIBLE
    }
    /**
     * Moves the selection highlight and scrolls the strip to it; does nothing before the adapter
     * exists.
     */
    internal fun scrollSpecThumbnailToPosition(position: Int) {
        specThumbnailRecycler.apply {
            specThumbnailAdapter?.let { adapter ->
                adapter.setSelectedItem(position)
                layoutManager?.scrollToPosition(position)
            }
        }
    }
    /**
     * After 100 ms, collapses the app bar without animation, selects the detail tab and shows the
     * scrim. Does nothing while the detail tab has not been added.
     */
    private fun selectProductDetailAnchorTab() {
        val anchorTabLayout = anchorTabLayout
        val appBarLayout = appBarLayout
        if (productDetailAnchorTab == null) {
            productDetailAnchorTab = getAnchorTab(R.string.shp_product_item_detail)
        }
        productDetailAnchorTab?.let { productDetailAnchorTab ->
            handler.postDelayed({
                appBarLayout.setExpanded(false, false)
                anchorTabLayout.selectAnchorTab(productDetailAnchorTab)
                collapsingToolbarLayout.setScrimsShown(true)
            }, 100)
        }
    }
    /**
     * Always paired with adjustBottomMargin so the content never hides behind the bar.
     */
    private fun setBottomBarVisibility(visibility: Int) {
        bottomBar.visibility = visibility
        adjustBottomMargin()
    }
    /**
     * Copies the current button flags into the sheet when it is built. When the page's bottom bar
     * is hidden, the sheet gets no bottom bar.
     */
    private fun ShpItemPageBottomSheetDialogBuilder.setupBottomBar(): ShpItemPageBottomSheetDialogBuilder {
        if (bottomBar.visibility != View.VISIBLE) return this
        viewModel.bottomBarActionUseCase.apply {
            this@setupBottomBar.setBottomBar(
                showBuyNowButton.value,
                showAddToCartButton.value,
                showReplenishNotifyButton.value,
                showNotifyMeWhenStartButton.value,
                isTurnOnNotifyMeWhenStart = isTurnOnNotifyMeWhenStart.value,
                onClickBuyNowButton = this@ShpItemPageFragment::onClickBuyNowButton,
                onClickAddToCartButton = this@ShpItemPageFragment::onClickAddToCartButton,
                onClickReplenishNotifyButton = this@ShpItemPageFragment::onClickReplenishNotifyButton,
                onClickNotifyMeWhenStartButton = this@ShpItemPageFragment::onClickNotifyMeWhenStartButton,
            )
        }
        return this
    }
    /** helpers **/

    private fun shouldShowArEntry(images: ShpItemPageProductImages): Boolean { return images.arWebUrl != null }
    private fun shouldShowVideoGateway(images: ShpItemPageProductImages): Boolean { return images.videoGatewayUrl != null }
    private fun shouldShowYoutubeVideo(images: ShpItemPageProductImages): Boolean { return images.youtubeVideoId != null }
    private fun showAdultSettingActivity() {
        isAdultSettingActivityStarted = true
        restrictedActivityController.launch()
    }
    /**
     * The preference is set only when the hint is removed, so a hint that was displayed but never
     * removed shows again next time. Each display is logged.
     */
    private fun showAnchorTabFeatureHint() {
        if (ShpPreferenceUtils.isAnchorTabHintShown()) return
        val activity = activity
        val window = activity?.window
        if (isValid() && window != null && activity != null) {
            FeatureHint.Builder(activity, activity.window, anchorTabLayout)
                .text(getString(R.string.shp_product_feature_hint_anchor_tab))
                .textColorRes(ECSuperR.color.ecsuper_fuji_white)
                .backgroundColorRes(R.color.shp_primary)
                .listener(object : FeatureHint.FeatureHintClickListener {

                    override fun onFeatureHintClick(featureHint: FeatureHint) {
                        featureHint.remove()
                        viewModel.tracker.logAnchorTabFeatureHintClick()
                    }

                    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                        ShpPreferenceUtils.setAnchorTabHintShown(true)
                    }
                })
                .shouldMoveWithAnchor(true)
                .build()
                .show()
            viewModel.tracker.logAnchorTabFeatureHintDisplay()
        }
    }
    /**
     * Visible only when asked for, when the layout reports it can show, and while the app bar is
     * collapsed.
     */
    private fun showAnchorTabLayout(show: Boolean) {
        if (!isInitAnchorTab) {
            initAnchorTabLayout()
        }
        if (show && anchorTabLayout.canShow() && isAppBarLayoutCollapsed) {
            anchorTabLayout.visibility = View.VISIBLE
            showAnchorTabFeatureHint()
        } else {
            anchorTabLayout.visibility = View.GONE
        }
    }
    /**
     * Runs in the fragment's scope. While the mutex is held, a check or a shown hint is in
     * progress, so the call returns. The brand row must be on screen and the fragment valid with a
     * window.
     */
    private fun showBrandFeatureHint() {
        lifecycleScope.launch {
            if (mutex.isLocked) return@launch

            mutex.lock()
            val brandView = productBrand.takeIf { it.isViewVisible() }
            if (brandView == null) {
                mutex.unlock()
                return@launch
            }
            brandView.let { anchor ->
                val activity = activity
                val window = activity?.window
                if (!isValid() || window == null || activity == null) {
                    mutex.unlock()
                    return@launch
                }
                FeatureHint.Builder(activity, activity.window, anchor)
                    .text(
                        getString(
                            R.string.shp_product_feature_hint_brand
                        )
                    )
                    .textColorRes(com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_white)
                    .backgroundColorRes(R.color.shp_primary)
                    .shouldMoveWithAnchor(true)
                    .fixedTooltipPosition(true)
                    .forceHintPosition(FeatureHint.HintPosition.ABOVE_ANCHOR)
                    .listener(BrandFeatureHintListener(this@ShpItemPageFragment))
                    .build()
                    .show()
            }
        }
    }
    /**
     * Dismisses any open sheet before building this one. The campaign button acts only on a
     * logged-in, non-fast tap; a logged-out user is asked to log in, and the open action is handed
     * over to run afterwards. The bottom bar follows the page's bottom bar visibility.
     */
    internal fun showCampaignEventPanel(campaignEventsItem: ShpCampaignEventsItem) {
        val openPromotionPage =
            OpenPromotionPageAction(campaignEventsItem, fragment = this@ShpItemPageFragment)
        bottomSheetDialog?.dismiss()

        val builder = ShpCampaignInfoBottomSheetDialogBuilder(requireContext())
            .setTitle(R.string.shp_itempage_campaign_events_title)
            .setCampaignEventsItem(campaignEventsItem, OpenPromotionPageForwarder(openPromotionPage))
            .setBottomBar(
                ECSuperBottomSheetBottomBarHelper.Config().apply {
                    enable(R.id.goto_promotion) {
                        openPromotionPage.invoke()
                    }
                    enable(R.id.goto_campaign_event) {
                        val openCampaignAction = OpenCampaignAction(this@ShpItemPageFragment, campaignEventsItem)
                        // When this guard returns true, the campaign is not opened and the sheet
                        // stays visible. The open action is handed to the guard wrapped in
                        // OpenCampaignForwarder.
                        if (isNotLoginOrFastClick(OpenCampaignForwarder(openCampaignAction))) return@enable
                        openCampaignAction()
                        bottomSheetDialog?.dismiss()
                    }
                    setVisibility(bottomBar.visibility)
                }
            )
            .setCloseClickListener {
                hideBottomSheetDialog()
            }
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))

        bottomSheetDialog = builder.show()
        viewModel.tracker.logCampaignEventClickEvent()
    }
    /**
     * Uses the latest combo pack value; with none, nothing opens. The sheet mixes a title row,
     * text rows and image rows built by createComboPackPromotionPageItems.
     */
    private fun showComboPackPromotionPage() {
        val promotions = viewModel.comboPackPromotionLiveData.value ?: return

        val contentAdapter = ShpDelegationAdapter().also {
            it.addAdapterDelegate(
                R.layout.shp_listitem_bottom_sheet_title,
                ShpBottomSheetTitleAdapterDelegate()
            )
            it.addAdapterDelegate(
                R.layout.shp_listitem_productitem_combo_pack_promotion_text,
                ShpComboPackPromotionTextAdapterDelegate()
            )
            it.addAdapterDelegate(
                R.layout.shp_listitem_productitem_combo_pack_promotion_image,
                ShpComboPackPromotionImageAdapterDelegate()
            )

            it.eventHub {
                setOnClickListener(
                    ShpComboPackPromotionTextAdapterDelegate.ViewHolder::class.java,
                    comboPackPromotionTextClickListener
                )
                setOnClickListener(
                    ShpComboPackPromotionImageAdapterDelegate.ViewHolder::class.java,
                    comboPackPromotionImageClickListener
                )
            }

            it.setData(createComboPackPromotionPageItems(promotions.promotions))
        }

        val contentDecoration = ComboPackPromotionItemDecoration()

        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
            .setTitle(R.string.shp_product_item_combo_pack_promotion_title)
            .setRecyclerViewAdapter(contentAdapter)
            .setRecyclerViewDecoration(contentDecoration)
            .setCloseListener(bottomSheetCloseClickListener)
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)
    }
    /**
     * The divider shows only when the price hint is visible, so this must run after the hint's
     * visibility is set. The chevron is given bounds by hand because setCompoundDrawables uses the
     * drawable's own bounds. The display event is added once per offer object, guarded by its
     * isDisplayed flag.
     */
    private fun showDiscountWithPurchase(discountWithPurchase: ShpItemPageSpecialOffer.DiscountWithPurchaseSpecialOffer) {
        secondaryHint.visibility = View.VISIBLE
        binding.brief.productitemPriceRow.productitemPriceHintDivider.visibility =
            if (priceHint.isVisible) View.VISIBLE else View.GONE

        val iconSize = pixelOffset(R.dimen.shp_product_price_secondary_hint_icon_size)
        val icon = drawable(com.yahoo.mobile.client.android.fuji.R.drawable.fuji_chevron_next).apply {
            setBounds(0, 0, iconSize, iconSize)
            setTint(requireContext().getStyledAttrs().getColor(R.attr.shpLinkActive))
        }

        secondaryHint.setCompoundDrawables(null, null, icon, null)
        secondaryHint.setOnClickListener {
            val contentAdapter = ShpDiscountWithPurchaseAdapter(discountWithPurchase)
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_promotion_rule_discount_with_purchase)
                .setRecyclerViewAdapter(contentAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setupBottomBar()
                .setFixedHeight(ECSuperBottomSheetHeightCalculator.Short(requireActivity()))
                .show(this)
            viewModel.tracker.logDiscountWithPurchaseClick()
        }

        if (!discountWithPurchase.isDisplayed) {
            discountWithPurchase.isDisplayed = true

            val event = ShpDisplayEvent(
                targetView = secondaryHint,
                logAction = { viewModel.tracker.logPriceDiscountDisplayEvent() }
            )

            displayEvents.add(event)
        }
    }
    /**
     * Needs a product and a context. Leaves 80dp of space under the list.
     */
    private fun showGiftPage() {
        val product = viewModel.itemPageProduct ?: return
        val context = this.context ?: return

        val contentAdapter = ShpDelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_item_gift_header,
                ShpGiftHeaderAdapterDelegate()
            )
            addAdapterDelegate(
                R.layout.shp_item_gift_item,
                ShpGiftItemAdapterDelegate()
            )

            setData(getGiftBottomSheetItems(product))
        }

        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(context)
            .setBottomSpace(80.getDpInt())
            .setTitle(R.string.shp_product_item_gift)
            .setRecyclerViewAdapter(contentAdapter)
            .setCloseListener(bottomSheetCloseClickListener)
            .setupBottomBar()
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(this.requireActivity()))
            .show(this)
    }
    /**
     * Only the latest gift-with-purchase request counts; a new tap cancels the previous load.
     */
    private var gwpEventLoadingJob: Job? = null
    /**
     * Only LOWEST_PRICE items change anything. The hint shows the item's tag. An online price that
     * is not shown becomes INVISIBLE, so the row keeps its layout. The quote hint appears only
     * where the regular hint would have shown.
     */
    private fun showLowestPriceInformation(
        priceHint: TextView,
        shouldDisplayPriceHint: Boolean,
        showOnlinePrice: Boolean,
        onlinePrice: TextView,
        product: ShpItemPageProduct
    ) {
        val lowestPriceMarketingContentItem = product.lowestPriceMarketingContentItem ?: return
        when (lowestPriceMarketingContentItem.type) {
            ECSuperMarketingContentType.LOWEST_PRICE -> {
                priceHint.text = lowestPriceMarketingContentItem.tag
                priceHint.isVisible = true
                if (showOnlinePrice) {
                    onlinePrice.isVisible = true
                } else {
                    onlinePrice.isInvisible = true
                }
                val quoteHint = binding.brief.productitemPriceRow.productitemPriceHintQuoteHint
                if (shouldDisplayPriceHint) {
                    val specialOfferPrice = string(R.string.shp_product_item_special_offer_price)
                    quoteHint.text = string(
                        R.string.shp_product_item_full_width_quotations,
                        specialOfferPrice
                    )
                    quoteHint.isVisible = true
                } else {
                    quoteHint.isGone = true
                }
            }
            else -> Unit
        }
    }
    /**
     * Replaces any open sheet with the campaign sheet and logs the click.
     */
    fun showRedeemPointCampaignPanel(campaign: ShpRedeemPointCampaign) {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = ShpRedeemPointCampaignBottomSheetDialogBuilder(requireContext())
            .setData(campaign)
            .setupBottomBar()
            .setCloseClickListener { hideBottomSheetDialog() }
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)
        viewModel.tracker.logRedeemPointCampaignClickEvent()
    }
    /**
     * Loads the promotion detail in the view's scope. On success any open sheet is replaced by the
     * detail sheet; on failure a toast appears and the current sheet stays. The cart button
     * appears only when the page's own cart button does.
     */
    fun showGwpPanel(specialOffer: ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer) {
        val goToPromotion = {
            bottomSheetDialog?.dismiss()
            interactWithSpecialOffer(specialOffer)
        }
        gwpEventLoadingJob?.cancel()
        gwpEventLoadingJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.itemPageUseCase.fetchPromotionDetail(specialOffer)
                .onSuccess { promotionDetail ->
                    bottomSheetDialog?.dismiss()
                    bottomSheetDialog = ShpGwpInfoBottomSheetDialogBuilder(requireContext()) { goToPromotion() }
                        .setTitle(R.string.shp_product_item_promotions_header_gift_with_purchase)
                        .setPromotionDetail(promotionDetail)
                        .setBottomBar(
                            ECSuperBottomSheetBottomBarHelper.Config().apply {
                                if (viewModel.bottomBarActionUseCase.showAddToCartButton.value) {
                                    enable(R.id.add_to_cart, addToCartClickListener)
                                }
                                enable(R.id.goto_promotion) {
                                    goToPromotion()
                                }
                                setVisibility(bottomBar.visibility)
                            }
                        )
                        .setCloseClickListener { hideBottomSheetDialog() }
                        .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
                        .show()
                    viewModel.tracker.logGwpItemClickEvent()
                }.onFailure {
                    ShpViewUtils.showFujiToast(
                        message = string(R.string.shp_promotion_detail_not_found),
                        toastStyle = 1,
                        duration = Toast.LENGTH_LONG,
                        toastBottomMargin = toastBottomMargin
                    )
                }
        }
    }
    /**
     * Does nothing for an empty list.
     */
    private fun showSimilarPage(similarProducts: ShpItemPageSimilarProducts) {
        if (similarProducts.products.isEmpty()) {
            return
        }
        viewModel.itemPageUseCase.navigateToSimilarProductsPage(similarProducts)
    }
    /**
     * Returns if the fragment has no context or view. The selected spec is preselected unless it
     * is the first, since 0 is also the starting value. The chooser's main action goes to buyNow
     * or addToCart by the result's checkout flag, after the usual login check; its replenish
     * action adds the product with notify on.
     */
    private fun showSpecChooser(
        isCheckout: Boolean,
        actionButtonMode: ShpSpecChooserConfig.ActionButtonMode =
            ShpSpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
    ) {
        if (context == null || view == null) {
            return
        }
        val product = viewModel.itemPageProduct ?: return
        val config = ShpSpecChooserConfig.Builder(product)
            .setCheckout(isCheckout)
            .setActionButtonMode(actionButtonMode)
            .setShippingEnabled(product.isSpecChooserShippingEnabled)
            .setReplenishNotifyEnabled(product.isSpecChooserReplenishNotifyEnabled)
            .setOptionalGiftEnabled(true)
            .setGiftEnabled(true)
            .setPreselectedProductSpecId(
                if (selectedSpecIndex != 0) {
                    product.spec?.specs?.get(selectedSpecIndex)?.id
                } else {
                    null
                }
            )
            .setAvailableStockEnabled(
                viewModel.itemPageUseCase.isShoppingItemPage
            )
            .build()
        val clickListener =
            object : OnSpecChooserClickListener {
                override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                    if (isNotLoginOrFastClick()) {
                        return
                    }
                    hideBottomSheetDialog()
                    if (specChooserResult.isCheckout) {
                        buyNow(specChooserResult)
                    } else {
                        addToCart(specChooserResult)
                    }
                }

                override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                    hideBottomSheetDialog()
                    val request = ShpItemPageAddToProductCollectionRequest.Builder(product)
                        .isAdd(true)
                        .withNotify(true)
                        .specChooserResult(specChooserResult)
                        .build()
                    addToProductReplenishNotify(request)
                }
            }
        bottomSheetDialog = ShpSpecChooserBottomSheetDialogBuilder(requireContext())
            .setSpecChooserConfig(config)
            .setSpecChooserClickListener(clickListener)
            .setCloseClickListener(bottomSheetCloseClickListener)
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)
    }
    /**
     * Both cue flags are reset when the entry cannot be shown. The highlight radius is three
     * fifths of the entry's height, so a 50 px tall entry gets 30.
     */
    private fun showStoreEntryFeatureCue(@StringRes textStringRes: Int) {
        if (!isValid() || bottomBar.visibility != View.VISIBLE || storeEntry.visibility != View.VISIBLE) {
            isStoreFeatureCueIsDisplaying = false
            isFlagshipFeatureCueIsDisplaying = false
            return
        }
        ShpFeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeEntry)
            .setAnchorGap(4.dp.roundToInt())
            .setScreenBoundary(8.dp.roundToInt())
            .setDescText(getString(textStringRes))
            .setHighlightRadius((storeEntry.height * 3) / 5)
            .build()
            .show()
    }
    /**
     * However the cue is closed, it is marked as shown and the store entry cue is tried next, so
     * the two cues appear in sequence.
     */
    private fun showStoreInfoFeatureCue() {
        if (!isValid() || storeView.visibility != View.VISIBLE) {
            isStoreFeatureCueIsDisplaying = false
            return
        }
        isStoreFeatureCueIsDisplaying = true
        ShpFeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeView)
            .setAnchorGap(8)
            .setDescText(getString(R.string.shp_store_info_feature_cue))
            .setListener(
                object : FeatureCue.FeatureCueClickListener {
                    override fun onFeatureCueButtonClick() {
                        ShpPreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueCancelClick() {
                        ShpPreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueContentClick() {
                        ShpPreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }
                }
            )
            .build()
            .show()
    }
    private var observable: Observer<ShpItemPageProduct>? = null
    @Suppress("LongMethod")
    private fun transformPaymentUiModel(
        product: ShpItemPageProduct
    ): MutableList<ShpUiModel<Any>> {
        // Rows come in a fixed order: credit card promotion, co-branded card, then payment methods
        // merged with installments.
        val uiModelList = mutableListOf<ShpUiModel<Any>>()

        viewModel.creditCardPromotionLiveData.value?.let { promotion ->
            uiModelList.add(
                ShpCreditCardPromotionUiModel.fromItemPageModel(promotion)
            )
        }
        (product.coBrandedCardPromotion)?.let {
            uiModelList.add(
                ShpCoBrandedCardPromotionUiModel.fromItemPageModel(it)
            )
        }
        product.payment?.paymentMethods?.let { models ->
            if (models.isNotEmpty()) {
                // UNDEFINED methods are dropped and the rest sorted by their natural order. For
                // example, [B, UNDEFINED, A] becomes [A, B] if A sorts before B.
                val filteredPaymentMethods = models.asSequence()
                    .filter { it.type != ShpItemPagePaymentMethod.Type.UNDEFINED }
                    .sorted()
                    .toList()
                val paymentCreditUiModels =
                    ShpPaymentCreditUiModel.fromItemPageModels(filteredPaymentMethods)

                val uiModels = paymentCreditUiModels.appendPaymentInstallment(
                    ShpPaymentInstallmentUiModel.fromItemPageModels(product.payment?.installments)
                )
                uiModelList.addAll(uiModels)
            }
        }
        return uiModelList
    }
    // The status mask only covers the pages that come after the AR and video items.
    private fun updateProductImageMaskVisibility(product: ShpItemPageProduct, pagerItemIndex: Int) {
        if (product.productImages?.statusMaskStringRes == 0) {
            statusMaskView.visibility = View.GONE
        } else {
            // With AR and YouTube present the offset is 2, so pages 0 and 1 hide the mask and page
            // 2 onward shows it. A product without images reads null rather than 0 and also takes
            // this branch.
            val arAndVideoOffset = getArAndVideoItemOffset(product)
            statusMaskView.visibility =
                if (pagerItemIndex >= arAndVideoOffset) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }
    /**
     * One entry per spec when the product has image specs, otherwise one untitled entry holding
     * the main images, otherwise null.
     */
    fun getImageSliderImageSpecs(product: ShpItemPageProduct):
            ArrayList<ShpImageSliderImageSpec>? {
        return if (product.hasImageSpec()) {
            val imageSpecs = arrayListOf<ShpImageSliderImageSpec>()
            imageSpecs.apply {
                product.spec?.specs?.forEach { variant ->
                    ShpImageSliderImageSpec(variant.id, variant.title, variant.images).also {
                        add(it)
                    }
                }
            }
        } else if (product.hasMainImage()) {
            val imageUrls = product.productImages?.mainImages ?: emptyList()
            arrayListOf(
                ShpImageSliderImageSpec(
                    images = imageUrls
                )
            )
        } else {
            null
        }
    }
    /**
     * Paired with the removal in onDetach, so the listener is registered only while attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        ShpAccountManager.getInstance().addCookiesRefreshListener(cookieRefreshListener)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The page draws its own toolbar, so the host's action bar is hidden.
        setIsShowActionBar(false)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentItemPageBinding.inflate(inflater, container, false)
        return binding.root
    }
    /**
     * Saves the scroll offset and promotion page for the next view, detaches listeners and
     * adapters that hold views, dismisses any sheet, and drops every binding before calling super.
     */
    override fun onDestroyView() {
        // Read before the bindings are cleared below; renderProductDetailWebView and
        // renderRelevantPromotion restore these values.
        viewModel.scrollY.value = contentContainer.scrollY
        viewModel.relevantPromotionPosition.value =
            _bindingOfRelevantPromotion?.innerContainer?.surfacePromotionViewpager?.currentItem
        displayEvents.clear()
        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(null)
        imagePagerAdapter?.let {
            it.setOnItemClickListener(null)
            it.setOnItemDisplayListener(null)
        }
        itemToItemContainer.shpLayoutItemPageItemToItemRecyclerView.adapter = null
        imagePager.clearOnPageChangeListeners()
        imagePager.adapter = null
        specThumbnailAdapter?.setOnItemClickListener(null)
        observable?.let {
            viewModel.itemPageProductLiveData.removeObserver(it)
            observable = null
        }
        hideBottomSheetDialog()
        specThumbnailRecycler.adapter = null
        _bindingOfRecommendProducts?.let { binding ->
            binding.productitemRecommendProducts.adapter = null
        }
        _bindingOfRelevantPromotion?.let { binding ->
            binding.innerContainer.surfacePromotionViewpager.adapter = null
        }

        _bindingOfShareMenu = null
        _bindingOfCartMenu = null
        _bindingOfCharacter = null
        _bindingOfLimitedTimeSaleBelt = null
        _bindingOfPromotionBanner = null
        _bindingOfFlashBelt = null
        _bindingOfComboPackPromotion = null
        _bindingOfProductTags = null
        _bindingOfRelatedCategory = null
        _bindingOfRelevantPromotion = null
        _bindingOfPolicyAnnouncement = null
        _bindingOfRecommendProducts = null
        _bindingOfSimilarProduct = null
        _bindingOfStoreModule = null
        _bindingOfCoBrandedCardPromotion = null
        _binding = null
        super.onDestroyView()
    }
    override fun onDetach() {
        ShpAccountManager.getInstance().removeCookiesRefreshListener(cookieRefreshListener)
        super.onDetach()
    }
    /**
     * Waits until the use case reports the content ready, logs the screen once and then cancels
     * its own job. An error also clears the job, without logging.
     */
    override fun onLogScreen(triggerFrom: String) {
        checkLogScreenContentReadyJob =
            viewModel.itemPageUseCase.getLogScreenPreparedStateFlow()
                .onEach {
                    if (it) {
                        executeLogScreen()
                        clearCheckLogScreenContentDisposable()
                    }
                }.catch { clearCheckLogScreenContentDisposable() }
                .launchIn(viewLifecycleOwner.lifecycleScope)
    }
    @Suppress("LongMethod", "ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are set up before observers, and loading starts last, so every first emission
        // finds its views. Observers use viewLifecycleOwner and stop with the view.
        super.onViewCreated(view, savedInstanceState)

        initChildViews()

        viewModel.emptyInfoLiveData.observe(viewLifecycleOwner) { emptyInfo ->
            if (emptyInfo == null) return@observe
            renderEmptyView(emptyInfo)
        }

        // A null product hides the content, and a redirect replaces this page. Otherwise the
        // sections are rendered top to bottom, with renderProductRelatedInfoContainer last because
        // it reads the rows' visibility.
        viewModel.itemPageProductLiveData.observe(viewLifecycleOwner) { itemPageProduct ->
            if (!isValid()) return@observe

            loadingView.visibility = View.INVISIBLE

            if (itemPageProduct == null) {
                contentContainer.visibility = View.GONE
                return@observe
            }

            // This page is popped first, then the redirect page is pushed without the default
            // arguments.
            itemPageProduct.redirectFragment?.let {
                popFragment()
                pushFragmentImmediate(it)
                return@observe
            }

            contentContainer.visibility = View.VISIBLE

            // Launches the restricted content screen once, and only while restricted content is
            // still locked.
            if (itemPageProduct.shouldShowAdultAlert &&
                !ShpRestrictedActivityController.isUnlockedRestrictedContent() &&
                !isAdultSettingActivityStarted
            ) {
                showAdultSettingActivity()
            }

            renderPromotionBanner(itemPageProduct)
            renderSpecThumbnail(itemPageProduct)
            renderProductInfo(itemPageProduct)
            renderAffiliateDiscountInfo(itemPageProduct)

            renderStoreInfo(itemPageProduct)
            renderStoreModule(itemPageProduct)
            renderPredictionPointHint(itemPageProduct)
            renderProductId(itemPageProduct)
            renderProductBrand(itemPageProduct)
            renderSpec(itemPageProduct)
            renderShipment(itemPageProduct)
            renderPayment(itemPageProduct)
            renderCharacter(itemPageProduct.character)

            renderBottomBar(itemPageProduct)

            renderStoreFeatureCue(itemPageProduct)

            renderFlagshipFeatureCue(itemPageProduct)

            renderPolicyAnnouncement(itemPageProduct)
            renderProductRelatedInfoContainer()
        }

        viewModel.productImagesLiveData.observe(viewLifecycleOwner) { productImages ->
            if (productImages == null) return@observe
            renderProductImage(productImages, 0, 0)
        }

        viewModel.specialOfferLiveData.observe(viewLifecycleOwner) { specialOffer ->
            if (specialOffer == null || !isValid()) return@observe
            renderCouponOffer(specialOffer)
            renderActivityPromotionOffers(specialOffer.activityPromotionOffers)
            renderMarketingContentOffers(specialOffer.marketingContentOffers)

            // An open sheet is redrawn so it shows the new offers.
            bottomSheetDialog?.let {
                if (it.isShowing) {
                    refreshBottomSheet()
                }
            }
        }

        viewModel.promisesLiveData.observe(viewLifecycleOwner) { promises ->
            if (promises == null || !isValid()) return@observe
            renderPromise(promises)
        }

        viewModel.addOnLiveData.observe(viewLifecycleOwner) { addOn ->
            if (addOn == null || !isValid()) return@observe
            renderAddonPCDIY(addOn)
            renderAddonSpecial(addOn)
        }

        viewModel.creditCardPromotionLiveData.observe(viewLifecycleOwner) { cardPromotion ->
            if (cardPromotion == null || !isValid()) return@observe
            renderCreditCardPromotion(cardPromotion)
        }

        viewModel.creditCardAdsLiveData.observe(viewLifecycleOwner) { cardAds ->
            if (cardAds == null || !isValid()) return@observe
            renderCreditCard(cardAds)
        }

        viewModel.coBrandedCardPromotionLiveData.observe(viewLifecycleOwner) { coBrandedCardPromotion ->
            if (coBrandedCardPromotion == null || !isValid() ||
                coBrandedCardPromotion.promoContent.isNullOrEmpty()
            ) {
                return@observe
            }
            renderCoBrandedCardPromotion(coBrandedCardPromotion)
        }

        viewModel.productTagsLiveData.observe(viewLifecycleOwner) { productTagGroup ->
            if (productTagGroup == null || !isValid()) return@observe
            renderProductTags(productTagGroup)
        }

        viewModel.flashSaleProductLiveData.observe(viewLifecycleOwner) { flashSaleProduct ->
            if (flashSaleProduct == null || !isValid()) return@observe
            renderFlashSaleBelt(flashSaleProduct)
        }

        viewModel.limitedTimeSaleLiveData.observe(viewLifecycleOwner) { limitedTimeSale ->
            if (limitedTimeSale == null || !isValid()) return@observe
            renderLimitedTimeSaleBelt(limitedTimeSale)
        }

        // Re-enables the button that a wish tap disabled, even when the value is null.
        viewModel.isProductInWishListLiveData.observe(viewLifecycleOwner) { isProductInWishList ->
            addToWishListButton.isEnabled = true
            isProductInWishList?.let {
                addToWishListButton.setLiked(it)
            }
        }

        viewModel.similarProductsLiveData.observe(viewLifecycleOwner) { similarProducts ->
            if (similarProducts == null || similarProducts.firstFewProducts.isEmpty() || !isValid()) {
                return@observe
            }
            renderSimilarProduct(similarProducts)
        }

        viewModel.itemPageUseCase.flagshipLiveData.observe(viewLifecycleOwner) { flagship ->
            if (flagship == null || !isValid()) return@observe
            renderFlagShipEntrance(flagship)
        }

        viewModel.relatedCategoriesLiveData.observe(viewLifecycleOwner) { relatedCategories ->
            if (relatedCategories == null || !isValid()) return@observe
            renderRelatedCategories(relatedCategories)
        }

        // The detail rows depend on both the description and the product, so they are redrawn here
        // as well.
        viewModel.longDescriptionLiveData.observe(viewLifecycleOwner) { longDescWebContent ->
            if (longDescWebContent == null || !isValid()) return@observe

            renderProductDetailWebView(longDescWebContent)

            viewModel.itemPageProduct?.let { renderProductDetail(it) }

            renderProductRelatedInfoContainer()
        }

        viewModel.comboPackPromotionLiveData.observe(viewLifecycleOwner) { promotions ->
            if (promotions == null || !isValid()) return@observe

            renderComboPackPromotion(promotions)
        }

        viewModel.relevantPromotionLiveData.observe(viewLifecycleOwner) { promotions ->
            if (promotions == null || !isValid()) return@observe
            renderRelevantPromotion(promotions)
        }

        viewModel.recommendProductsLiveData.observe(viewLifecycleOwner) { recommendProducts ->
            if (recommendProducts == null || recommendProducts.mncProducts.isEmpty() || !isValid()) {
                return@observe
            }
            renderRecommendProducts(recommendProducts)
        }

        viewModel.itemToItemUiModelLiveData.observe(viewLifecycleOwner) { itemToItemUiModels ->
            if (!isValid()) return@observe
            renderItemToItemSection(itemToItemUiModels!!)
        }

        // Shows 0 when no cart is cached.
        ShpDataCacheManager.getInstance().cartLiveData.observe(
            viewLifecycleOwner,
            { shoppingCart -> shoppingCartCountView.setCount(shoppingCart?.totalCount ?: 0) }
        )

        viewModel.fragmentNavigationLiveEvent.observe(viewLifecycleOwner) { fragmentNavigator ->
            fragmentNavigator ?: return@observe
            fragmentNavigator.navigate(activity)
        }

        // Set up after the observers; it observes its own live data inside compose.
        initGiftsAndSpecialOffers()

        // The loading view stays up until the product observer hides it.
        loadingView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
        viewModel.itemPageUseCase.loadData(viewModel.itemPageArgs)
    }
    // Adds the bottom bar actions to the dialog only when the page's bottom bar is visible.
    private fun ShpRedeemPointCampaignBottomSheetDialogBuilder.setupBottomBar(): ShpRedeemPointCampaignBottomSheetDialogBuilder {
        if (bottomBar.visibility != View.VISIBLE) {
            return this
        }

        val bottomBarActionUseCase = viewModel.bottomBarActionUseCase
        setBottomBar(
            showBuyNowButton = bottomBarActionUseCase.showBuyNowButton.value,
            showAddToCartButton = bottomBarActionUseCase.showAddToCartButton.value,
            onClickBuyNowButton = this@ShpItemPageFragment::onClickBuyNowButton,
            onClickAddToCartButton = this@ShpItemPageFragment::onClickAddToCartButton
        )
        return this
    }
    /**
     * Forgets stub bindings and the recommend adapter from any earlier view, so lazy init inflates
     * this view's stubs. It also makes the tab layout attach its scroll view again.
     */
    private fun initStubViews() {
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
    /**
     * Logs the first displayed video item and the first AR item once each for this listener's
     * life; initProductImage creates a new listener with each view. A single display can trigger
     * only one of the two logs.
     */
    private inner class ItemDisplayListener : ShpProductSquareViewPagerAdapter.OnItemDisplayListener {
        private var hasVideoDisplayLogged = false
        private var hasARDisplayLogged = false

        override fun onItemDisplay(view: View, position: Int) {
            val adapter = imagePagerAdapter ?: return
            val imageItem = adapter.getItem(position)
            when {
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
    /**
     * Keeps the status mask in step with the selected page and logs each swipe, once a product is
     * loaded.
     */
    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            val product = viewModel.itemPageProduct ?: return
            updateProductImageMaskVisibility(product, position)
            viewModel.tracker.logProductImageSwipeEvent()
        }
    }
    /**
     * onHidden means the app bar is expanded: a blank title, white icons on circles, and no anchor
     * tabs. onShown means collapsed: the product title, tinted icons, and tabs allowed.
     */
    private inner class ScrimVisibilityChangedListener(private val collapsingToolbarTitle: String) :
        ShpCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        override fun onHidden(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = " "
            toolbar.setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            shareIconView.setImageResource(R.drawable.shp_ic_share_white_with_black_circle)
            shoppingCartIconView.setImageResource(R.drawable.shp_ic_shopping_cart_white_with_black_circle)
            isAppBarLayoutCollapsed = false
            showAnchorTabLayout(show = isAppBarLayoutCollapsed)
        }

        override fun onShown(collapsingToolbarLayout: ShpCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
            toolbar.setNavigationIcon(R.drawable.shp_ic_back_daynight_with_padding)

            val tintColor =
                requireContext().getStyledAttrs().getColorRes(R.attr.shpIconHighlightAlt)
            val shareDrawable = ShpDrawableUtils.getTintDrawable(
                context = requireContext(),
                drawableResId = R.drawable.shp_ic_share_purple_with_padding,
                colorResId = tintColor
            )
            val cartDrawable = ShpDrawableUtils.getTintDrawable(
                context = requireContext(),
                drawableResId = R.drawable.shp_ic_shopping_cart_purple_with_padding,
                colorResId = tintColor
            )

            shareIconView.setImageDrawable(shareDrawable)
            shoppingCartIconView.setImageDrawable(cartDrawable)
            isAppBarLayoutCollapsed = true
            showAnchorTabLayout(show = isAppBarLayoutCollapsed)
        }
    }

    companion object {

        private const val ITEM_PAGE_SPECIAL_ADDON_DISPLAY_LIMIT = 4
        private const val TAG = "ShpItemPageFragment"
    

        /**
         * The page arguments go in through putLargeArgs, and the view model factory reads them
         * back, so the fragment needs these arguments. The tab bar is hidden for this page.
         */
        @JvmStatic
        fun newInstance(
            type: ShpItemPageType,
            itemPageArgs: ShpItemPageArgument
        ): ShpItemPageFragment {
            val fragment = ShpItemPageFragment()
            val args = bundleOf(
                "item_page_type" to type,
                "black_status_bar" to true
            )
            args.putLargeArgs(itemPageArgs)
            fragment.arguments = args
            fragment.setIsShowTabBar(isShow = false)
            return fragment
        }
    
    }
}

/**
 * Height passed to getHighestResolution when picking each spec's thumbnail image.
 */
internal const val ITEM_PAGE_ALBUM_HEIGHT_DEFAULT = 400

