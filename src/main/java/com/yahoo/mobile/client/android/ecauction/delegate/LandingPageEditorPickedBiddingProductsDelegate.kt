/*
 * Shows a landing-page module of editor-picked bidding products as a horizontally scrolling grid
 * of three rows, with a title, an optional banner and a trailing view-all cell. The outer adapter
 * binds the module through onBindViewHolder, which passes the CMS config to
 * ViewHolder.bindConfigData. That method pads the product list with placeholder entries and
 * submits it to EditorPickedBiddingProductAdapter, which picks a cell type from sentinel product
 * ids. Each product cell shows either a TimerView or a countdown clock, depending on time left,
 * and runs a one-second CountDownTimer only while attached. The delegate saves the horizontal
 * scroll position when the module detaches, restores it on attach, resets it on data refresh, and
 * reports clicks through EventListener.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.graphics.Rect
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.core.util.Pair
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageAdapterDelegate
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter.LandingPageViewHolder
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageEditorPickBidsBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageEditorPickedBiddingProductBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.SocketManager
import com.yahoo.mobile.client.android.ecauction.models.CmsEditorPickedBiddingProductsConfig
import com.yahoo.mobile.client.android.ecauction.models.internal.EditorPickedBiddingProductsUIModule
import com.yahoo.mobile.client.android.ecauction.ui.AucCountDownClock
import com.yahoo.mobile.client.android.ecauction.util.extension.getHorizontalScrollPosition
import com.yahoo.mobile.client.android.ecauction.util.extension.setHorizontalScrollPosition
import com.yahoo.mobile.client.android.libs.auction.ui.TimerView
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.mango.core.R as MangoR
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import java.util.concurrent.TimeUnit

/**
 * Adapter delegate for one module instance; scroll position, the bound holder and the job
 * container live here so they outlast recycled view holders.
 */
