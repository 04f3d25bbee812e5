/*
 * Shows a dialog where a chat user picks store products and sends back the chosen ids. onStart
 * asks the store view model to load the store, and each store event builds two pager tabs: a
 * search-result container seeded with a seller condition, and a recently-chatted list for the
 * channel. The search view and search icon replace the title only on the search tab, and two
 * cached visibility fields let a tab switch restore their last state. The selection lives in an
 * activity-scoped view model, which the send button reads before it calls
 * onSendButtonClickListener and dismisses.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.ui.MNCSearchViewImpl
import com.yahoo.mobile.client.android.ecstore.ui.adapters.TabFragmentStateAdapter
import com.yahoo.mobile.client.android.ecstore.viewmodel.ChatListingProductPickerViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.ChatProductPickerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.monocle.assist.MNCDefaultAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * Fragment hosting an in-chat listing picker
 *
 * Provides Search and Recently Chat listings
 */
class ChatListingProductPickerFragment : ECDialogFragment() {
    /**
     * Receives the selected product ids when send is tapped; the list is empty when the selection
     * LiveData holds no value.
     */
    interface OnSendButtonClickListener {
        fun onSendButtonClicked(productIds: List<String>)
    }

    /**
     * Set from arguments in onCreate, defaulting to empty; it must be set before viewModel is
     * first read, because the factory uses it.
     */
    private lateinit var peerUserId: String
    private var channelId: String? = null

    private lateinit var viewPager: ViewPager2
    /**
     * Stays null until the first store event reaches setupTabs, so getCurrentTabFragment returns
     * null before then and the search and back handlers skip their tab-specific steps.
     */
    private var tabAdapter: TabFragmentStateAdapter? = null
    private lateinit var searchView: MNCSearchViewImpl
    private lateinit var searchIconIv: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var titleTv: TextView
    private lateinit var sendBtn: CapsuleButton

    // Track the visibility of searchView and searchIcon views after search bar
    // clicked and searchView popup, in able to keep the status of search related
    // views.
    private var prevSearchViewVisibility = View.GONE
    private var prevSearchIconVisibility = View.GONE

    /**
     * Lazily created on first access, which happens in onViewCreated, after onCreate has set
     * peerUserId; reading it earlier would fail on the uninitialized lateinit.
     */
    private val viewModel: ChatListingProductPickerViewModel by viewModels {
        ChatListingProductPickerViewModel.Factory(peerUserId)
    }
    /**
     * Scoped to the host activity rather than this dialog, so its selection can outlive one
     * picker; onViewCreated resets it for that reason.
     */
    private val productPickerViewModel: ChatProductPickerViewModel by activityViewModels()

    /**
     * Indexed by pager position, so its order must match the addTab order in setupTabs: search
     * container at 0, recently chatted at 1.
     */
    private val tabTitleIds: Array<Int> = arrayOf(
        R.string.sto_chat_listing_search_result,
        R.string.sto_chat_listing_recently_chatted
    )

    private val onPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val currentTabFragment = tabAdapter?.getItem(position)

