/*
 * Shows a two-column paged grid of live rooms and plays the stream of the first fully visible
 * card. Paging data from the view model goes into a paging adapter, and the adapter's load states
 * decide when to show the empty or error page. A tap logs the room and pushes a player fragment.
 * Settled scrolling, the first subscriber, page updates and onResume each emit the first
 * completely visible position into a shared flow, whose collector stops the old holder and starts
 * the new one unless picture-in-picture is showing. onPause stops playback, and onDestroyView
 * drops the adapter and binding, so binding may only be read while the view exists.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.adapters.AucLoadStateAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucPopularLivePagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPopularLiveBinding
import com.yahoo.mobile.client.android.ecauction.listener.SingleRefreshable
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.ui.showNoResultView
import com.yahoo.mobile.client.android.ecauction.viewholder.AucPopularLiveViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPopularLiveFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPopularLiveFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.live.findPipController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/**
 * Fragment to show popular lives list.
 */
class AucPopularLivesFragment : AucFragment(), SingleRefreshable {

    /**
     * The holder now playing, kept so the next target or onPause can stop it first; null when
     * nothing plays.
     */
    @VisibleForTesting
    internal var currentStreamingViewHolder: AucPopularLiveViewHolder? = null

    /**
     * The factory reads categoryId and tabName, which onCreate sets from arguments, so the view
     * model must not be read before onCreate.
     */
    internal val viewModel: AucPopularLiveFragmentViewModel by viewModels {
        AucPopularLiveFragmentViewModelFactory(categoryId, tabName)
    }

