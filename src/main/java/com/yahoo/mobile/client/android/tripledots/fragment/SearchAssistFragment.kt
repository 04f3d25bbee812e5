/*
 * Shows the search-assist page: a list of search history, quick-search shortcuts and recommended
 * BizConnect items, loaded from a SearchViewModel that is scoped to the parent fragment and so
 * shared with it. onCreate reads the bundle arguments, may replace the view model's default search
 * config, and may start a quick search straight away. onViewCreated asks the view model for items,
 * wires per-holder click listeners and observes items, keyword events and add-friend results.
 * Clicks either update view-model state (keyword, search bar mode, history, friends), open a media
 * search sheet, or send a navigation request through a fragment result keyed by the entry's
 * request key.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.childOf
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.SearchAssistAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.config.SearchConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSSearchConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentSearchAssistBinding
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchViewModel
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectRecommendViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.QuickSearchViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchHistoryViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultArgs
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem.Quick.QuickItem
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.SearchTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TrackSection
import com.yahoo.mobile.client.android.tripledots.tracking.TrackTargetType
import com.yahoo.mobile.client.android.tripledots.ui.SearchBarView
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult

internal class SearchAssistFragment : Fragment(R.layout.tds_fragment_search_assist) {
    /**
     * Uses the parent fragment as the owner, so this fragment shares the same SearchViewModel
     * instance as its parent and any sibling that asks for it the same way.
     */
    private val viewModel: SearchViewModel by viewModels<SearchViewModel>(
        ownerProducer = { requireParentFragment() }
    )
    /**
     * Created lazily and held by the fragment, so the same adapter and its current list are reused
     * when the view is recreated.
     */
    private val adapter by lazy { SearchAssistAdapter() }
    /**
     * Default entry, kept when the arguments carry none.
     */
    private var entry: SearchEntry = SearchEntry.ChannelList
    private var channelId: String? = null
    private val binding by viewBinding(TdsFragmentSearchAssistBinding::bind)
    private var loadingView: View by autoCleared()
    private var searchConfig: TDSSearchConfig? = null
    /**
     * Set from the arguments in onCreate and passed to every loadAssistItems call.
     */
    private var enableOneIM = false
    /**
     * Starts false, so the first load in onViewCreated leaves quick search off unless
     * enableQuickSearch(true) was called before that.
     */
    private var enableQuickSearch = false

    private val tracker = SearchTracker(lifecycle)

    /**
     * The cleanup lambda detaches the adapter from the RecyclerView when the value is cleared.
     */
    private var recyclerView: RecyclerView by autoCleared { it.adapter = null }

    /**
     * Must be set through setSearchDelegate before the add-friend button is tapped without a user
     * profile, or reading it throws.
     */
    private lateinit var searchDelegate: TDSSearchDelegate

    /**
     * Given to the view model in onViewCreated. A null or empty message shows nothing, and the
     * fragment's root view must exist because it is cast to ViewGroup.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit = { message, type ->
        message?.takeIf { it.isNotEmpty() }?.let {
            TDSEnvironment.showToast(type, it, view as ViewGroup)
        }
    }

    private val onHistoryItemClicked = OnViewHolderClickListener {
        // Clicks on holders whose data is not a History item are ignored.
        val holder = it.holder.getConfiguration().data as? SearchAssistItem.History
            ?: return@OnViewHolderClickListener

        val history = holder.keyword
        // Only the text and delete views react; a click on any other view id does nothing.
        when (it.view.id) {
            R.id.tds_assist_text -> {
                // Click event
                hideSoftInput()
                // Hides the keyboard first, then sets the keyword and asks for a search in one
                // event.
                viewModel.updateKeywordEvent(keyword = history, triggerSearch = true)
            }
            R.id.tds_assist_delete -> {
                // Delete event
                deleteHistory(history)
            }
        }
    }

    private fun deleteHistory(keyword: String) {
        viewModel.deleteHistory(keyword)
    }

    private fun hideSoftInput() {
        view?.let {
            KeyboardUtils.hideSoftInput(it)
        }
    }

    /**
     * Shows a MediaSearchResultFragment in the child fragment manager, passing the channel and
     * message type through its bundle-backed args. A null channelId is passed through unchanged.
     */
    private fun launchMediaSearchFragment(searchType: TDSMessageType, channelId: String?) {
        MediaSearchResultFragment().apply {
            arguments = MediaSearchResultFragment.FragmentArgs().also { bundleArgs ->
                bundleArgs.channelId = channelId
                bundleArgs.type = searchType
            }.bundle
        }.show(childFragmentManager, "MediaSearchResultFragment")
    }

    /**
     * Reacts only to an empty keyword, for example when the search text is cleared. It turns quick
     * search on and reloads the assist items; non-empty keywords are left to other observers of
     * the same event.
     */
    private val keywordObserver = Observer { event: SearchViewModel.UpdateKeywordEvent ->
        if (event.keyword.isEmpty()) {
            enableQuickSearch(true)
            viewModel.loadAssistItems(enableQuickSearch, entry, enableOneIM)
        }
    }

    /**
     * Does not add a fragment itself; the work is deferred by launchWhenStarted until the fragment
     * is at least started, which matters when it is called from onCreate. It switches the search
     * bar to the tab's category mode before posting a search with the current search bar text.
     */
    private fun launchQuickSearchResultFragment(launchTab: SearchResultTab) {
        lifecycleScope.launchWhenStarted {
            hideSoftInput()
            updateSearchBarStyle(launchTab)
            val currentKeyword = viewModel.searchBarText
            viewModel.updateKeywordEvent(currentKeyword, triggerSearch = true)
        }
    }

    /**
     * Maps a quick item to an action and a tracking value. Order, Listing and BizConnect switch
     * the search to a category tab, while Image and Video open the media search sheet for
     * channelId. Each branch returns its message type's value, which is then logged as the hot
     * key.
     */
    private fun launchQuickSearch(type: QuickItem) {
        val eventValue = when (type) {
            QuickItem.Order -> {
                launchQuickSearchResultFragment(SearchResultTab.Order())
                TDSMessageType.ORDER.value
            }
            QuickItem.Listing -> {
                launchQuickSearchResultFragment(SearchResultTab.Listing())
                TDSMessageType.LISTING.value
            }
            QuickItem.BizConnect -> {
                launchQuickSearchResultFragment(SearchResultTab.BizConnect())
                TDSMessageType.BIZCONNECT.value
            }
            QuickItem.Image -> {
                TDSMessageType.IMAGE.also {
                    launchMediaSearchFragment(it, channelId)
                }.value
            }
            QuickItem.Video -> {
                TDSMessageType.VIDEO.also {
                    launchMediaSearchFragment(it, channelId)
                }.value
            }
        }
        tracker.logSearchHotKey(eventValue)
    }

    private val onBizConnectItemClicked = OnViewHolderClickListener {
        when (it.view.id) {
            R.id.tds_btn_add_friend -> {
                // Without a user profile the delegate is asked to handle login, and the click is
                // not tracked.
                if (!UserProfileRegistry.hasUserProfile()) {
                    // Trigger login event
                    searchDelegate.onLoginRequired()
                    return@OnViewHolderClickListener
                }
                val holder = it.holder as? BizConnectRecommendViewHolder ?: return@OnViewHolderClickListener
                // A selected button means the item can already be opened. The fragment result asks
                // for the BizConnect channel of the item with an empty keyword and message id.
                if (holder.isButtonSelected) {
                    // Already in add friend mode, do query
                    val item = it.holder.getConfiguration().data as? SearchAssistItem.BizConnect
                        ?: return@OnViewHolderClickListener
                    setFragmentResult(
                        entry.requestKey,
                        NavigateSearchResultArgs().also { args ->
                            args.config = NavigateSearchResultConfig(
                                keyword = "",
                                channelId = item.channelId,
                                msgType = TDSMessageType.BIZCONNECT,
                                msgId = ""
                            )
                        }.bundle
                    )
                } else {
                    // When the current profile is viewed as BizConnect, adding a friend is refused
                    // with a toast instead of calling addFriend.
                    if (UserProfileRegistry.isViewAsBizConnect()) {
                        // Show bc-b2b reject toast
                        TDSEnvironment.showToast(
                            TDSToastType.NORMAL,
                            string(R.string.tds_channel_list_biz_connect_b2b_add_friend_reject),
                            view as ViewGroup
                        )
                    } else {
                        // Trigger add friend event
                        val item = it.holder.getConfiguration().data as? SearchAssistItem.BizConnect
                            ?: return@OnViewHolderClickListener
                        // The result arrives later through addFriendResult, which updates the
                        // matching row.
                        viewModel.addFriend(item.entityId)
                    }
                }

                // Logged only when no early return was taken above; the position comes from the
                // button's tag, which must be non-null.
                tracker.logSearchResultClick(
                    trackSection = TrackSection.PromoteBiz.i13nValue,
                    trackTargetType = TrackTargetType.Biz.i13nValue,
                    trackPosition = it.view.tag.toString()
                )
            }
            else -> {
                // Any other click on the row opens the channel. Preview mode is on when there is
                // no user profile, so logged-out users can still open it.
                val item = it.holder.getConfiguration().data as? SearchAssistItem.BizConnect
                    ?: return@OnViewHolderClickListener
                setFragmentResult(
                    entry.requestKey,
                    NavigateSearchResultArgs().also { args ->
                        args.config = NavigateSearchResultConfig(
                            keyword = "",
                            channelId = item.channelId,
                            msgType = TDSMessageType.BIZCONNECT,
                            msgId = "",
                            isPreviewMode = !UserProfileRegistry.hasUserProfile()
                        )
                    }.bundle
                )
                tracker.logSearchResultClick(
                    trackSection = TrackSection.PromoteBiz.i13nValue,
                    trackTargetType = TrackTargetType.Biz.i13nValue
                )
            }
        }
    }

    private val onQuickItemClicked = OnViewHolderClickListener {
        // Hard cast: the clicked child view's tag must hold a QuickItem, or this throws.
        val item = it.view.tag as QuickItem
        // Same mapping and tracking as launchQuickSearch, driven by the tapped view's tag.
        val eventValue = when (item) {
            QuickItem.Order -> {
                launchQuickSearchResultFragment(SearchResultTab.Order())
                TDSMessageType.ORDER.value
            }
            QuickItem.Listing -> {
                launchQuickSearchResultFragment(SearchResultTab.Listing())
                TDSMessageType.LISTING.value
            }
            QuickItem.BizConnect -> {
                launchQuickSearchResultFragment(SearchResultTab.BizConnect())
                TDSMessageType.BIZCONNECT.value
            }
            QuickItem.Image -> {
                TDSMessageType.IMAGE.also {
                    launchMediaSearchFragment(it, channelId)
                }.value
            }
            QuickItem.Video -> {
                TDSMessageType.VIDEO.also {
                    launchMediaSearchFragment(it, channelId)
                }.value
            }
        }
        tracker.logSearchHotKey(eventValue)
    }

    private fun updateSearchBarStyle(launchTab: SearchResultTab) {
        // Only Listing, Order and BizConnect tabs have a hint; any other tab gets an empty
        // description.
        val desc = when (launchTab) {
            is SearchResultTab.Listing -> string(R.string.tds_search_bar_listing_hint)
            is SearchResultTab.Order -> string(R.string.tds_search_bar_order_hint)
            is SearchResultTab.BizConnect -> string(R.string.tds_search_bar_biz_connect_hint)
            else -> ""
        }
        viewModel.updateSearchBarDisplayMode(
            SearchBarView.DisplayMode.Category(
                launchTab.title,
                desc,
                launchTab
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without a bundle.
        val args = FragmentArgs(requireArguments())
        channelId = args.channelId
        searchConfig = args.searchConfig
        enableOneIM = args.enableOneIM

        entry = args.entry ?: entry

        // The view model's default config is replaced only when a search config was passed in, and
        // it is built for the resolved entry, so entry must be set first.
        searchConfig?.let {
            viewModel.replaceDefaultSearchConfig(SearchConfig.create(entry, it))
        }

        // A quick item in the arguments starts that quick search at creation. A category tab waits
        // for the started state, but a media sheet is shown at once.
        args.quickItem?.let { quickType ->
            launchQuickSearch(quickType)
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Clones the inflater with the TDS-styled context, so views inflated for this fragment
        // pick up that theme.
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only when the fragment becomes visible; hiding it triggers no load.
        if (hidden.not()) {
            // Reload the assist items whenever this page is shown again
            viewModel.loadAssistItems(enableQuickSearch, entry, enableOneIM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loading view is inflated from its stub on every view creation and stays visible
        // until the first item list arrives.
        loadingView = binding.tdsSearchAssistLoadingViewStub.inflate()
        loadingView.visibility = View.VISIBLE

        viewModel.loadAssistItems(enableQuickSearch, entry, enableOneIM)

        recyclerView = binding.tdsSearchRecyclerView
        recyclerView.adapter = adapter
        // With no item animator, changes such as the friend-status payload update are applied
        // without animation.
        recyclerView.itemAnimator = null
        adapter.eventHub {
            setOnClickListener(SearchHistoryViewHolder::class.java, onHistoryItemClicked)
            // childOf matches clicks on views inside QuickSearchViewHolder rows, whose tags carry
            // the QuickItem read by onQuickItemClicked.
            setOnClickListener(childOf(QuickSearchViewHolder::class.java), onQuickItemClicked)
            setOnClickListener(BizConnectRecommendViewHolder::class.java, onBizConnectItemClicked)
        }
        val layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        viewModel.showToastHandler = showToastHandler

        // Every emission hides the loader and diffs the new list into the adapter.
        viewModel.searchAssistItems.observe(viewLifecycleOwner) {
            loadingView.visibility = View.GONE
            adapter.submitList(it)
        }

        viewModel.keywordEvent.observe(viewLifecycleOwner, keywordObserver)

        // Finds the BizConnect row whose entityId equals the result's targetId. For example, with
        // a list of [History, Quick, BizConnect("a")] and targetId "a", index 2 is refreshed with
        // a friend payload. indexOfFirst gives -1 when no row matches, and then nothing is
        // notified.
        viewModel.addFriendResult.observe(viewLifecycleOwner) { result ->
            adapter.currentList.indexOfFirst {
                it is SearchAssistItem.BizConnect && it.entityId == result.targetId
            }.takeIf {
                it != -1
            }?.also {
                adapter.notifyItemChanged(it, UpdateFriendStatusPayload(isFriend = true))
            }
        }

        // Added only when the view model exposes a dispatcher. The callback is enabled from the
        // start and pops the back stack to the close-search-page tag.
        viewModel.searchBarBackPressedDispatcher?.also { dispatcher ->
            dispatcher.addCallback(
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        findNavController().popBackStack("pop_back_tag_close_search_page")
                    }
                }
            )
        }
    }

    /**
     * Only stores the flag; it takes effect on the next loadAssistItems call.
     */
    fun enableQuickSearch(enable: Boolean) {
        enableQuickSearch = enable
    }

    fun setSearchDelegate(delegate: TDSSearchDelegate) {
        searchDelegate = delegate
    }

    /**
     * Bundle-backed arguments. Properties that were never set read as null (or the BooleanArg
     * default), which onCreate handles with the default entry and the null checks.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId by StringArg()
        var entry: SearchEntry? by ParcelableArg()
        var searchConfig: TDSSearchConfig? by ParcelableArg()
        var enableOneIM by BooleanArg()
        var quickItem: QuickItem? by ParcelableArg()
    }

    companion object {
        const val TAG = "SearchAssistFragment"
    }
}
