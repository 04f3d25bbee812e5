/*
 * Shows a promotion detail page with a full-width header image above a two-column grid of items,
 * and can animate a shared image from a start rectangle into the header slot. Arguments set by
 * newInstance are read in onCreate. onViewCreated builds the layout, then either reuses cached
 * main content and grid items or fetches each on the view lifecycle scope, and each result is fed
 * to the adapter. A scroll listener turns the header's scroll offset into a ratio that drives the
 * action bar style, and a failed grid load shows a refresh view and pins that ratio at 1. The grid
 * position is saved in onPause and restored in onResume, and the fetched data fields outlive the
 * view, so a recreated view skips refetching.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucCmsDetailRecyclerAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCmsPromotionFragmentBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridItem
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.showRefreshBtnView
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.ecauction.util.ECAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import kotlinx.coroutines.launch

class AucCmsDetailPromotionFragment : AucFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, which is why delayed callbacks such as onAnimationEnd read _binding instead.
     */
    private var _binding: AucCmsPromotionFragmentBinding? = null
    private val binding: AucCmsPromotionFragmentBinding
        get() = _binding!!

    /**
     * Backs the toolbarTitle getter; filled from mainContent.title1 in updateLayoutByMainContent.
     */
    private var title = ""
    private var dataKey: String = ""
    private var cmsImageUrl: String? = null
    /**
     * Screen rectangle of the source image for the shared animation; when the argument is absent,
     * onCreate turns showAnimation off.
     */
    private var mainImageStartRec: Rect? = null
    private var cmsAdapter: AucCmsDetailRecyclerAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Saved in onPause and consumed once in onResume, then cleared so a later resume does not
     * restore a stale position.
     */
    private var recyclerViewState: Parcelable? = null
    private var mainContent: ECCmsPromotionMainContent? = null
    /**
     * True after a grid load fails and false after it succeeds; while true, onAdjustActionBarStyle
     * ignores ratio and uses 1.0.
     */
    private var isShowRefreshBtnView = false
    /**
     * Starts true, is cleared in onCreate when there is no start rect, and is always cleared at
     * the end of setUpLayout, so a recreated view never replays the animation.
     */
    private var showAnimation = true
    private var referral: FlurryTracker.CampaignReferral? = FlurryTracker.CampaignReferral.UNKNOWN

    // color switching - used as a flag for notifying actionbar to change styles
    private var ratio = 0f
    /**
     * Ratio from the previous scroll pass, used to send one last style update when the ratio drops
     * back to 0.
     */
    private var previousRatio = ratio

    private var actionbarHeight = 0
    /**
     * Header height in pixels; ratio climbs from 0 to 1 over headerHeight minus actionbarHeight of
     * scrolling.
     */
    private var headerHeight = 0

    companion object {
        const val ARG_CMS_IMAGE = "arg_cms_image"
        const val ARG_START_REC = "arg_start_rec"
        const val ARG_DATA_KEY = "arg_data_key"
        const val ARG_REFERRAL = "arg_referral"

        /**
         * Header height is half the device width, e.g. 1080 px wide gives a 540 px header.
         */
        private const val CMS_IMG_RATIO = 0.5
        /**
         * Number of full-width rows before the grid items; the span lookup and the item decoration
         * both subtract it.
         */
        private const val HEADER_COUNT = 1
        private const val GRID_SIZE = 2
        private const val TAG = "ECCmsDetailPromotionFragment"

        /*
        Note: start_rec 's purpose is to be able to get the exact locations of the imageview for shared animation
         */
        fun newInstance(dataKey: String, url: String, startRec: Rect): AucCmsDetailPromotionFragment {
            // Carries the image URL and start rect needed for the shared animation, with referral
            // DISCOVER_BANNER.
            return AucCmsDetailPromotionFragment().apply {
                arguments = bundleOf(
                    ARG_CMS_IMAGE to url,
                    ARG_START_REC to startRec,
                    ARG_DATA_KEY to dataKey,
                    ARG_REFERRAL to FlurryTracker.CampaignReferral.DISCOVER_BANNER
                )
            }
        }

        /**
         * Passes no image URL or start rect, so onCreate disables the animation and the header
         * image comes only from fetched main content.
         */
        fun newInstance(
            dataKey: String,
            referral: FlurryTracker.CampaignReferral
        ): AucCmsDetailPromotionFragment {
            return AucCmsDetailPromotionFragment().apply {
                arguments = bundleOf(ARG_DATA_KEY to dataKey, ARG_REFERRAL to referral)
            }
        }
    }

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.NAVIGATION_GRADIENT

    /**
     * The setter forwards to super, but the getter always returns the local title field rather
     * than the assigned value.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = title

    /**
     * Applies the transparent navigation icon, then sets the gradient style from ratio, or from
     * 1.0 while the refresh view is shown, since there is no header to scroll then.
     */
    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        val activity = this.activity ?: return

        ActionBarUtils.showNavigationIconWithTransparentMode(activity, actionbarStyle, this@AucCmsDetailPromotionFragment)

        if (isShowRefreshBtnView) {
            ActionBarUtils.updateActionBarStyleWithRatio(activity, 1.0f, actionbarStyle, this@AucCmsDetailPromotionFragment)
        } else {
            ActionBarUtils.updateActionBarStyleWithRatio(activity, ratio, actionbarStyle, this@AucCmsDetailPromotionFragment)
        }
    }

    /**
     * Recomputes ratio only while the header row is the first visible item; once the header
     * scrolls off, ratio keeps its last value.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            // if the layout manager isn't set up yet, we return
            gridLayoutManager ?: return

            val firstPosition = gridLayoutManager!!.findFirstVisibleItemPosition()

            if (firstPosition == 0) {
                val headerView = gridLayoutManager!!.getChildAt(0) ?: return
                // How far the first child has moved above the list top, as a positive number.
                val scrollY = -recyclerView.getChildAt(0).top

                // Example: headerHeight 540 and actionbarHeight 140 give a range of 400, so
                // scrollY 200 yields 0.5 and scrollY 450 yields 1.
                ratio = if (scrollY <= (headerHeight - actionbarHeight)) {
                    scrollY / (headerHeight - actionbarHeight).toFloat()
                } else {
                    1f
                }

                // only notify the actionbar the color change when the ratio is changing
                if (ratio > 0f || (ratio == 0f && previousRatio > 0f)) {
                    adjustActionBarStyle()
                }
                previousRatio = ratio
            }
        }
    }

    /**
     * Expands ivAnimate from the source size and position to the header's. When it ends, the
     * overlay is hidden, the adapter's header animation starts and the list is enabled.
     */
    private fun doAnimation(srcHeight: Int, targetHeight: Int, srcY: Int, targetY: Int) {
        ECAnimationUtils.expandFragmentTransition(srcHeight, targetHeight, srcY, targetY, binding.ivAnimate,
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    // The view may have been destroyed before the animation ends, in which case
                    // nothing is touched.
                    val currentBinding = _binding ?: return
                    currentBinding.ivAnimate.visibility = View.GONE
                    cmsAdapter?.doHeaderAnimate()
                    // enable the list once the header image has animated into place
                    currentBinding.recyclerviewContent.isEnabled = true
                }
            }
        )
    }

    /**
     * A network error or a result that is not ECCmsGridContent lands in onFailure; a null or empty
     * item list is handled as the same error.
     */
    private fun fetchCmsPromotionGridContent() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                ApiClient.getCmsPromotionContentModel("app_auc_detail_promo_1", dataKey) as ECCmsGridContent
            }.onSuccess {
                cmsGridItems = it.gridItems
                if (cmsGridItems.isNullOrEmpty()) {
                    gridDataErrorHandling()
                } else {
                    updateLayoutByGridItem()
                }
            }.onFailure {
                gridDataErrorHandling()
            }
        }
    }

    /**
     * Kept across view recreation, so onViewCreated and onRefreshPage fetch the grid only while
     * this is null or empty.
     */
    private var cmsGridItems: List<ECCmsGridItem>? = null

    /**
     * A failure is swallowed and leaves mainContent null, so onRefreshPage or the next
     * onViewCreated will try again.
     */
    private fun fetchCmsPromotionMainContent() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                ApiClient.getCmsPromotionContentModel("app_auc_detail_promo_2", dataKey) as ECCmsPromotionMainContent
            }.onSuccess {
                mainContent = it

                // A passed-in image URL replaces the fetched image, so the header keeps showing
                // the image that was animated in.
                if (!cmsImageUrl.isNullOrEmpty()) {
                    mainContent!!.image = cmsImageUrl
                }
                updateLayoutByMainContent()
            }.onFailure {
            }
        }
    }

    /**
     * Shows the refresh view, passing whether the network is available, then restyles the action
     * bar at full ratio.
     */
    private fun gridDataErrorHandling() {
        showRefreshBtnView(ECSuperNetworkUtils.isNetworkAvailable())
        isShowRefreshBtnView = true
        adjustActionBarStyle()
    }

    /**
     * Opens the item page for a clicked promotion item, using an empty id when mid is null; other
     * events are ignored.
     */
    private fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.CmsPromoItemClick -> {
                val fragment = AucItemPageContainerFragmentV2.newInstance(
                    event.item.mid.orEmpty()
                )
                activity?.findNavigationController()?.pushChildFragment(fragment)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        // requireArguments throws if the fragment has no arguments; both newInstance functions
        // always set them.
        val args = requireArguments()
        cmsImageUrl = args.getString(ARG_CMS_IMAGE)
        mainImageStartRec = BundleCompat.getParcelable(args, ARG_START_REC, Rect::class.java)
        dataKey = args.getString(ARG_DATA_KEY, "")
        // API 33 and up use the typed lookup, and older versions use a safe cast; either way
        // referral is null if the key is missing or holds another type.
        referral = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getSerializable(ARG_REFERRAL, FlurryTracker.CampaignReferral::class.java)
        } else {
            requireArguments().getSerializable(ARG_REFERRAL) as? FlurryTracker.CampaignReferral
        }
        actionbarHeight = ECSuperViewUtils.actionBarHeight

        // without a start rect there's no shared animation,
        // so the header is shown right away
        if (mainImageStartRec == null) {
            showAnimation = false
        }

        // Tied to the fragment's lifecycleScope, not the view's, so events are observed across
        // view recreation.
        AucEventManager.observe(::onEvent, lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucCmsPromotionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup layout - animation, header height, recyclerview...
        setUpLayout()

        // Cached data from an earlier view is rebound instead of refetched.
        if (mainContent == null) {
            fetchCmsPromotionMainContent()
        } else {
            updateLayoutByMainContent()
        }

        if (cmsGridItems.isNullOrEmpty()) {
            fetchCmsPromotionGridContent()
        } else {
            updateLayoutByGridItem()
        }
    }

    /**
     * The listener and adapter are detached while binding is still valid, because the getter
     * throws once _binding is null.
     */
    override fun onDestroyView() {
        binding.recyclerviewContent.removeOnScrollListener(scrollListener)
        binding.recyclerviewContent.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Note: keep the recyclerview state in onPause and restore it in onResume.
     */
    override fun onPause() {
        super.onPause()
        // Saves scroll state for onResume.
        gridLayoutManager?.let { recyclerViewState = it.onSaveInstanceState() }
    }

    override fun onResume() {
        super.onResume()
        gridLayoutManager?.let { grid ->
            recyclerViewState?.run {
                grid.onRestoreInstanceState(this)
                recyclerViewState = null
            }
        }
    }

    /**
     * Refetches only the parts that are still missing.
     */
    override fun onRefreshPage() {
        if (cmsGridItems.isNullOrEmpty()) {
            fetchCmsPromotionGridContent()
        }

        if (mainContent == null) {
            fetchCmsPromotionMainContent()
        }
    }

    //==================================================================================================================
    //  private apis
    //==================================================================================================================

    private fun setUpLayout() {
        val deviceWidth = DeviceUtils.deviceSize.x

        headerHeight = (deviceWidth * CMS_IMG_RATIO).toInt()

        if (showAnimation) {
            binding.ivAnimate.run {
                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                    width = deviceWidth
                    height = headerHeight
                }

                // Waits for ivAnimate's first layout so its on-screen rect can be measured, then
                // removes itself so later layouts do not rerun the animation.
                viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val endRec = Rect()
                            val endRecOffset = Point()
                            binding.ivAnimate.getGlobalVisibleRect(endRec, endRecOffset)

                            binding.ivAnimate.viewTreeObserver.removeOnGlobalLayoutListener(this)

                            binding.ivAnimate.load(cmsImageUrl)

                            // Without a start rect the animation begins from a zero-height rect at
                            // the top.
                            val startRec = mainImageStartRec ?: Rect()
                            // Both Y values are shifted by the view's global offset. For example,
                            // start top 300, end top 200 and offset 200 give srcY 100 and targetY
                            // 0.
                            doAnimation(
                                srcHeight = startRec.bottom - startRec.top,
                                targetHeight = endRec.bottom - endRec.top,
                                srcY = startRec.top - endRecOffset.y,
                                targetY = endRec.top - endRecOffset.y
                            )
                        }
                    }
                )
            }
        } else {
            binding.ivAnimate.visibility = View.GONE
        }

        // Runs before showAnimation is cleared, so the header visibility and isEnabled still see
        // the animation flag.
        setupRecyclerView(cmsImageUrl)

        showAnimation = false
    }

    private fun setupRecyclerView(imgUrl: String?) {
        gridLayoutManager = GridLayoutManager(
            activity, GRID_SIZE
        ).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The header row spans both columns; every grid item takes one column.
                    return if (position < HEADER_COUNT) GRID_SIZE else 1
                }
            }
        }

        // Starts with placeholder main content holding only the image URL, so the header can show
        // the image before the fetch returns.
        cmsAdapter = AucCmsDetailRecyclerAdapter(
            HEADER_COUNT,
            ECCmsPromotionMainContent().apply {
                image = imgUrl
            }
        ).apply {
            // if merely show content without animation
            // header view is visible right away
            setHeaderVisible(!showAnimation)
        }

        binding.recyclerviewContent.run {
            layoutManager = gridLayoutManager
            adapter = cmsAdapter
            addItemDecoration(
                ItemDecorationAlbumColumns(
                    pixelOffset(R.dimen.auc_common_margin_s),
                    GRID_SIZE,
                    HEADER_COUNT
                )
            )
            // Disabled during the shared animation and re-enabled in onAnimationEnd.
            isEnabled = !showAnimation
            addOnScrollListener(scrollListener)
        }
    }

    /**
     * Hides the loader and clears the refresh state so the action bar goes back to the scroll
     * ratio.
     */
    private fun updateLayoutByGridItem() {
        cmsAdapter?.updateGridContent(cmsGridItems)
        isShowRefreshBtnView = false
        binding.loaderCmsPromotion.root.visibility = View.GONE
    }

    /**
     * Leaves the activity title unchanged when the content has no title.
     */
    private fun updateLayoutByMainContent() {
        cmsAdapter?.updateMainContent(mainContent)
        title = mainContent?.title1 ?: ""
        if (title.isNotEmpty()) activity?.title = title
    }

    /**
     * Adds spacing around grid items so that outer edges get full padding and the gap between
     * columns adds up to one padding.
     */
    class ItemDecorationAlbumColumns(
        private val padding: Int,
        private val gridSize: Int,
        private val headerCount: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Position counted from the first grid item; header rows come out negative and get no
            // offset.
            val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition - headerCount
            if (position < 0) return

            if (position < gridSize) {
                // the first row also gets spacing on top
                outRect.top = padding
            }

            outRect.bottom = padding
            // Example with gridSize 2 and padding 16: position 0 gets left 16 and right 8, and
            // position 1 gets left 8 and right 16, so neighbours share a 16 px gap; both also get
            // top 16 as the first row.
            if (position % gridSize == 0) {
                outRect.left = padding
                // With gridSize 1 every item is both first and last in its row, so both sides get
                // full padding.
                if ((position + 1) % gridSize == 0) {
                    outRect.right = padding
                } else {
                    outRect.right = padding / 2
                }
            } else if ((position + 1) % gridSize == 0) {
                outRect.right = padding
                outRect.left = padding / 2
            } else {
                outRect.right = padding / 2
                outRect.left = padding / 2
            }
        }
    }
}
