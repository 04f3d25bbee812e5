/*
 * Lists search results for one tab inside a parent search fragment and reports the user's choice
 * back through a fragment result. onCreate reads the arguments, and the result view model is built
 * lazily from them, so it must not be touched before onCreate. Result lists, loading and
 * empty-state flags flow from SearchResultViewModel into the adapter and views. Keyword changes,
 * friend-add results and the toast handler go through a SearchViewModel shared with the parent.
 * Keyword records are pushed there when this fragment is hidden and popped on back to restore an
 * earlier query.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.adapter.SearchResultAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentQuickSearchResultBinding
import com.yahoo.mobile.client.android.tripledots.delegation.TDSSearchDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchResultViewModelFactory
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.SearchViewModel
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultBizConnectViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultListingViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultOrderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.SearchResultTextViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultArgs
import com.yahoo.mobile.client.android.tripledots.model.NavigateSearchResultConfig
import com.yahoo.mobile.client.android.tripledots.model.SearchResultRecord
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchEntry
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultItem
import com.yahoo.mobile.client.android.tripledots.uimodel.SearchResultTab
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.tint

internal class QuickSearchResultFragment : Fragment(R.layout.tds_fragment_quick_search_result) {

    /**
     * Must be called before a logged-out user clicks a result, because searchDelegate is lateinit
     * and reading it unset throws UninitializedPropertyAccessException.
     */
    fun setSearchDelegate(delegate: TDSSearchDelegate) {
        searchDelegate = delegate
    }

    /**
     * Each property delegate reads and writes its value in the wrapped bundle; onCreate requires
     * tab and entry and treats the rest as optional.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var channelId : String? by StringArg()
        var channelType : TDSChannelType? by ParcelableArg()
        var tab : SearchResultTab? by ParcelableArg()
        var keyword : String? by StringArg()
        var headerTitle : String? by StringArg()
        var entry : SearchEntry? by ParcelableArg()
    }

    companion object {
        const val TAG = "QuickSearchResultFragment"
    }

    private lateinit var searchDelegate: TDSSearchDelegate

    private val binding by viewBinding(TdsFragmentQuickSearchResultBinding::bind)

    private val telemetryTracker = TelemetryTracker()

    private lateinit var tab: SearchResultTab
    private var channelId: String? = null
    private var channelType: TDSChannelType? = null
    private var keyword: String? = null
    private var headerTitle: String? = null
    private lateinit var entry: SearchEntry

    /**
     * The factory lambda runs on first access, which happens in onViewCreated after onCreate has
     * set tab; touching viewModel earlier throws because tab is still unset.
     */
    private val viewModel: SearchResultViewModel by viewModels {
        SearchResultViewModelFactory(tab, channelId, channelType, telemetryTracker)
    }

    /**
     * Scoped to the parent fragment so this fragment shares keyword, friend and back-press state
     * with it; requireParentFragment throws if this fragment is not nested.
     */
    private val searchViewModel: SearchViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private lateinit var adapter: SearchResultAdapter

    /**
     * Null or empty messages are dropped; the cast expects the fragment's root view to be a
     * ViewGroup.
     */
    private val showToastHandler: (String?, TDSToastType) -> Unit = { message, type ->
        if (!message.isNullOrEmpty()) {
            TDSEnvironment.showToast(type, message, parent = view as ViewGroup)
        }
    }

    /**
     * Only events marked for the result page start a query; the list is cleared first so rows for
     * the old keyword vanish while the new query loads, and the stored keyword feeds later records
     * and click results.
     */
    private val keywordObserver = Observer { event: SearchViewModel.UpdateKeywordEvent ->
        if (event.navigateToResultPage) {
            adapter.submitList(emptyList())
            viewModel.query(event.keyword)
            keyword = event.keyword
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing tab fails with IllegalStateException via checkNotNull, and a missing entry
        // with IllegalArgumentException via requireNotNull.
        val args = FragmentArgs(requireArguments())
        channelId = args.channelId
        channelType = args.channelType
        tab = checkNotNull(args.tab) { "tab is missing" }
        keyword = args.keyword
        headerTitle = args.headerTitle
        entry = requireNotNull(args.entry) { "Required value was null." }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Inflating through a context wrapped with the TDS style lets the layout resolve the
        // library's theme attributes.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Saves the current keyword (empty if none) so a later back press can return to it, and
        // disables the callback so a hidden fragment does not swallow back presses.
        if (hidden) {
            searchViewModel.pushSearchResultRecord(SearchResultRecord(keyword.orEmpty(), null))
            onBackPressedCallback.isEnabled = false
        } else {
            onBackPressedCallback.isEnabled = true
        }
    }

    override fun onDestroyView() {
        // Detaches the callback from every dispatcher it was added to, so a destroyed view no
        // longer intercepts back.
        onBackPressedCallback.remove()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A header title selects the mode: with a title the toolbar shows and its close button
        // navigates back, without one the fragment handles back presses itself below.
        val hasHeaderTitle = headerTitle != null
        binding.tdsToolbar.apply {
            isVisible = hasHeaderTitle
            title = headerTitle
            navigationIcon = drawable(R.drawable.fuji_button_close).tint(
                getStyledAttrs(requireThemedContext()).getColor(R.attr.tdsTextPrimary)
            )
            if (hasHeaderTitle) {
                setNavigationOnClickListener {
                    findNavController().navigateBack()
                }
            }
        }

        binding.tdsSearchResult.apply {
            val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            layoutManager = linearLayoutManager
            // The new adapter is also stored in the fragment field so observers and callbacks
            // reach it; the qualified this is needed because apply shadows the name adapter.
            adapter = SearchResultAdapter().also {
                this@QuickSearchResultFragment.adapter = it
            }
            viewModel.searchResultItemList.observe(viewLifecycleOwner) { list ->
                this@QuickSearchResultFragment.adapter.submitList(list)
            }
            viewModel.showEmptyView.observe(viewLifecycleOwner) { show ->
                binding.tdsSearchEmptyView.isVisible = show
            }
            searchViewModel.addFriendResult.observe(viewLifecycleOwner) { profile ->
                val currentList = this@QuickSearchResultFragment.adapter.currentList.toMutableList()
                // Looks for the BizConnect row whose entityId matches the added profile; -1 means
                // the row is not in the current list and nothing changes.
                val targetIndex = currentList.indexOfFirst { it is SearchResultItem.BizConnect && it.entityId == profile.targetId }
                if (targetIndex != -1) {
                    // The payload lets the holder rebind only its friend state, e.g. a match at
                    // index 3 updates that row's button without a full rebind.
                    this@QuickSearchResultFragment.adapter.notifyItemChanged(targetIndex, UpdateFriendStatusPayload(isFriend = true))
                }
            }
            // All four holder types share one listener, which branches on the clicked view id.
            this@QuickSearchResultFragment.adapter.eventHub {
                setOnClickListener<SearchResultTextViewHolder>(onSearchItemClicked)
                setOnClickListener<SearchResultListingViewHolder>(onSearchItemClicked)
                setOnClickListener<SearchResultOrderViewHolder>(onSearchItemClicked)
                setOnClickListener<SearchResultBizConnectViewHolder>(onSearchItemClicked)
            }

            // Inflating replaces the stub in the layout; the returned view is kept so the loading
            // observer can toggle it.
            val loadingView = binding.tdsChannelLoadingViewStub.inflate()
            viewModel.showLoading.observe(viewLifecycleOwner) { show ->
                loadingView.isVisible = show
            }

            // The preload trigger watches scrolling and asks the view model for the next page of
            // results.
            addOnScrollListener(
                PreloadTrigger(
                    layoutManager = linearLayoutManager,
                    adapter = this@QuickSearchResultFragment.adapter,
                    onLoadMoreNeeded = { viewModel.loadMoreResult() }
                )
            )
        }
        if (keyword != null) {
            // The first query uses the keyword from the arguments; the non-null assertion is
            // needed because a mutable property cannot be smart-cast.
            viewModel.query(keyword!!)
        }
        searchViewModel.keywordEvent.observe(viewLifecycleOwner, keywordObserver)

        if (!hasHeaderTitle) {
            // Registered with both the navigation dispatcher and the search bar's dispatcher, when
            // that exists, so back from either source reaches this callback.
            findNavController().onBackPressedDispatcher.addCallback(onBackPressedCallback)
            searchViewModel.searchBarBackPressedDispatcher?.addCallback(onBackPressedCallback)
        }

        searchViewModel.setShowToastHandler(showToastHandler)
    }

    /**
     * Starts enabled; onHiddenChanged toggles it. A null pop means no earlier keyword is left, so
     * the whole search page is closed via its back-stack tag.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            searchViewModel.popSearchResultRecord().also {
                if (it == null) {
                    findNavController().popBackStack(
                        "pop_back_tag_close_search_page"
                    )
                } else {
                    // Restores the previous keyword, clears stale rows, re-runs its query and
                    // sends it to the search bar so the shown text matches the results.
                    keyword = it.keyword
                    adapter.submitList(emptyList())
                    viewModel.query(it.keyword)
                    searchViewModel.updateKeywordEvent(it.keyword)
                }
            }
        }
    }

    private val onSearchItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The add-friend button on a BizConnect row; a user without a profile is sent to the
            // delegate's login flow instead.
            if (event.view.id == R.id.tds_btn_add_friend) {
                if (UserProfileRegistry.hasUserProfile()) {
                    (event.holder as? SearchResultBizConnectViewHolder)?.also { holder ->
                        if (holder.isButtonSelected) { // Request to chat
                            val data = event.holder.getConfiguration().data as? SearchResultItem ?: return
                            val config = NavigateSearchResultConfig(
                                keyword = keyword.orEmpty(),
                                channelId = data.channelId,
                                msgType = TDSMessageType.BIZCONNECT,
                                msgId = data.messageId
                            )
                            setFragmentResult(
                                requestKey = entry.requestKey,
                                bundle = NavigateSearchResultArgs::class.java.newInstance().apply {
                                    this.config = config
                                }.bundle
                            )
                        } else { // Request to add friend
                            // Adding a friend while viewing as BizConnect is refused with a toast.
                            if (UserProfileRegistry.isViewAsBizConnect()) {
                                TDSEnvironment.showToast(
                                    type = TDSToastType.NORMAL,
                                    message = string(R.string.tds_channel_list_biz_connect_b2b_add_friend_reject),
                                    parent = view as ViewGroup
                                )
                            } else {
                                (event.holder.getConfiguration().data as? SearchResultItem.BizConnect)?.also { data ->
                                    searchViewModel.addFriend(targetId = data.entityId)
                                }
                            }
                        }
                    }
                } else {
                    searchDelegate.onLoginRequired()
                }
            } else {
                // Any other click on a result row reports that row's channel and message; item
                // types outside the four known ones are ignored.
                if (UserProfileRegistry.hasUserProfile()) {
                    val data = event.holder.getConfiguration().data as? SearchResultItem ?: return
                    val messageType = when (data) {
                        is SearchResultItem.Text -> TDSMessageType.TEXT
                        is SearchResultItem.Listing -> TDSMessageType.LISTING
                        is SearchResultItem.Order -> TDSMessageType.ORDER
                        is SearchResultItem.BizConnect -> TDSMessageType.BIZCONNECT
                        else -> return
                    }
                    val config = NavigateSearchResultConfig(
                        keyword = keyword.orEmpty(),
                        channelId = data.channelId,
                        msgType = messageType,
                        msgId = data.messageId
                    )
                    setFragmentResult(
                        requestKey = entry.requestKey,
                        bundle = NavigateSearchResultArgs::class.java.newInstance().apply {
                            this.config = config
                        }.bundle
                    )

                    // Only the Channel entry closes the search page here; other entries leave it
                    // open after the result is set.
                    if (entry == SearchEntry.Channel) {
                        findNavController().popBackStack(
                            "pop_back_tag_close_search_page"
                        )
                    }
                } else {
                    searchDelegate.onLoginRequired()
                }
            }
        }
    }
}
