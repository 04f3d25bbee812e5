/*
 * Shows a horizontally scrolling carousel of header, channel and recommendation items, fed by a
 * ChatroomCarouselDataSource. setup must run before anything else: it builds the adapter and data
 * source and wires click handling, preload-on-scroll and swipe notifications. When the data source
 * reports new items, the view submits them to the adapter, applies any pending scroll once the
 * list is committed, passes the channels to the listener and clears the loading flag. Header and
 * channel clicks export the data source state, using the tab observer, into a launch state for the
 * listener.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.adapter.ChatroomCarouselAdapter
import com.yahoo.mobile.client.android.tripledots.config.TDSChatroomCarouselConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewChatroomCarouselBinding
import com.yahoo.mobile.client.android.tripledots.datasource.ChatroomCarouselDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.ChatroomCarouselDataSourceListener
import com.yahoo.mobile.client.android.tripledots.datasource.ChatroomCarouselTabsDataSource
import com.yahoo.mobile.client.android.tripledots.holder.ChatroomCarouselChannelViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChatroomCarouselHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.ChatroomCarouselRecommendViewHolder
import com.yahoo.mobile.client.android.tripledots.listener.TDSChatroomCarouselViewListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandler
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.uimodel.CarouselItem
import kotlinx.coroutines.ObsoleteCoroutinesApi

/**
 * Chatroom carousel view
 */
class TDSChatroomCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context.withTdsStyle(), attrs, defStyleAttr) {
    companion object {
        /**
         * Used as the busy-resource key registered in functional-test builds.
         */
        private const val TAG = "TDSChatroomCarouselView"
    }

    private val binding: TdsViewChatroomCarouselBinding =
        TdsViewChatroomCarouselBinding.inflate(LayoutInflater.from(this.context), this)
    /**
     * Assigned only in setup, so any path that reads it earlier, including the click listener,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ChatroomCarouselAdapter
    private lateinit var dataSource: ChatroomCarouselDataSource
    /**
     * Kept so that a later setOnLoadMoreNeeded call can remove the old scroll listener before
     * adding a new one.
     */
    private var preloadTrigger: PreloadTrigger? = null
    private var onSwipeListener: OnSwipeListener? = null

    internal var listener: TDSChatroomCarouselViewListener? = null
    /**
     * Set true by refreshData and false when items arrive or the view detaches. Functional tests
     * watch it to treat the carousel as busy while it is true.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Once true, onLayoutCompleted stops scanning, so onHeaderShown fires once until something
     * resets this flag.
     */
    internal var isHeaderLayoutCompleted: Boolean = false