            // On the search tab this restores the cached visibilities and the tab's current
            // condition; the title follows the icon, so it stays hidden while the search view is
            // open.
            if (currentTabFragment is ChatListingSearchResultContainerFragment) {
                searchView.setCurrentCondition(currentTabFragment.searchConditionData)
                searchView.visibility = prevSearchViewVisibility
                searchIconIv.visibility = prevSearchIconVisibility
                titleTv.visibility = searchIconIv.visibility
            } else {
                // The recently-chatted tab has no search UI, so only the title is shown.
                searchView.visibility = View.GONE
                searchIconIv.visibility = View.GONE
                titleTv.visibility = View.VISIBLE
            }
        }
    }

    private fun getCurrentTabFragment() =
        tabAdapter?.getItem(viewPager.currentItem)

    /**
     * Does nothing off the search tab; otherwise it opens the search view with the tab's
     * condition, focuses input and hides icon and title. Caching VISIBLE/GONE lets a later switch
     * back to this tab reopen the search view.
     */
    private fun onSearchButtonClicked() {
        val currentTabFragment = getCurrentTabFragment()

        if (currentTabFragment is ChatListingSearchResultContainerFragment) {
            searchView.setCurrentCondition(currentTabFragment.searchConditionData)
            searchView.visibility = View.VISIBLE
            searchView.requestInputBoxFocusAndShowKeyboard()
            searchIconIv.visibility = View.GONE
            titleTv.visibility = View.GONE

            // Update cache of the visibility of searchView and searchIconIv
            // before popup of search form.
            prevSearchViewVisibility = searchView.visibility
            prevSearchIconVisibility = searchIconIv.visibility
        }
    }

    private val searchPerformedListener = object : MNCSearchView.IMNCSearchPerformListener {
        override fun showSearchPage(condition: MNCSearchConditionData) {
            // Pushes a result page onto the current tab's own navigation stack; if there is no tab
            // or no controller, the safe calls skip it.
            getCurrentTabFragment()?.findNavigationController()?.run {
                pushChildFragment(
                    childFragment = ChatListingSearchResultFragment.newInstance(condition),
                    enterAnimId = R.anim.sto_enter,
                    exitAnimId = R.anim.sto_exit
                )
            }
        }

        override fun showCustomPage(actionData: Any) {
            // Custom pages are not handled here
        }
    }

    /**
     * Because && binds tighter than ||, this keeps every History item plus Assist items not tagged
     * "searchInGlobal"; for example, an Assist item tagged "searchInGlobal" is dropped, and items
     * of any other type are dropped too.
     */
    private val searchSuggestionFilter = object : MNCSearchView.IMNCSearchSuggestionFilter {
        override fun filterSuggestions(suggestionItems: List<MNCSuggestionItemData>): List<MNCSuggestionItemData> =
            suggestionItems.filter {
                val suggestionType = it.type
                suggestionType == MNCSuggestionType.History
                    || suggestionType == MNCSuggestionType.Assist && it.tag != "searchInGlobal"
            }
    }

    /**
     * Runs on each store event; a null store yields a seller with empty id and name, and each run
     * replaces the adapter with fresh tab fragments.
     */
    private fun setupTabs(store: ECStore?) {
        val defaultCondition = MNCSearchConditionData().apply {
            val sellerInfo = MNCSeller.Builder()
                .setId(store?.storeId ?: "")
                .setName(store?.storeName ?: "")
                .build()
            seller = sellerInfo

            // The test-store criterion is added only when isDebugOrDogfood returns true.
            if (ECStoreApplication.isDebugOrDogfood()) {
                // Add test condition for debug/dogfood build
                extraCriteria = MNCExtraCriteria().also {
                    it.put("isTestStoreIncluded", "1")
                }
            }
        }

        // Uses childFragmentManager and this fragment's lifecycle, so the tab fragments are
        // children of the dialog.
        tabAdapter = TabFragmentStateAdapter(
            fragmentManager = childFragmentManager,
            lifecycle = lifecycle
        ).apply {
            addTab(ChatListingSearchResultContainerFragment.newInstance(defaultCondition))
            addTab(ChatListingRecentlyChattedFragment.newInstance(channelId))
        }

        viewPager.adapter = tabAdapter

        // Titles come from tabTitleIds by position, so adding a third tab without a third title
        // would index past the array.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = getString(tabTitleIds[position])
        }.attach()
    }

    override fun getTheme(): Int = R.style.Theme_ECStore_ChatDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without arguments; newInstance always
        // supplies them.
        peerUserId = requireArguments().getString(ARG_PEER_USER_ID) ?: ""
        channelId = requireArguments().getString(ARG_CHANNEL_ID)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                val currentTabFragment = getCurrentTabFragment()
                // Back handling runs in order: first the search container may consume it, e.g. by
                // popping a pushed result page.
                if (
                    currentTabFragment is ChatListingSearchResultContainerFragment &&
                    currentTabFragment.onBackPressed()
                ) {
                    return
                }

                // Next the search view may consume it itself.
                if (searchView.handleBackPressed()) {
                    return
                }

                // Inside run, visibility is the search view's; closing it restores icon and title
                // and caches GONE/VISIBLE, so a tab switch keeps it closed.
                searchView.run {
                    if (isShown) {
                        visibility = View.GONE
                        searchIconIv.visibility = View.VISIBLE
                        titleTv.visibility = View.VISIBLE
                        prevSearchViewVisibility = visibility
                        prevSearchIconVisibility = searchIconIv.visibility
                        return
                    }
                }

                // Only when nothing above consumed the press does the dialog's default back
                // behavior run.
                super.onBackPressed()
            }
        }
    }

    /**
     * All lateinit views are assigned here, before any listener that reads them can fire.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sto_fragment_chat_product_picker, container, false).apply {
            findViewById<ImageView>(R.id.iv_product_picker_cancel).setOnClickListener {
                dismiss()
            }

            titleTv = findViewById<TextView>(R.id.tv_product_picker_title)

            // Setup search view
            searchView = findViewById<MNCSearchViewImpl>(R.id.product_picker_search_view).apply {
                setSearchPerformListener(searchPerformedListener)
                // Suggestions come from a default source that merges history and matched sources,
                // and searchSuggestionFilter then trims them.
                setSearchSuggestionDataSource(
                    MNCDefaultAssistDataSource(viewLifecycleOwner).apply {
                        addDataSource(MNCHistoryAssistDataSource(viewLifecycleOwner))
                        addDataSource(MNCMatchedAssistDataSource(viewLifecycleOwner))
                    }
                )
                setSearchSuggestionFilter(searchSuggestionFilter)
                prevSearchIconVisibility = visibility
            }

            // Setup search icon
            searchIconIv = findViewById<ImageView>(R.id.iv_product_picker_search).apply {
                // SRC_ATOP tints the icon's opaque pixels with the header icon color.
                setColorFilter(
                    ContextCompat.getColor(context, R.color.sto_chat_header_icon),
                    PorterDuff.Mode.SRC_ATOP
                )
                setOnClickListener {
                    onSearchButtonClicked()
                }
                prevSearchIconVisibility = visibility
            }

            tabLayout = findViewById(R.id.tabs)

            viewPager = findViewById<ViewPager2>(R.id.view_pager).apply {
                // Paired with unregistering in onDestroyView, so the callback does not touch views
                // of a destroyed view hierarchy.
                registerOnPageChangeCallback(onPageChangedCallback)
            }

            sendBtn = findViewById<CapsuleButton>(R.id.btn_send).apply {
                // Starts inactive; the selection observer activates it once any id is selected.
                isActivated = false
                // With no listener set, tapping send only dismisses.
                setOnClickListener {
                    // Callback product ids
                    onSendButtonClickListener?.onSendButtonClicked(
                        productPickerViewModel.selectedProductsIdsLiveData.value ?: listOf()
                    )
                    dismiss()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tabs are built only after the store arrives.
        viewModel.storeLiveData.observe(viewLifecycleOwner) { event ->
            setupTabs(event.contentIfNotHandled)
        }

        // Clears any selection left in the activity-scoped model before observing, so send does
        // not start active from an earlier pick.
        productPickerViewModel.resetSelectedProducts()

        productPickerViewModel.selectedProductsIdsLiveData.observe(viewLifecycleOwner) { ids ->
            sendBtn.isActivated = ids.isNotEmpty()
        }

        // Shows the toast only when the event is true and not yet handled; 5 is passed as the
        // message's format argument.
        productPickerViewModel.reachMaxSelectCountLiveData.observe(viewLifecycleOwner) { event ->
            if (event.contentIfNotHandled == true) {
                Toast.makeText(
                    context,
                    getString(
                        R.string.sto_chat_error_exceed_product_selection_limit,
                        5
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Clears the adapter and callback before the view is destroyed, since both hold this
     * fragment's views and child fragments.
     */
    override fun onDestroyView() {
        viewPager.run {
            unregisterOnPageChangeCallback(onPageChangedCallback)
            adapter = null
        }

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, not just the first, so the store request repeats each time the
        // dialog becomes visible again.
        viewModel.getStore() // Triggers loading of the store
    }

    /**
     * Kept only in memory and not in arguments; callers assign it after newInstance.
     */
    var onSendButtonClickListener: OnSendButtonClickListener? = null

    companion object {
        private const val ARG_PEER_USER_ID = "peerUserId"
        private const val ARG_CHANNEL_ID = "channelId"

        /**
         * Packs both ids into arguments; a null channelId is stored as null and read back as null
         * in onCreate.
         */
        fun newInstance(
            peerUserId: String,
            channelId: String?
        ) = ChatListingProductPickerFragment().apply {
            arguments = bundleOf(
                ARG_PEER_USER_ID to peerUserId,
                ARG_CHANNEL_ID to channelId
            )
        }
    }
}
