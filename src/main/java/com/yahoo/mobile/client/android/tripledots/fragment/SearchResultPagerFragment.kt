/*
 * Shows one tab of search results as a vertical list. onViewCreated reads the channel, tab, entry
 * and category from the fragment arguments, then wires the adapter's click listeners and LiveData
 * observers. Result rows come from a SearchResultViewModel built per fragment from those
 * arguments. Keyword changes, toasts and add-friend outcomes flow through a SearchViewModel shared
 * with the grandparent fragment. Clicks become fragment results: a tab switch under
 * REQUEST_KEY_SELECT_TAB, or navigation config under the entry's request key.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.SearchResultAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateCardItemFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentSearchResultPagerBinding
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultViewModelFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchViewModel
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultBizConnectViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultCardViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultListingViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultOrderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultTextViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultArgs
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.SearchTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.tracking.TrackTargetType
import com.yahoo.mobile.client.android.tripledots.ui.LinearItemDecoration
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultItem
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

/**
 * The layout is passed to the Fragment constructor, so the base class inflates it and binding only
 * binds the already-created view.
 */
internal class SearchResultPagerFragment : Fragment(R.layout.tds_fragment_search_result_pager) {

    private val binding by viewBinding(TdsFragmentSearchResultPagerBinding::bind)
    private val tracker = SearchTracker(lifecycle)
    private val telemetryTracker = TelemetryTracker()
    /**
     * Must be set through setSearchResultDelegate before any click reaches a login-required
     * branch, or reading this lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var searchDelegate: TDSSearchDelegate

    /**
     * Scoped to the grandparent fragment, so every pager page under the same search screen shares
     * one instance; if this fragment is not nested two levels deep, requireParentFragment throws
     * IllegalStateException.
     */
    private val searchViewModel by viewModels<SearchViewModel>(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    /**
     * The factory lambda runs on first access of viewModel and reads the lateinit currentTab, so
     * viewModel must not be touched before onViewCreated has assigned the arguments.
     */
    private val viewModel by viewModels<SearchResultViewModel> {
        SearchResultViewModelFactory(
            currentTab,
            channelId,
            channelType,
            telemetryTracker
        )
    }
    private val adapter by lazy { SearchResultAdapter() }

    private lateinit var entry: SearchEntry
    private lateinit var currentTab: SearchResultTab
    private var channelId: String? = null
    private var channelType: TDSChannelType? = null
    private var enableOneIM = false
    /**
     * Lives on the fragment rather than the view, so after the view is rebuilt the last navigated
     * keyword is replayed near the end of onViewCreated.
     */
    private var keyword: String? = null
    /**
     * Holds the category from the arguments, except that the all-categories value is stored as
     * null.
     */
    private var categoryId: String? = null

    /**
     * Only taps on the card's show-more view act; any other tap on a card, or a holder whose data
     * is not a Card, is ignored.
     */
    private val onCardItemClicked = OnViewHolderClickListener { event ->
        val result = (getConfiguration(event.holder).data as? SearchResultItem.Card)
            ?: return@OnViewHolderClickListener

        if (event.view.id == R.id.tds_search_result_card_show_more) {
            // fromTitle can yield null for an unknown type, in which case no tab-selection result
            // is sent.
            val type = SearchResultTab.fromTitle(result.type)
            type?.let {
                setFragmentResult(
                    REQUEST_KEY_SELECT_TAB,
                    SelectTabResultArgs().also { it.tab = type }.bundle
                )
            }
        }
    }

    /**
     * Handles two kinds of taps: the add-friend button on a BizConnect row, and a tap anywhere
     * else, which opens the matching message.
     */
    private val onItemClicked = OnViewHolderClickListener { event ->
        if (event.view.id == R.id.tds_btn_add_friend) {
            // Adding a friend needs a user profile; without one the delegate is asked to start
            // login instead.
            if (UserProfileRegistry.hasUserProfile()) {
                val holder = event.holder
                // The add-friend id is checked on every holder type, but only BizConnect holders
                // act on it; other holders neither navigate nor track.
                if (holder is SearchResultBizConnectViewHolder) {
                    // A selected button means the contact is already added, so the tap opens the
                    // conversation in full mode instead of sending another request.
                    if (holder.isButtonSelected) {
                        val item = getConfiguration(event.holder).data as? SearchResultItem
                            ?: return@OnViewHolderClickListener

                        setFragmentResult(
                            entry.requestKey, NavigateSearchResultArgs().also {
                                it.config = NavigateSearchResultConfig(
                                    keyword = viewModel.keyword.orEmpty(),
                                    channelId = item.channelId,
                                    msgType = TDSMessageType.BIZCONNECT,
                                    msgId = item.messageId,
                                    isPreviewMode = false
                                )
                            }.bundle
                        )
                    } else {
                        // While viewing as a BizConnect account, adding a friend is refused with a
                        // toast.
                        if (UserProfileRegistry.isViewAsBizConnect) {
                            TDSEnvironment.showToast(
                                type = TDSToastType.NORMAL,
                                message = string(R.string.tds_channel_list_biz_connect_b2b_add_friend_reject),
                                parent = view as ViewGroup
                            )
                        } else {
                            val viewHolderData =
                                getConfiguration(event.holder).data as? SearchResultItem.BizConnect
                                    ?: return@OnViewHolderClickListener

                            // The outcome arrives asynchronously through addFriendResult, which is
                            // observed in onViewCreated to refresh the row.
                            searchViewModel.addFriend(viewHolderData.entityId)
                        }
                    }

                    // Logged for all three BizConnect outcomes, including the refused toast. The
                    // view tag goes through Kotlin's nullable toString, so a missing tag is sent
                    // as the text "null".
                    tracker.logSearchResultClick(
                        TrackSection.Srp.i13nValue,
                        TrackTargetType.Biz.i13nValue,
                        event.view.tag.toString()
                    )
                }
            } else {
                searchDelegate.onLoginRequired()
            }
        } else {
            val data = getConfiguration(event.holder).data
            val item = data as? SearchResultItem ?: return@OnViewHolderClickListener
            val isBizConnect = (item is SearchResultItem.BizConnect)
            val hasUserProfile = UserProfileRegistry.hasUserProfile()
            // BizConnect rows can be opened by guests. For example, a guest tapping a BizConnect
            // row gives hasUserProfile=false and isBizConnect=true, so the row opens with
            // isPreviewMode=true, while a signed-in user gets false.
            val isUserOrGuest = hasUserProfile || isBizConnect

            if (isUserOrGuest) {
                // Card rows and any other item types return here without navigating, tracking or
                // asking for login.
                val messageType = when (item) {
                    is SearchResultItem.Text -> TDSMessageType.TEXT
                    is SearchResultItem.Listing -> TDSMessageType.LISTING
                    is SearchResultItem.Order -> TDSMessageType.ORDER
                    is SearchResultItem.BizConnect -> TDSMessageType.BIZCONNECT
                    else -> return@OnViewHolderClickListener
                }
                setFragmentResult(
                    entry.requestKey, NavigateSearchResultArgs().also {
                        it.config = NavigateSearchResultConfig(
                            keyword = viewModel.keyword.orEmpty(),
                            channelId = item.channelId,
                            msgType = messageType,
                            msgId = item.messageId,
                            isPreviewMode = (isBizConnect && !hasUserProfile)
                        )
                    }.bundle
                )
                // When search was entered from a channel, the back stack is popped to the tagged
                // entry so the search page closes once the result is handed over.
                if (entry == SearchEntry.Channel) {
                    findNavController().popBackStack("pop_back_tag_close_search_page")
                }

                tracker.logSearchResultClick(
                    TrackSection.Srp.i13nValue,
                    messageType.value
                )
            } else {
                searchDelegate.onLoginRequired()
            }
        }
    }

    /**
     * Null or empty messages are dropped, so the view model can pass an empty message without a
     * blank toast appearing.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit = { message, type ->
        if (!message.isNullOrEmpty()) {
            TDSEnvironment.showToast(
                type = type,
                message = message,
                parent = view as ViewGroup
            )
        }
    }

    /**
     * Only keyword events flagged for the result page trigger a query. Unlike updateSearchKeyword,
     * this path passes enableOneIM and does not clear the previous results first.
     */
    private val keywordObserver: Observer<SearchViewModel.UpdateKeywordEvent> = Observer { event ->
        if (event.navigateToResultPage) {
            viewModel.query(event.keyword, enableOneIM)
            keyword = event.keyword
        }
    }

    /**
     * Clones the inflater into a TDS-styled context so theme attributes used by the layout resolve
     * against the TDS style.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(requireContext().withTdsStyle())
    }

    /**
     * The arguments are read first because the view model factory and the click listeners depend
     * on currentTab, entry and channelId. A missing currentTab or entry fails requireNotNull with
     * IllegalArgumentException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bundle = requireArguments()
        val args = FragmentArgs(bundle)
        channelId = args.channelId
        channelType = args.channelType
        categoryId = args.categoryId.takeIf { it != "discover_popular_category_all" }
        currentTab = requireNotNull(args.currentTab)
        entry = requireNotNull(args.entry)
        enableOneIM = args.enableOneIM

        binding.tdsSearchResultPagerRecyclerview.let {
            val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.layoutManager = manager
            it.adapter = adapter

            // The All tab gets a themed background and spacing between sections but no paging;
            // every other tab pages through PreloadTrigger instead.
            if (currentTab is SearchResultTab.All) {
                // Set background color for listing
                val backgroundColor =
                    getThemedContext().value.getStyledAttrs().getColor(
                        R.attr.tdsSingleLinePrimary
                    )
                it.setBackgroundColor(backgroundColor)

                it.addItemDecoration(
                    LinearItemDecoration(
                        context,
                        R.dimen.tds_common_space_12,
                        spaceMode = LinearItemDecoration.SHOW_SPACE_MIDDLE,
                        orientation = RecyclerView.VERTICAL
                    )
                )
            } else {
                it.addOnScrollListener(
                    PreloadTrigger(manager, adapter) {
                        // Paging passes the filtered categoryId, so the all-categories case loads
                        // more with null.
                        viewModel.loadMoreResult(categoryId)
                    }
                )
            }
        }

        // One listener serves all four message-row holders; cards get their own because they only
        // carry show-more.
        adapter.eventHub {
            setOnClickListener(SearchResultCardViewHolder::class.java, onCardItemClicked)

            setOnClickListener(SearchResultTextViewHolder::class.java, onItemClicked)
            setOnClickListener(SearchResultListingViewHolder::class.java, onItemClicked)
            setOnClickListener(SearchResultOrderViewHolder::class.java, onItemClicked)
            setOnClickListener(SearchResultBizConnectViewHolder::class.java, onItemClicked)
        }

        // The stub is inflated once per view, and the loading flag then only toggles the inflated
        // layout's visibility.
        val loadingLayout = binding.tdsSearchResultLoadingViewStub.inflate()
        viewModel.showLoading.observe(viewLifecycleOwner) {
            loadingLayout.isVisible = it
        }

        viewModel.searchResultItemList.observe(viewLifecycleOwner) {
            // submitList diffs against the current list on a background thread, so currentList may
            // briefly lag behind the newest emission.
            adapter.submitList(it)
        }

        viewModel.showEmptyView.observe(viewLifecycleOwner) {
            binding.tdsSearchEmptyView.isVisible = it
        }

        // Observe updateSearchKeywordEvent event posted from parent fragment
        searchViewModel.apply {
            setShowToastHandler(showToastHandler)
            keywordEvent.observe(viewLifecycleOwner, keywordObserver)
            // Finds the BizConnect row whose entityId matches the result's targetId and refreshes
            // only that row with a partial payload.
            addFriendResult.observe(viewLifecycleOwner) {
                val index = adapter.currentList.indexOfFirst { item ->
                    item is SearchResultItem.BizConnect && item.entityId == it.targetId
                }
                // With no matching row, every Card row is notified with the targetId so the cards
                // can update their own entries. For example, a list of [Card, Text, Card] notifies
                // positions 0 and 2.
                if (index == -1) {
                    adapter.currentList.forEachIndexed { i, item ->
                        if (item is SearchResultItem.Card) {
                            adapter.notifyItemChanged(
                                i, UpdateCardItemFriendStatusPayload(true, it.targetId)
                            )
                        }
                    }
                } else {
                    adapter.notifyItemChanged(index, UpdateFriendStatusPayload(isFriend = true))
                }
            }
        }

        // Load search result again if keyword is given
        keyword?.also {
            // The kept keyword is re-posted through the shared view model instead of querying
            // directly, so the new view gets its results via keywordObserver.
            searchViewModel.updateKeywordEvent(it)
        }
        // Load search result by category id
        args.categoryId?.let {
            loadSearchResultByCategoryId(categoryId)
            binding.tdsSearchEmptyView.setDescription(string(R.string.tds_search_no_result_category))
        }
    }

    /**
     * Unlike keywordObserver, this clears the old rows before querying and leaves enableOneIM out
     * of the query call.
     */
    fun updateSearchKeyword(keyword: String) {
        // Clear search result first
        viewModel.clearSearchResult()
        viewModel.query(keyword)
    }

    fun setSearchResultDelegate(delegate: TDSSearchDelegate) {
        this.searchDelegate = delegate
    }

    fun clearSearchResult() {
        viewModel.clearSearchResult()
    }

    /**
     * Clears first so rows from a previous keyword or category do not mix with the category
     * results.
     */
    private fun loadSearchResultByCategoryId(categoryId: String?) {
        // Clear search result first
        viewModel.clearSearchResult()
        viewModel.queryCategory(categoryId)
    }

    /**
     * Each property is delegated to an entry in the wrapped bundle. The default empty Bundle lets
     * callers build arguments by assigning properties and then passing the bundle on.
     */
    internal class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var channelType by ParcelableArg<TDSChannelType>()
        var categoryId by StringArg()
        var currentTab by ParcelableArg<SearchResultTab>()
        var entry by ParcelableArg<SearchEntry>()
        var enableOneIM by BooleanArg()
    }

    /**
     * Carries the tab chosen by a card's show-more tap, sent under REQUEST_KEY_SELECT_TAB.
     */
    internal class SelectTabResultArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var tab by ParcelableArg<SearchResultTab>()
    }

    companion object {
        const val TAG = "SearchResultPagerFragment"
        const val REQUEST_KEY_SELECT_TAB = "REQUEST_KEY_SELECT_TAB"
    }
}
