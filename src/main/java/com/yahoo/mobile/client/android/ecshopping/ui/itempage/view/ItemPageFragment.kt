package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecshopping.adapters.ProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SurfacePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.FlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.LimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.OverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.SquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.webview.ECNestedWebView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Nearly every view reference is nullable and starts as null. This lets them be set when the view
 * is built and dropped again when it goes away, without holding views past the view lifecycle. Any
 * code that touches them must allow for null before the view exists.
 */
class ItemPageFragment : ECFragment() {

    private var disclaimer: TextView? = null
    private var disclaimerIcon: ImageView? = null

    private var imagePagerContainer: OverscrollSquareViewPager? = null
    private var imagePager: SquareViewPager? = null
    private var shareIconView: ImageView? = null
    private var shareView: FrameLayout? = null

    private var shoppingCartIconView: ImageView? = null
    private var shoppingCartView: FrameLayout? = null

    private var productDetailButton: MaterialButton? = null
    private var productDetailAnchorTab: AnchorTab? = null
    private var anchorTabLayout: AnchorTabLayout? = null
    internal var appBarLayout: AppBarLayout? = null
    private var emptyView: View? = null
    private var emptyTextView: TextView? = null
    private var statusMaskView: TextView? = null
    private var contentContainer: NestedScrollView? = null
    private var productDetailContainer: ConstraintLayout? = null
    private var productDetailView: ConstraintLayout? = null
    private var productDetailWebView: ECNestedWebView? = null
    private var bottomBar: View? = null
    private var toolbar: Toolbar? = null
    private var collapsingToolbarLayout: ECCollapsingToolbarLayout? = null
    /**
     * Tracks the app bar's collapsed state separately from the view itself, so logic can read it
     * even when appBarLayout is null.
     */
    private var isAppBarLayoutCollapsed: Boolean = false
    private var loadingView: LoadingView? = null

    private var deliveryTime: TextView? = null
    private var onlinePrice: TextView? = null
    private var currentPrice: TextView? = null
    private var productName: TextView? = null
    private var characterTextView: TextView? = null
    private var secondaryHint: TextView? = null
    private var priceRow: ConstraintLayout? = null

    private var shoppingTag: TextView? = null
    private var specialTag: TextView? = null
    private var specialOfferView: ConstraintLayout? = null
    private var productIdContainer: ViewGroup? = null
    private var productId : TextView? = null
    private var priceHint: TextView? = null

    private var relevantPromotionContainer: LinearLayout? = null
    private var relevantPromotionViewPager: ViewPager2? = null
    private var relevantPromotionAdapter: SurfacePromotionAdapter? = null

    private var coBrandedCardPromotion: View? = null
    private var policyAnnouncementContainer: LinearLayout? = null
    private var affiliateDiscountContainer: View? = null
    private var affiliateDiscountLogo: ECSuperImageView? = null
    private var affiliateDiscountTitle: TextView? = null
    private var affiliateDiscountArrowIcon: AppCompatImageView? = null

    private var imagePagerAdapter: ProductSquareViewPagerAdapter? = null

    // Promise
    private var promiseView: ConstraintLayout? = null

    // Payment
    private var paymentView: ConstraintLayout? = null

    // Shipment
    private var shipmentView: ConstraintLayout? = null

    private var specView: LinearLayout? = null
    internal var bottomSheetDialog: Dialog? = null
    private var specThumbnailRecycler: RecyclerView? = null
    private var specThumbnailAdapter: SpecThumbnailAdapter? = null

    private var giftView: ViewGroup? = null
    private var productRelatedInfoContainer: ViewGroup? = null
    private var multiProductDetailView: View? = null
    private var similarProductListBox: LinearLayout? = null

    private var addonPCDIYView: ConstraintLayout? = null
    private var addonContainer: ViewGroup? = null
    private var addonDescView: TextView? = null

    private var productTagsItemContainer: FlexboxLayout? = null
    private var productTagsSectionContainer: LinearLayout? = null

    private var relatedCategoryItemContainer: LinearLayout? = null
    private var relatedCategorySectionContainer: LinearLayout? = null

    private var buyNowView: Button? = null
    private var addToCartView: Button? = null
    private var addToWishView: View? = null
    private var storeView: RelativeLayout? = null

    private var storeEntry: TextView? = null
    private var storeModule: View? = null

    private var creditCardContainer: ViewGroup? = null
    private var creditCardHeader: ViewGroup? = null
    private var creditCardPromotionView: ViewGroup? = null
    private var creditCardMoreView: View? = null

    private var similarProductContainer: ViewGroup? = null
    private var similarProductHeader: ViewGroup? = null
    private var similarProductMoreButton: View? = null

    private var deliveryHintView: ConstraintLayout? = null
    private var creditCardRecyclerView: RecyclerView? = null

    private var paymentAdapter: RecyclerView.Adapter<*>? = null


    private var recommendProductContainer: LinearLayout? = null
    private var recommendProductsRecyclerView: RecyclerView? = null
    private var recommendProductsAdapter: DelegationAdapter? = null

    private var comboPackPromotionSectionContainer: LinearLayout? = null
    private var comboPackPromotionItemContainer: LinearLayout? = null

