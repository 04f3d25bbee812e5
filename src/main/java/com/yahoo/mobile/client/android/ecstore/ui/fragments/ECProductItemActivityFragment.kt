/*
 * Shows one product's item page. It starts from fragment arguments that carry a product id and,
 * optionally, a serialized product. It loads the item-page data, fills a RecyclerView adapter and
 * a bottom bar of buy, cart, store, favorite and chat buttons, and sends each click from the
 * adapter's view holders to navigation, child fragments, other activities and tracking. Loaded
 * data arrives through handleProductItemLoadedListener, which stores itemPageProduct and then runs
 * either the adult check or showProduct. Work that needs the product before it exists is queued in
 * two Runnable lists: one runs before the product is displayed and one after. Add-to-cart goes
 * through the spec chooser dialog when the product has specs, and buyActionType carries the chosen
 * buy type from opening the dialog to its callback.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecstore.datamanager.DataStatusChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.listener.OnMatchedPromotionClickListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductInfoViewHolder.OnProductInfoClickListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedInfoViewHolder.OnProductRelatedInfoClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnProductReviewClickListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedCategoriesViewHolder.OnRelatedCategoryClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Carts
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.SearchSdkProduct
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes
import com.yahoo.mobile.client.android.ecstore.models.hasSpec
import com.yahoo.mobile.client.android.ecstore.models.getNoSpecId
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.reminder.ItemPageTutorial
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.reminder.getFeatureHintAnchor
import com.yahoo.mobile.client.android.ecstore.tasks.AddToCartTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetRecommendProductsTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoLinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoProductQnaActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoRestrictedAdultSettingActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewListingTabActivity
import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryLayout
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.ToggleProductCollectionHelper
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductItemDetailAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PolicyAnnouncementViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductRelatedInfoViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAppIndexUtils
import com.yahoo.mobile.client.android.ecstore.util.DeepLinkIntentUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoStringUtils
import com.yahoo.mobile.client.android.ecstore.util.chatWith
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.ecstore.util.toMessageContent
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.ProductItemViewModel
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.fragment.MNCSimilarProductsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

import java.util.ArrayList
import java.util.HashSet

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * Implements the listener interfaces of the spec chooser, the city and add-to-cart tasks, the data
 * status manager, the adapter's view holders, the gallery and the collection helper. Each of those
 * parts calls back into this fragment directly instead of through separate listener objects.
 */
