/*
 * Hosts a search results fragment in a child container and lets the user pick listings from it.
 * Picked ids live in one set, which the item decorator changes and reports on through
 * onCheckedCountChanged, and that count enables the send button and sets the label. Each new
 * search builds a nested picker that shares the same set and listeners and is handed to the host,
 * so every level shows one selection. The send listener must be set before the view is created to
 * receive onSendButtonFound. Search fragment callbacks are detached in onDestroyView and the host
 * listeners are dropped in onDestroy.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.search.ChatSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.util.extension.updateUiSpec
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Implements the decorator's checked-change listener so checkbox toggles drive the send button and
 * count label.
 */
class ChatListingsPickerFragment :
    Fragment(),
    ChatSearchItemDecorator.OnSearchListingsPickerCheckBoxCheckedChangeListener {
    /**
     * Host callbacks: the first receives a nested picker to show, and the second receives the
     * current search condition on every resume.
     */
    interface ChatListingsPickerEventListener {
        fun onShowChildChatListingsPickerFragment(subPickerFragment: ChatListingsPickerFragment?)

        fun onSearchConditionDataChanged(searchConditionData: MNCSearchConditionData?)
    }

    /**
     * Shared by reference: newInstance swaps in the caller's set, and the decorator and nested
     * pickers get this same object, so a pick made at any level is seen by all of them.
     */
    private var _selectedListingIds: MutableSet<String> = linkedSetOf<String>()
    /**
     * Read from arguments in onCreate and replaced on each search condition change;
     * getSearchConditionData checks isInitialized before reading it.
     */
    private lateinit var searchConditionData: MNCSearchConditionData
    private var selectedListingsCountTv: TextView? = null
    private var sendCb: CapsuleButton? = null
    private var listener: ChatListingsPickerEventListener? = null
    private var sendButtonEventListener: ChatListingsPickersContainerFragment.SendButtonEventListener? = null
    /**
     * Falls back to true when there are no arguments or the key is absent; it is lazy so it is
     * read only after arguments exist.
     */
    private val multipleSelection: Boolean by lazy {
        arguments?.getBoolean(ARG_KEY_MULTIPLE_SELECTION, true) ?: true
    }

    /**
     * Lazy because requireActivity needs an attached fragment; its first use is in onViewCreated.
     */
    private val onSrpSearchPerformed: AucDefaultSrpPerformListener by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
            override fun showSearchPage(condition: MNCSearchConditionData) {
                // With no host listener there is nowhere to show a nested picker, so the new
                // search is ignored.
                val listener = listener ?: return

                ChatListingsPickerFragment
                    .newInstance(condition, _selectedListingIds, multipleSelection)
                    .apply {
                        setChatListingsPickerEventListener(listener)
                        // The qualified this is needed because inside apply a bare this is the new
                        // picker; it passes the outer picker's send listener.
                        setOnSendSelectedListingsButtonClickListener(this@ChatListingsPickerFragment.sendButtonEventListener)
                        setHasOptionsMenu(false)
                    }
                    .also { listener.onShowChildChatListingsPickerFragment(it) }
            }

            override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                // Only stored here; the host learns of the change on the next onResume.
                this@ChatListingsPickerFragment.searchConditionData = condition
            }

            /**
             * Looked up each time instead of cached, since the child manager may hold a restored
             * instance.
             */
            override val searchFragment: MNCSearchFragment?

                get() = this@ChatListingsPickerFragment.getSearchFragment()
        }
    }

    fun setChatListingsPickerEventListener(listener: ChatListingsPickerEventListener?) {
        this.listener = listener
    }

    fun setOnSendSelectedListingsButtonClickListener(listener: ChatListingsPickersContainerFragment.SendButtonEventListener?) {
        this.sendButtonEventListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument throws IllegalStateException, so instances must be built with
        // newInstance.
        searchConditionData = requireArguments().getParcelable<MNCSearchConditionData>(ARG_KEY_SEARCH_CONDITION)
            ?: error("searchConditionData is missing")
        // Adjusts the UI spec before onViewCreated builds the search fragment from this condition.
        searchConditionData.updateUiSpec {
            backToTopGap = resources.getInteger(R.integer.listings_picker_monocle_scroll_to_top_gap)
            bottomSpaceResId = R.layout.auc_listitem_listings_picker_monocle_bottom_space
            emptyViewMessage = getString(R.string.auc_listings_picker_no_items_available_for_selling)
            showEmptyViewMsgBox = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.auc_fragment_search_listings_picker_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled; onResume then calls onCheckedCountChanged with the current count.
        view.findViewById<CapsuleButton>(R.id.cb_send).apply {
            isActivated = false
            isEnabled = false
            setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Ignores rapid repeat taps so one send is fired.
                        if (FastClickUtils.isFastClick()) {
                            return
                        }

                        // Hands over the live shared set, not a snapshot.
                        sendButtonEventListener?.onSendSelectedListingsButtonClicked(_selectedListingIds)
                        (parentFragment as? ChatListingsSearchPageContainerFragment)?.dismissParentFragment()
                    }
                },
            )

            // Fires only if the send listener was set before the view was created.
            sendButtonEventListener?.onSendButtonFound(this)
        }.also { sendCb = it }

        view.findViewById<TextView>(R.id.tv_selected_listings_count).apply {
            // The count label is shown only in multiple selection mode.
            visibility = if (multipleSelection) View.VISIBLE else View.GONE
        }.also { selectedListingsCountTv = it }

        // The search fragment is created on view creation unless the child manager still holds one,
        // so callers must look it up through getSearchFragment rather than keep a reference.
        val existingFragment = getSearchFragment()
        (existingFragment ?: MNCSearchFragment
            .newInstance(searchConditionData))
            .apply {
                setHasOptionsMenu(false)
            }
            .also { fragment ->
                if (existingFragment == null) {
                    // A new instance is added only when the child manager holds none. Otherwise
                    // the restored fragment is reused, and adding it again would put a second one
                    // in the container.
                    childFragmentManager.beginTransaction().apply {
                        setCustomAnimations(R.anim.auc_no_anim, R.anim.auc_no_anim)
                        add(R.id.fragment_container_search, fragment)
                    }.commit()
                }

                // Listeners are attached again on every view creation, including to a restored
                // fragment, because onDestroyView clears them.
                fragment.setSearchPerformListener(onSrpSearchPerformed)
                fragment.setSearchItemDecorator(
                    ChatSearchItemDecorator(
                        this,
                        _selectedListingIds,
                        multipleSelection,
                    )
                )
                fragment.setSearchExtListener(object : IMNCSearchExtListener {
                    override fun onItemClicked(view: View, itemData: Any, position: Int) {
                    }

                    override fun onItemDisplay(view: View, itemData: Any, position: Int) {
                    }

                    override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
                        // Pull-to-refresh clears the current selection
                        if ("pull_to_refresh" == reason) {
                            // Also resets the button and label through onCheckedCountChanged(0).
                            clearSelectedListings()
                        }
                    }
                })
            }
    }

    override fun onResume() {
        super.onResume()
        // Brings the button and label up to date with picks made elsewhere, for example in a
        // nested picker that shares the set.
        onCheckedCountChanged(_selectedListingIds.size)
        onSearchConditionChanged(searchConditionData)
    }

    override fun onDestroyView() {
        // Clears the callbacks so the search fragment no longer holds this picker's listeners or
        // decorator once its view is destroyed.
        val fragment = getSearchFragment()
        if (fragment != null) {
            fragment.setSearchExtListener(null)
            fragment.searchItemDecorator = null
            fragment.setSearchPerformListener(null)
        }

        super.onDestroyView()
    }

    override fun onDestroy() {
        listener = null
        sendButtonEventListener = null
        super.onDestroy()
    }

    /**
     * Returns null when onCreate has not yet run.
     */
    fun getSearchConditionData(): MNCSearchConditionData? = if (::searchConditionData.isInitialized) searchConditionData else null

    private fun setSelectedListingIds(selectedListingIds: MutableSet<String>) {
        _selectedListingIds = selectedListingIds
    }

    /**
     * A read-only view of the same mutable set, not a copy.
     */
    fun getSelectedListingIds(): Set<String> = _selectedListingIds

    /**
     * True only when the search fragment handled back; false if none is attached.
     */
    fun onBackPressed(): Boolean = getSearchFragment()?.onBackPressed() == true

    private fun onSearchConditionChanged(searchConditionData: MNCSearchConditionData) {
        listener?.onSearchConditionDataChanged(searchConditionData)
    }

    /**
     * With a count of 3, the button is enabled and activated and the label shows the count string
     * formatted with 3. With 0, the button is disabled and the label shows the selection hint.
     */
    override fun onCheckedCountChanged(selectedCount: Int) {
        val hasItemsSelected = selectedCount > 0
        sendCb?.apply {
            isActivated = hasItemsSelected
            isEnabled = hasItemsSelected
        }

        selectedListingsCountTv?.apply {
            text =
                if (hasItemsSelected) {
                    getString(
                        R.string.auc_chat_listings_picker_selected_items_count,
                        selectedCount
                    )
                } else {
                    getString(R.string.auc_chat_listings_picker_selection_hint)
                }
        }
    }

    /**
     * Null before the child is added or if the container holds another fragment type.
     */
    private fun getSearchFragment(): MNCSearchFragment? = childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment

    private fun clearSelectedListings() {
        _selectedListingIds.clear()
        onCheckedCountChanged(0)
    }

    /**
     * When no search fragment is attached, params are built here instead.
     */
    fun getMncTrackingParams(): MNCTrackingParams = getSearchFragment()?.trackingParams ?:
        MNCTrackingParams.buildTrackingParams {
            setSpaceId(
                "",
                0L
            )
        }

    companion object {
        private const val ARG_KEY_SEARCH_CONDITION = "arg_search_condition"
        private const val ARG_KEY_MULTIPLE_SELECTION = "arg_multiple_selection"

        /**
         * The selection set is kept as a field rather than in the Bundle, which lets callers pass
         * one shared set to every picker.
         */
        @JvmStatic
        fun newInstance(searchConditionData: MNCSearchConditionData, selectedListingIds: MutableSet<String>, multipleSelection: Boolean = true): ChatListingsPickerFragment =
            ChatListingsPickerFragment().apply {
                val args = Bundle()
                args.putParcelable(ARG_KEY_SEARCH_CONDITION, searchConditionData)
                args.putBoolean(ARG_KEY_MULTIPLE_SELECTION, multipleSelection)
                arguments = args
                setSelectedListingIds(selectedListingIds)
            }
    }
}