    private var promotionBanner: ConstraintLayout? = null
    private var promotionBannerImage: ECSuperImageView? = null
    private var promotionBannerTitle: TextView? = null
    private var promotionBannerDuration: TextView? = null

    private var flashBeltView: FlashSaleBeltView? = null

    private var limitedTimeSaleBeltView: LimitedTimeSaleBeltView? = null

    internal var addToWishListButton: MNCLikeButton? = null
    internal val specialOfferClickListener = SpecialOfferClickListener()
    private var notifyMeWhenStart: Button? = null
    private var replenishNotify: Button? = null
    private var predictionPointHint: TextView? = null
    // Q & A

    private var qnaChatView: TextView? = null
    /**
     * A single container for Rx subscriptions, so they can all be disposed together. It is a val,
     * so once it has been disposed it accepts no further subscriptions; anything added afterwards
     * is disposed at once.
     */
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Held on its own, outside compositeDisposable, so this one subscription can be cancelled or
     * replaced without disposing the others.
     */
    private var checkLogScreenContentReady: Disposable? = null
    private var itemPageArgs: ItemPageArgument? = null
    private var isAdultSettingActivityStarted: Boolean = false
    private var isProductDetailWebViewHeightFixed: Boolean = false
    private var productDetailWebViewExpandHeight = 0
    private var productDetailWebViewCollapseHeight = 0
    /**
     * A BehaviorSubject replays the latest scroll Y to each new subscriber, so late observers
     * still see the current position. Before any value is pushed, it emits nothing.
     */
    private val scrollYEventSubject = BehaviorSubject.create<Int>()
    internal val promiseClickListener = PromiseClickListener()
    /**
     * A set, so each display event is recorded at most once; adding a duplicate leaves it
     * unchanged.
     */
    private val displayEvents: MutableSet<DisplayEvent> = mutableSetOf()
    private var observable: Observer<ItemPageProduct>? = null
    private val restrictedActivityController = RestrictedActivityController()
    /**
     * Resolved lazily on first access rather than when the fragment is constructed.
     */
    private val shpAddToCartHelper by WartermelonKoin.inject<ShpAddToCartHelper>()
    private var isFlagshipFeatureCueIsDisplaying = false
    private var isStoreFeatureCueIsDisplaying = false
    /**
     * Starts at 0, the first spec. This assumes a product always has at least one spec before the
     * index is used.
     */
    private var selectedSpecIndex: Int = 0
    private val bottomSheetCloseClickListener : View.OnClickListener
    private val policyAnnouncementClickListener: View.OnClickListener
    /**
     * Holds the string keys of relevant promotions already logged as displayed. A key already in
     * the set is not logged again.
     */
    private val relevantPromotionDisplayLoggedSet = mutableSetOf<String>()
    private val cookieRefreshListener = CookieRefreshListener()
    private val addonViewClickListener = AddonViewClickListener()
    internal var viewModel: ItemPageViewModel<*>? = null
    private val bottomSheetCoBrandedCardPromotionClickListener = BottomSheetCoBrandedCardPromotionClickListener()
    private val productTagClickListener: View.OnClickListener
    private val creditCardAdsClickListener = CreditCardAdsClickListener()
    private val comboPackPromotionTextClickListener = ComboPackPromotionTextClickListener()
    private val comboPackPromotionImageClickListener = ComboPackPromotionImageClickListener()
    private val recommendProductClickListener = RecommendProductClickListener()
    private val recommendProductLongClickListener = RecommendProductLongClickListener()

    companion object {
        const val ARG_VIEW_MODEL_CLASS_NAME = "view_model_class_name"
        const val ARG_ARGUMENT = "argument"
        private const val TAG = "ItemPageFragment"
        // Caps how many special add-ons the page shows at once.
        private const val ITEM_PAGE_SPECIAL_ADDON_DISPLAY_LIMIT: Int = 4

        /**
         * Create a new instance of ItemPageFragment.
         *
         * @param viewModelClass Any sub class of ItemPageViewModel, ItemPageViewModel if no need to customize
         * @see ItemPageViewModel
         * @param itemPageArgs ItemPageArgument
         * @return ItemPageFragment
         */
        @JvmStatic
        fun newInstance(viewModelClass: Class<out ItemPageViewModel<*>>, itemPageArgs: ItemPageArgument): ItemPageFragment =
            ItemPageFragment().apply {
                // Both the view-model class and the page argument are carried in the arguments
                // bundle rather than in fields, so they are restored if the system recreates the
                // fragment. The class is stored by canonical name, not as a Class object; whatever
                // reads it must resolve it by name. Because of that, it must be a named top-level
                // or nested class, since anonymous and local classes have no canonical name and
                // would store null.
                arguments = bundleOf(
                    Pair(ARG_VIEW_MODEL_CLASS_NAME, viewModelClass.canonicalName),
                    Pair(ARG_ARGUMENT, itemPageArgs),
                    Pair("blackStatusBar", true)
                )

                // The tab bar is hidden here, at creation time, before the fragment is attached.
                // The "blackStatusBar" flag above is likewise fixed per instance, so every item
                // page built through this factory gets both settings.
                setIsShowTabBar(false)
            }
    }
}
