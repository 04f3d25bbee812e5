/*
 * A chat listings picker that embeds a search results fragment, lets the user check listings into
 * a set of IDs, and hands that set to a send button callback. newInstance puts the search
 * condition and selection mode into arguments and passes in the selection set. onCreate reads the
 * condition and adjusts its UI spec. onViewCreated wires the send button, reuses or adds the child
 * search fragment, and attaches its listeners. Checkbox changes come back through
 * onCheckedCountChanged. A search that opens a new page creates another picker that shares the
 * same selection set, and onDestroyView detaches the callbacks from the child.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchListingsPickerPageBinding
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.search.AucChatSearchItemDecorator
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.updateUiSpec
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView
import com.yahoo.mobile.client.android.monocle.view.presenter.IMNCEmptyViewPresenter
import com.yahoo.mobile.client.android.monocle.view.utils.MNCSrpEmptyViewHelper

/**
 * Hosts an [MNCSearchFragment] for picking listings in chat.
 */
class AucChatListingsPickerFragment : Fragment(),
    AucChatSearchItemDecorator.OnSearchListingsPickerCheckBoxCheckedChangeListener {
    companion object {
        private const val ARG_KEY_SEARCH_CONDITION = "arg_search_condition"
        private const val ARG_KEY_MULTIPLE_SELECTION = "arg_multiple_selection"

        /**
         * The selection set is kept only in a field, not in the arguments bundle, and the same set
         * object is passed on, so every picker built from it reads and writes one shared
         * collection.
         */
        fun newInstance(
            searchConditionData: MNCSearchConditionData,
            selectedListingIds: MutableSet<String>,
            multipleSelection: Boolean = true
        ): AucChatListingsPickerFragment {
            val fragment = AucChatListingsPickerFragment()
                .apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_KEY_SEARCH_CONDITION, searchConditionData)
                        putBoolean(ARG_KEY_MULTIPLE_SELECTION, multipleSelection)
                    }
                    setSelectedListingIds(selectedListingIds)
                }
            return fragment
        }
    }

    private var _binding: AucFragmentSearchListingsPickerPageBinding? = null

    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; outside that
     * window the !! throws.
     */
    private val binding: AucFragmentSearchListingsPickerPageBinding
        get() = _binding!!

    /**
     * Assigned in onViewCreated, either to the child already held by the child fragment manager or
     * to a newly created instance.
     */
    private lateinit var pickerSearchFragment: MNCSearchFragment

    /**
     * Looks the child up by container ID on every call, so it stays null until the add transaction
     * has run, and also when the container holds a different fragment type.
     */
    private val searchFragment: MNCSearchFragment?
        get() {
            val containerFrag = childFragmentManager.findFragmentById(
                R.id.fragment_container_search,
            )
            return containerFrag as? MNCSearchFragment
        }

    // Falls back to params with an empty space ID when no search fragment is attached
    val mncTrackingParams: MNCTrackingParams
        get() = searchFragment?.trackingParams
            ?: MNCTrackingParams.buildTrackingParams { setSpaceId("", 0L) }

    private var _selectedListingIds: MutableSet<String> = mutableSetOf()

    private var listener: ChatListingsPickerEventListener? = null

    private var sendButtonEventListener: AucChatListingsPickersContainerFragment.SendButtonEventListener? = null

    /**
     * Defaults to multiple selection when the argument or the whole arguments bundle is missing.
     */
    private val multipleSelection by lazy {
        arguments?.getBoolean(ARG_KEY_MULTIPLE_SELECTION, true) ?: true
    }

    /**
     * Lazy because requireActivity needs the fragment to be attached; it is first read in
     * onViewCreated.
     */
    private val onSrpSearchPerformed: AucDefaultSrpPerformListener by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
            override val searchFragment: MNCSearchFragment?
                get() {
                return this@AucChatListingsPickerFragment.searchFragment
            }

            /**
             * Keeps conditionData current, so that onResume and the empty view presenter use the
             * latest search rather than the initial argument.
             */
            override fun notifySearchConditionChanged(conditionData: MNCSearchConditionData) {
                this@AucChatListingsPickerFragment.conditionData = conditionData
            }

            /**
             * Does nothing when no listener is set. The new page gets the same selection set and
             * send listener, so items checked there show up in this picker's count when it
             * resumes.
             */
            override fun showSearchPage(conditionData: MNCSearchConditionData) {
                val listener = this@AucChatListingsPickerFragment.listener
                    ?: return
                newInstance(conditionData, _selectedListingIds, multipleSelection).apply {
                    setChatListingsPickerEventListener(listener)
                    setOnSendSelectedListingsButtonClickListener(
                        this@AucChatListingsPickerFragment.sendButtonEventListener,
                    )
                    setHasOptionsMenu(false)
                }.let {
                    listener.onShowChildChatListingsPickerFragment(it)
                }
            }
        }
    }

    /**
     * Only overrides the empty view for a keyword search inside a booth. In every other case the
     * view keeps the message configured in onCreate's UI spec.
     */
    private val customEmptyViewPresenter = object : IMNCEmptyViewPresenter {
        override fun showEmptyView(view: MNCEmptyView) {
            val isShowNoAvailableSellingListings =
                MNCSrpEmptyViewHelper(conditionData).searchInBooth && conditionData.hasKeyword
            if (isShowNoAvailableSellingListings) {
                view.run {
                    setText(com.yahoo.mobile.client.android.monocle.R.string.ymnc_search_no_content)
                    setActionButtonVisibility(View.INVISIBLE)
                }
            }
        }
    }

    /**
     * Set from arguments in onCreate, and replaced later by notifySearchConditionChanged.
     */
    private lateinit var conditionData: MNCSearchConditionData

    val searchConditionData: MNCSearchConditionData?
        get() = if (::conditionData.isInitialized) conditionData else null

    /**
     * Returns false when no child search fragment is attached, leaving back handling to the
     * caller.
     */
    fun onBackPressed(): Boolean {
        return searchFragment?.run {
            onBackPressed()
        } ?: false
    }

    /**
     * Clears the set that the item decorator also holds, then resets the send button and the label
     * to the hint state.
     */
    private fun clearSelectedListings() {
        _selectedListingIds.clear()
        onCheckedCountChanged(0)
    }

    private fun onSearchConditionChanged(conditionData: MNCSearchConditionData) {
        listener?.apply {
            onSearchConditionDataChanged(conditionData)
        }
    }

    /**
     * For example, a count of 3 enables and activates the send button and formats the count text
     * with 3, while a count of 0 disables the button and shows the selection hint. It needs a live
     * binding.
     */
    override fun onCheckedCountChanged(checkedCount: Int) {
        val count = checkedCount
        val selected = count > 0
        binding.cbSend.apply {
            isActivated = selected
            isEnabled = selected
        }
        binding.tvSelectedListingsCount.text = if (selected) {
            getString(
                R.string.auc_chat_listings_picker_selected_items_count,
                count,
            )
        } else {
            getString(R.string.auc_chat_listings_picker_selection_hint)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initializing mutable variables
        requireArguments().let { bundle ->
            conditionData = BundleCompat.getParcelable(
                bundle,
                ARG_KEY_SEARCH_CONDITION,
                MNCSearchConditionData::class.java,
            ) ?: throw IllegalStateException("searchConditionData is missing")

            // UI configurations
            conditionData.updateUiSpec {
                // The UI spec sets the scroll-to-top gap, a bottom spacer layout and the empty
                // message, and turns off the empty message box.
                backToTopGap = resources.getInteger(
                    R.integer.listings_picker_monocle_scroll_to_top_gap,
                )
                bottomSpaceResId =
                    R.layout.auc_listitem_listings_picker_monocle_bottom_space
                emptyViewMessage =
                    getString(R.string.auc_listings_picker_no_items_available_for_selling)
                showEmptyViewMsgBox = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching; the fragment manager adds the root to the container.
        _binding = AucFragmentSearchListingsPickerPageBinding.inflate(
            inflater,
            container,
            false,
        )
        return binding.root
    }

    /**
     * Listeners are cleared only here, not in onDestroyView, so they survive a view being torn
     * down and recreated.
     */
    override fun onDestroy() {
        // reset listeners
        listener = null
        sendButtonEventListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // reset parameters & listeners in monocle
        searchFragment?.apply {
            setSearchExtListener(null)
            searchItemDecorator = null
            setSearchPerformListener(null)
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Resyncs the button and label with the set, which a child picker sharing it may have
        // changed, then reports the current condition to the listener.
        onCheckedCountChanged(checkedCount = _selectedListingIds.size)
        onSearchConditionChanged(conditionData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configure Send button UI
        binding.cbSend.apply {
            isActivated = false
            isEnabled = false
            // Throttled so that rapid taps are limited. It passes the live set itself, and
            // afterwards closes the pages only when the parent is the search page container.
            getThrottle().setOnClickListener {
                // invoke send button callback
                sendButtonEventListener?.onSendSelectedListingsButtonClicked(_selectedListingIds)
                // close child fragments if clicked
                (parentFragment as? AucChatListingsSearchPageContainerFragment)
                    ?.dismissParentFragment()
            }
        }
        // invoke send button found callback
        sendButtonEventListener?.onSendButtonFound(binding.cbSend)
        // configure "x selected" textview
        binding.tvSelectedListingsCount.visibility = if (multipleSelection) {
            // Shows the running count only in multiple selection mode.
            View.VISIBLE
        } else {
            // single selection; do not show "x items selected"
            View.GONE
        }
        // configure monocle search fragment
        val existingFragment = searchFragment
        // After a view is recreated, the child manager still holds the earlier search fragment, so
        // it is reused instead of adding a second one.
        pickerSearchFragment = existingFragment ?: MNCSearchFragment.newInstance(conditionData)
            .apply {
                // hide the options menu
                setHasOptionsMenu(false)
            }
        // add monocle search fragment, unless the child manager still holds one
        if (existingFragment == null) {
            // Both enter and exit use the no-animation resource, so the results appear without a
            // transition.
            childFragmentManager.beginTransaction()
                .apply {
                    setCustomAnimations(
                        R.anim.auc_no_anim,
                        R.anim.auc_no_anim,
                    )
                }
                .add(
                    R.id.fragment_container_search,
                    pickerSearchFragment,
                )
                .commit()
        }
        // configure monocle callbacks
        pickerSearchFragment.apply {
            // commit() only schedules the add, so callbacks are set on the instance directly
            // instead of through searchFragment, which is still null here for a new one.
            setSearchPerformListener(onSrpSearchPerformed)
            // The decorator gets the same set object and this fragment as its listener, so
            // checkbox toggles change _selectedListingIds directly and report back through
            // onCheckedCountChanged.
            setSearchItemDecorator(
                AucChatSearchItemDecorator(
                    listener = this@AucChatListingsPickerFragment,
                    selectedProductIds = _selectedListingIds,
                    multipleSelect = multipleSelection,
                ),
            )
            setSearchExtListener(
                object : IMNCSearchExtListener {
                    override fun onItemClicked(
                        v: View,
                        data: Any,
                        position: Int,
                    ) {
                    }

                    override fun onDataReload(
                        conditionData: MNCSearchConditionData,
                        reason: String,
                    ) {
                        // Only a pull-to-refresh clears the selection; reloads for any other
                        // reason keep the checked IDs.
                        when (reason) {
                            "pull_to_refresh" -> {
                                clearSelectedListings()
                            }
                        }
                    }

                    override fun onItemDisplay(itemView: View, data: Any, position: Int) {
                        // custom event if need to do extra work on impression of objects
                    }
                },
            )
            // Resolves to the child's own setEmptyViewPresenter, because the child is the nearest
            // receiver inside apply.
            setEmptyViewPresenter(customEmptyViewPresenter)
        }
    }

    /**
     * Forwards only when a child search fragment is attached; otherwise the presenter is ignored.
     */
    internal fun setEmptyViewPresenter(presenter: IMNCEmptyViewPresenter) {
        searchFragment?.run {
            setEmptyViewPresenter(presenter)
        }
    }

    /**
     * Stores the caller's set itself, without copying it, which is what lets pickers share one
     * selection.
     */
    private fun setSelectedListingIds(selectedListingIds: MutableSet<String>) {
        _selectedListingIds = selectedListingIds
    }

    /**
     * Returns the live set behind a read-only type, so callers see later changes.
     */
    fun getSelectedListingIds(): Set<String> {
        return _selectedListingIds
    }

    fun setChatListingsPickerEventListener(listener: ChatListingsPickerEventListener?) {
        this.listener = listener
    }

    fun setOnSendSelectedListingsButtonClickListener(
        listener: AucChatListingsPickersContainerFragment.SendButtonEventListener?,
    ) {
        this.sendButtonEventListener = listener
    }

    /**
     * Callbacks to the host that owns this picker, used to follow the search condition and to push
     * nested picker pages.
     */
    interface ChatListingsPickerEventListener {
        /**
         * Called when the search condition data changes
         */
        fun onSearchConditionDataChanged(searchConditionData: MNCSearchConditionData?)

        /**
         * Called to show a child picker fragment for a new search page
         */
        fun onShowChildChatListingsPickerFragment(fragment: AucChatListingsPickerFragment?)
    }
}
