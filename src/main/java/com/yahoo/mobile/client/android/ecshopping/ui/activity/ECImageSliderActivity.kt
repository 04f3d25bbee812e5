/*
 * Shows a full-screen, looping pager of product images, and of videos when there is a single spec,
 * with a position label and either a row of spec thumbnails or a product info bar with a wish list
 * button. onCreate reads the launch extras and flattens them into circularItemList. It gives that
 * list to a CircularPagerAdapter on the ViewPager, then wires either the thumbnail RecyclerView or
 * the info panel, so the list must be filled before setupViewPager runs. Page changes go through
 * onPageSelected, which updates the label and thumbnail selection, logs swipes and keeps
 * lastCircularItem and lastSelectedPage in step. Thumbnail taps step the pager along the shortest
 * circular path, and on back the current spec and image are returned to the caller as the activity
 * result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityImageSliderBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.deputy.ImageSliderImageSpec
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VideoGateway
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerImageItem
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerItem
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerVideoItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ProductDetailsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.SpecThumbnailItemDecoration
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.ecshopping.util.SystemUiUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class ECImageSliderActivity : ShpBaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * A missing extra gives an empty list, which makes onCreate finish the activity. The size
     * picks the layout: two or more specs show thumbnails, exactly one shows the product info bar
     * with images and videos.
     */
    private val imageSpecList: List<ImageSliderImageSpec> by lazy {
        IntentCompat.getParcelableArrayListExtra(intent, EXTRA_IMAGE_SPEC_LIST, ImageSliderImageSpec::class.java) ?: emptyList()
    }

    private lateinit var binding: ShpActivityImageSliderBinding

    /**
     * Read only in the single-spec branch, where these videos are placed before the images.
     */
    private val videoList: List<VideoGateway> by lazy {
        IntentCompat.getParcelableArrayListExtra(intent, EXTRA_VIDEO_LIST, VideoGateway::class.java) ?: emptyList()
    }
    /**
     * Both start values default to 0. With several specs they are matched against each spec and
     * image position; with one spec startIndex is used directly as the flat page index.
     */
    private val startSpecIndex by lazy { intent.getIntExtra(EXTRA_START_SPEC_INDEX, 0) }
    private val startIndex by lazy { intent.getIntExtra(EXTRA_START_INDEX, 0) }
    /**
     * Missing string extras fall back to "", so later code tests isEmpty/isNotEmpty instead of
     * null; an empty productId disables the details page and the wish list toggle.
     */
    private val productTitle by lazy { intent.getStringExtra(EXTRA_PRODUCT_TITLE) ?: "" }
    internal val productId by lazy { intent.getStringExtra(EXTRA_PRODUCT_ID) ?: "" }
    private val productPrice by lazy { intent.getStringExtra(EXTRA_PRODUCT_PRICE) ?: "" }
    private val productDetailHtmlRawData by lazy { intent.getStringExtra(EXTRA_PRODUCT_DETAIL_HTML_RAW_DATA) ?: "" }
    private val isAddToWishListEnabled by lazy { intent.getBooleanExtra(EXTRA_IS_ADD_TO_WISH_LIST_ENABLED, false) }
    private val supplierId by lazy { intent.getStringExtra(EXTRA_SUPPLIER_ID) ?: "" }
    private val storeId by lazy { intent.getStringExtra(EXTRA_STORE_ID) ?: "" }
    /**
     * Compared against the spaceId of the YI13NTracker slideshow screen names to choose the screen
     * view that is logged, whether swipes and info clicks are logged, and the seller label;
     * defaults to 0 when absent.
     */
    private val spaceId: Long by lazy { intent.getLongExtra(EXTRA_YI13N_SPACE_ID, 0L) }

    /**
     * Every page in display order; an item's position here is its real index, the value the
     * circular adapter maps raw pager positions back to. thumbnailList holds the first kept image
     * item of each spec, in spec order.
     */
    private val circularItemList = arrayListOf<CircularPagerItem>()
    private val thumbnailList = arrayListOf<CircularPagerImageItem>()

    /**
     * Each adapter stays null when its source list is empty, so later uses go through ?. and do
     * nothing in that case.
     */
    private var circularPagerAdapter: CircularPagerAdapter? = null
    private var specThumbnailAdapter: SpecThumbnailAdapter? = null

    /**
     * lastSelectedPage is a raw ViewPager position, not a real index, and filters repeated
     * onPageSelected calls; lastCircularItem is the item on screen and feeds the label and the
     * back result.
     */
    private var lastSelectedPage = 0
    private var startIndexInCircularItemList = 0
    private var lastCircularItem: CircularPagerItem? = null

    /**
     * Store product ids get property "store" and no seller; others get property "shopping" and
     * seller "shopping_combo" for the combo slideshow spaceId, else "shopping". Being lazy, it is
     * built at the first tracking call.
     */
    private val defaultParams: ECFlurryParams by lazy {
        ECFlurryParams().apply {
            if (ItemPageUtils.isStoreProductId(productId)) {
                property("store")
            } else {
                property("shopping")
                if (spaceId == YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK.spaceId) {
                    seller("shopping_combo")
                } else {
                    seller("shopping")
                }
            }
        }
    }

    /**
     * Chooses the Firebase parameter set; picked by lookUpSourcePageType.
     */
    enum class SourcePageType {
        SHOPPING_ITEM_PAGE,
        STORE_ITEM_PAGE,
        COMBO_PAGE
    }

    /**
     * item_type is put as the Int 0 for shopping pages but as a String for store and combo pages,
     * so readers of this bundle meet both types under one key. Supplier is only added for shopping
     * pages, and store pages carry storeId as affiliation.
     */
    private fun buildBasicFirebaseBundles(type: SourcePageType) = Bundle().apply {
        putString("content_group", "itempage")
        putString("page_type", "item_slideshow")
        when (type) {
            SourcePageType.SHOPPING_ITEM_PAGE -> {
                putInt("item_type", 0)
                putString("property", "shopping")
                putString("supplier", supplierId)
                putString("affiliation", "shopping")
            }
            SourcePageType.STORE_ITEM_PAGE -> {
                putString("item_type", "store")
                putString("property", "store")
                putString("affiliation", storeId)
            }
            SourcePageType.COMBO_PAGE -> {
                putString("item_type", "combo")
                putString("property", "shopping")
                putString("affiliation", "shopping")
            }
        }
    }

    companion object {
        /**
         * Takes the activity explicitly because it lives in the companion. Out-of-range positions
         * are ignored; otherwise the pager steps from its current raw position to the clicked
         * item's realIndex and the spec title is logged as the target.
         */
        private fun onThumbnailItemClick(thisRef: ECImageSliderActivity, view: View, position: Int) {
            val clickedItem = thisRef.thumbnailList.getOrNull(position) ?: return
            thisRef.scrollCircularImageToPosition(thisRef.binding.viewPager.currentItem, clickedItem.realIndex)
            YI13NTracker.logEvent(
                "itemslide_multispec_click",
                ECFlurryParams()
                    .contentId(thisRef.productId)
                    .contentName(thisRef.productTitle)
                    .targetName(clickedItem.specTitle)
            )
        }

        /**
         * One page is kept alive on each side of the current page.
         */
        private const val VIEW_PAGER_OFFSCREEN_PAGES = 1
        private val TAG = ECImageSliderActivity::class.java.simpleName

        const val EXTRA_IMAGE_SPEC_LIST = "image_spec_list"
        const val EXTRA_VIDEO_LIST = "video_list"
        const val EXTRA_START_SPEC_INDEX = "start_spec_index"
        /**
         * Only written into the back result. EXTRA_START_SPEC_INDEX and EXTRA_START_INDEX are read
         * at launch and written back on exit, so a caller can feed the result straight into a new
         * launch.
         */
        const val EXTRA_START_SPEC_ID = "start_spec_id"
        const val EXTRA_START_INDEX = "start_index"
        const val EXTRA_PRODUCT_TITLE = "product_title"
        const val EXTRA_PRODUCT_ID = "product_id"
        const val EXTRA_PRODUCT_PRICE = "product_price"
        const val EXTRA_PRODUCT_DETAIL_HTML_RAW_DATA = "product_detail_html_plain_text"
        const val EXTRA_IS_ADD_TO_WISH_LIST_ENABLED = "is_add_to_wish_list_enabled"
        const val EXTRA_SUPPLIER_ID = "supplier_id"
        const val EXTRA_STORE_ID = "store_id"
        const val EXTRA_YI13N_SPACE_ID = "yi13n_space_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the binding is inflated so the inflated views use it.
        ShpThemeManager.applyTheme(this)
        binding = ShpActivityImageSliderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemUiUtils.setStatusBarColor(this, Color.BLACK)
        SystemUiUtils.setStatusBarMode(this, false)
        intent?.let {
            when {
                // Two or more specs: thumbnails shown, info hidden; the start page is found by
                // matching spec and image index.
                imageSpecList.size >= 2 -> {
                    binding.specThumbnailRecycler.visibility = View.VISIBLE
                    binding.productInfo.visibility = View.GONE
                    initCircularImageAndThumbnailList(imageSpecList)
                    setupViewPager(binding.specThumbnailRecycler)
                    setupThumbnailRecycler()
                }
                // One spec: its images must be non-null or the !! throws a NullPointerException;
                // the wish list status is only fetched when the caller enabled it.
                imageSpecList.size == 1 -> {
                    binding.specThumbnailRecycler.visibility = View.GONE
                    binding.productInfo.visibility = View.VISIBLE
                    initCircularItemList(imageSpecList[0].images!!, videoList)
                    setupViewPager(binding.productInfo)
                    setupProductInfo()
                    if (isAddToWishListEnabled) {
                        getProductAndUpdateWishListStatus()
                    }
                }
                else -> {
                    // With no specs the activity finishes, but the lines below still run:
                    // setupViewPager has returned early on the empty list, lastCircularItem is
                    // null and no label is set.
                    finish()
                }
            }
            // Shows the label for the start page; onPageSelected takes over from here.
            lastCircularItem?.also { cItem ->
                setIndexView(cItem.specItemIndex, cItem.specItemSize)
            }
            // Positions are set after the first layout pass, when view heights are known.
            adjustLayoutPosition()
        }
        // isUserAMonkey is true when the UI is driven by the monkey test tool; the activity closes
        // in that case.
        if (ActivityManager.isUserAMonkey()) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the pager, adapters and wish list LiveData so none of them
        // keep calling into it after destruction.
        binding.viewPager.removeOnPageChangeListener(this)
        circularPagerAdapter?.setOnItemMatrixChangedListener(null)
        specThumbnailAdapter?.setOnItemClickListener(null)
        ECDataCacheManager.instance.wishListProductIdListLiveData.removeObservers(this)
    }

    override fun onBackPressed() {
        // The shared video player is released before leaving. When a page has been shown, its spec
        // index, spec id and image index are set as the result; setResult must come before
        // super.onBackPressed, which finishes the activity.
        ShpVideoGatewayPlayer.release()
        lastCircularItem?.also { cItem ->
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra(EXTRA_START_SPEC_INDEX, cItem.specIndex)
                    putExtra(EXTRA_START_SPEC_ID, cItem.specId)
                    putExtra(EXTRA_START_INDEX, cItem.specItemIndex)
                }
            )
        }
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // A screen view is logged each time the activity becomes visible. Only the three known
        // slideshow spaceIds log anything; the combo screen prefixes productId with "c" as its
        // page type.
        val spType = lookUpSourcePageType()
        when (spaceId) {
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP.spaceId -> {
                YI13NTracker.logScreen(
                    screenName = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP,
                    params = YI13NTracker.mergePageParams(
                        customPageParams = ECScreenParams(pageName = productTitle, pageType = productId),
                        pageParams = defaultParams
                    )
                )
                FirebaseTracker.logScreen(
                    screenName = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP,
                    params = buildBasicFirebaseBundles(spType)
                )
            }
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW.spaceId -> {
                YI13NTracker.logScreen(
                    screenName = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW,
                    params = YI13NTracker.mergePageParams(
                        customPageParams = ECScreenParams(pageName = productTitle, pageType = productId),
                        pageParams = defaultParams
                    )
                )
                FirebaseTracker.logScreen(
                    screenName = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW,
                    params = buildBasicFirebaseBundles(spType)
                )
            }
            YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK.spaceId -> {
                YI13NTracker.logScreen(
                    screenName = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK,
                    params = YI13NTracker.mergePageParams(
                        customPageParams = ECScreenParams(pageName = productTitle, pageType = "c$productId"),
                        pageParams = defaultParams
                    )
                )
                FirebaseTracker.logScreen(
                    screenName = YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK,
                    params = buildBasicFirebaseBundles(spType)
                )
            }
        }
    }

    private fun lookUpSourcePageType(): SourcePageType {
        // The store id check wins over the combo spaceId: a store product opened with the combo
        // spaceId is reported as STORE_ITEM_PAGE.
        return when {
            ItemPageUtils.isStoreProductId(productId) -> {
                SourcePageType.STORE_ITEM_PAGE
            }
            spaceId == YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_COMBOPACK.spaceId -> {
                SourcePageType.COMBO_PAGE
            }
            else -> {
                SourcePageType.SHOPPING_ITEM_PAGE
            }
        }
    }

    // Places the index, product info and thumbnails in the space left around the square pager.
    private fun adjustLayoutPosition() {
        // Runs on the first layout pass and then removes itself, so later layout passes don't move
        // the views again.
        binding.productInfo.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val dm = DisplayMetrics()
                val windowManager = windowManager
                windowManager.defaultDisplay.getMetrics(dm)

                // The pager is a square as wide as the screen; remainedHeight is the band left
                // above and below it. With an adjusted height of 2000 and width 1080, each band is
                // 460.
                val screenHeight = dm.heightPixels - ResourceUtils.getNavigationBarHeight() + ResourceUtils.getStatusBarHeight()
                val remainedHeight = (screenHeight - dm.widthPixels) / 2

                // Integer division throughout. With a 200-high info bar, productInfoY is 130 and
                // its final y is 130 + 2000 - 460 = 1670, centred in the bottom band; a 40-high
                // label gets 420 / 3 * 2 = 280, two thirds down the top band.
                val productInfoY = (remainedHeight - binding.productInfo.getHeight()) / 2
                val indexY = (remainedHeight - binding.tvIndex.getHeight()) / 3 * 2
                val thumbnailY = (remainedHeight - binding.specThumbnailRecycler.getHeight()) / 2

                binding.tvIndex.y = indexY.toFloat()
                binding.productInfo.y = productInfoY + screenHeight - remainedHeight.toFloat()
                binding.specThumbnailRecycler.y = thumbnailY + screenHeight - remainedHeight.toFloat()
                binding.productInfo.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onPageSelected(position: Int) {
        // Raw positions are compared, so reselecting the page set in setupViewPager does nothing.
        if (lastSelectedPage == position) {
            return
        }
        // Maps the raw pager position to an index in circularItemList; with no adapter it falls
        // back to 0.
        val realPosition = circularPagerAdapter?.getRealIndex(position) ?: 0
        circularItemList.getOrNull(realPosition)?.also { curItem ->
            setIndexView(curItem.specItemIndex, curItem.specItemSize)
            if (binding.specThumbnailRecycler.visibility == View.VISIBLE) {
                scrollThumbnailToPosition(curItem.specIndex)
            }

            // Elvis binds tighter than !=, so with no previous item the spec index is compared to
            // -1 and counts as a change. In the single-spec list every item has specIndex 0, so
            // swipes there always log "na".
            val actionType = if (curItem.specIndex != lastCircularItem?.specIndex ?: -1) {
                "change_spec"
            } else {
                "na"
            }
            // Swipes are not logged for the MIP slideshow screen.
            if (spaceId != YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP.spaceId) {
                YI13NTracker.logEvent(
                    "itemslide_picture_swipe",
                    ECFlurryParams().targetType(actionType),
                    defaultParams
                )
            }

            // Updated after logging so the spec comparison above sees the previous page.
            lastCircularItem = curItem
            lastSelectedPage = position
        }
    }

    /**
     * Only onPageSelected does work; scroll progress and state changes are ignored.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun setupViewPager(view: View) {
        // An empty list leaves circularPagerAdapter null, which makes thumbnail clicks and
        // scrolling no-ops.
        if (circularItemList.isEmpty()) {
            return
        }
        circularPagerAdapter = CircularPagerAdapter(circularItemList, view).also {
            binding.viewPager.adapter = it
        }
        binding.viewPager.offscreenPageLimit = VIEW_PAGER_OFFSCREEN_PAGES
        // getStartIndex turns the real start index into a raw pager position. The listener is
        // added after currentItem is set, so placing the start page logs nothing, and
        // lastSelectedPage gets the same raw position so a later repeat for it is ignored.
        binding.viewPager.currentItem = circularPagerAdapter?.getStartIndex(startIndexInCircularItemList) ?: 0
        binding.viewPager.addOnPageChangeListener(this)
        lastCircularItem = circularItemList.getOrNull(startIndexInCircularItemList)
        lastSelectedPage = circularPagerAdapter?.getStartIndex(startIndexInCircularItemList) ?: 0
    }

    private fun setupThumbnailRecycler() {
        // No thumbnails means no adapter; scrollThumbnailToPosition then only touches the layout
        // manager, if any.
        if (thumbnailList.isEmpty()) {
            return
        }
        specThumbnailAdapter = SpecThumbnailAdapter().also {
            it.setItems(thumbnailList)
            it.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    onThumbnailItemClick(this@ECImageSliderActivity, view, position)
                }
            })
        }
        binding.specThumbnailRecycler.adapter = specThumbnailAdapter
        binding.specThumbnailRecycler.addItemDecoration(SpecThumbnailItemDecoration())
        binding.specThumbnailRecycler.layoutManager = LinearLayoutManager(
            this@ECImageSliderActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Selects and shows the start spec's thumbnail.
        scrollThumbnailToPosition(startSpecIndex)
    }

    private fun setupProductInfo() {
        binding.tvTitle.text = productTitle
        if (productPrice.isNotEmpty()) {
            binding.tvPrice.text = productPrice
        } else {
            // INVISIBLE rather than GONE keeps the price's space in the layout.
            binding.tvPrice.visibility = View.INVISIBLE
        }
        binding.btnAddToWishList.setOnClickListener {
            // Not logged in: login is requested and the button is reset to the cached wish list
            // state.
            if (!ShpAccountManager.instance.isLogin) {
                ShpAccountManager.instance.askUserLogin(this)
                onWishListChanged(isInWishList())
                return@setOnClickListener
            }
            if (productId.isNotEmpty()) {
                // Taps are ignored while a previous add or remove request is still running.
                if (wishListJob?.isCompleted == false) {
                    return@setOnClickListener
                }
                wishListJob = lifecycleScope.launch {
                    // The use case result decides the shown state: a successful remove shows not
                    // liked, a successful add shows liked, and a false result leaves the button
                    // showing the state before the tap.
                    if (isInWishList()) {
                        productWishListUseCase.removeFromWishList(productId).also {
                            onWishListChanged(!it)
                        }
                    } else {
                        productWishListUseCase.addToWishList(productId).also {
                            onWishListChanged(it)
                        }
                    }
                }
            } else {
                onWishListChanged(isInWishList())
            }
        }
        // Tapping the info bar opens the details page.
        binding.productInfo.setOnClickListener {
            goToDetailsPage()
        }

        // Observed for the activity's lifecycle; a null set counts as not in the list, and each
        // update re-enables the button.
        ECDataCacheManager.instance.wishListProductIdListLiveData.observe(this) {
            onWishListChanged(isWishList = it?.contains(productId) ?: false)
        }
    }

    private fun goToDetailsPage() {
        // An empty productId opens nothing and logs nothing.
        if (productId.isEmpty()) {
            return
        }

        // Info clicks are not logged for the MIP slideshow screen.
        if (spaceId != YI13NTracker.SCREENNAME_ITEM_SLIDESHOW_MIP.spaceId) {
            YI13NTracker.logEvent(
                "itemslide_info_click",
                ECFlurryParams().linkName("details"),
                defaultParams
            )
        }

        supportFragmentManager.beginTransaction()?.run {
            // Store products use property "store" with no seller; others use property and seller
            // "shopping".
            val productDetailsFragment = if (ItemPageUtils.isStoreProductId(productId)) {
                ProductDetailsFragment.Builder(productId)
                    .setProductName(productTitle)
                    .setHtmlContent(productDetailHtmlRawData)
                    .setProperty("store")
                    .build()
            } else {
                ProductDetailsFragment.Builder(productId)
                    .setProductName(productTitle)
                    .setHtmlContent(productDetailHtmlRawData)
                    .setProperty("shopping")
                    .setSeller("shopping")
                    .build()
            }
            try {
                // The fragment replaces the contents of R.id.container and is added to the back
                // stack, so back pops it before the activity finishes; commitAllowingStateLoss
                // lets the commit go through after state has been saved.
                setCustomAnimations(R.anim.ecsuper_enter, R.anim.ecsuper_exit, R.anim.ecsuper_pop_enter, R.anim.ecsuper_pop_exit)
                // hashCode gives each fragment instance its own back stack name.
                val tag = productDetailsFragment.hashCode().toString()
                replace(R.id.container, productDetailsFragment)
                addToBackStack(tag)
                commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                // The details page can't be pushed in this state; it is skipped.
            }
        }
    }

    /**
     * Created with the activity, so it exists before any wish list click.
     */
    private val productWishListUseCase = ProductWishListUseCase(ECShoppingClient.getInstance())
    /**
     * The last launched add or remove job; used to block overlapping requests.
     */
    private var wishListJob: Job? = null

    private fun onWishListChanged(isWishList: Boolean) {
        binding.btnAddToWishList.setLiked(isWishList)
        // Every update re-enables the button, whatever the liked state.
        binding.btnAddToWishList.isEnabled = true
    }

    /**
     * Reads the current cached value; a null set counts as not in the list.
     */
    internal fun isInWishList() = (ECDataCacheManager.instance.wishListProductIdListLiveData.value ?: setOf()).contains(productId)

    private fun getProductAndUpdateWishListStatus() {
        if (productId.isNotEmpty() && isAddToWishListEnabled) {
            lifecycleScope.launch {
                // runCatching turns a failed request into a failure result, so the button just
                // stays in its layout visibility.
                runCatching {
                    ECShoppingClient.getInstance().getProductBundles(productId).await()
                }.also {
                    // Show the wish list button only when the product was loaded and allows tracking.
                    if (it.getOrNull()?.isAllowAddToTrack == true) {
                        binding.btnAddToWishList.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun setIndexView(it: Int, size: Int) {
        // The index is zero-based and shown one-based: index 0 of 5 reads "1 / 5".
        binding.tvIndex.text = "${it + 1} / $size"
    }

    /**
     * Works on raw pager positions reduced modulo realCount and moves one page per setCurrentItem
     * call in the chosen direction. Example: realCount 5, raw position 12 (real 2), target 0: the
     * path is -2, so the pager is set to 11 and then 10.
     */
    private fun scrollCircularImageToPosition(currentPosition: Int, positionToReach: Int, smoothScroll: Boolean = true) {
        val circularPagerAdapter = this.circularPagerAdapter ?: return
        val countOfAllElements = circularPagerAdapter.realCount
        val realCurPosition = currentPosition % countOfAllElements
        val shortestPath = getShortestPath(realCurPosition, positionToReach % countOfAllElements, countOfAllElements)
        var acc = currentPosition
        var countToIncrease = shortestPath

        while (countToIncrease > 0) {
            binding.viewPager.setCurrentItem(++acc, smoothScroll)
            countToIncrease--
        }

        while (countToIncrease < 0) {
            binding.viewPager.setCurrentItem(--acc, smoothScroll)
            countToIncrease++
        }
    }

    /**
     * Marks the thumbnail as selected and scrolls the horizontal list so it is visible.
     */
    private fun scrollThumbnailToPosition(position: Int) {
        specThumbnailAdapter?.setSelectedItem(position)
        binding.specThumbnailRecycler.layoutManager?.scrollToPosition(position)
    }

    private fun initCircularImageAndThumbnailList(imageSpecList: List<ImageSliderImageSpec>) {
        // baseIndex counts only kept images, so it is each item's real index in circularItemList.
        var baseIndex = 0
        imageSpecList.forEachIndexed { specIndex, spec ->
            if (spec.specId == null || spec.images.isNullOrEmpty()) {
                return@forEachIndexed
            }
            spec.images.forEachIndexed { imageIndex, image ->
                image.getUrlByWidth(400) ?: return@forEachIndexed

                val circularItem = CircularPagerImageItem(
                    baseIndex,
                    spec.specId,
                    spec.specTitle,
                    specIndex,
                    spec.images.size,
                    imageIndex,
                    image
                )
                circularItemList.add(circularItem)
                // If no kept image matches the start spec and image, startIndexInCircularItemList
                // stays 0.
                if (startSpecIndex == specIndex && startIndex == imageIndex) {
                    startIndexInCircularItemList = baseIndex
                }

                if (imageIndex == 0) { // This image is the first image of this spec. Add it to thumbnail list.
                    thumbnailList.add(circularItem)
                }
                baseIndex += 1
            }
        }
    }

    /**
     * All items get spec index 0 and the total count as their size, and an item's index in the
     * label equals its real index. Example: 2 videos and 3 images give real indices 0 to 4, with
     * the first image labelled "3 / 5".
     */
    private fun initCircularItemList(imageList: List<ECImages.Image>, videoList: List<VideoGateway>) {
        val imageAndVideoCount = imageList.size + videoList.size
        var baseIndex = 0
        if (videoList.isNotEmpty()) {
            // Any earlier player state is released, and containerLimit is set to 3, before video
            // items are created.
            ShpVideoGatewayPlayer.release()
            ShpVideoGatewayPlayer.containerLimit = 3
            videoList.forEach { video ->
                val circularItem = CircularPagerVideoItem(
                    baseIndex,
                    0,
                    imageAndVideoCount,
                    baseIndex,
                    video
                )
                circularItemList.add(circularItem)
                ++baseIndex
            }
        }
        if (imageList.isNotEmpty()) {
            imageList.forEach { image ->
                val circularItem = CircularPagerImageItem(
                    baseIndex,
                    null,
                    null,
                    0,
                    imageAndVideoCount,
                    baseIndex,
                    image
                )
                circularItemList.add(circularItem)
                ++baseIndex
            }
        }
        // startIndex is taken as a flat index over videos then images, so 0 opens the first video
        // when videos exist.
        startIndexInCircularItemList = startIndex
    }

    // Signed number of pages to move from `from` to `to` on a circular list of `count` items.
    private fun getShortestPath(from: Int, to: Int, count: Int): Int {
        val distance = abs(to - from)
        val reverseDistance = abs(count - distance)
        var shortPath = min(distance, reverseDistance)

        // Positive means forward. From 4 to 1 of 5: distance 3, reverse 2, and 4 + 2 wraps to 1,
        // so +2. From 1 to 4: 1 + 2 is 3, not 4, so -2. On a tie, such as 0 to 2 of 4, forward is
        // chosen.
        if ((from + shortPath) % count != to) {
            shortPath = -shortPath
        }

        return shortPath
    }
}
