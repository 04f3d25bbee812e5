/*
 * Shows a paged list of merchants for a search condition, requesting pages of 10 through
 * MonocleApiClient and sending screen and click tracking events. onCreate takes the condition from
 * the arguments and resets its paging, target and filters. The adapter outlives the view: the
 * first onViewCreated starts the first-page request, and later ones rebuild the screen from the
 * adapter's totalCount. The first page arrives through onFirstPageLoaded, which sets totalCount
 * and the offset. Scrolling then requests further pages through onLoadMoreCompleted, with
 * isLoading keeping requests from overlapping. Picking an option in the sort popup writes it into
 * the condition's filter set and reloads from offset 0.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.MerchantListAdapter
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantCountViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolderV2
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentMerchantListBinding
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.network.listener.WeakResponseListener
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.IMNCMerchantListTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackTargetStatus
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.setLimit
import com.yahoo.mobile.client.android.monocle.uimodel.setOffset
import com.yahoo.mobile.client.android.monocle.util.isValid
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import com.yahoo.mobile.client.android.monocle.view.MNCSortPopupWindow
import com.yahoo.mobile.client.android.monocle.view.MNCTrackButton
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresenters
import java.util.UUID

class MNCMerchantListFragment : Fragment() {
    companion object {
        private const val TAG = "MNCMerchantListFragment"
        private const val CONDITION_DATA = "condition_data"
        /**
         * Used both as the limit of every request and as the step the offset advances by: offset
         * is 0 for the first request, 10 after the first page, and 20 after the first successful
         * load-more.
         */
        private const val PAGE_SIZE = 10

        @JvmStatic
        fun newInstance(conditionData: MNCSearchConditionData): MNCMerchantListFragment {
            val bundle = Bundle().apply {
                putParcelable(CONDITION_DATA, conditionData)
            }
            return MNCMerchantListFragment().apply {
                arguments = bundle
            }
        }
    }

    private val binding by viewBinding(YmncFragmentMerchantListBinding::bind)
    private var loadingView by autoCleared<View>()
    /**
     * True while a first-page or next-page request is outstanding. The scroll callback reads it to
     * avoid a second request, and onDestroyView reads it to detect a load that was cut off; in
     * functional-test mode it is also registered as a busy resource.
     */
    private val isLoading = MutableLiveData<Boolean>()

    private lateinit var adapter: MerchantListAdapter

    private lateinit var property: MNCAppProperty

    private lateinit var conditionData: MNCSearchConditionData

    private var errorMsg: String? = null
    /**
     * Kept so that a re-created view can rebuild the error screen with the same code when
     * totalCount is -1.
     */
    private var errorStatusCode: Int = 0
    /**
     * Id returned by the latest request, used to cancel it on refresh and when the view is
     * destroyed.
     */
    private var currentTaskId: UUID? = null
    /**
     * Lets logScreenView send at most one screen view until it is reset by onStop or
     * handleRefresh.
     */
    private var screenViewLogged = false
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Set by onStop, so only onResume calls after the fragment has been stopped log a screen view
     * themselves.
     */
    private var isFromBackStack = false
    /**
     * Set when a first-page response arrives while the fragment is not started, or when the view
     * is destroyed mid-load with nothing counted; onResume and the resume branch of onViewCreated
     * consume it by reloading.
     */
    private var needsReload = false
    private lateinit var trackingParams: MNCTrackingParams

    private var searchPerformListener: IMNCSearchPerformListener? = null
    private var customTracker: IMNCMerchantListTracker? = null
    private var sortPopupWindow: MNCSortPopupWindow? = null

    /**
     * 儲存排序選項的 Id
     */
    private var optionIds: List<Int>? = null

    /**
     * 儲存排序選項的字串
     */
    private var optionNames: List<String>? = null

    /**
     * MerchantCountViewHolder 是否顯示排序按鈕
     */
    private var showSortButton = false

    /**
     * 當前選擇的排序選項 Id
     */
    private var currentSortId: Int = 0
    /**
     * Time in milliseconds of the last popup dismissal; openSortPopupWindow ignores clicks that
     * arrive within 500 ms of it.
     */
    private var popupWindowDismissTime = 0L

    /**
     * The callback does nothing while isLoading is true. Otherwise it asks for another page only
     * when totalCount is non-zero and the offset is still below it. For example, with 25 results,
     * offsets 10 and 20 each trigger a request, and at 30 the callback only sets isLoading to
     * false. A totalCount of -1 (error) never passes the check.
     */
    private fun buildLoadMoreScrollListener(): RecyclerView.OnScrollListener {
        return PreloadTrigger(layoutManager, adapter) {
            val isLoadingMoreNow = isLoading.value ?: false
            if (!isLoadingMoreNow) {
                val shouldLoadMore = adapter.totalCount != 0 && conditionData.offset < adapter.totalCount
                if (shouldLoadMore) {
                    val recyclerView = binding.ymncRecyclerView
                    // Defers showing the loading row and sending the request until after the
                    // current scroll callback has returned.
                    recyclerView.post {
                        adapter.setLoadingMoreVisible(true)
                        currentTaskId = MonocleApiClient.getMerchantListByKeyword(property, conditionData, onLoadMoreCompleted)
                    }
                    // Set before the posted block runs, so a scroll event that arrives in between
                    // sees the flag and queues no second request.
                    isLoading.value = true
                } else {
                    isLoading.value = false
                }
            }
        }
    }

    /**
     * Runs at construction, before onCreate, and registers the busy resource only in
     * functional-test mode.
     */
    init {
        if (MNCConfigManager.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading").busyOn(isLoading, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sort options are read before conditionData is set up; both come from the app property
        // kept for later requests.
        val property = MonocleEnvironment.appProperty
        this.property = property

        // 初始化排序選項
        val filterBarConfig = property.filterBarConfig
        currentSortId = filterBarConfig.getDefaultMerchantSortId()
        val merchantSortIds: Array<Int> = filterBarConfig.getMerchantSortIds()
        val merchantSortStrings: Array<String> = filterBarConfig.getMerchantSortStrings(requireContext())
        // Sorting is enabled only when both ids and names are non-empty. Otherwise optionIds and
        // optionNames stay null, the header gets no sort button, and openSortPopupWindow returns
        // early. Ids and names pair up by index in the popup.
        showSortButton = merchantSortIds.isNotEmpty() && merchantSortStrings.isNotEmpty()
        if (showSortButton) {
            optionIds = merchantSortIds.toList()
            optionNames = merchantSortStrings.toList()
        }

        // A missing condition fails fast with an IllegalStateException, before any view is
        // created.
        conditionData = arguments?.getParcelable(CONDITION_DATA)
            ?: error("searchConditionData is missing")

        val conditionData = conditionData
        // Whatever paging, target and filters the caller passed are overridden here: first page of
        // 10, merchant target, default filter set.
        conditionData.setLimit(MNCMerchantListFragment.PAGE_SIZE)
        conditionData.setOffset(0)
        conditionData.searchTarget = MNCSearchConditionData.SearchTarget.Merchant
        conditionData.applyDefaultFilterSet()

        // Prepare Tracking Params
        trackingParams = createTrackingParams()
        // Copies the space id into the condition as a string, so requests and events built from
        // conditionData carry it.
        conditionData.spaceId = trackingParams.spaceId.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ymnc_fragment_merchant_list, container, false)
    }

    /**
     * The framework calls this before onCreateView, so it can rely on onCreate having set
     * conditionData. Views inflated with the returned inflater use the theme picked by
     * forceThemeId.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // 需要根據 conditionData 動態選擇 Monocle style 的主題
        val inflater = super.onGetLayoutInflater(savedInstanceState)

        // 使用動態 Monocle style 的 context
        val context = requireContext()
        val dynamicContext = context.withMonocleStyle(conditionData.uiSpec.forceThemeId)
        return inflater.cloneInContext(dynamicContext)
    }

    /**
     * Drops the listener so no navigation callbacks reach the host after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        searchPerformListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancels any outstanding request and forgets its id before the view goes away.
        val taskId = currentTaskId
        if (taskId != null) {
            MonocleApiClient.cancelRequest(taskId)
            currentTaskId = null
        }
        // A load-more cut off here only hides its row. The offset only advances on success, so the
        // same page is requested again on the next scroll.
        if (isLoading.value == true) {
            // A totalCount of 0 means the first page never arrived. needsReload makes the next
            // view creation reload instead of showing the no-content screen.
            if (adapter.totalCount == 0) needsReload = true
            adapter.setLoadingMoreVisible(false)
            isLoading.value = false
        }

        // The adapter field itself is kept and reused on the next onViewCreated.
        adapter.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val styledAttrs = requireThemedContext().getStyledAttrs()

        // A user swipe passes true, so the full-screen loading view stays hidden while the swipe
        // indicator spins.
        binding.ymncSwipeRefreshLayout.also {
            it.setOnRefreshListener { handleRefresh(true) }
            it.setColorSchemeColors(styledAttrs.getColor(R.attr.ymncLinkActive))
        }

        // Init Loading View
        loadingView = binding.ymncLoadingStub.inflate()
        loadingView.visibility = View.GONE
        loadingView.isClickable = true

        // The adapter outlives the view, for example while the fragment sits on the back stack.
        // Only the first view creation loads data. When the view comes back, the empty or error
        // state is rebuilt from the adapter's total: -1 is an error, 0 is no content (or a reload
        // when the first page was cut off), anything else is the list.
        if (!::adapter.isInitialized) {
            // showSortButton decides whether the count header offers sorting.
            adapter = MerchantListAdapter(requireThemedContext(), showSortButton)

            binding.ymncEmptyView.ymncEmptyviewContainer.isVisible = false
            handleRefresh(false)
            // A listener set only after this point does not receive this first notification.
            searchPerformListener?.notifySearchConditionChanged(conditionData)
        } else {
            // resume
            when (val totalCount: Int = adapter.totalCount) {
                -1 -> displayEmptyViewForError(errorStatusCode)
                0 -> if (needsReload) handleRefresh(false) else displayEmptyViewForNoContent()
                else -> {
                    binding.ymncEmptyView.ymncEmptyviewContainer.isVisible = false
                    logScreenView()
                }
            }
            // Has the activity rebuild its options menu when the view comes back.
            requireActivity().invalidateOptionsMenu()
        }

        // Clicks on item holders go to the merchant handlers, and clicks on the count header go to
        // the sort handler.
        adapter.eventHub {
            setOnClickListener(MerchantItemViewHolder::class.java, onMerchantClicked)
            setOnClickListener(MerchantItemViewHolderV2::class.java, onMerchantClickedV2)
            setOnClickListener(MerchantCountViewHolder::class.java, onSortButtonClicked)
        }

        // A new layout manager is made on every view creation. The scroll listener built below
        // captures it and the adapter, so both must be assigned before buildLoadMoreScrollListener
        // runs.
        layoutManager = LinearLayoutManager(getActivity())
        val recyclerView = binding.ymncRecyclerView
        recyclerView.layoutManager = layoutManager
        // With no item animator, appended pages and cleared data appear without change animations.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(buildLoadMoreScrollListener())
        recyclerView.adapter = adapter
    }

    private fun createTrackingParams(): MNCTrackingParams {
        return MNCTrackingParams.buildTrackingParams {
            setSpaceId(MNCSpaceId.SearchMerchantListing)
        }
    }

    /**
     * Works before onCreate too, because searchCondition falls back to the arguments.
     */
    val title: String?
        get() = searchCondition.keyword

    val searchCondition: MNCSearchConditionData
        get() {
            // Before onCreate, this returns the condition from the arguments without the resets
            // onCreate applies. requireNotNull throws if the condition is missing.
            return if (::conditionData.isInitialized) {
                conditionData
            } else requireNotNull(arguments?.getParcelable<MNCSearchConditionData>(CONDITION_DATA))
        }

    fun getTrackingParams(): MNCTrackingParams {
        // Before onCreate, a fresh set of params is built on each call and not cached.
        return if (::trackingParams.isInitialized) trackingParams else createTrackingParams()
    }

    /**
     * Restarts from the first page: cancels the previous request, sets the offset to 0 and
     * totalCount to 0, and clears needsReload. A totalCount of 0 keeps the scroll callback from
     * requesting more until onFirstPageLoaded sets the real total. The old items stay on screen
     * until the response clears them.
     */
    private fun handleRefresh(byUserSwipe: Boolean) {
        val taskId = currentTaskId
        if (taskId != null) {
            MonocleApiClient.cancelRequest(taskId)
        }

        conditionData.setOffset(0)
        adapter.totalCount = 0
        needsReload = false

        // Only non-swipe refreshes (first load, retry, sort change, reload) cover the list with
        // the loading view.
        if (!byUserSwipe) {
            loadingView.visibility = View.VISIBLE
        }
        binding.ymncEmptyView.ymncEmptyviewContainer.isVisible = false
        isLoading.value = true
        // Lets the incoming first page log a new screen view.
        screenViewLogged = false
        // The first page uses onFirstPageLoaded, wrapped by WeakResponseListener, while later
        // pages pass onLoadMoreCompleted directly.
        currentTaskId = MonocleApiClient.getMerchantListByKeyword(
            property,
            conditionData,
            WeakResponseListener.from(onFirstPageLoaded),
        )
    }

    /**
     * Status code -4 marks the no-content state. Because totalCount is 0 here, the action button
     * leads onEmptyViewActionClicked to open the search page.
     */
    private fun displayEmptyViewForNoContent() {
        binding.ymncEmptyView.ymncEmptyviewContainer.let { container ->
            container.statusCode = -4
            container.setPresenter(MNCEmptyViewPresenters.WithAction(
                string(R.string.ymnc_find_store_no_content),
                string(R.string.ymnc_find_store_no_content_action),
                onEmptyViewActionClicked
            ))
            container.isVisible = true
            logEmptyView()
        }
    }

    /**
     * Shows the request's status code. Because totalCount is -1 here, the action button retries
     * through handleRefresh.
     */
    private fun displayEmptyViewForError(statusCode: Int) {
        binding.ymncEmptyView.ymncEmptyviewContainer.let { container ->
            container.statusCode = statusCode
            container.setPresenter(MNCEmptyViewPresenters.WithAction(
                string(R.string.ymnc_search_no_network),
                string(R.string.ymnc_search_refresh),
                onEmptyViewActionClicked
            ))
            container.isVisible = true
            logErrorView()
        }
    }

    /**
     * Synchronized on the fragment. The check and set of screenViewLogged mean that
     * onViewCreated's resume branch and onResume, which can both call this after a return, send
     * only one screen view.
     */
    @Synchronized
    private fun logScreenView() {
        if (screenViewLogged) {
            return
        }
        screenViewLogged = true
        TrackEventName.SearchMerchantListing.createScreenView(
            MNCSpaceId.SearchMerchantListing,
            conditionData
        ).withSpaceId()
            .withSearchKeyword()
            .send()
        // The host's tracker, if one is set, gets the same screen event after the built-in one.
        customTracker?.logScreen(conditionData)
    }

    /**
     * Unlike logScreenView this has no guard, so the event is sent each time the no-content screen
     * is shown, including when it is rebuilt after a return.
     */
    private fun logEmptyView() {
        TrackEventName.SearchMerchantNoResult.createScreenView(
            MNCSpaceId.SearchMerchantNoResult,
            conditionData
        ).withSpaceId()
            .withSearchKeyword()
            .send()
    }

    /**
     * Also unguarded: sent on each display of the error screen, including a rebuild from
     * totalCount -1.
     */
    private fun logErrorView() {
        TrackEventName.SearchErrorPage.createScreenView(
            MNCSpaceId.SearchErrorPage,
            conditionData
        ).withSpaceId()
            .withSearchKeyword()
            .send()
    }

    /**
     * A reload owed from a dropped response or an interrupted first load happens here with the
     * loading view shown.
     */
    override fun onResume() {
        super.onResume()
        if (needsReload) {
            handleRefresh(false)
        }
        // Only true after an onStop. The first start gets its screen view from the first-page
        // response instead.
        if (isFromBackStack) {
            logScreenView()
        }
    }

    /**
     * Resets the flag so the next visible period logs a new screen view.
     */
    override fun onStop() {
        screenViewLogged = false
        isFromBackStack = true
        super.onStop()
    }

    /**
     * totalCount tells the two empty screens apart: -1 means an error, so the button retries;
     * anything else opens the search page with the current condition.
     */
    private val onEmptyViewActionClicked = View.OnClickListener { view ->
        if (adapter.totalCount == -1) {
            handleRefresh(false)
        } else {
            searchPerformListener?.showSearchPage(conditionData)
        }
    }

    private val onFirstPageLoaded: ResponseListener<MNCSearchResult> =
        object : ResponseListener<MNCSearchResult> {
            // On success, the offset is set to PAGE_SIZE and the adapter is cleared and refilled,
            // so the list shows page one.
            override fun onSuccess(result: MNCSearchResult) {
                // Ignore the response once the fragment is no longer started
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    // A response that arrives while the fragment is not started is dropped, and
                    // needsReload makes onResume request it again.
                    needsReload = true
                    return
                }
                binding.ymncSwipeRefreshLayout.isRefreshing = false
                isLoading.setValue(false)
                // Also the value that load-more compares the offset against. With a total of 3,
                // offset 10 is not below 3, so no more pages are requested.
                adapter.totalCount = result.total
                conditionData.setOffset(PAGE_SIZE)
                // Old rows from before the refresh are cleared only now, and the list jumps back
                // to the top.
                adapter.clearData()
                layoutManager.scrollToPosition(0)
                loadingView.visibility = View.GONE
                // A total of zero shows the no-content screen instead of filling the adapter.
                if (result.total > 0) {
                    adapter.setSearchResultData(result, conditionData, getTrackingParams())
                    logScreenView()
                } else {
                    displayEmptyViewForNoContent()
                }
            }

            // On failure, the error status is recorded and totalCount becomes -1, which drives the
            // retry button and the error screen rebuilt on return.
            override fun onFailure(statusCode: Int, response: String?) {
                // Ignore the response once the fragment is no longer started
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    needsReload = true
                    return
                }
                errorStatusCode = statusCode
                errorMsg = response
                // -1 marks the error state that onViewCreated and onEmptyViewActionClicked check
                // for.
                val totalCount: Int = -1
                adapter.totalCount = totalCount
                loadingView.visibility = View.GONE
                binding.ymncSwipeRefreshLayout.isRefreshing = false
                isLoading.setValue(false)
                displayEmptyViewForError(statusCode)
                // Hides this fragment's options menu items while the error screen shows.
                setMenuVisibility(false)
            }
        }

    /**
     * Handles pages after the first; both callbacks return early when isValid() reports false.
     */
    private val onLoadMoreCompleted: ResponseListener<MNCSearchResult> =
        object : ResponseListener<MNCSearchResult> {
            override fun onSuccess(result: MNCSearchResult) {
                if (!this@MNCMerchantListFragment.isValid()) {
                    return
                }
                isLoading.value = false
                adapter.setLoadingMoreVisible(false)
                // Advances by PAGE_SIZE even when the page has no sellers, so an empty page does
                // not get requested again.
                conditionData.setOffset(conditionData.offset + PAGE_SIZE)
                val sellers = result.sellers
                if (sellers.isNotEmpty()) {
                    adapter.appendData(sellers)
                }
            }

            // On failure, the offset stays where it was, so the next scroll requests the same page
            // again.
            override fun onFailure(statusCode: Int, response: String?) {
                if (!this@MNCMerchantListFragment.isValid()) {
                    return
                }
                isLoading.value = false
                adapter.setLoadingMoreVisible(false)
            }
        }

    /**
     * Ignores holders whose data is not an MNCSeller. A click on the like view logs a like event,
     * and any other click opens the merchant page, records the store name in search history and
     * logs the click with the row position.
     */
    private val onMerchantClicked = OnViewHolderClickListener { clickEvent ->
        val configuration = clickEvent.holder.getConfiguration()
        val merchant = configuration.data as? MNCSeller ?: return@OnViewHolderClickListener

        if (clickEvent.view.id == R.id.ymnc_frp_item_like) {
            // handle Itembutton Click
            val buttonStatus = if ((clickEvent.view as MNCLikeButton).isLiked()) {
                // The state is read after the click, so a button that is now liked logs Add and
                // one now unliked logs Remove.
                MNCTrackTargetStatus.Add
            } else {
                MNCTrackTargetStatus.Remove
            }
            TrackEventName.MerchantListingLikeClicked
                .createEvent(getTrackingParams(), conditionData)
                .withSearchKeyword()
                .withTargetId(merchant)
                .withTargetStatus(buttonStatus)
                .send()
        } else {
            // handle Item Click
            searchPerformListener?.showMerchantPage(merchant)
            // The store name is recorded as a merchant suggestion together with the seller itself.
            MNCSearchHistorySuggestionDataManager.getInstance()
                .addSearchHistory(
                    merchant.storeName, MNCSuggestionType.Merchant,
                    MNCSeller::class.java, merchant
                )
            // The link position is the holder's adapter position, which counts the header row if
            // the adapter has one.
            TrackEventName.MerchantListingItemClicked
                .createEvent(getTrackingParams(), conditionData)
                .withSearchKeyword()
                .withTargetId(merchant)
                .withLinkPosition(clickEvent.holder.adapterPosition)
                .send()
        }
    }

    /**
     * Same flow as onMerchantClicked, for the second item holder type, whose like view is an
     * MNCTrackButton.
     */
    private val onMerchantClickedV2 = OnViewHolderClickListener { clickEvent ->
        val configuration = clickEvent.holder.getConfiguration()
        val merchant = configuration.data as? MNCSeller ?: return@OnViewHolderClickListener

        // Shares the like view id with the first holder type, so both handlers tell like clicks
        // apart the same way.
        if (clickEvent.view.id == R.id.ymnc_frp_item_like) {
            // handle Itembutton Click
            val buttonStatus = if ((clickEvent.view as MNCTrackButton).isLiked()) {
                MNCTrackTargetStatus.Add
            } else {
                MNCTrackTargetStatus.Remove
            }
            TrackEventName.MerchantListingLikeClicked
                .createEvent(getTrackingParams(), conditionData)
                .withSearchKeyword()
                .withTargetId(merchant)
                .withTargetStatus(buttonStatus)
                .send()
        } else {
            // handle Item Click
            searchPerformListener?.showMerchantPage(merchant)
            MNCSearchHistorySuggestionDataManager.getInstance()
                .addSearchHistory(
                    merchant.storeName, MNCSuggestionType.Merchant,
                    MNCSeller::class.java, merchant
                )
            TrackEventName.MerchantListingItemClicked
                .createEvent(getTrackingParams(), conditionData)
                .withSearchKeyword()
                .withTargetId(merchant)
                .withLinkPosition(clickEvent.holder.adapterPosition)
                .send()
        }
    }

    /**
     * 設置 SearchPerformListener
     *
     * @param listener 搜尋執行監聽器
     */
    fun setSearchPerformListener(listener: IMNCSearchPerformListener?) {
        // The host must set this before the first onViewCreated to receive
        // notifySearchConditionChanged for the first load. onDestroy clears it.
        searchPerformListener = listener
    }

    /**
     * 設置追蹤器
     *
     * @param tracker 商家列表追蹤器
     */
    fun setTracker(tracker: IMNCMerchantListTracker) {
        // Only logScreenView uses this tracker.
        customTracker = tracker
    }

    /**
     * 搜尋執行監聽器，用於處理搜尋相關的導航和通知
     */
    interface IMNCSearchPerformListener {
        /**
         * 顯示商家頁面
         *
         * @param merchant 商家資訊
         */
        fun showMerchantPage(merchant: MNCSeller?)

        /**
         * 顯示搜尋頁面
         *
         * @param searchConditionData 搜尋條件資料
         */
        fun showSearchPage(searchConditionData: MNCSearchConditionData?)

        /**
         * 通知搜尋條件變更
         *
         * @param searchConditionData 新的搜尋條件資料
         */
        fun notifySearchConditionChanged(searchConditionData: MNCSearchConditionData?)
    }

    /**
     * Opens the sort popup under the header's sort button and does nothing when sorting is
     * disabled.
     */
    private val onSortButtonClicked = OnViewHolderClickListener { clickEvent ->
        // 如果不顯示排序按鈕，直接返回
        if (!showSortButton) {
            return@OnViewHolderClickListener
        }

        // Safe to cast because this listener is registered only for MerchantCountViewHolder.
        val viewHolder = clickEvent.holder as MerchantCountViewHolder
        val merchantSelection = findMerchantSelection()
        val sortButton = viewHolder.getSortButton()

        val sortButtonLocation = IntArray(2)
        sortButton.getLocationOnScreen(sortButtonLocation)
        // Points the popup's arrow at the button's horizontal centre on screen. For example, a
        // button whose left edge is at x 600 and whose width is 120 gives 660.
        val arrowLocationX: Int = sortButtonLocation[0] + sortButton.width / 2

        // A missing selection is passed as -1. The listener stores the chosen id, then hands off
        // to onSortPopupWindowItemClicked, which stores it again and reloads.
        openSortPopupWindow(
            sortButton,
            merchantSelection ?: -1,
            arrowLocationX,
            0,
            0,
            object : MNCSortPopupWindow.OnSortClickListener {
                override fun onSortClicked(view: View, optionId: Int, optionName: String) {
                    currentSortId = optionId
                    onSortPopupWindowItemClicked.onSortClicked(view, optionId, optionName)
                }
            }
        )
    }

    /**
     * Maps the current sort id to its index in optionIds. For example, ids [1, 3, 5] and current
     * id 3 give 1. It returns null when there are no options or the id is 0 or less, and indexOf
     * returns -1 for an id not in the list, so the caller sees -1 in both of those cases.
     */
    private fun findMerchantSelection(): Int? {
        val optionIds = optionIds ?: return null
        return if (currentSortId > 0 && optionIds.isNotEmpty()) {
            optionIds.indexOf(currentSortId)
        } else {
            null
        }
    }

    /**
     * Opens the sort popup. One popup is created lazily and reused; its data and listener are
     * replaced on every open.
     */
    private fun openSortPopupWindow(
        v: View,
        selectedItem: Int,
        arrowLocationX: Int,
        offsetX: Int,
        offsetY: Int,
        sortClickListener: MNCSortPopupWindow.OnSortClickListener
    ) {
        // 確保 optionIds 和 optionNames 不為 null
        if (optionIds == null || optionNames == null) {
            // Options stay null when sorting is disabled in onCreate.
            return
        }

        // 確保 optionIds 和 optionNames 不為空
        if (optionIds!!.isEmpty() || optionNames!!.isEmpty()) {
            return
        }

        // dismiss 後 500ms 內不重新開啟
        if ((System.currentTimeMillis() - popupWindowDismissTime) < 500) return

        // The popup is made with the themed context the first time it is needed and kept in
        // sortPopupWindow afterwards.
        var popupWindow: MNCSortPopupWindow? = sortPopupWindow
        if (popupWindow == null) {
            popupWindow = MNCSortPopupWindow(requireThemedContext())
            sortPopupWindow = popupWindow
        }

        popupWindow.setData(optionIds!!, optionNames!!, selectedItem, arrowLocationX)
        popupWindow.setSortClickListener(sortClickListener)
        // Records the dismissal time that the 500 ms check above compares against.
        popupWindow.setOnDismissListener { popupWindowDismissTime = System.currentTimeMillis() }

        // Does not reopen a popup that is already showing; it only receives the new data.
        if (!popupWindow.isShowing) {
            popupWindow.showAsDropDown(v, offsetX, offsetY)
        }
    }

    /**
     * 排序選項點擊監聽器
     */
    private val onSortPopupWindowItemClicked = object : MNCSortPopupWindow.OnSortClickListener {
        // The filter is updated before handleRefresh, so the reload from offset 0 asks for page
        // one with the new sort. The tracking event is sent after the request has started.
        override fun onSortClicked(view: View, optionId: Int, optionName: String) {
            currentSortId = optionId

            // 更新搜尋條件的 filter
            val updatedSpecificFilter = MNCUiFilter.Builder()
                .setId(optionId)
                .setName(optionName)
                .build()
            // The chosen option is stored in the condition's filter set as a filter with the
            // option's id and name.
            conditionData.filterSet.updateFilter(updatedSpecificFilter, true)

            // 重新載入資料
            handleRefresh(false)

            // 追蹤排序點擊事件
            TrackEventName.MerchantListingSortClicked
                .createEvent(getTrackingParams(), conditionData)
                .withContentType("排序")
                .withContentName("排序_$optionName")
                .send()
        }
    }
}