class LandingPageEditorPickedBiddingProductsDelegate(
    private val eventListener: EventListener
) : LandingPageAdapterDelegate<EditorPickedBiddingProductsUIModule> {

    companion object {
        private const val TAG = "LandingPageEditorPickedBiddingProductsDelegate"
        private const val PRODUCT_ID_EMPTY_VIEW = "empty_view"
        private const val PRODUCT_ID_VIEW_ALL = "view_all"
        /**
         * Number of rows in the horizontal grid; it also sets the column size used to pad the list
         * and to place dividers.
         */
        private const val SPAN_SIZE = 3
    }

    /**
     * Set on bind and cleared on detach, so onDataRefreshing can reset scrolling only while the
     * module is on screen.
     */
    private var viewHolder: ViewHolder? = null
    private val compositeJob: CompositeJob = CompositeJob()
    /**
     * Horizontal scroll state captured on detach and reapplied on attach; (0, 0) means the start
     * of the row.
     */
    private var scrollPosition = Pair(0, 0)
    private var isSetNotifyTimeDelay = false

    override fun onCreateViewHolder(parent: ViewGroup): LandingPageViewHolder {
        return ViewHolder(parent, eventListener)
    }

    /**
     * Resets the stored position first, so a holder that attaches later also starts at the
     * beginning, then applies it to the current holder if there is one.
     */
    override fun onDataRefreshing() {
        scrollPosition = Pair(0, 0)
        viewHolder?.recyclerView?.let {
            it.setHorizontalScrollPosition(scrollPosition)
        }
    }

    /**
     * Leaves the socket room and cancels every job held in compositeJob.
     */
    fun onDestroyView() {
        SocketManager.leaveSocketRoom("99151430198093")
        compositeJob.clear()
        isSetNotifyTimeDelay = false
    }

    override fun onViewAttachedToWindow(holder: LandingPageViewHolder) {
        (holder as? ViewHolder)?.let {
            it.recyclerView.setHorizontalScrollPosition(scrollPosition)
        }
    }

    /**
     * Reads the position with the 16 and 12 spacing resources, which match the first-column inset
     * and the item offset used by GridDividerItemDecoration.
     */
    override fun onViewDetachedFromWindow(holder: LandingPageViewHolder) {
        (holder as? ViewHolder)?.let {
            scrollPosition = it.recyclerView.getHorizontalScrollPosition(
                R.dimen.common_space_16, MangoR.dimen.common_space_12
            )
        }
        viewHolder = null
        SocketManager.leaveSocketRoom("99151430198093")
    }

    /**
     * Keeps a reference to the bound holder for onDataRefreshing, then binds the module's config.
     */
    override fun onBindViewHolder(item: EditorPickedBiddingProductsUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ViewHolder)?.let {
            viewHolder = it
            it.bindConfigData(item.dataModel)
        }
    }

    /**
     * Module holder that owns the title, the banner and the inner grid; the links it stores are
     * read when their views are clicked.
     */
    class ViewHolder private constructor(
        private val binding: AucLandingPageEditorPickBidsBinding,
        eventListener: EventListener
    ) : LandingPageViewHolder(binding.root) {

        private var notifyListingId: String? = null
        private var notifyMsg: String? = null
        private var titleViewAllLink: String? = null
        private var bannerTargetLink: String? = null

        constructor(parent: ViewGroup, eventListener: EventListener) : this(
            binding = AucLandingPageEditorPickBidsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            eventListener = eventListener
        )

        /**
         * Items match only when ids are equal and both are the same instance; contents count as
         * unchanged when any one of price, end time or bid count matches.
         */
        private val adapter = EditorPickedBiddingProductAdapter(object : DiffUtil.ItemCallback<MNCProduct>() {
            override fun areItemsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
                return oldItem.id == newItem.id && oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: MNCProduct, newItem: MNCProduct): Boolean {
                return oldItem.currentPrice.compareTo(newItem.currentPrice) == 0 ||
                    oldItem.endTime == newItem.endTime ||
                    oldItem.bidCount == newItem.bidCount
            }
        }, eventListener)

        /**
         * Lazy, so the grid setup runs once, on the first access in init, before the adapter is
         * attached.
         */
        val recyclerView: RecyclerView by lazy {
            binding.recyclerView.apply {
                val layoutManager = GridLayoutManager(context, SPAN_SIZE, RecyclerView.HORIZONTAL, false)
                // The last item (view all) spans the whole column.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // A position is last when position + 1 equals itemCount; with 7 items,
                        // position 6 takes all 3 spans and every other position takes 1.
                        return if (adapter?.itemCount == position.inc()) {
                            SPAN_SIZE
                        } else {
                            1
                        }
                    }
                }
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                addItemDecoration(GridDividerItemDecoration(SPAN_SIZE, MangoR.dimen.common_space_12))
            }
        }

        /**
         * The click handlers read the link fields when clicked, so each later bindConfigData
         * changes where they go without re-registering.
         */
        init {
            recyclerView.adapter = adapter
            binding.tvViewAll.throttle.setOnClickListener {
                eventListener.onViewAllEditorPickedBiddingProducts(titleViewAllLink)
            }
            binding.ivModuleBanner.throttle.setOnClickListener {
                eventListener.onEditorPickedBiddingProductsBannerClicked(bannerTargetLink)
            }
        }

        // Pads the products with empty cells and appends the view-all cell.
        private fun createListToDisplay(src: List<MNCProduct>): List<MNCProduct> {
            return src.toMutableList().apply {
                // Fills the last column so the view-all cell starts a new column: 4 products give
                // (3 - 1) % 3 = 2 empty cells, 6 products give 0, and an empty list gives 0,
                // leaving only the view-all cell.
                for (i in 0 until ((SPAN_SIZE - (src.size % SPAN_SIZE)) % SPAN_SIZE)) {
                    add(MNCProduct.Builder().setId(PRODUCT_ID_EMPTY_VIEW).build())
                }
                // Sentinel entries carry only an id, which getItemViewType uses to choose the cell
                // type.
                add(MNCProduct.Builder().setId(PRODUCT_ID_VIEW_ALL).build())
            }
        }

        /**
         * Fills the header from the config, then replaces the grid contents with the padded list.
         */
        fun bindConfigData(config: CmsEditorPickedBiddingProductsConfig) {
            binding.tvModuleTitle.text = config.title.text
            titleViewAllLink = config.title.link
            binding.ivModuleBanner.apply {
                load(config.banner.bannerImageUri)
                // The banner is hidden when its image uri is null or empty, though load is still
                // called with that value.
                isVisible = config.banner.bannerImageUri?.isNotEmpty() == true
            }
            // A missing or empty banner link falls back to the title's view-all link.
            bannerTargetLink = if (config.banner.targetLink?.isNotEmpty() == true) {
                config.banner.targetLink
            } else {
                titleViewAllLink
            }
            // Stored before submitList so view-all cells bound from this list read the new link.
            adapter.setViewAllTargetLink(titleViewAllLink)

            adapter.submitList(createListToDisplay(config.mncProducts))
        }
    }

    /**
     * Grid adapter with three cell types; per-cell timers are started and stopped with attachment.
     */
    class EditorPickedBiddingProductAdapter(
        diffCallback: DiffUtil.ItemCallback<MNCProduct>,
        private val eventListener: EventListener
    ) : ListAdapter<MNCProduct, RecyclerView.ViewHolder>(diffCallback) {

        companion object {
            private const val PICKED_BIDDING_PRODUCT = 0
            private const val EMPTY_RECORD = 1
            private const val VIEW_ALL = 2
        }

        private var viewAllTargetLink: String? = null

        fun setViewAllTargetLink(viewAllTargetLink: String?) {
            this.viewAllTargetLink = viewAllTargetLink
        }

        /**
         * View-all and empty cells are recognised only by their sentinel ids; any other id is a
         * product.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return if (PRODUCT_ID_VIEW_ALL == item?.id) {
                VIEW_ALL
            } else if (PRODUCT_ID_EMPTY_VIEW == item?.id) {
                EMPTY_RECORD
            } else {
                PICKED_BIDDING_PRODUCT
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                PICKED_BIDDING_PRODUCT -> {
                    PickedBiddingProductViewHolder(parent, eventListener)
                }
                EMPTY_RECORD -> {
                    // Empty cells are plain Views with no content, so they only take up a grid
                    // slot.
                    EmptyViewViewHolder(View(parent.context))
                }
                VIEW_ALL -> {
                    ViewAllViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.auc_landing_page_editor_picked_bidding_products_view_all,
                            parent,
                            false
                        ),
                        eventListener
                    )
                }
                else -> {
                    // Reached only for a type that getItemViewType never returns.
                    throw IllegalArgumentException("Can not create view holder with view type id = [$viewType]")
                }
            }
        }

        /**
         * Empty cells need no binding; a product whose item comes back null is skipped.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                PICKED_BIDDING_PRODUCT -> {
                    val item = getItem(position) ?: return
                    (holder as? PickedBiddingProductViewHolder)?.bindData(item)
                }
                VIEW_ALL -> {
                    (holder as? ViewAllViewHolder)?.viewAllTargetLink = viewAllTargetLink
                }
            }
        }

        /**
         * Stops the timer when a cell leaves the screen, so off-screen cells do not tick.
         */
        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            (holder as? PickedBiddingProductViewHolder)?.stopCountDownTimer()
        }

        /**
         * Restarts the timer from the current time, so the clock catches up after the cell was off
         * screen.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            (holder as? PickedBiddingProductViewHolder)?.startCountDownTimer()
        }
    }

    class EmptyViewViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The link is a var set on each bind and read only when clicked.
     */
    class ViewAllViewHolder(view: View, eventListener: EventListener) : RecyclerView.ViewHolder(view) {

        var viewAllTargetLink: String? = null

        init {
            view.throttle.setOnClickListener {
                eventListener.onViewAllEditorPickedBiddingProducts(viewAllTargetLink)
            }
        }
    }

    /**
     * Product cell; it switches between a long-range TimerView and a countdown clock as the end
     * time gets closer.
     */
    class PickedBiddingProductViewHolder(
        private val binding: AucLandingPageEditorPickedBiddingProductBinding,
        eventListener: EventListener
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            /**
             * Thresholds for the clock's display bands; a cell below one day uses the dark clock,
             * and below one hour the orange clock.
             */
            private val ONE_DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1)
            private val ONE_HOUR_IN_MILLIS = TimeUnit.HOURS.toMillis(1)
            private const val STATE_MORE_THAN_ONE_DAY = 1
            private const val STATE_LESS_THAN_ONE_DAY = 2
            private const val STATE_LESS_THAN_ONE_HOUR = 3
        }

        private var countDownTimer: CountDownTimer? = null

        val countDownClock: AucCountDownClock = binding.countDownClock
        val timerView: TimerView = binding.timerView
        val dividerView: View = binding.divider
        val colorOrange = color(R.color.auc_orange)
        val colorDark = color(R.color.text_main)
        /**
         * The band last shown, so onTick restyles the views only once when a threshold is crossed.
         */
        private var currentState = STATE_MORE_THAN_ONE_DAY

        constructor(parent: ViewGroup, eventListener: EventListener) : this(
            binding = AucLandingPageEditorPickedBiddingProductBinding
                .inflate(LayoutInflater.from(parent.context), parent, false),
            eventListener = eventListener
        )

        /**
         * The difference between endTime and the current time is taken as seconds and converted to
         * milliseconds, e.g. 90 seconds ahead gives 90000; a past end time gives 0.
         */
        private fun getMillisInFuture(endTime: Long): Long {
            val timeDiff = endTime - ECSuperTimeUtils.getCurrentTime()
            return if (timeDiff >= 0L) {
                TimeUnit.SECONDS.toMillis(timeDiff)
            } else {
                0L
            }
        }

        /**
         * An end time equal to the current time also counts as expired, since the remaining time
         * is then 0.
         */
        private fun isExpired(endTime: Long): Boolean {
            return getMillisInFuture(endTime) == 0L
        }

        /**
         * Strictly less than one day, so exactly 24 hours left stays in the more-than-one-day
         * band.
         */
        private fun isGoingToExpireWithinOneDay(endTime: Long): Boolean {
            return ONE_DAY_IN_MILLIS > getMillisInFuture(endTime)
        }

        private fun isGoingToExpireWithinOneHour(endTime: Long): Boolean {
            return ONE_HOUR_IN_MILLIS > getMillisInFuture(endTime)
        }

        init {
            // Clicks and width are set up only when a foreground activity exists; otherwise the
            // cell keeps its layout width and has no click handler.
            countDownClock.hideMillis()

            val viewHolder = itemView

            ECSuperEnvironment.foregroundActivity?.let {
                // Cell width is a fraction of the window width.
                val screenWidth = ECSuperViewUtils.getWindowWidth(it)
                // Each cell is 85% of the window width, e.g. 1080 px gives 918 px.
                viewHolder.layoutParams.width = (screenWidth * 0.85f).toInt()

                // The product is read from configuration.data when clicked, so one listener
                // follows the cell through recycling.
                viewHolder.throttle.setOnClickListener {
                    (configuration.data as? MNCProduct)?.let { product ->
                        eventListener.onEditorPickedBiddingProductClicked(
                            product.id,
                            product.getTitle().orEmpty(),
                            bindingAdapterPosition
                        )
                    }
                }
            }
        }

        fun bindData(mncProduct: MNCProduct) {
            // Stores the product where startCountDownTimer and the click handler read it, so this
            // must run before those.
            setData(bindingAdapterPosition, mncProduct)

            binding.ivProductImg.load(mncProduct.getDefaultImageUrl())
            binding.tvProductTitle.text = mncProduct.getTitle()
            binding.tvProductBidCount.text = string(
                R.string.auc_landing_page_editor_pick_bids_bid_count, mncProduct.bidCount
            )
            binding.tvProductCurrentPrice.text = StringUtils.getPrice(mncProduct.currentPrice)

            // Expired products show an orange clock at zero with no running timer and return
            // before startCountDownTimer.
            if (isExpired(mncProduct.endTime)) {
                timerView.isVisible = false
                stopCountDownTimer()
                countDownClock.setSemiColonColor(colorOrange)
                countDownClock.setBoardColor(colorOrange)
                countDownClock.setTime(0L)
                countDownClock.isVisible = true
                return
            } else if (isGoingToExpireWithinOneDay(mncProduct.endTime)) {
                currentState = STATE_LESS_THAN_ONE_DAY
                timerView.isVisible = false
                countDownClock.let {
                    it.setTime(mncProduct.endTime)
                    it.setSemiColonColor(colorDark)
                    it.setBoardColor(colorDark)
                    if (isGoingToExpireWithinOneHour(mncProduct.endTime)) {
                        currentState = STATE_LESS_THAN_ONE_HOUR
                        it.setSemiColonColor(colorOrange)
                        it.setBoardColor(colorOrange)
                    }
                    it.isVisible = true
                }
            } else {
                // More than a day away, TimerView counts down; the clock is made invisible rather
                // than gone, so it keeps its space in the layout.
                currentState = STATE_MORE_THAN_ONE_DAY
                countDownClock.isInvisible = true
                stopCountDownTimer()
                timerView.startCountDown(mncProduct.endTime)
                timerView.isVisible = true
            }

            // Runs for both non-expired bands, replacing any timer left from the cell's previous
            // product.
            startCountDownTimer()
        }

        /**
         * Does nothing when no product is bound or no time remains; otherwise it cancels any
         * previous timer so only one ticks per cell.
         */
        fun startCountDownTimer() {
            (configuration.data as? MNCProduct)?.let {
                val millisInFuture = getMillisInFuture(it.endTime)
                if (millisInFuture <= 0L) return
                stopCountDownTimer()
                // Ticks each second for the remaining time and pushes milliseconds left into the
                // clock.
                countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (millisUntilFinished > 0L) {
                            countDownClock.setTime(millisUntilFinished)
                            // Each branch requires the band just before it, so a tick moves the
                            // cell at most one band; under one day the TimerView is swapped for
                            // the dark clock.
                            if (currentState == STATE_MORE_THAN_ONE_DAY && ONE_DAY_IN_MILLIS > millisUntilFinished) {
                                currentState = STATE_LESS_THAN_ONE_DAY
                                timerView.isVisible = false
                                countDownClock.setSemiColonColor(colorDark)
                                countDownClock.setBoardColor(colorDark)
                                countDownClock.isVisible = true
                            } else if (currentState == STATE_LESS_THAN_ONE_DAY &&
                                ONE_HOUR_IN_MILLIS > millisUntilFinished) {
                                // Crossing below one hour only recolours the clock, which is
                                // already visible.
                                currentState = STATE_LESS_THAN_ONE_HOUR
                                countDownClock.setSemiColonColor(colorOrange)
                                countDownClock.setBoardColor(colorOrange)
                            }
                        }
                    }

                    // Sets the clock to zero when the countdown ends.
                    override fun onFinish() {
                        countDownClock.setTime(0L)
                        this.cancel()
                    }
                }
                countDownTimer?.start()
            }
        }

        /**
         * Clearing the field lets startCountDownTimer tell a running timer from none.
         */
        fun stopCountDownTimer() {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * Sets spacing between grid cells and hides product dividers on the bottom row.
     */
    class GridDividerItemDecoration(private val gridSpanSizeCount: Int, @DimenRes private val offsetDimenResource: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            // With no offset resource or a single row, the method falls through and gives every
            // cell zero offsets.
            if (0 != offsetDimenResource && gridSpanSizeCount > 1) {
                val position = parent.getChildAdapterPosition(view)
                val holder = parent.getChildViewHolder(view)

                when (holder) {
                    is PickedBiddingProductViewHolder -> {
                        // Adapter positions 0 to 2 form the first column, which gets the wider 16
                        // left inset; later columns get the configured offset.
                        when (parent.getChildAdapterPosition(view) < 3) {
                            true -> {
                                outRect.left = pixelOffset(R.dimen.common_space_16)
                                // The divider is hidden on the bottom row: position 5 gives 5 % 3
                                // = 2, so that cell has no divider, while position 4 keeps it.
                                holder.dividerView.isVisible = !(
                                    position % gridSpanSizeCount == gridSpanSizeCount - 1
                                    )
                            }
                            false -> {
                                outRect.left = pixelOffset(offsetDimenResource)
                                holder.dividerView.isVisible = !(
                                    position % gridSpanSizeCount == gridSpanSizeCount - 1
                                    )
                            }
                        }
                    }
                    is ViewAllViewHolder -> {
                        // This is last one
                        outRect.left = pixelOffset(offsetDimenResource)
                        // The view-all cell also gets a right inset, so the row ends with the same
                        // margin it starts with.
                        outRect.right = pixelOffset(R.dimen.common_space_16)
                    }
                }
                return
            }
            outRect.set(0, 0, 0, 0)
        }
    }

    /**
     * Click callbacks raised by the module: view-all cells and title, product cells, and the
     * banner.
     */
    interface EventListener {
        fun onViewAllEditorPickedBiddingProducts(link: String?)

        fun onEditorPickedBiddingProductClicked(productId: String, productName: String, position: Int)

        fun onEditorPickedBiddingProductsBannerClicked(link: String?)
    }
}
