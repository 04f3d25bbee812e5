/*
 * Shows a product's images, and optionally videos, in a full-screen circular ViewPager, and sends
 * the last viewed position back as the activity result when the user leaves. onCreate picks a
 * layout from the number of image specs in the view model. Two or more specs get a flattened image
 * list plus a horizontal thumbnail strip, with one thumbnail per spec. A single spec gets videos
 * followed by images, plus a product info panel with a wish-list button backed by the shared
 * product collection. Page changes, thumbnail clicks and the back callback all read and update
 * lastCircularItem and lastSelectedPage, which track the current page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityImageSliderBinding
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpImageSliderImageSpec
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVideoGateway
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerImageItem
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerItem
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.ShpCircularPagerVideoItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductDetailsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.imageslider.viewmodel.ShpImageSliderViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpSpecThumbnailItemDecoration
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSystemUiUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getSystemBarsInsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.min

/**
 * Acts as its own ViewPager page listener, registered in setupViewPager and removed in onDestroy.
 */
class ShpImageSliderActivity : ShpBaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        private const val TAG = "ShpImageSliderActivity"
        /**
         * Passed to ViewPager.offscreenPageLimit, so one page on each side of the current page
         * stays built.
         */
        private const val VIEW_PAGER_OFFSCREEN_PAGES = 1
    }

    enum class SourcePageType {
        SHOPPING_ITEM_PAGE,
        STORE_ITEM_PAGE,
        COMBO_PAGE
    }

    private val viewModel: ShpImageSliderViewModel by viewModels {
        ShpImageSliderViewModel.Factory(intent)
    }

    internal lateinit var binding: ShpActivityImageSliderBinding

    /**
     * Flat, ordered list of every pager item; positions in this list are the "real" indexes that
     * the adapter maps circular pager positions onto.
     */
    private val circularItemList: MutableList<ShpCircularPagerItem> = mutableListOf()
    /**
     * Holds the first kept image of each multi-spec spec; a thumbnail's position in this list is
     * the click position the thumbnail adapter reports.
     */
    private val thumbnailList: MutableList<ShpCircularPagerImageItem> = mutableListOf()

    private var circularPagerAdapter: ShpCircularPagerAdapter? = null
    private var specThumbnailAdapter: ShpSpecThumbnailAdapter? = null

    /**
     * Index into circularItemList of the page to open on; it stays 0 when no item matches the
     * requested start.
     */
    private var startIndexInCircularItemList = 0
    /**
     * Item currently shown; it is null until setupViewPager runs with a non-empty list, and the
     * back callback then reports nothing.
     */
    private var lastCircularItem: ShpCircularPagerItem? = null
    /**
     * Raw (circular) pager position of the current page, compared with in onPageSelected to drop
     * repeat events.
     */
    private var lastSelectedPage = 0

    /**
     * Handle of the running add/remove request, checked so a second tap does not start an
     * overlapping one.
     */
    private var wishListJob: Job? = null
    internal val productWishListUseCase = ShpProductWishListUseCase(ToastBottomMargin.AboveSystemBar())

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Releases the shared video player before leaving, whichever layout was used.
            ShpVideoGatewayPlayer.release()
            // write the current position to the result
            lastCircularItem?.let { specItemItem ->
                val intent = Intent().apply {
                    // Callers get spec index, spec id and the index within that spec so they can
                    // restore the same picture.
                    putExtra("start_spec_index", specItemItem.specIndex)
                    putExtra("start_spec_id", specItemItem.specId)
                    putExtra("start_index", specItemItem.specItemIndex)
                }
                setResult(Activity.RESULT_OK, intent)
            }
            // Disables itself before re-dispatching, so the dispatcher falls through to the
            // default back handling instead of calling this callback again.
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Keeps the heart button in sync when the product is added to or removed from the collection
     * elsewhere; other change types are ignored.
     */
    private val onCollectionItemChanged = object : CollectionManager.OnItemChangedListener {
        override fun onItemChanged(changeType: CollectionManager.ItemChangeType, item: CollectionItem) {
            when (changeType) {
                CollectionManager.ItemChangeType.Add -> onWishListChanged(true)
                CollectionManager.ItemChangeType.Remove -> onWishListChanged(false)
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShpThemeManager.applyTheme(this)
        binding = ShpActivityImageSliderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ShpSystemUiUtils.setStatusBarColor(this, Color.BLACK)
        ShpSystemUiUtils.setStatusBarMode(this, false)

        // Layout is chosen by spec count: two or more specs get thumbnails and hide the product
        // info, one spec shows product info and videos, and zero specs finishes the activity.
        intent?.let {
            val isAddToWishListEnabled = viewModel.isAddToWishListEnabled
            val videoGatewayList: List<ShpVideoGateway> = viewModel.videoList
            val imageSpecList: List<ShpImageSliderImageSpec> = viewModel.imageSpecList
            val specCount = imageSpecList.size

            if (specCount >= 2) {
                binding.specThumbnailRecycler.visibility = View.VISIBLE
                binding.productInfo.visibility = View.GONE
                initCircularImageAndThumbnailList(imageSpecList)
                setupViewPager(binding.specThumbnailRecycler)
                setupThumbnailRecycler()
            } else if (specCount == 1) {
                binding.specThumbnailRecycler.visibility = View.GONE
                binding.productInfo.visibility = View.VISIBLE
                val spec = imageSpecList[0]
                val images = spec.images
                // A spec whose image list is null is treated as empty, so only videos may appear.
                initCircularItemList(images.orEmpty(), videoGatewayList)
                setupViewPager(binding.productInfo)
                setupProductInfo()
                if (isAddToWishListEnabled) {
                    getProductAndUpdateWishListStatus()
                }
            } else {
                finish()
            }

            // Fills the "n / total" counter for the starting page; nothing is written when the
            // start index pointed outside the list.
            lastCircularItem?.let { item ->
                setIndexView(item.specItemIndex, item.specItemSize)
            }

            // Runs on every path, including the finishing one, because it only queues a one-time
            // layout listener.
            adjustLayoutPosition()
        }

        if (ActivityManager.isUserAMonkey()) {
            // finish right away when driven by the monkey test tool
            finish()
        }

        // Registered last, tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroy() {
        // remove observers
        val productId = viewModel.productId

        // Removal uses the same product id as setupProductInfo, and runs even when the listener
        // was never added on the multi-spec path.
        ShpCollectionManager.productCollection
            .removeOnItemChangedListener(productId, onCollectionItemChanged)

        super.onDestroy()
        binding.viewPager.removeOnPageChangeListener(this)
        circularPagerAdapter?.setOnItemMatrixChangedListener(null)
        specThumbnailAdapter?.setOnItemClickListener(null)
    }

    override fun onStart() {
        super.onStart()
        viewModel.tracker.logScreen()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Do nothing
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Do nothing
    }

    /**
     * Maps the raw pager position to a list item, refreshes the counter and thumbnail, logs the
     * swipe with the previous spec, then records the new position.
     */
    override fun onPageSelected(selectedPage: Int) {
        // Skips repeats of the page already recorded, including the start page that setupViewPager
        // stored.
        if (lastSelectedPage == selectedPage) return

        val realIndex = circularPagerAdapter?.getRealIndex(selectedPage) ?: 0
        val currentCircularItem = circularItemList.getOrNull(realIndex) ?: return

        setIndexView(currentCircularItem.specItemIndex, currentCircularItem.specItemSize)

        if (binding.specThumbnailRecycler.visibility == View.VISIBLE) {
            // Update the select item of the thumbnail
            scrollThumbnailToPosition(currentCircularItem.specIndex)
        }

        // -1 tells the tracker there was no previous item.
        val lastSpecIndex = lastCircularItem?.specIndex ?: -1
        viewModel.tracker.logPictureSwipe(currentCircularItem, lastSpecIndex)

        // Save states for next loop
        lastCircularItem = currentCircularItem
        lastSelectedPage = selectedPage
    }

    /**
     * Builds the single-spec list with all videos first, then all images, so the start index from
     * the view model is a position across both kinds.
     */
    private fun initCircularItemList(
        imageList: List<ShpImages.Image>,
        videoGatewayList: List<ShpVideoGateway>
    ) {
        var circularIndex = 0
        val startIndex = viewModel.startIndex
        // Total count given to every item, so the counter reads for example "3 / 5" for the first
        // image after two videos.
        val itemSize = imageList.size + videoGatewayList.size

        // Initial video view.
        if (videoGatewayList.isNotEmpty()) {
            // Resets the shared player and its container limit before new video items are created.
            ShpVideoGatewayPlayer.release()
            ShpVideoGatewayPlayer.containerLimit = 3
            for ((gatewayIndex, videoGateway) in videoGatewayList.withIndex()) {
                val video: ShpCircularPagerItem =
                    ShpCircularPagerVideoItem(circularIndex, 0, itemSize, gatewayIndex, videoGateway)
                circularItemList.add(video)
                ++circularIndex
            }
        }

        // Initial image views.
        if (imageList.isNotEmpty()) {
            for (image in imageList) {
                val item: ShpCircularPagerItem =
                    ShpCircularPagerImageItem(circularIndex, null, null, 0, itemSize, circularIndex, image)
                circularItemList.add(item)
                ++circularIndex
            }
        }

        // Used as-is; a value past the end makes lastCircularItem null in setupViewPager.
        startIndexInCircularItemList = startIndex
    }

    /**
     * Flattens every usable spec's images into one list; specIndex stays the spec's position in
     * the input, so skipped specs leave gaps in spec numbering.
     */
    private fun initCircularImageAndThumbnailList(imageSliderImageSpec: List<ShpImageSliderImageSpec>) {
        var circularIndex = 0

        for ((specIndex, spec) in imageSliderImageSpec.withIndex()) {
            val images = spec.images

            // Specs without an id or without images add neither pages nor a thumbnail.
            if (spec.specId == null || images.isNullOrEmpty()) {
                continue
            }

            val startSpecIndex = viewModel.startSpecIndex
            val startIndex = viewModel.startIndex

            for ((imageIndex, image) in images.withIndex()) {
                // Images with no 400-wide URL are dropped; if that happens to the first image of a
                // spec, the spec gets no thumbnail because only index 0 is added.
                image.getUrlByWidth(400) ?: continue
                val item: ShpCircularPagerImageItem =
                    ShpCircularPagerImageItem(circularIndex, spec.specId, spec.specTitle, specIndex, images.size, imageIndex, image)
                circularItemList.add(item)
                // Matches the requested spec and image; for example startSpecIndex 1 and
                // startIndex 2 select the third image of the second spec at whatever circular
                // index it landed on.
                if (startSpecIndex == specIndex && startIndex == imageIndex) {
                    startIndexInCircularItemList = circularIndex
                }
                // put only first image of each spec
                if (imageIndex == 0) {
                    thumbnailList.add(item)
                }
                ++circularIndex
            }
        }
    }

    /**
     * Needs the item list filled first; with an empty list no adapter is set and lastCircularItem
     * stays null.
     */
    private fun setupViewPager(infoView: View) {
        if (circularItemList.isEmpty()) return
        // initialize circularPagerAdapter
        circularPagerAdapter = ShpCircularPagerAdapter(circularItemList, infoView) {
            // The adapter gets a lambda rather than a fixed size, so it can read the current
            // window bounds whenever it calls it.
            ECSuperViewUtils.getCurrentWindowBounds(this)
        }
        binding.viewPager.adapter = circularPagerAdapter
        binding.viewPager.offscreenPageLimit = VIEW_PAGER_OFFSCREEN_PAGES
        // The position is set before this activity is added as a listener, so the initial jump
        // does not reach onPageSelected.
        binding.viewPager.currentItem =
            circularPagerAdapter?.getStartIndex(startIndexInCircularItemList) ?: 0
        binding.viewPager.addOnPageChangeListener(this)

        lastCircularItem = circularItemList.getOrNull(startIndexInCircularItemList)
        // Stored so the first onPageSelected for the start page is ignored as a repeat.
        lastSelectedPage = circularPagerAdapter?.getStartIndex(startIndexInCircularItemList) ?: 0
    }

    private fun setupThumbnailRecycler() {
        if (thumbnailList.isEmpty()) return
        val startSpecIndex = viewModel.startSpecIndex

        specThumbnailAdapter = ShpSpecThumbnailAdapter().apply {
            setItems(thumbnailList)
            setOnItemClickListener(object : OnItemClickListener {
                // Jumps the pager by the shortest way round the circle from its current raw
                // position to the clicked spec's first image.
                override fun onItemClick(view: View, position: Int) {
                    // click to show the corresponding pages
                    val clickCircularItem = thumbnailList.getOrNull(position) ?: return
                    val currentItem = binding.viewPager.currentItem
                    val realIndex = clickCircularItem.realIndex
                    scrollCircularImageToPosition(currentItem, realIndex)
                    // log the multi-spec click
                    viewModel.tracker.logMultiSpecClick(clickCircularItem)
                }
            })
        }
        binding.specThumbnailRecycler.adapter = specThumbnailAdapter

        binding.specThumbnailRecycler.addItemDecoration(ShpSpecThumbnailItemDecoration())
        binding.specThumbnailRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Highlights and scrolls to the thumbnail whose position equals the requested spec index.
        scrollThumbnailToPosition(startSpecIndex)
    }

    /**
     * Positions the index label, product info and thumbnail strip once the product info has been
     * laid out, since their heights are needed.
     */
    private fun adjustLayoutPosition() {
        val productInfoListeners = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val root = binding.root
                val systemBarsInset = root.getSystemBarsInsets()
                val navigationHeight = systemBarsInset.bottom
                val statusBarHeight = systemBarsInset.top
                val windowBounds = ECSuperViewUtils.getCurrentWindowBounds(this@ShpImageSliderActivity)
                val displayHeight = windowBounds
                    .height() - navigationHeight - statusBarHeight
                val displayWidth = windowBounds.width()
                // Half of the height left over after a square as wide as the screen is centered;
                // for example 2000 high, 100 navigation, 50 status gives 1850, and with width 1080
                // this is (1850-1080)/2 = 385.
                val verticalRemain = (displayHeight - displayWidth) / 2

                // Centers the info in the lower band: height 200 gives (385-200)/2 = 92 with
                // integer division.
                val productInfoYAxis = (verticalRemain - binding.productInfo.height) / 2

                // Integer division happens before doubling: a label 60 high gives (385-60)/3 =
                // 108, then 216.
                val offsetIndex = (verticalRemain - binding.tvIndex.height) / 3 * 2
                val offsetThumbnail = (verticalRemain - binding.specThumbnailRecycler.height) / 2
                // Distance from the top of the display area to the lower band (1850-385 = 1465),
                // added so the info and thumbnails sit below the square.
                val additionalDistance = displayHeight - verticalRemain

                val index = binding.tvIndex
                val productInfo = binding.productInfo
                val thumbnail = binding.specThumbnailRecycler

                // index
                index.y = offsetIndex.toFloat()

                // product info
                productInfo.y = (productInfoYAxis + additionalDistance).toFloat()
                // thumbnail
                thumbnail.y = (offsetThumbnail + additionalDistance).toFloat()

                // Removes itself so later layout passes do not move the views again.
                binding.productInfo.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }

        // check product info layout after layout done.
        val viewTreeObserver = binding.productInfo.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(productInfoListeners)
    }

    /**
     * Wires the single-spec panel: title, price, the wish-list toggle, a tap that opens details,
     * and the collection listener.
     */
    private fun setupProductInfo() {
        val productId = viewModel.productId
        val productTitle = viewModel.productTitle
        val productPrice = viewModel.productPrice

        binding.tvTitle.text = productTitle
        // An empty price hides the text but keeps its space, because INVISIBLE still takes part in
        // layout.
        if (productPrice.isNotEmpty()) {
            binding.tvPrice.text = productPrice
        } else binding.tvPrice.visibility = View.INVISIBLE

        binding.btnAddToWishList.setOnClickListener {
            if (!ShpAccountManager.instance.isLogin()) {
                ShpAccountManager.instance.askUserLogin(this)
                // After asking for login, the button is reset to the current collection state
                // instead of toggling.
                onWishListChanged(isInWishList())
            } else {
                if (productId.isEmpty()) {
                    onWishListChanged(isInWishList())
                    return@setOnClickListener
                }

                // Taps while a request is still running are ignored.
                if (wishListJob == null || wishListJob?.isCompleted == true) {
                    wishListJob = lifecycleScope.launch {
                        if (isInWishList()) {
                            val isRemoved = productWishListUseCase.removeFromWishList(productId)
                            // A failed removal leaves the product shown as still in the wish list;
                            // a failed add shows it as not added.
                            onWishListChanged(!isRemoved)
                        } else {
                            val isAdded = productWishListUseCase.addToWishList(productId)
                            onWishListChanged(isAdded)
                        }
                    }
                }
            }
        }

        binding.productInfo.setOnClickListener {
            goToDetailsPage()
        }

        ShpCollectionManager.productCollection.addOnItemChangedListener(productId, onCollectionItemChanged)
    }

    /**
     * Shows the wish-list button only when the fetched product allows tracking; otherwise its
     * visibility is left unchanged.
     */
    private fun getProductAndUpdateWishListStatus() {
        val productId = viewModel.productId
        val isAddToWishListEnabled = viewModel.isAddToWishListEnabled

        if (productId.isEmpty() || !isAddToWishListEnabled) return
        lifecycleScope.launch {
            // Any failure of the fetch is swallowed and treated as no product.
            runCatching {
                ShpShoppingClient.instance.getProductBundles(productId)
            }.getOrNull()?.let { product ->
                if (product.isAllowAddToTrack()) {
                    binding.btnAddToWishList.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun goToDetailsPage() {
        val productId = viewModel.productId
        val productTitle = viewModel.productTitle
        val htmlRawData = viewModel.productDetailHtmlRawData

        // Without a product id there is nothing to open, so neither logging nor navigation
        // happens.
        if (productId.isEmpty()) return

        viewModel.tracker.logInfoClick()

        // Store products and shopping products get different property values, and only shopping
        // products set a seller.
        val target = if (ShpItemPageUtils.isStoreProductId(productId)) {
            ShpProductDetailsFragment.Builder(productId)
                .setProductName(productTitle)
                .setHtmlContent(htmlRawData)
                .setProperty("store")
                .build()
        } else {
            ShpProductDetailsFragment.Builder(productId)
                .setProductName(productTitle)
                .setHtmlContent(htmlRawData)
                .setProperty("shopping")
                .setSeller("shopping")
                .build()
        }

        try {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_enter,
                com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_exit,
                com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_pop_enter,
                com.yahoo.mobile.client.android.libs.ecmix.base.R.anim.ecsuper_pop_exit
            )
            // The fragment's hash code is used as the back stack entry name.
            val backStackName = target.hashCode().toString()
            transaction.replace(com.yahoo.mobile.client.android.ecshopping.core.R.id.container, target)
            transaction.addToBackStack(backStackName)
            // Commits even after state has been saved, and any IllegalStateException from the
            // transaction is dropped.
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

    private fun setIndexView(index: Int, size: Int) {
        // Converts the 0-based index to 1-based, for example index 2 of 5 shows "3 / 5".
        binding.tvIndex.text = "${index + 1} / $size"
    }

    /**
     * Moves one page at a time in the chosen direction rather than jumping straight there; both
     * positions are reduced modulo the real item count first.
     */
    private fun scrollCircularImageToPosition(from: Int, to: Int, smoothScroll: Boolean = true) {
        // Does nothing when no adapter was created.
        val size = circularPagerAdapter?.realCount ?: return
        val step = getShortestPath(from % size, to % size, size)
        var currentPos = from
        var index = step
        while (index > 0) {
            ++currentPos
            binding.viewPager.setCurrentItem(currentPos, smoothScroll)
            --index
        }
        while (index < 0) {
            --currentPos
            binding.viewPager.setCurrentItem(currentPos, smoothScroll)
            ++index
        }
    }

    /**
     * Marks the thumbnail as selected in the adapter and then scrolls the strip so it is in view.
     */
    private fun scrollThumbnailToPosition(position: Int) {
        specThumbnailAdapter?.setSelectedItem(position)
        val layoutManager = binding.specThumbnailRecycler.layoutManager
        layoutManager?.scrollToPosition(position)
    }

    /**
     * Returns the signed number of steps around a ring of totalSize: size 5 from 4 to 1 gives diff
     * 3, step 2, and (4+2)%5 = 1 so +2; from 1 to 4 gives (1+2)%5 = 3, not 4, so -2.
     */
    private fun getShortestPath(start: Int, end: Int, totalSize: Int): Int {
        val diff = abs(end - start)
        val step = min(diff, abs(totalSize - diff))
        return if ((start + step) % totalSize == end) {
            step
        } else {
            -step
        }
    }

    /**
     * Reads the shared product collection, so the answer reflects changes made on other screens.
     */
    internal fun isInWishList(): Boolean {
        return ShpCollectionManager.productCollection.contains(viewModel.productId)
    }

    /**
     * Sets the heart state and re-enables the button; every wish-list path ends here.
     */
    internal fun onWishListChanged(inWishList: Boolean) {
        binding.btnAddToWishList.setLiked(inWishList)
        binding.btnAddToWishList.isEnabled = true
    }
}