    private val clickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as AucPopularLiveViewHolder
            // Returns without logging or navigating when the bound data is not an ECLiveRoom.
            val liveRoom = event.holder.getConfiguration().data as? ECLiveRoom ?: return
            viewModel.logRoomClicked(liveRoom, viewHolder.absoluteAdapterPosition)
            activity?.findNavigationController()?.pushChildFragment(AucLivePlayerForHelperFragment.newInstance(liveRoom))
        }
    }

    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        // Resolved once, on first use; the same margin on all four sides puts twice its value
        // between neighbouring cards, for example 4dp on each side gives 8dp between columns.
        private val margin: Int by lazy(PopularLiveItemDecorationMargin)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(margin, margin, margin, margin)
        }
    }

    /**
     * Kept for removing the listener and for refresh; null after onDestroyView, so
     * onLoadStatesChanged and onRefresh then do nothing.
     */
    private var pagingAdapter: AucPopularLivePagingDataAdapter? = null

    private var _binding: AucFragmentPopularLiveBinding? = null

    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView.
     */
    @get:VisibleForTesting
    internal val binding: AucFragmentPopularLiveBinding
        get() = _binding!!

    @get:VisibleForTesting
    internal val layoutManager: GridLayoutManager?
        get() = _binding?.rvPopularLive?.layoutManager as? GridLayoutManager
    /**
     * These notNull delegates throw if read before onCreate assigns them.
     */
    private var categoryId by Delegates.notNull<Int>()
    private var tabName by Delegates.notNull<String>()

    /**
     * Created with no replay and no buffer, so emit suspends until every subscriber takes the
     * value, and a value emitted with no subscribers is lost.
     */
    @JvmField
    @VisibleForTesting
    internal val targetStreamPositionMutableSharedFlow = MutableSharedFlow<Int>()

    /**
     * Each read builds a new shared flow in the view model's scope, active only while it has
     * subscribers.
     */
    @get:VisibleForTesting
    internal val targetStreamPositionSharedFlow: SharedFlow<Int>
        get() = targetStreamPositionMutableSharedFlow.shareIn(
            scope = viewModel.viewModelScope,
            started = SharingStarted.WhileSubscribed(),
        )

    /**
     * True only when there is an activity and its PiP controller reports that PiP is showing.
     */
    @get:VisibleForTesting
    internal val isPipMode: Boolean
        get() = activity?.findPipController()?.isPipShowing() == true

    /**
     * Listener for the paging adapter's loading states.
     *
     * If the end of pagination is reached and there are no items, show the empty page. If the
     * refresh failed, show the error page.
     */
    internal fun onLoadStatesChanged(states: CombinedLoadStates) {
        Log.d(TAG, "onLoadStatesChanged() called with: states = $states")
        // Returns when the adapter was already released.
        val newcount = pagingAdapter?.itemCount ?: return
        // The two checks are independent; a finished append with zero items shows the empty page,
        // and a failed refresh also shows the error page.
        if (states.append.endOfPaginationReached && newcount == 0) {
            showEmptyPage()
        }
        if (states.refresh is LoadState.Error) {
            showErrorPage()
        }
    }

    @VisibleForTesting
    internal fun playStreamAt(targetPosition: Int) {
        Log.d(TAG, "play stream at position: $targetPosition")
        // Returns when no holder is bound at that position, so currentStreamingViewHolder stays
        // null.
        val targetHolder = binding.rvPopularLive.findViewHolderForAdapterPosition(targetPosition) as? AucPopularLiveViewHolder ?: return
        targetHolder.startStreaming(requireActivity())
        currentStreamingViewHolder = targetHolder
    }

    private fun showEmptyPage() {
        showNoResultView(
            this,
            true,
            getString(R.string.auc_live_hall_empty),
            R.drawable.auc_icon_gray_out_live_camera,
        )
    }

    private fun showErrorPage() {
        showNoResultView(
            this,
            true,
            getString(R.string.auc_common_error),
            R.drawable.auc_vt_icon_oops,
        )
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = requireArguments().getInt(ARG_CATEGORY_ID)
        // Falls back to an empty string when the argument is missing.
        tabName = requireArguments().getString(ARG_TAB_NAME, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentPopularLiveBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The local val is captured by the footer's retry and the collectors below; the field copy
        // is what onDestroyView and onRefresh use.
        val pagingAdapter = AucPopularLivePagingDataAdapter().apply {
            addLoadStateListener(this@AucPopularLivesFragment::onLoadStatesChanged)
            eventHub {
                setOnClickListener(AucPopularLiveViewHolder::class.java, clickListener)
            }
        }.also {
            this.pagingAdapter = it
        }
        val recyclerView = binding.rvPopularLive
        recyclerView.layoutManager = GridLayoutManager(
            recyclerView.context,
            SPAN_SIZE
        ).apply {
            // Reuse child views to reduce overhead
            recycleChildrenOnDetach = true
        }
        // The footer's retry re-runs the failed page load.
        recyclerView.adapter = pagingAdapter.withLoadStateFooter(
            footer = AucLoadStateAdapter {
                pagingAdapter.retry()
            })
        recyclerView.addItemDecoration(itemDecoration)
        // The scroll listener is added only once the view lifecycle first reaches RESUMED.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Request the first completely visible item once scrolling settles
            binding.rvPopularLive.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Ignores dragging and settling and acts only once scrolling has stopped.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    val targetPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: return
                    if (targetPosition != RecyclerView.NO_POSITION) {
                        // emit suspends, so it needs its own coroutine inside this non-suspending
                        // callback.
                        viewLifecycleOwner.lifecycleScope.launch {
                            targetStreamPositionMutableSharedFlow.emit(targetPosition)
                        }
                    }
                }
            })
        }

        // Load paging data from the view model
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a submit still pending when newer PagingData arrives.
            viewModel.pageFlow.collectLatest { pagingData ->
                pagingAdapter.submitData(pagingData)
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // collectLatest drops work on an older target when a newer position arrives;
            // launchWhenResumed pauses collection while not resumed.
            targetStreamPositionSharedFlow.collectLatest { targetPosition ->
                if (isPipMode) return@collectLatest
                currentStreamingViewHolder?.stopStreaming()
                currentStreamingViewHolder = null
                playStreamAt(targetPosition)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Request the first visible stream once someone listens for target positions
            targetStreamPositionMutableSharedFlow.subscriptionCount.first { it > 0 }
            // Falls back to NO_POSITION when there is no layout manager, so nothing is emitted.
            val targetPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
            if (targetPosition != RecyclerView.NO_POSITION) {
                targetStreamPositionMutableSharedFlow.emit(targetPosition)
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // Re-targets after each page update, since new or rebound items can change which card
            // is first fully visible.
            pagingAdapter.onPagesUpdatedFlow.collect {
                val targetPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
                if (targetPosition != RecyclerView.NO_POSITION) {
                    targetStreamPositionMutableSharedFlow.emit(targetPosition)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped while the RecyclerView has no GridLayoutManager.
        layoutManager?.run {
            val targetPosition = findFirstCompletelyVisibleItemPosition()
            if (targetPosition != RecyclerView.NO_POSITION) {
                // Emitting suspends, so it runs in a coroutine tied to the view lifecycle.
                viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                    targetStreamPositionMutableSharedFlow.emit(targetPosition)
                }
            }
        }
    }


    override fun onPause() {
        // Stops playback before the superclass pauses; onResume starts a stream again by emitting
        // a target.
        currentStreamingViewHolder?.stopStreaming()
        currentStreamingViewHolder = null
        super.onPause()
    }

    /**
     * Release the paging adapter and the binding when the view is destroyed.
     */
    override fun onDestroyView() {
        // Runs only when an adapter exists and clears the field so later calls become no-ops.
        pagingAdapter?.run {
            removeLoadStateListener(this@AucPopularLivesFragment::onLoadStatesChanged)
            pagingAdapter = null
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is not used; only the view model logs the screen.
        viewModel.logScreen()
    }

    override suspend fun onRefresh(): Boolean {
        // Starts a refresh and returns true at once, without waiting for the load to finish.
        pagingAdapter?.refresh()
        return true
    }

    @Suppress("MethodOverloading")
    companion object {
        private const val TAG = "PopularLivesFragment"

        private const val SPAN_SIZE = 2

        private const val ARG_CATEGORY_ID = "categoryId"

        private const val ARG_TAB_NAME = "tabName"

        /**
         * Create a new instance of [AucPopularLivesFragment].
         *
         * @param categoryId The category ID of the lives to query.
         * @param tabName The tab name.
         * @return The new instance of [AucPopularLivesFragment].
         */
        fun newInstance(categoryId: Int = 0, tabName: String): AucPopularLivesFragment {
            // categoryId defaults to 0; onCreate reads both values back from these arguments.
            return AucPopularLivesFragment().apply {
                arguments = bundleOf(ARG_CATEGORY_ID to categoryId, ARG_TAB_NAME to tabName)
            }
        }

        /** Latest tab */
        const val LATEST = 0

        /** CMS tab */
        const val CMS = 1
    }
}