class ECProductItemActivityFragment : ECFragment(), ECProductItemSpecChooserFragment.OnSpecChooserListener,
    GetCityTask.GetCityTaskListener, AddToCartTask.OnAddToCartEventListener, DataStatusChangedListener,
    OnProductInfoClickListener, OnProductRelatedInfoClickListener, OnMatchedPromotionClickListener,
    OnRelatedCategoryClickListener, OnProductReviewClickListener, ProductGalleryLayout.OnProductGalleryEventListener,
    OnViewPagerScrollingListener, ToggleProductCollectionHelper.OnToggleProductCollectionListener {

    companion object {

        /**
         * Passed as the caller tag when an add-to-cart request is logged without a store id.
         */
        private const val TAG = "ECProductItemActivityFragment"

        /**
         * Sentinel for buyActionType meaning no spec-chooser purchase is pending. The other values
         * used in this class are 1 (buy now) and 0 (add to cart), the same buy types handed to
         * AddToCartTask.
         */
        private const val BUY_TYPE_PURCHASE_NONE = -1

        /**
         * Create a new instance with the specified product ID.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            productId: String?,
            productJson: String? = "",
            isFromExternalLink: Boolean = false
        ): ECProductItemActivityFragment {
            // A null or empty productId or productJson is left out of the bundle, so the matching
            // getString in onCreate returns null and the other source decides. isFromExternalLink
            // is always stored. Example: newInstance("123") stores productId "123" and
            // isFromExternalLink false, and skips "product" because the default productJson is "".
            val fragment = ECProductItemActivityFragment()
            val args = Bundle().apply {
                if (!productId.isNullOrEmpty()) {
                    putString("productId", productId)
                }
                if (!productJson.isNullOrEmpty()) {
                    putString("product", productJson)
                }
                putBoolean("isFromExternalLink", isFromExternalLink)
            }
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Set in onCreate from the arguments, and replaced there by the parsed product's id when that
     * id is non-empty. The same value is the key for registering with the data status manager in
     * onCreate and unregistering in onDetach, so it must not change in between.
     */
    internal lateinit var productId: String
    /**
     * Product parsed from the "product" argument. It is only used to override productId and to
     * copy its categoryPath onto the product that is loaded later.
     */
    private var currentProduct: ECProductDetails? = null

    /**
     * Stays null until the item-page load completes. Most click handlers reach productDetail
     * through it with safe calls, so taps made before the load do nothing.
     */
    internal var itemPageProduct: ItemPageProduct? = null
    /**
     * Set when a coupon page is opened from this screen. onStart then forces a coupon refresh once
     * and clears the flag.
     */
    private var isNeedUpdateUserCoupons = false

    /**
     * The most recent add-to-cart request. Buy-now, add-to-cart and spec taps check its status and
     * are ignored while it is RUNNING, which keeps duplicate requests from starting.
     */
    private var addToCartTask: AddToCartTask? = null
    /**
     * Kept in a fragment field, so it survives when the view is destroyed and recreated.
     * onActivityCreated reuses it instead of building a new one.
     */
    internal var productItemDetailAdapter: ProductItemDetailAdapter? = null
    private lateinit var layoutManager: StoLinearLayoutManager

    /**
     * Cached result of the recommendation request. While it is non-null, recreating the view does
     * not fetch again. A null result is cached as null, so the next view creation fetches again.
     */
    internal var currentRecommendProducts: List<SearchSdkProduct>? = null
    /**
     * Set by addonsChangedReceiver and consumed in onResume together with addonProductIdSet.
     * Add-on changes made on another screen are applied to the adapter when this page comes back
     * to the front.
     */
    private var isNeedUpdateAddons: Boolean = false
    /**
     * Runnables that need a displayed product, such as screen logging. showProduct runs them once
     * after the product is shown and then clears the list.
     */
    private val pendingJobsOnProductPostRefresh = ArrayList<Runnable>()
    /**
     * Runnables that must run as soon as the load result arrives, before the adult check or
     * display, such as handing the city list to the adapter. The loaded listener runs them once
     * and then clears the list.
     */
    internal val pendingJobsOnProductPreRefresh = ArrayList<Runnable>()
    private var getCityTask: GetCityTask? = null
    /**
     * Cached city and district data. It goes to the adapter and to every spec chooser dialog, and
     * while it is non-null onActivityCreated does not fetch it again.
     */
    private var cityDistrictCollection: ECCityDistrictCollection? = null
    /**
     * Add-on product ids last selected for this product, received by broadcast. addItemToCart
     * joins them into the cart request, and the add-ons page gets them as its current selection.
     */
    private var addonProductIdSet: Set<String>? = null
    private var getRecommendProductsTask: GetRecommendProductsTask? = null
    private var tutorial: ItemPageTutorial? = null
    private var createChannelRequest: TDSCancellableRequest? = null
    /**
     * Buy type remembered between opening the spec chooser and its OK or cancel callback. It is
     * reset to BUY_TYPE_PURCHASE_NONE after either callback.
     */
    private var buyActionType = BUY_TYPE_PURCHASE_NONE

    private val toggleProductCollectionHelper = ToggleProductCollectionHelper()

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter uses !! and throws
     * NullPointerException outside that window, so callbacks that can arrive late check
     * LifeCycleUtils.isValid or isValid before they touch views.
     */
    private var _binding: StoFragmentProductItemBinding? = null
    private val binding: StoFragmentProductItemBinding
        get() = _binding!!

    internal val viewModel: ProductItemViewModel by viewModels()

    /**
     * A VOUCHER product gives the voucher screen name, any other product class gives the item main
     * screen, and no loaded product gives SCREENNAME_NONE.
     */
    val screenNameForLog: ECSuperScreenName
        get() = itemPageProduct?.productDetail?.let { product ->
            when (product.productClassType) {
                ECProduct.ProductClass.VOUCHER -> YI13NTracker.SCREENNAME_VOUCHER_ITEM
                else -> YI13NTracker.SCREENNAME_ITEM_MAIN
            }
        } ?: YI13NTracker.SCREENNAME_NONE

    /**
     * Read straight from productName, and null until a product is loaded.
     */
    val productNameWithoutHtmlForLog: String?
        get() = itemPageProduct?.productDetail?.productName

    /**
     * Opens the similar-products sheet for the tapped product. The action argument is ignored.
     */
    private val onMoreButtonClickListener = object : MNCMoreButton.OnMoreButtonClickListener {
        override fun onMoreButtonClicked(product: MNCProduct, action: MNCMoreButtonAction) {
            showSimilarProducts(product)
        }
    }

    /**
     * Opens the announcement URL in an external viewer. A missing announcement, a null URL or an
     * empty URL all resolve to null, and the `?: return` inside Uri.parse then leaves the handler
     * without starting anything.
     */
    private val onPolicyClickListener =
        object : OnClickViewHolderListener<PolicyAnnouncementViewHolder> {
            override fun onViewHolderClicked(viewHolder: PolicyAnnouncementViewHolder, viewId: Int) {
                if (!isValid()) {
                    return
                }
                val announcement = viewHolder.data as? PolicyAnnouncement
                val url =
                    if (announcement == null || announcement.url.isNullOrEmpty()) null else announcement.url
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return)))
            }
        }

    /**
     * Handles taps on recommendation cards. The product comes from the item view's tag under
     * endless_adapterData, which the adapter sets. A like-button tap is only logged. Any other tap
     * pushes a new instance of this fragment for the recommended product, so item pages stack on
     * the navigation controller.
     */
    private val onRecommendedProductClickListener =
        object : OnClickViewHolderListener<MNCItemViewHolder> {
            override fun onViewHolderClicked(viewHolder: MNCItemViewHolder, viewId: Int) {
                val product = viewHolder.itemView
                    .getTag(R.id.endless_adapterData) as SearchSdkProduct

                if (FastClickUtils.isFastClick()) {
                    return
                }
                // Without a navigation controller nothing happens, not even the like logging.
                val controller = findNavigationController() ?: return
                // The like button only produces a tracking event here, with its liked state
                // reported as "add" or "remove". It returns before any navigation.
                if (viewId == R.id.ymnc_srp_item_like_button) {
                    viewHolder.likeButton?.let { button ->
                        logLikeEvent(product, button.isLiked())
                    }
                    return
                }
                controller.pushChildFragment(ECProductItemActivityFragment.newInstance(product.getId()), -1, -1, -1, -1)
                YI13NTracker.logEvent("tap",
                    ECEventParams("item_recs", "recommended_item", "item", product.getId(), product.getTitle(),
                        viewHolder.adapterPosition, 0, null)
                )
                // The link position is the card's adapter position, and the content fields
                // describe the page the tap came from, not the recommended product.
                FlurryTracker.logFlurryEvent(
                    "item_recommend_click",
                    ECFlurryParams()
                        .setScreenName(screenNameForLog)
                        .setTargetId(product.getId())
                        .setTargetName(product.getTitle())
                        .setCcode(product.getAdCcode())
                        .setContentId(productId)
                        .setContentName(itemPageProduct?.productDetail?.name)
                        .setLinkPosition(viewHolder.adapterPosition)
                )
            }

            // Content id and name are filled in only when this page's product is loaded. Target
            // fields always describe the recommended product.
            private fun logLikeEvent(product: SearchSdkProduct, liked: Boolean) {
                val params = ECFlurryParams().setScreenName(screenNameForLog)
                itemPageProduct?.productDetail?.let {
                    params.setContentId(it.productId)
                    params.setContentName(it.name)
                }
                params.setTargetId(product.getId())
                params.setTargetName(product.getTitle())
                params.setTargetType(if (liked) "add" else "remove")
                params.ccode = product.getAdCcode()
                FlurryTracker.logFlurryEvent("itemrelated_favorite_click", params)
            }
        }

    /**
     * Observed with viewLifecycleOwner in onActivityCreated, so it stops getting updates once the
     * view is destroyed. It only asks the adapter to redraw its coupon rows.
     */
    private val onUserCouponChanged = Observer<Coupons?> {
        productItemDetailAdapter?.notifyUserCouponChanged()
    }

    /**
     * showChat does nothing when the store has no chat id, but the feature hint is still notified
     * and the event is still logged. Missing product name or store id are logged as "na".
     */
    private val onChatButtonClicked = View.OnClickListener { view ->
        showChat()
        val product = itemPageProduct?.productDetail
        view.getFeatureHintAnchor().notifyOnClick()
        FlurryTracker.logFlurryEvent("item_im_click", ECFlurryParams().apply {
            setScreenName(screenNameForLog)
            setContentId(productId)
            setContentName(product?.name ?: "na")
            setContentStoreId(product?.getStoreIdOrNull() ?: "na")
        })
    }

    /**
     * Order of checks: a user who is not signed in is sent to sign-in, a product that is not
     * loaded yet makes the tap do nothing, and a running add-to-cart request drops the tap. A
     * product with specs then opens the chooser with buy type 1, and one without specs goes
     * straight to the cart with its no-spec id.
     */
    private val onBuyNowClicked = View.OnClickListener {
        if (ECAccountUtils.isNotLogin) {
            ECAccountUtils.displaySignInActivity(activity)
            return@OnClickListener
        }
        itemPageProduct?.productDetail?.let { product ->
            if (addToCartTask?.status == AsyncTaskCompat.Status.RUNNING) {
                return@OnClickListener
            }
            if (product.hasSpec()) {
                showSpecChooserDialog(1)
            } else {
                addItemToCart(1, product.getNoSpecId())
            }
            YI13NTracker.logEvent("tap", ECEventParams("item_info", "buy_now", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_buynow_click", ECFlurryParams().apply {
                setContentId(productId)
                setContentName(product.name)
                setContentStoreId(product.getStoreIdOrNull())
                setContentCategoryPath(categoryPathForLog)
            })
        }
    }

    /**
     * Same flow as buy now with buy type 0. onAddToCartCompleted opens the cart only for buy type
     * 1, so this path stays on the page after success.
     */
    private val onAddToCartClicked = View.OnClickListener {
        if (ECAccountUtils.isNotLogin) {
            ECAccountUtils.displaySignInActivity(activity)
            return@OnClickListener
        }
        itemPageProduct?.productDetail?.let { product ->
            if (addToCartTask?.status == AsyncTaskCompat.Status.RUNNING) {
                return@OnClickListener
            }
            if (product.hasSpec()) {
                showSpecChooserDialog(0)
            } else {
                addItemToCart(0, product.getNoSpecId())
            }
            YI13NTracker.logEvent("tap", ECEventParams("item_info", "add_to_cart", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_addtocart_click", ECFlurryParams().apply {
                setContentId(productId)
                setContentName(product.name)
                setContentStoreId(product.getStoreIdOrNull())
                setContentCategoryPath(categoryPathForLog)
            })
        }
    }

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is created. When the Q&A screen returns RESULT_OK, the list scrolls to
     * the top after 800 ms.
     */
    private val productQnaLauncher = registerForActivityResult(StoProductQnaActivity.StartActivityContract()) {
        if (it.resultCode == Activity.RESULT_OK) {
            scrollToPageTop(800)
        }
    }

    /**
     * Entry point for the loaded item-page data. It is internal so the loading code can hand
     * results to it.
     */
    internal val handleProductItemLoadedListener = object : OnTaskCompletedListener<ItemPageProduct?> {
        override fun onTaskCompleted(result: ItemPageProduct?) {
            // The binding is used below, so a result that arrives after the view is gone is
            // dropped.
            if (!LifeCycleUtils.isValid(this@ECProductItemActivityFragment)) {
                return
            }
            // Stored before the null check, so a failed load leaves itemPageProduct holding the
            // result with no product detail.
            itemPageProduct = result
            val product = itemPageProduct?.productDetail
            // No product detail means the load failed or was empty: the progress bar and list are
            // hidden and the error view is shown.
            if (product == null) {
                binding.progressBar.visibility = View.GONE
                binding.recyclerView.visibility = View.INVISIBLE
                binding.emptyView.noResultView.visibility = View.VISIBLE
            } else {
                // The argument product's category path replaces the loaded one. categoryPathForLog
                // reads it later for tracking.
                currentProduct?.let { legacyProduct ->
                    product.categoryPath = legacyProduct.categoryPath
                }
                // Pre-refresh jobs run once, in order, before the adult check. That way the
                // adapter has the city data even when the product stays hidden behind the age
                // page.
                pendingJobsOnProductPreRefresh.forEach { it.run() }
                pendingJobsOnProductPreRefresh.clear()
                // An adult product for a user not marked over 18 opens the age page instead of the
                // content. onActivityResult with request code 9998 then decides whether to show
                // the product.
                if (needDisplayAdultCheckingPage(product)) {
                    displayAdultCheckingPage()
                } else {
                    showProduct()
                }
            }
        }
    }

    /**
     * Caches the result even when it is null and passes it to the adapter.
     */
    private val handleRecommendProductsLoadedListener =
        object : OnTaskCompletedListener<List<SearchSdkProduct>?> {
            override fun onTaskCompleted(result: List<SearchSdkProduct>?) {
                if (!isValid()) {
                    return
                }
                currentRecommendProducts = result
                productItemDetailAdapter?.setRecommendedProducts(result)
            }
        }

    /**
     * Registered in onAttach for the local "product_addons_changed" broadcast and removed in
     * onDetach. It only reacts when the broadcast's productId equals the loaded product's id, and
     * it stores the ids for onResume instead of touching the adapter right away.
     */
    private val addonsChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val targetProductId = intent.getStringExtra("productId")
            if (itemPageProduct?.productDetail?.productId == targetProductId) {
                val addonProductIds = intent.getStringArrayListExtra("productAddons")
                addonProductIdSet = HashSet(addonProductIds)
                isNeedUpdateAddons = true
            }
        }
    }

    // ----- Life cycle override -----

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns the shared search menu off and enables this fragment's own options menu, which
        // onCreateOptionsMenu inflates.
        setEnableSearchMenu(false)
        setHasOptionsMenu(true)

        // The product JSON is parsed first and productId is read second. The parsed product's own
        // id then wins when it is non-empty. Example: productId "A" with a product JSON whose id
        // is "B" ends with productId "B".
        arguments?.let { args ->
            args.getString("product")?.let {
                currentProduct = ECDataModel.parseArgument(it, ECProductDetails::class.java)
            }
            args.getString("productId")?.let {
                productId = it
            }
        }

        currentProduct?.productId?.let {
            if (!it.isNullOrEmpty()) {
                productId = it
            }
        }

        // The module name goes with the collection toggles, and the listener routes each toggle to
        // onToggleProductCollection for logging.
        toggleProductCollectionHelper.apply {
            setModuleName("iteminfo")
            setOnToggleProductCollectionListener(this@ECProductItemActivityFragment)
        }

        // Favorite changes for this product id now reach onDataStatusChanged. onDetach unregisters
        // with the same id.
        ECDataStatusManager.registerDataStatusListener(ECDataStatusManager.CollectionListType.PRODUCT, productId, this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Cart-list changes are followed from attach until detach, keyed by the cart's fixed
        // status id.
        ECDataStatusManager.registerDataStatusListener(ECDataStatusManager.CollectionListType.SHOPPING_CART_LIST,
            Carts.STATUS_ID, this)
        LocalBroadcastManager.getInstance(context).registerReceiver(addonsChangedReceiver,
            IntentFilter("product_addons_changed"))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A surviving adapter is told to skip logging for this resume, and otherwise a fresh
        // adapter is created. Its listeners are set again in both cases because the RecyclerView
        // is new.
        productItemDetailAdapter?.skipLogForResumeState() ?: run {
            productItemDetailAdapter = ProductItemDetailAdapter()
        }

        binding.recyclerView.apply {
            adapter = productItemDetailAdapter?.apply {
                setOnProductInfoClickListener(this@ECProductItemActivityFragment)
                setOnProductRelatedInfoClickListener(this@ECProductItemActivityFragment)
                setOnMatchedPromotionClickListener(this@ECProductItemActivityFragment)
                setOnProductReviewClickListener(this@ECProductItemActivityFragment)
                setOnRelatedCategoryClickListener(this@ECProductItemActivityFragment)
                setOnProductGalleryEventListener(this@ECProductItemActivityFragment)
                setOnViewPagerScrollingListener(this@ECProductItemActivityFragment)
                setOnSimilarButtonClickListener(similarButtonClickListener)
                setOnRecommendedProductClickListener(onRecommendedProductClickListener)
                setOnMoreButtonClickListener(onMoreButtonClickListener)
                setOnPolicyAnnouncementClickListener(onPolicyClickListener)
            }
        }

        // No product yet shows the progress bar and starts the load once the fragment is started.
        // A product already loaded, for example after the view was recreated, only needs its
        // bottom buttons restored.
        val product = itemPageProduct?.productDetail
        if (product == null) {
            binding.progressBar.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
            binding.emptyView.noResultView.visibility = View.GONE

            // Loads the item page data and hands it to the loaded listener
            lifecycleScope.launchWhenStarted {
                loadProduct()
            }
        } else {
            displayBottomButtonsIfRequired(product.productStatusType)
        }

        // Starts the recommendation request only when no cached list exists. The task is kept so
        // onDestroy can cancel it.
        currentRecommendProducts ?: GetRecommendProductsTask(productId, 6, handleRecommendProductsLoadedListener).also {
            getRecommendProductsTask = it
        }.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)

        // Fetches city data only when none is cached. The reference is kept for cancellation in
        // onDestroy.
        cityDistrictCollection ?: run {
            getCityTask = GetCityTask(this)
            getCityTask?.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }

        // Coupon updates are observed on the view lifecycle, and a refresh is asked for with
        // false. onStart asks again with true after a coupon page was opened.
        UserCouponManager.observeUserCoupons(this.viewLifecycleOwner, onUserCouponChanged)
        UserCouponManager.refreshUserCoupons(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentProductItemBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // title is always empty here, so this clears the activity title.
        activity?.title = title

        // The toolbar becomes the support action bar, so taps on its navigation icon arrive in
        // onOptionsItemSelected as android.R.id.home.
        binding.productItemToolbar.also { toolbar ->
            toolbar.navigationIcon = ContextCompat.getDrawable(toolbar.context, R.drawable.sto_icon_history_3)
            (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        }

        // Opens the store page, which happens only inside StoItemPageActivity, and logs it as a
        // tab-bar tap.
        binding.productItemBottomBar.openStoreButton.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            openStorePage()
            FlurryTracker.logFlurryEvent("item_store_click", ECFlurryParams().apply {
                setScreenName(screenNameForLog)
                setLinkName("tabbar")
                setSeller(itemPageProduct?.productDetail?.store?.storeId)
            })
        }

        // The helper flips the favorite state of the product it was given in showProduct. The
        // result comes back through onToggleProductCollection and the data status callbacks.
        binding.productItemBottomBar.collectProductButton.setOnClickListener {
            if (FastClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            toggleProductCollectionHelper.toggleProductCollection()
        }
        // When the view is recreated with a product already loaded, the favorite button gets its
        // state back immediately.
        itemPageProduct?.productDetail?.run {
            setFavoriteState(ECStoreClient.isFavoriteProduct(this))
        }

        binding.productItemBottomBar.noStockButton.isActivated = false
        binding.productItemBottomBar.offlineButton.isActivated = false
        binding.productItemBottomBar.buyNowButton.getThrottle().setOnClickListener(onBuyNowClicked)
        binding.productItemBottomBar.addToCartButton.getThrottle().setOnClickListener(onAddToCartClicked)

        binding.emptyView.apply {
            noResultImg.setImageResource(R.drawable.sto_icon_warning)
            noResultText.setText(R.string.sto_error_cannot_show_product_info)
        }

        // A new layout manager is made for each view. onViewPagerScrolling and scrollToPageTop use
        // it through this field.
        layoutManager = StoLinearLayoutManager(requireContext())

        binding.recyclerView.apply {
            layoutManager = this@ECProductItemActivityFragment.layoutManager
            // Fixed size skips relayout when the adapter changes, and a null item animator turns
            // off change animations for adapter updates.
            setHasFixedSize(true)
            itemAnimator = null
        }
    }

    /**
     * Logs the screen again each time the fragment becomes visible after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            pageLogScreen()
        }
    }

    /**
     * The screen is logged only while the fragment is marked visible to the user. A coupon page
     * opened earlier triggers one forced coupon refresh here.
     */
    override fun onStart() {
        super.onStart()
        productItemDetailAdapter?.notifyFragmentOnStart()
        if (userVisibleHint) {
            pageLogScreen()
        }
        if (isNeedUpdateUserCoupons) {
            UserCouponManager.refreshUserCoupons(true)
            isNeedUpdateUserCoupons = false
        }
    }

    /**
     * The adult check runs on every resume while the product is loaded, so an adult product brings
     * up the age page again until the user is marked over 18. Pending add-on changes from the
     * broadcast are applied once and the flag is cleared.
     */
    override fun onResume() {
        super.onResume()
        productItemDetailAdapter?.notifyFragmentOnResume()
        itemPageProduct?.productDetail?.run {
            if (needDisplayAdultCheckingPage(this)) {
                displayAdultCheckingPage()
            }
        }
        if (isNeedUpdateAddons) {
            productItemDetailAdapter?.updateAddon(addonProductIdSet)
            isNeedUpdateAddons = false
        }
    }

    /**
     * The adapter is paused before the superclass pause.
     */
    override fun onPause() {
        productItemDetailAdapter?.notifyFragmentOnPause()
        super.onPause()
    }

    /**
     * The adapter stops and saves the gallery state before app indexing for this page is stopped.
     */
    override fun onStop() {
        productItemDetailAdapter?.run {
            notifyFragmentOnStop()
            saveGalleryState()
        }
        ECSuperAppIndexUtils.stopAppIndex(requireContext())
        super.onStop()
    }

    /**
     * The adapter is told whether the activity is finishing, then the binding is dropped. Any
     * later binding access throws.
     */
    override fun onDestroyView() {
        activity?.run {
            productItemDetailAdapter?.notifyFragmentOnDestroyView(isFinishing)
        }
        createChannelRequest?.cancel()
        _binding = null
        super.onDestroyView()
    }

    /**
     * With no activity left, finishing is taken as true. Both background tasks are cancelled and
     * dropped, so their listeners do not run after destroy.
     */
    override fun onDestroy() {
        productItemDetailAdapter?.notifyFragmentOnDestroy(activity?.isFinishing ?: true)
        tutorial = null
        getRecommendProductsTask?.cancel(true)
        getRecommendProductsTask = null
        getCityTask?.cancel(true)
        getCityTask = null
        super.onDestroy()
    }

    /**
     * Undoes the receiver and listener registrations from onAttach and onCreate. Removing all
     * handler callbacks also drops any pending scroll-to-top posts that would touch the list.
     */
    override fun onDetach() {
        context?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addonsChangedReceiver)
        }
        ECDataStatusManager.unregisterDataStatusListener(ECDataStatusManager.CollectionListType.SHOPPING_CART_LIST,
            Carts.STATUS_ID, this)
        ECDataStatusManager.unregisterDataStatusListener(ECDataStatusManager.CollectionListType.PRODUCT, productId, this)
        handler.removeCallbacksAndMessages(null)
        super.onDetach()
    }

    /**
     * Only OK results are handled, apart from 9998. 9977 is the review listing request and 9978 also scrolls to the
     * top. 9998 is the age page: the product is shown only if the result says over 18, and
     * otherwise the page is left.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 9998 gets through even on cancel, so backing out of the age page also leaves
        // this page.
        if (resultCode != Activity.RESULT_OK && requestCode != 9998) {
            return
        }

        when (requestCode) {
            9977, 9978 -> {
                scrollToPageTop(800)
            }
            9998 -> {
                run {
                    // Comparing with true makes missing data count as not over 18.
                    val isOver18 = data?.getBooleanExtra("is_over_18", false) == true
                    if (resultCode == Activity.RESULT_OK && isOver18) {
                        showProduct()
                    } else {
                        activity?.onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Without an adapter the back press is not consumed. Otherwise it is consumed when the adapter
     * leaves fullscreen video or blocks exit, and only then is the superclass skipped.
     */
    override fun onBackPressed(): Boolean {
        val adapter = productItemDetailAdapter ?: return false
        return if (!adapter.leaveFullscreenVideo() && !adapter.shouldBlockUserExit()) super.onBackPressed() else true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sto_menu_fragment_product_item, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Shows the recently viewed list for this product with the gallery's current image
            // URL, or "" when there is none.
            android.R.id.home -> {
                (activity as? StoItemPageActivity)?.run {
                    showRecent(this@ECProductItemActivityFragment, productId, productItemDetailAdapter?.currentImageUrl
                        ?: "")
                }
                FlurryTracker.logFlurryEvent("item_recent_click",
                    ECFlurryParams().setContentId(productId).setContentName(productNameWithoutHtmlForLog)
                        .setScreenName(screenNameForLog))
                true
            }
            R.id.action_close -> {
                (activity as? StoItemPageActivity)?.closeAll()
                FlurryTracker.logFlurryEvent("item_close_click",
                    ECFlurryParams().setContentId(productId).setContentName(productNameWithoutHtmlForLog)
                        .setScreenName(screenNameForLog))
                true
            }
            // Signed-in users get the shopping cart, and others are sent to sign-in. The tap is
            // logged in every case, even when the activity is not StoItemPageActivity.
            R.id.action_cart -> {
                (activity as? StoItemPageActivity)?.let { productItemActivity ->
                    if (ECAccountUtils.isLogin) {
                        startActivity(DeepLinkIntentUtils.createIntentForShoppingCart(null, null, null, 0))
                    } else {
                        ECAccountUtils.displaySignInActivity(productItemActivity)
                    }
                }
                FlurryTracker.logFlurryEvent("item_cart_click",
                    ECFlurryParams().setContentId(productId).setContentName(productNameWithoutHtmlForLog)
                        .setScreenName(screenNameForLog))
                true
            }
            else -> false
        }
    }

    /**
     * The Runnable reads the field when it runs, not when it is created. If no item-page result
     * exists yet, it waits in the pre-refresh list until the load completes.
     */
    override fun onGetCityTaskCompleted(cityDistrictCollection: ECCityDistrictCollection) {
        if (!LifeCycleUtils.isValid(this)) {
            return
        }
        this.cityDistrictCollection = cityDistrictCollection
        val runnable = Runnable {
            productItemDetailAdapter?.setCityDistrictCollection(this@ECProductItemActivityFragment.cityDistrictCollection)
        }
        if (itemPageProduct == null) {
            pendingJobsOnProductPreRefresh.add(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * Only a successful buy-now (type 1) with store, product and spec ids all present opens the
     * cart with them. Failed and add-to-cart results do nothing here.
     */
    override fun onAddToCartCompleted(succeed: Boolean, buyType: Int, storeId: String?, productId: String?, specId: String?) {
        if (!LifeCycleUtils.isValid(this) || !succeed || buyType != 1 || storeId.isNullOrEmpty()
            || productId.isNullOrEmpty() || specId.isNullOrEmpty()) {
            return
        }
        activity?.startActivity(DeepLinkIntentUtils.createIntentForShoppingCart(storeId, productId, specId, 1)
        )
    }

    /**
     * Only product changes whose data status id matches the loaded product update the favorite
     * button, and the state is read again from the store client by productId.
     */
    override fun onDataStatusChanged(changeType: ECDataStatusManager.DataChangeType, changedDataItem: IDataStatusIdentity) {
        if (LifeCycleUtils.isValid(this) && changedDataItem is ECProduct) {
            itemPageProduct?.productDetail?.let { product ->
                if (product.dataStatusId == changedDataItem.dataStatusId) {
                    setFavoriteState(ECStoreClient.isFavoriteProduct(productId))
                }
            }
        }
    }

    /**
     * A change to the product collection list as a whole also refreshes the favorite button, once
     * a product is loaded.
     */
    override fun onCollectionListChanged(collectionListType: ECDataStatusManager.CollectionListType) {
        if (!LifeCycleUtils.isValid(this)) {
            return
        }
        if (collectionListType == ECDataStatusManager.CollectionListType.PRODUCT) {
            itemPageProduct?.productDetail?.let {
                setFavoriteState(ECStoreClient.isFavoriteProduct(productId))
            }
        }
    }

    /**
     * Cancelling clears the pending buy type, so a later OK without a new chooser adds nothing.
     */
    override fun onSpecChooserCancel(productDetails: ECProductDetails) {
        buyActionType = BUY_TYPE_PURCHASE_NONE
    }

    /**
     * Adds the chosen spec with the buy type remembered in showSpecChooserDialog. The type is
     * reset whether or not anything was added.
     */
    override fun onSpecChooserOK(productDetails: ECProductDetails, specId: Int) {
        if (buyActionType != BUY_TYPE_PURCHASE_NONE) {
            addItemToCart(buyActionType, specId)
        }
        buyActionType = BUY_TYPE_PURCHASE_NONE
    }

    /**
     * Opens the payment and shipping page and logs it as the upper shipping link.
     */
    override fun onProductDeliverClicked(holder: ProductInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        openPayTypePage()
        YI13NTracker.logEvent("tap", ECEventParams("item_info", "payment_shipping", null, null, null, 0, 0, null))
        FlurryTracker.logFlurryEvent(
            "item_info_click", ECFlurryParams().setLinkName("shipping_up"))
    }

    override fun onProductFavoriteChanged(product: ECProduct, isFavorite: Boolean) {
        if (!LifeCycleUtils.isValid(this)) {
            return
        }
        setFavoriteState(isFavorite)
    }

    /**
     * Does nothing unless promotions are loaded and the lowest-price info names a product. It
     * looks up that promotion: a cross-store promotion opens a web page built from its root
     * promotion id and store id, choosing a host by the pre-production preference, and any other
     * promotion opens the detail screen. The tap is logged even when no promotion matches.
     */
    override fun onProductPromotionTitleClicked(holder: ProductInfoViewHolder) {
        itemPageProduct?.promotions?.run {
            if (FastClickUtils.isFastClick()) {
                return
            }
            if (lowestPriceInfo?.productId.isNullOrEmpty()) {
                return
            }
            getPromotionById(lowestPriceInfo?.promotionId)?.run {
                if (isCrossPromo) {
                    openCrossPromotion(String.format(
                        if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                            "https://m-tw.pp.shop.example/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                        } else {
                            "https://tw.shop.example/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                        },
                        rootPromotionId,
                        storeId
                    ))
                } else {
                    activity?.findActivityResultController()?.run {
                        launchPromotionDetail(StoPromotionDetailActivity.ActivityRequest(promotionId.orEmpty(), storeId.orEmpty()))
                    }
                }
            }
            YI13NTracker.logEvent("tap", ECEventParams("item_info", "promotion_price", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_info_click", ECFlurryParams().setLinkName("price"))
        }
    }

    override fun onProductRatingClicked(holder: ProductInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        openProductReviewListing()
        FlurryTracker.logFlurryEvent("item_info_click",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ITEM_MAIN).setLinkName("rating"))
    }

    /**
     * Requires a loaded product with spec dimensions, a signed-in user and no running add-to-cart
     * request. The chooser opens with buy type 0, so confirming it adds to the cart without
     * opening the cart.
     */
    override fun onProductSpecClicked(holder: ProductInfoViewHolder) {
        val product = itemPageProduct?.productDetail ?: return
        if (product.specDimensions?.specDimension == null) {
            return
        }
        if (FastClickUtils.isFastClick()) {
            return
        }
        if (ECAccountUtils.isNotLogin) {
            ECAccountUtils.displaySignInActivity(activity)
            return
        }
        if (addToCartTask?.status == AsyncTaskCompat.Status.RUNNING) {
            return
        }
        showSpecChooserDialog(0)
        FlurryTracker.logFlurryEvent("item_info_click",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ITEM_MAIN).setLinkName("attributes"))
    }

    /**
     * Acts only when a co-branded card promo URL exists. The embedded page replaces the current
     * top fragment in Replace mode with a tag from its hash code. The event is logged only if a
     * navigation controller was found.
     */
    override fun onCardPromotionClicked(holder: ProductInfoViewHolder) {
        val promoUrl = itemPageProduct?.cardPromoData?.coBrandedCardPromotions?.malItemYahooCardPromo?.promoUrl
        promoUrl?.let { url ->
            requireActivity().findNavigationController()?.run {
                val fragment = ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedCoBrandedCardPromotion(url)
                )
                pushChildFragment(
                    fragment,
                    R.anim.sto_enter,
                    R.anim.sto_exit,
                    0,
                    0,
                    fragment.hashCode().toString(),
                    FragmentPushMode.Replace,
                    true
                )
                FlurryTracker.logFlurryEvent("item_cobrandedcard_click", ECFlurryParams().setScreenName(screenNameForLog))
            }
        }
    }

    /**
     * {@link OnProductRelatedInfoClickListener}
     */
    override fun onRelatedInfoPayTypeClicked(viewHolder: ProductRelatedInfoViewHolder) {
        // Same page as onProductDeliverClicked, but logged as the lower shipping link.
        if (FastClickUtils.isFastClick()) {
            return
        }
        openPayTypePage()
        YI13NTracker.logEvent("tap", ECEventParams("item_info", "payment_shipping", null, null, null, 0, 0, null))
        FlurryTracker.logFlurryEvent(
            "item_info_click", ECFlurryParams().setLinkName("shipping_down"))
    }

    /**
     * Opens the add-ons page only when the product has add-ons. Their ids are joined with commas,
     * skipping null ids, and the current selection from the broadcast is passed along. Example:
     * add-ons with ids "a", null, "b" give "a,b".
     */
    override fun onRelatedInfoAddonClicked(viewHolder: ProductRelatedInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        itemPageProduct?.productDetail?.let { product ->
            val addonList = product.addons?.addon
            if (!addonList.isNullOrEmpty()) {
                findNavigationController()?.run {
                    val waitedAddonProductIdList =
                        addonList.mapNotNull { it.productId }.joinToString(separator = ",")
                    val addonProductIdList = ArrayList<String>()
                    addonProductIdSet?.run {
                        addonProductIdList.addAll(this)
                    }
                    pushChildFragment(ECProductItemFrameFragment.newInstance(
                        ECProductItemFrameFragment.EmbedFragmentBuilder().embedAddonsPage(
                            waitedAddonProductIdList, product.toString(), addonProductIdList)),
                        R.anim.sto_enter,
                        R.anim.sto_exit
                    )
                    YI13NTracker.logEvent("tap", ECEventParams("item_info", "add-ons", null, null, null, 0, 0, null))
                    FlurryTracker.logFlurryEvent("item_info_click",
                        ECFlurryParams().setLinkName("addons"))
                }
            }
        }
    }

    /**
     * Checks run in this order: non-empty freebies, fast click, then sign-in. Null ids become
     * empty entries, so ids "a", null give "a,", which keeps the positions.
     */
    override fun onRelatedInfoFreebiesClicked(viewHolder: ProductRelatedInfoViewHolder) {
        findNavigationController()?.run {
            itemPageProduct?.productDetail?.let { product ->
                val freebieList = product.freebies?.freebie
                if (freebieList.isNullOrEmpty()) {
                    return
                }
                if (FastClickUtils.isFastClick()) {
                    return
                }
                if (!ECAccountUtils.isLogin) {
                    ECAccountUtils.displaySignInActivity(activity)
                    return
                }
                val waitedFreebiesProductIdList: String =
                    freebieList.joinToString(separator = ",") { it.productId.orEmpty() }
                pushChildFragment(
                    ECProductItemFrameFragment.newInstance(
                        ECProductItemFrameFragment.EmbedFragmentBuilder()
                            .embedFreebiesInfo(waitedFreebiesProductIdList, product.toString())
                    ),
                    R.anim.sto_enter,
                    R.anim.sto_exit
                )
                YI13NTracker.logEvent("tap", ECEventParams("item_info", "freebies", null, null, null, 0, 0, null))
                FlurryTracker.logFlurryEvent(
                    "item_info_click", ECFlurryParams().setLinkName("freebies"))
            }
        }
    }

    /**
     * Opens the detail page from a tap and logs it as a tap.
     */
    override fun onRelatedInfoProductDetailsClicked(viewHolder: ProductRelatedInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        openDetailPage()
        YI13NTracker.logEvent("tap", ECEventParams("item_info", "details", null, null, null, 0, 0, null))
        FlurryTracker.logFlurryEvent("item_details_click", ECFlurryParams())
    }

    /**
     * Marks the detail-shortcut reminder as acknowledged, so displayNextReminderIfExist no longer
     * shows it, then opens the same detail page and logs it as a swipe.
     */
    override fun onOpenProductDetailFromShortcut() {
        PreferenceUtils.setReminderAcknowledged(ReminderType.PRODUCT_DETAIL_SHORTCUT, true)
        openDetailPage()
        YI13NTracker.logEvent("slide", ECEventParams("item_info", "details", null, null, null, 0, 0, null))
        FlurryTracker.logFlurryEvent("item_details_swipe", ECFlurryParams())
    }

    /**
     * Opens the store's shopping note with its id and large image, using empty strings for missing
     * values.
     */
    override fun onRelatedInfoShoppingGuideClicked(viewHolder: ProductRelatedInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        itemPageProduct?.productDetail?.store?.let { store ->
            findNavigationController()?.run {
                pushChildFragment(ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedShoppingNote(
                        store.storeId.orEmpty(), store.largeImageUrl.orEmpty())),
                    R.anim.sto_enter,
                    R.anim.sto_exit)
                YI13NTracker.logEvent("tap",
                    ECEventParams("item_info", "purchasing_info", null, null, null, 0, 0, null))
            }
        }
    }

    /**
     * Goes through productQnaLauncher, so an OK result scrolls the page back to the top.
     */
    override fun onRelatedInfoProductQnaClicked(viewHolder: ProductRelatedInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        itemPageProduct?.productDetail?.let { product ->
            productQnaLauncher.launch(StoProductQnaActivity.ActivityRequest.of(product))
            YI13NTracker.logEvent("tap", ECEventParams("item_info", "item_qna", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_info_click", ECFlurryParams().setLinkName("qna"))
        }
    }

    /**
     * Opens chat with the store. The tap is logged even when showChat finds no chat id.
     */
    override fun onRelatedInfoStoreQnaClicked(viewHolder: ProductRelatedInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        showChat()
        FlurryTracker.logFlurryEvent("item_info_click", ECFlurryParams().apply {
            setScreenName(this@ECProductItemActivityFragment.screenNameForLog)
            setLinkName("im")
        })
    }

    /**
     * Nothing opens when the product cannot be converted to JSON or no navigation controller
     * exists.
     */
    override fun onRelatedInfoVoucherInstructionClicked(viewHolder: ProductRelatedInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        itemPageProduct?.productDetail?.run {
            toJson()?.let {
                findNavigationController()?.run {
                    pushChildFragment(
                            ECProductItemFrameFragment.newInstance(
                                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedVoucherInstruction(
                                            it
                                    )
                            ),
                            R.anim.sto_enter,
                            R.anim.sto_exit
                    )
                }
            }
        }
    }

    /**
     * Sends plain text made of the product name and its item web link through the system share
     * sheet.
     */
    override fun onRelatedInfoShareClicked(viewHolder: ProductRelatedInfoViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        itemPageProduct?.productDetail?.let { product ->
            startActivity(Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "${product.name} https://tw.shop.example/item/${product.productId}")
                type = "text/plain"
            })
            YI13NTracker.logEvent("tap", ECEventParams("item_info", "share", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_info_click", ECFlurryParams().setLinkName("share"))
        }
    }

    /**
     * Ignored until the product has a valid rating and the holder's data is a MyReview. The tapped
     * view id then picks the target, and unknown ids do nothing.
     */
    override fun onProductReviewClicked(viewHolder: StoReviewViewHolder, viewId: Int) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        itemPageProduct?.productDetail?.apply {
            if (!hasValidProductRating()) {
                return
            }
            (viewHolder.configuration.data as? MyReview)?.run {
                when (viewId) {
                    // Opens the reviewer's profile only when the review has a non-empty ecid.
                    R.id.review_author_container -> {
                        activity?.let { fragmentActivity ->
                            if (!ecid.isNullOrEmpty()) {
                                StoRatingProfileActivity.open(fragmentActivity, ecid, false)
                            }
                        }
                    }
                    // The review body and the comment button both open the same review detail
                    // screen, and only the logged link name differs.
                    R.id.review_content_container -> {
                        startActivity(StoReviewDetailActivity.createIntent(requireContext(),
                            this@ECProductItemActivityFragment.productId, this))
                        FlurryTracker.logFlurryEvent(
                            "item_rating_click",
                            ECFlurryParams().setLinkName("last_rating")
                        )
                    }
                    R.id.btn_comment -> {
                        startActivity(StoReviewDetailActivity.createIntent(requireContext(),
                            this@ECProductItemActivityFragment.productId, this))
                        FlurryTracker.logFlurryEvent(
                            "item_rating_click",
                            ECFlurryParams().setLinkName("comment")
                        )
                    }
                    // A seller comment with a store id opens that store's page. Any other comment
                    // with an ecid opens that commenter's profile.
                    R.id.review_comment_author_container -> {
                        getLatestComment()?.apply {
                            val storeId = storeId
                            if (isCommentFromSeller && storeId != null) {
                                startActivity(DeepLinkIntentUtils.createIntentForStorePage(storeId))

                            } else if (ecid != null) {
                                context?.let {
                                    StoRatingProfileActivity.open(it, ecid, false)
                                }
                            }
                        }
                    }
                    // this@run is the review, and this.id is the latest comment's id, so the
                    // detail screen can target that comment.
                    R.id.review_comment_content_container -> {
                        getLatestComment()?.apply {
                            startActivity(StoReviewDetailActivity.createIntent(requireContext(),
                                this@ECProductItemActivityFragment.productId, this@run, this.id))
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * The check-all link and the score chart below both open the review listing for request 9977.
     */
    override fun onProductReviewCheckAllClicked(viewHolder: ProductReviewViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        openProductReviewListing()
    }

    override fun onScoreBarChartClicked(viewHolder: ProductReviewViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        openProductReviewListing()
    }

    override fun onProductStoreNameClicked() {
        if (FastClickUtils.isFastClick()) {
            return
        }
        openStorePage()
        FlurryTracker.logFlurryEvent("item_store_click", ECFlurryParams().apply {
            setScreenName(this@ECProductItemActivityFragment.screenNameForLog)
            setLinkName("storename")
            setSeller(itemPageProduct?.productDetail?.store?.storeId)
        })
    }

    /**
     * While the gallery pager is being dragged, vertical scrolling of the list is blocked so the
     * two gestures do not fight.
     */
    override fun onViewPagerScrolling(scrolling: Boolean) {
        layoutManager.requestDisallowVerticalScrolling(scrolling)
    }

    /**
     * Both ids must be non-empty and the host must be StoItemPageActivity before the store search
     * opens.
     */
    override fun onRelatedCategoryClicked(storeId: String, storeCategoryId: String) {
        if (FastClickUtils.isFastClick() || TextUtils.isEmpty(storeId) ||
            TextUtils.isEmpty(storeCategoryId)) {
            return
        }
        (activity as? StoItemPageActivity)?.apply {
            startActivity(DeepLinkIntentUtils.createIntentForStoreSearch(storeId, storeCategoryId))
            FlurryTracker.logFlurryEvent("item_info_click", ECFlurryParams().apply {
                setScreenName(this@ECProductItemActivityFragment.screenNameForLog)
                setLinkName("storecat")
            })
        }
    }

    /**
     * Opens the store page when the product has a store id. The tap is logged whenever the host is
     * StoItemPageActivity.
     */
    override fun onRelatedAllCategoriesClicked(viewHolder: ProductRelatedCategoriesViewHolder) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        (activity as? StoItemPageActivity)?.apply {
            itemPageProduct?.productDetail?.run {
                storeId?.let { storeId ->
                    startActivity(DeepLinkIntentUtils.createIntentForStorePage(storeId))
                }
            }
            YI13NTracker.logEvent("tap", ECEventParams("item_info", "store_items", null, null, null, 0, 0, null))
            FlurryTracker.logFlurryEvent("item_info_click", ECFlurryParams().setLinkName("storeitems"))
        }
    }

    /**
     * A cross-store promotion opens the shared promotion web page. Any other promotion opens the
     * detail screen through the activity result controller. The two branches log different target
     * types.
     */
    override fun onClickMatchedPromotion(promotion: ECPromotion?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        promotion?.run {
            if (isCrossPromo) {
                openCrossPromotion(String.format(
                    if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                        "https://m-tw.pp.shop.example/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                    } else {
                        "https://tw.shop.example/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
                    },
                    rootPromotionId,
                    storeId
                ))
                FlurryTracker.logFlurryEvent("item_promotion_click", ECFlurryParams().apply {
                    setTargetId(promotionId)
                    setTargetName("$storeId-$title")
                    setLinkName("\u6eff\u984d/\u6eff\u4ef6\u6d3b\u52d5")
                    setTargetType("CrossPromo")
                })
            } else {
                activity?.findActivityResultController()?.run {
                    launchPromotionDetail(
                        StoPromotionDetailActivity.ActivityRequest(promotionId.orEmpty(), storeId.orEmpty()))
                }
                YI13NTracker.logEvent("tap", ECEventParams("promotions", "promotion", "promotion",
                    "$storeId/$promotionId", title, 0, 0, null))
                FlurryTracker.logFlurryEvent("item_promotion_click", ECFlurryParams().apply {
                    setTargetId(promotionId)
                    setTargetName("$storeId-$title")
                    setLinkName("\u6eff\u984d/\u6eff\u4ef6\u6d3b\u52d5")
                    setTargetType("na")
                })
            }
        }
    }

    /**
     * Needs both a store id and a link. Opening the coupon page sets isNeedUpdateUserCoupons, so
     * returning to this page refreshes the user's coupons in onStart.
     */
    override fun onClickMatchedCoupon(coupon: Coupon?, isReceived: Boolean) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        coupon?.apply {
            if (storeId == null || link == null) {
                return
            }
            findNavigationController()?.run {
                pushChildFragment(ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedCouponPage(storeId, link)),
                    R.anim.sto_enter,
                    R.anim.sto_exit)
                isNeedUpdateUserCoupons = true
                FlurryTracker.logFlurryEvent("item_promotion_click", ECFlurryParams().apply {
                    setLinkName("\u9818\u53d6\u578b\u6298\u50f9\u5238")
                    setTargetType(getString(if (isReceived) R.string.sto_received else R.string.sto_not_received))
                })
            }
        }
    }

    /**
     * Opens the page only for a non-empty link, but the event is logged whenever a navigation
     * controller exists.
     */
    override fun onClickMatchedPromotionCode(promotionCode: ECProductDetails.OngoingPromotionCode?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        findNavigationController()?.run {
            promotionCode?.link?.takeIf { it.isNotEmpty() }?.run {
                pushChildFragment(ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedStorePromotion(this)),
                    R.anim.sto_enter, R.anim.sto_exit)
            }
            FlurryTracker.logFlurryEvent("item_promotion_click", ECFlurryParams().apply {
                setLinkName("\u5546\u54c1\u6298\u6263\u78bc")
                setTargetType("na")
            })
        }
    }

    /**
     * Same flow as promotion codes, using the campaign's activity link.
     */
    override fun onClickMatchedShipCode(campaign: StorePromotionCodes.Campaign?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        findNavigationController()?.run {
            campaign?.activityLink?.takeIf { it.isNotEmpty() }?.run {
                pushChildFragment(ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedStorePromotion(this)),
                    R.anim.sto_enter, R.anim.sto_exit)
            }
            FlurryTracker.logFlurryEvent("item_promotion_click", ECFlurryParams().apply {
                setLinkName("\u904b\u8cbb\u6298\u6263\u78bc")
                setTargetType("na")
            })
        }
    }

    /**
     * Opens the points page only when both the store id and the activity id are present. Logging
     * follows the same rule as the handlers above.
     */
    override fun onClickMatchedPointActivity(pointActivity: ECPointActivity?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        findNavigationController()?.run {
            pointActivity?.takeIf { it.storeId != null && it.activityId != null }?.apply {
                pushChildFragment(ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedPointEvents(
                        storeId.orEmpty(), activityId.orEmpty())),
                    R.anim.sto_enter, R.anim.sto_exit)
            }
            FlurryTracker.logFlurryEvent("item_promotion_click", ECFlurryParams().apply {
                setLinkName("\u8d85\u8d08\u9ede\u6d3b\u52d5")
                setTargetType("na")
            })
        }
    }

    /**
     * Opens the cross-store promotion page for the banner's promotion.
     */
    override fun onCrossPromotionClicked(promotion: ECPromotion) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        promotion ?: return
        openCrossPromotion(String.format(
            if (PreferenceUtils.isEnablePreProductionMobileWeb) {
                "https://m-tw.pp.shop.example/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
            } else {
                "https://tw.shop.example/alliance/pricePromo?promotion_id=%1\$s&stids=%2\$s"
            },
            promotion.rootPromotionId,
            promotion.storeId
        ))
        FlurryTracker.logFlurryEvent("item_banner_click", ECFlurryParams())
    }

    /**
     * Logs the toggle as "add" or "remove" with the helper's link name, and only once a product is
     * loaded.
     */
    override fun onToggleProductCollection(product: ECProduct, addOrRemove: Boolean) {
        itemPageProduct?.productDetail?.let {
            FlurryTracker.logFlurryEvent(
                "item_favorite_click",
                ECFlurryParams()
                    .setScreenName(screenNameForLog)
                    .setContentId(it.productId)
                    .setContentName(it.name)
                    .setTargetType(if (addOrRemove) "add" else "remove")
                    .setLinkName(toggleProductCollectionHelper.linkName)
            )
        }
    }

    /**
     * Builds the screen-view logging as a Runnable. A VOUCHER product is logged under the voucher
     * screen and event names, and any other product under the item main ones.
     */
    private fun pageLogScreen() {
        val runnable = Runnable {
            itemPageProduct?.productDetail?.run {
                when (productClassType) {
                    ECProduct.ProductClass.VOUCHER -> {
                        val screenName = YI13NTracker.SCREENNAME_VOUCHER_ITEM
                        YI13NTracker.logScreen(screenName,
                            ECScreenParams(name, this@ECProductItemActivityFragment.productId, null))
                        FlurryTracker.logFlurryEvent(
                            "voucher_view_classic",
                            ECFlurryParams()
                                .setScreenName(screenName)
                                .setContentId(this@ECProductItemActivityFragment.productId)
                                .setContentName(name)
                                .setContentStoreId(getStoreIdOrNull())
                                .setContentCategoryPath(categoryPathForLog)
                        )
                    }
                    else -> {
                        val screenName = YI13NTracker.SCREENNAME_ITEM_MAIN
                        YI13NTracker.logScreen(screenName,
                            ECScreenParams(name, this@ECProductItemActivityFragment.productId, null))
                        FlurryTracker.logFlurryEvent(
                            "item_view_classic",
                            ECFlurryParams()
                                .setScreenName(screenName)
                                .setContentId(this@ECProductItemActivityFragment.productId)
                                .setContentName(name)
                                .setContentStoreId(getStoreIdOrNull())
                                .setContentCategoryPath(categoryPathForLog)
                        )
                    }
                }
            }
        }
        // The block's value is Unit, which is non-null, so the Runnable is queued only when no
        // product is loaded. Each early call queues its own copy, and showProduct runs them all.
        // Example: onStart before the load queues one, which runs right after display.
        itemPageProduct?.productDetail?.run {
            runnable.run()
        } ?: pendingJobsOnProductPostRefresh.add(runnable)
    }

    /**
     * Does nothing when the product or its store id is missing or blank. Add-on ids are joined
     * with commas, and no add-ons give "". The task is saved so later taps can see that it is
     * RUNNING.
     */
    private fun addItemToCart(buyType: Int, specId: Int) {
        itemPageProduct?.productDetail?.storeId?.takeIf { !it.isBlank() }?.let { storeId ->
            val addonProductIds = (addonProductIdSet ?: emptySet()).joinToString(",")
            val task = AddToCartTask(buyType, storeId, productId, specId, 0, addonProductIds, this)
            task.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
            addToCartTask = task
            itemPageProduct?.productDetail?.let { SplunkTracker.logAddToCartEvent(it, "addtocart", "product") }
            if (storeId.isEmpty()) {
                SplunkTracker.logAddToCartWithoutStoreId(productId, TAG)
            }
        }
    }

    /**
     * The result comes back to onActivityResult under request code 9998.
     */
    private fun displayAdultCheckingPage() {
        startActivityForResult(
            Intent(context, StoRestrictedAdultSettingActivity::class.java),
            9998
        )
    }

    /**
     * Status 1 shows the buy, cart and Q&A buttons and may show a reminder. Statuses 2 and 3 show
     * the no-stock button with different texts and hide buy and cart. Status 0 shows the error
     * view and the offline button and hides the other actions. Any other value leaves the bar
     * unchanged.
     */
    private fun displayBottomButtonsIfRequired(productStatusType: Int) {
        binding.productItemBottomBar.run {
            when (productStatusType) {
                1 -> {
                    qnaButtonContainer.qnaButton.visibility = View.VISIBLE
                    buyNowButton.visibility = View.VISIBLE
                    addToCartButton.visibility = View.VISIBLE
                    setQnaButton(itemPageProduct?.productDetail)
                    displayNextReminderIfExist()
                }
                2 -> {
                    noStockButton.apply {
                        text = activity?.getString(R.string.sto_product_status_nostock)
                        visibility = View.VISIBLE
                    }
                    buyNowButton.visibility = View.GONE
                    addToCartButton.visibility = View.GONE
                }
                3 -> {
                    noStockButton.apply {
                        text = activity?.getString(R.string.sto_product_status_offline_waitbyreserve)
                        visibility = View.VISIBLE
                    }
                    buyNowButton.visibility = View.GONE
                    addToCartButton.visibility = View.GONE
                }
                0 -> {
                    binding.progressBar.visibility = View.GONE
                    binding.recyclerView.visibility = View.INVISIBLE
                    binding.emptyView.noResultView.visibility = View.VISIBLE
                    offlineButton.visibility = View.VISIBLE
                    buyNowButton.visibility = View.GONE
                    addToCartButton.visibility = View.GONE
                    openStoreButton.visibility = View.GONE
                    collectProductButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The tutorial is created once and kept. It shows the new item-page tutorial the first time
     * and marks it acknowledged. Later visits try the chat-button reminder, and when that does not
     * show, the detail-shortcut reminder appears until it is acknowledged.
     */
    private fun displayNextReminderIfExist() {
        val tutorial = tutorial ?: ItemPageTutorial(this).also {
            tutorial = it
        }
        if (!PreferenceUtils.getReminderAcknowledged(ReminderType.NEW_ITEM_PAGE_TUTORIAL, false)) {
            tutorial.show(activity, object : ItemPageTutorial.OnEventListener {
                // Anchors are getters, so the views are looked up when the tutorial needs them,
                // not when the listener is built.
                override val addToCartMenuButton: View?
                    get() = binding.productItemToolbar.findViewById(R.id.action_cart)

                override val addToCartButton: View
                    get() = binding.productItemBottomBar.addToCartButton

                override val recentButton: View?
                    get() = binding.productItemToolbar.findNavigationButton()

                override fun onDismiss() {
                }
            })
            PreferenceUtils.setReminderAcknowledged(ReminderType.NEW_ITEM_PAGE_TUTORIAL, true)
        } else if (!ReminderManager.displayAtChatButton(this, binding.productItemBottomBar.openChatButton)) {
            if (!PreferenceUtils.getReminderAcknowledged(ReminderType.PRODUCT_DETAIL_SHORTCUT, false)) {
                productItemDetailAdapter?.showProductDetailShortcutReminder()
            }
        }
    }

    /**
     * Returns the first ImageButton child of the toolbar, which is taken as the navigation button,
     * or null when there is none.
     */
    private fun Toolbar.findNavigationButton(): ImageButton? {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ImageButton) {
                return child
            }
        }
        return null
    }

    /**
     * True only for a non-null adult product when the over-18 preference is not set.
     */
    private fun needDisplayAdultCheckingPage(product: ECProductDetails?): Boolean {
        if (product != null && product.isAdult && !PreferenceUtils.getIsOver18()) {
            return true
        } else {
            return false
        }
    }

    /**
     * Replaces the current top fragment with the embedded page, tagged by the new fragment's hash
     * code.
     */
    private fun openCrossPromotion(crossPromotionUrl: String) {
        findNavigationController()?.run {
            val fragment = ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedCrossPromotion(crossPromotionUrl))
            pushChildFragment(
                    fragment,
                    R.anim.sto_enter,
                    R.anim.sto_exit,
                    0,
                    0,
                    fragment.hashCode().toString(),
                    FragmentPushMode.Replace,
                    true
            )
        }
    }

    /**
     * Without a loaded product, only the id is passed and the detail page has to load itself. With
     * one, the serialized product and its generated HTML content go along. Returns the pushed
     * fragment, or null when there is no navigation controller.
     */
    private fun openDetailPage(): ECProductItemFrameFragment? {
        findNavigationController()?.run {
            val product = itemPageProduct?.productDetail
            val fragment =
                if (product == null) {
                    ECProductItemFrameFragment.newInstance(
                        ECProductItemFrameFragment.EmbedFragmentBuilder().embedProductDetail(productId)
                    )
                } else {
                    ECProductItemFrameFragment.newInstance(
                            ECProductItemFrameFragment.EmbedFragmentBuilder().embedProductDetail(
                                    productId,
                                    product.toString(),
                                    StoStringUtils.generateProductDetailHtmlContent(product)
                            )
                    )
                }?.also {
                    pushChildFragment(it, R.anim.sto_enter, R.anim.sto_exit)
                }
            if (fragment != null) {
                return fragment
            }
        }
        return null
    }

    /**
     * Needs loaded product details. The shipping-code campaign titles go with the product JSON,
     * and the page replaces the current top fragment.
     */
    private fun openPayTypePage() {
        itemPageProduct?.run {
            val details = productDetail ?: return
            findNavigationController()?.run {
                val fragment = ECProductItemFrameFragment.newInstance(
                    ECProductItemFrameFragment.EmbedFragmentBuilder().embedPaymentInfo(details.toJson(),
                                    shipCodes?.campaignTitles))
                pushChildFragment(fragment,
                    R.anim.sto_enter,
                    R.anim.sto_exit,
                    0,
                    0,
                    fragment.hashCode().toString(),
                    FragmentPushMode.Replace,
                    true)
            }
        }
    }

    /**
     * Needs a product id and a valid rating. The listing opens for request 9977, so an OK result
     * scrolls this page to the top.
     */
    private fun openProductReviewListing() {
        itemPageProduct?.productDetail?.run {
            val productId = productId ?: return
            if (!hasValidProductRating()) {
                return
            }
            startActivityForResult(StoReviewListingTabActivity.createIntent(requireContext(), productId, this), 9977)
        }
    }

    /**
     * Opens the store page only inside StoItemPageActivity and only when the store id is known.
     */
    private fun openStorePage() {
        val activity = activity
        if (activity is StoItemPageActivity) {
            itemPageProduct?.productDetail?.store?.storeId?.apply {
                startActivity(DeepLinkIntentUtils.createIntentForStorePage(this))
            }
        }
    }

    /**
     * After the delay, asks nested-scrolling parents to take an upward scroll of Int.MAX_VALUE
     * pixels, which moves any parent that scrolls with the list fully back. A list more than ten
     * items down is first smooth-scrolled to ten items above its position, and then
     * ScrollToTopRunnable runs 500 ms later. Example: first visible item 25 scrolls to 15. A
     * nearer list scrolls straight to 0. Pending posts are removed in onDetach.
     */
    private fun scrollToPageTop(delayMills: Long) {
        val fragmentHandler = handler
        binding.recyclerView.run {
            fragmentHandler.postDelayed({
                ViewCompat.startNestedScroll(this, ViewCompat.SCROLL_AXIS_VERTICAL)
                ViewCompat.dispatchNestedPreScroll(this, 0, -Int.MAX_VALUE, null, null)
                ViewCompat.stopNestedScroll(this)
                if (productItemDetailAdapter != null && productItemDetailAdapter!!.itemCount > 0) {
                    val firstCompletelyVisibleItemPos =
                        this@ECProductItemActivityFragment.layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (firstCompletelyVisibleItemPos > 10) {
                        smoothScrollToPosition(firstCompletelyVisibleItemPos - 10)
                        fragmentHandler.postDelayed(ScrollToTopRunnable(this@ECProductItemActivityFragment, this), 500)
                    } else {
                        smoothScrollToPosition(0)
                    }
                }
            }, delayMills)
        }
    }

    /**
     * Ignored once the fragment is no longer valid, because the binding may already be gone.
     */
    private fun setFavoriteState(isFavorite: Boolean) {
        if (!LifeCycleUtils.isValid(this)) {
            return
        }
        binding.productItemBottomBar.collectProductButton.apply {
            this.isChecked = isFavorite
        }
    }

    /**
     * Empty, so onViewCreated clears the activity title.
     */
    override val title: String get() {
        return ""
    }

    /**
     * Joins the category ids with commas, for example ids 1 and 2 give "1,2". It is null when
     * there is no product or no path.
     */
    private val categoryPathForLog: String?
        get() {
            return itemPageProduct?.productDetail?.categoryPath?.categoryId?.let {
                TextUtils.join(",", it)
            }
        }

    /**
     * A store without display info returns early and leaves the buttons as they are. Otherwise the
     * Q&A and customer service buttons are hidden and the chat button is shown with the chat
     * handler.
     */
    private fun setQnaButton(productDetails: ECProductDetails?) {
        binding.productItemBottomBar.run {
            val storeDisplayInfo = productDetails?.store?.storeDisplayInfo ?: return
            if (storeDisplayInfo == null) {
                qnaButtonContainer.qnaButton.visibility = View.GONE
                openCustomerServiceButton.visibility = View.GONE
            } else {
                openCustomerServiceButton.visibility = View.GONE
                qnaButtonContainer.qnaButton.visibility = View.GONE
                openChatButton.apply {
                    visibility = View.VISIBLE
                    setOnClickListener(onChatButtonClicked)
                }
            }
        }
    }

    /**
     * Chat opens only when the store has a non-blank chat id, with the product converted to a
     * message.
     */
    private fun showChat() {
        itemPageProduct?.run {
            productDetail?.store?.imUUID?.takeIf { it.isNotBlank() }?.let {
                this@ECProductItemActivityFragment.chatWith(it, productDetail?.toMessageContent())
            }
        }
    }

    /**
     * Records the buy type before the dialog opens, so onSpecChooserOK knows whether to buy now
     * (1) or add to cart (0). It also picks the matching button label and hands over the cached
     * city data.
     */
    fun showSpecChooserDialog(buyType: Int) {
        itemPageProduct?.productDetail?.run {
            val serializedProductData = toString()
            if (specDimensions != null && buyActionType == BUY_TYPE_PURCHASE_NONE) {
            }
            buyActionType = buyType
            ECProductItemSpecChooserFragment.newInstance(
                serializedProductData,
                if (buyType == 1)
                    R.string.sto_product_item_purchase_now
                else
                    R.string.sto_product_item_add_to_shoppingcart
            ).let { fragmentDialog ->
                fragmentDialog.setOnSpecChooserListener(this@ECProductItemActivityFragment)
                fragmentDialog.cityDistrictCollection = cityDistrictCollection
                fragmentDialog.show(childFragmentManager, null)
            }
        }
    }

    /**
     * Runs only with product details. It reveals the list, binds the product to the collection
     * helper and adapter, sets up the bottom bar, records the product as recently browsed, and
     * then runs the post-refresh jobs once, so screen logging sees the displayed product.
     */
    private fun showProduct() {
        itemPageProduct?.run {
            productDetail?.apply {
                binding.progressBar.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.noResultView.visibility = View.GONE
                toggleProductCollectionHelper.product = this
                setFavoriteState(ECStoreClient.isFavoriteProduct(this))
                productItemDetailAdapter?.setItemPageProduct(itemPageProduct)
                displayBottomButtonsIfRequired(productStatusType)
                ECStoreClient.addRecentBrowsedProduct(this)
                pendingJobsOnProductPostRefresh.forEach { it.run() }
                pendingJobsOnProductPostRefresh.clear()

                // App indexing uses the name, description, and app and web URIs for this product
                // id. onStop stops it.
                ECSuperAppIndexUtils.sendAppIndex(
                    requireContext(),
                    name.orEmpty(),
                    longDescription,
                    AppIndexUtils.getItemAppUri(productId),
                    AppIndexUtils.getItemWebUri(productId))

                // SellerParam
                val sellerParams = ECSellerParams()
                sellerParams.setPageType("itempage")
                sellerParams.setApt("itempage")
                sellerParams.setPageSubType("view")
                sellerParams.setSellerCategory(getStoreCategoryIdString())
                sellerParams.setMSellerCategory(getStoreCategoryIdString())
                sellerParams.setSeller(storeId)
                sellerParams.setItemId(productId)
                sellerParams.setItemName(name)
                sellerParams.setMarketPrice(marketPrice)
                sellerParams.setCurrentPrice(price)
                sellerParams.setPromotionPrice(getSingleItemEligiblePromoPrice())
                sellerParams.setLowestPrice(itemPageProduct?.promotions?.lowestPriceInfo?.promotionPrice)
                sellerParams.setPromo(itemPageProduct?.productDetail?.ongoingPromotions?.joinToString(",") { it.id.orEmpty() } ?: "none")
                sellerParams.setPromoCode(itemPageProduct?.productDetail?.ongoingPromotionCodes?.joinToString(",") { it.id.orEmpty() } ?: "none")

                YI13NTracker.logEvent("seller_product", sellerParams)
            }
        }
    }

    /**
     * Opens a grid of similar products with comparison turned off and this screen's tracking
     * space. An image search request does nothing. Choosing a product pushes a new item page for
     * it on the navigation controller.
     */
    private fun showSimilarProducts(product: MNCProduct): MNCSimilarProductsFragment {
        val screenName = YI13NTracker.SCREENNAME_SIMILAR_PRODUCTS
        return MNCSimilarProductsFragment.Builder()
            .setProduct(product)
            .setDisplayMode(MNCDisplayMode.Grid)
            .setCustomTrackingParams(
                MNCTrackingParams.Builder().setSpaceId(
                    screenName.name,
                    screenName.spaceId).build())
            .setEnableProductComparison(false)
            .build()
            .apply {
                setSearchPerformListener(object : MNCSimilarProductsFragment.IMNCSearchPerformListener {
                    override fun showImageSearchPage(conditionData: MNCSimilarProductsConditionData) {
                    }

                    override fun showProductItemPage(product: MNCProduct) {
                        this@ECProductItemActivityFragment.findNavigationController()?.run {
                            pushChildFragment(ECProductItemActivityFragment.newInstance(product.id), -1, -1, -1, -1)
                        }
                    }
                })
                show(this@ECProductItemActivityFragment.childFragmentManager, null)
            }
    }

    /**
     * The tapped product comes from the view's adapter tag and is converted before the
     * similar-products sheet opens.
     */
    private val similarButtonClickListener = View.OnClickListener {
        val product = it.getTag(R.id.endless_adapterData) as SearchSdkProduct
        showSimilarProducts(product.getMncProduct())
    }
}