    /**
     * One handler is shared by all three holder types and branches on the clicked holder's class.
     */
    private val onCarouselItemClicked: OnViewHolderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            when (event.holder) {
                is ChatroomCarouselHeaderViewHolder -> {
                    // The tab observer is a property initialised during construction, so it
                    // already exists by the time a click can arrive.
                    val state = dataSource.exportState(tabDataSourceObserver)
                    listener?.onHeaderClicked(TDSLaunchState.exportState(state, isFromCarousel = true))
                }
                is ChatroomCarouselRecommendViewHolder -> {
                    val carouselItem = event.holder.getConfiguration().data
                    // If the bound data is not a Recommendation, the click is dropped without
                    // notifying the listener.
                    if (carouselItem !is CarouselItem.Recommendation) return
                    listener?.onRecommendationClicked(carouselItem.channel)
                }
                is ChatroomCarouselChannelViewHolder -> {
                    val carouselItem = event.holder.getConfiguration().data
                    if (carouselItem !is CarouselItem.Channel) return

                    val state = dataSource.exportState(tabDataSourceObserver)
                    listener?.onChannelClicked(
                        carouselItem.channel,
                        TDSLaunchState.exportState(state, isFromCarousel = true).apply {
                            // The exported launch state is shared with header clicks, and only
                            // channel clicks add the item's backfill flag to it.
                            backfill = carouselItem.isBackfill
                        }
                    )
                }
            }
        }
    }

    /**
     * Scroll targets wait here until the adapter commits a list, then they are cleared. If both
     * are set, the channel scroll runs first and the position scroll runs after it, so the
     * position wins.
     */
    private var pendingScrollToChannelId: String? = null
    private var pendingScrollToPosition: Int? = null

    init {
        binding.tdsRvChatroomCarouselView.run {
            addItemDecoration(
                LinearItemDecoration(
                    context = context,
                    spaceDimen = R.dimen.tds_common_space_8,
                    spaceMode = 3,
                    orientation = RecyclerView.HORIZONTAL
                )
            )
            // A horizontal, non-reversed layout manager that reports the header the first time a
            // layout pass finds it on screen.
            layoutManager = object : LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            ) {
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)

                    if (isHeaderLayoutCompleted) {
                        return
                    }

                    // Only visible positions are checked, so a header that is off screen is
                    // reported later, during a layout pass where it becomes visible.
                    for (i in findFirstVisibleItemPosition()..findLastVisibleItemPosition()) {
                        val holder = findViewHolderForAdapterPosition(i)
                        if (holder is ChatroomCarouselHeaderViewHolder) {
                            listener?.onHeaderShown(holder.itemView)

                            isHeaderLayoutCompleted = true
                            break
                        }
                    }
                }
            }
        }

        // Outside functional tests, _isLoading is still updated but nothing observes it here.
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("_isCarouseLoading").busyOn(_isLoading, true)
            }
        }
    }

    private val chatroomCarouselDataSourceListener = object : ChatroomCarouselDataSourceListener {
        override fun onItemsUpdated(items: List<CarouselItem>) {
            binding.tdsRvChatroomCarouselView.run {
                // Elvis binds tighter than >=, so a missing layout manager yields -1 and never
                // triggers. For example, if the last visible position is 7 and the new list has 5
                // items, the view jumps back to 0 before the shorter list is shown.
                if ((layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1 >= items.size) {
                    scrollToPosition(0)
                }
            }

            val title = binding.tdsTvChatroomCarouselViewTitle.text
            // The title shows only when it has text and there is at least one item.
            binding.tdsTvChatroomCarouselViewTitle.visibility = if (title.isNullOrBlank() || items.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The commit callback runs after the diff is applied, so scrollToChannel searches the
            // new list and not the old one.
            adapter.submitList(items) {
                pendingScrollToChannelId?.let { channelId ->
                    scrollToChannel(channelId)
                    pendingScrollToChannelId = null
                }

                pendingScrollToPosition?.let { position ->
                    binding.tdsRvChatroomCarouselView.scrollToPosition(position)
                    pendingScrollToPosition = null
                }
            }

            // Only Channel items whose channel is non-null are reported. Headers and
            // recommendations are left out.
            listener?.onDataLoaded(
                items
                    .mapNotNull { it as? CarouselItem.Channel }
                    .mapNotNull { it.channel }
            )

            _isLoading.value = false
        }
    }

    /**
     * Finds the first Channel item with a matching id. Returns false and does not scroll when none
     * matches.
     */
    private fun scrollToChannel(channelId: String): Boolean {
        var success = false
        val index = adapter.currentList.indexOfFirst {
            it is CarouselItem.Channel && it.channelId == channelId
        }
        if (index != -1) {
            binding.tdsRvChatroomCarouselView.scrollToPosition(index)
            success = true
        }

        return success
    }

    override fun onDetachedFromWindow() {
        // Cleared so that a functional test does not stay busy after the view leaves the window
        // mid-load.
        _isLoading.value = false
        super.onDetachedFromWindow()
    }

    /**
     * Stores the listener and registers the shared click handler for the header, channel and
     * recommendation holders in the adapter's event hub. It needs the adapter, so it is only
     * called from setup.
     */
    private fun setEventListener(listener: TDSChatroomCarouselViewListener) {
        this@TDSChatroomCarouselView.listener = listener

        adapter.eventHub {
            setOnClickListener(
                ChatroomCarouselHeaderViewHolder::class.java,
                onCarouselItemClicked
            )
            setOnClickListener(
                ChatroomCarouselChannelViewHolder::class.java,
                onCarouselItemClicked
            )
            setOnClickListener(
                ChatroomCarouselRecommendViewHolder::class.java,
                onCarouselItemClicked
            )
        }
    }

    private fun setOnLoadMoreNeeded(onLoadMoreNeeded: () -> Unit) {
        binding.tdsRvChatroomCarouselView.run {
            // With no layout manager, no preload trigger is installed and the callback is never
            // run.
            val layoutManager = layoutManager ?: return
            preloadTrigger?.let { removeOnScrollListener(it) }
            // The trigger is built with the current adapter, so it must be created after setup
            // assigns one.
            preloadTrigger = PreloadTrigger(layoutManager, this@TDSChatroomCarouselView.adapter) { onLoadMoreNeeded() }
            addOnScrollListener(preloadTrigger!!)
        }
    }

    fun getRecyclerView(): RecyclerView = binding.tdsRvChatroomCarouselView

    /**
     * Marks the view as loading, asks the data source to reload with the filter, and queues a
     * scroll to the start for the next committed list.
     */
    fun refreshData(filter: TDSChannelListFilter) {
        _isLoading.value = true
        dataSource.refreshData(filter)
        pendingScrollToPosition = 0
    }

    fun hideTitle() {
        binding.tdsTvChatroomCarouselViewTitle.visibility = View.GONE
    }

    fun setTitle(name: String) {
        binding.tdsTvChatroomCarouselViewTitle.text = name
    }

    /**
     * The steps follow a set order: the adapter is created before setEventListener and
     * setOnLoadMoreNeeded, which both use it. Calling setup again creates a new adapter and data
     * source and removes the previous preload and swipe listeners.
     */
    @ObsoleteCoroutinesApi
    fun setup(
        lifecycleOwner: LifecycleOwner,
        carouselConfig: TDSChatroomCarouselConfig,
        errorHandler: TDSErrorHandler
    ) {
        val recyclerView = binding.tdsRvChatroomCarouselView

        setTitle(carouselConfig.title.orEmpty())

        adapter = ChatroomCarouselAdapter(lifecycleOwner.lifecycleScope, carouselConfig.campaignDataSource)
        recyclerView.adapter = adapter

        // A missing start or end padding falls back to the view's own padding. Top and bottom
        // padding on the list are always set to 0.
        carouselConfig.style?.run {
            recyclerView.setPadding(
                paddingStart ?: this@TDSChatroomCarouselView.paddingStart,
                0,
                paddingEnd ?: this@TDSChatroomCarouselView.paddingEnd,
                0
            )

            recyclerView.clipToPadding = clipToPadding
        }

        carouselConfig.listener?.let { setEventListener(it) }

        dataSource = ChatroomCarouselDataSource(
            carouselConfig,
            errorHandler,
            lifecycleOwner.lifecycleScope
        )
        // The listener is attached after the data source is set up. From then on, every item
        // update goes through chatroomCarouselDataSourceListener.
        dataSource.setup(lifecycleOwner)
        dataSource.setListener(chatroomCarouselDataSourceListener)

        setOnLoadMoreNeeded {
            dataSource.preloadNextPage()
        }

        onSwipeListener?.let { recyclerView.removeOnScrollListener(it) }

        val listener = carouselConfig.listener
        // Swipe reporting is only installed when the configured listener is also a
        // ChatroomCarouselViewListener.
        if (listener is ChatroomCarouselViewListener) {
            onSwipeListener = OnSwipeListener(listener)
            recyclerView.addOnScrollListener(onSwipeListener!!)
        }
    }

    /**
     * Passes each tab state to the data source and queues the landing channel, which is scrolled
     * to on the next committed list.
     */
    private val tabDataSourceObserver = object : ChatroomCarouselTabsDataSource.Observer {
        override fun onChanged(state: ChatroomCarouselTabsDataSource.State) {
            dataSource.syncState(state)
            pendingScrollToChannelId = state.landingChannelId
        }
    }

    /**
     * Calls onSwiped when scrolling comes to rest after any movement. For example, DRAGGING then
     * SETTLING then IDLE fires it once, at IDLE.
     */
    private class OnSwipeListener(private val listener: ChatroomCarouselViewListener) :
        RecyclerView.OnScrollListener() {

        private var prevState = RecyclerView.SCROLL_STATE_IDLE

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Repeated IDLE reports do not fire again, because prevState is already IDLE.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && prevState != RecyclerView.SCROLL_STATE_IDLE) {
                listener.onSwiped()
            }
            prevState = newState
        }
    }
}
