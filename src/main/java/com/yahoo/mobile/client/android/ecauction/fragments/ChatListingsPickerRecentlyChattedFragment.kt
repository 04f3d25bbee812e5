/*
 * Shows the listings from one chat in a list, lets the user check some of them, and sends the
 * checked ids to a listener. newInstance puts the chat id in the arguments and swaps in the
 * caller's selection set. onViewCreated builds a child MNCSearchFragment with most of its search
 * UI turned off. It feeds that fragment from a ChatMessageListingsDataSource and attaches a
 * ChatSearchItemDecorator that shares the same set and reports count changes back through
 * onCheckedCountChanged. onDestroyView cancels the data source and detaches every listener from
 * the child before the binding is released.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchListingsPickerPageBinding
import com.yahoo.mobile.client.android.ecauction.fragments.ChatListingsPickersContainerFragment.SendButtonEventListener
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.models.ChatMessageListingsDataSource
import com.yahoo.mobile.client.android.ecauction.search.ChatSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class ChatListingsPickerRecentlyChattedFragment : Fragment(),
        ChatSearchItemDecorator.OnSearchListingsPickerCheckBoxCheckedChangeListener {

    private var _binding: AucFragmentSearchListingsPickerPageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private lateinit var chatId: String
    private var dataSource: ChatMessageListingsDataSource? = null
    /**
     * newInstance replaces this with the caller's set, so checks made here change that same set
     * object, and it is also the set handed to the decorator.
     */
    private var selectedListingIds = mutableSetOf<String>()

    private var sendButtonEventListener: SendButtonEventListener? = null

    fun setOnSendSelectedListingsButtonClickListener(listener: SendButtonEventListener?) {
        sendButtonEventListener = listener
    }

    private fun onSendButtonClicked() {
        // Passes the live set, not a copy, so the listener sees later clears or changes too.
        sendButtonEventListener?.onSendSelectedListingsButtonClicked(selectedListingIds)

        (parentFragment as? ChatListingsPickersContainerFragment)?.dismiss()
    }

    private fun clearSelectedListings() {
        selectedListingIds.clear()
        onCheckedCountChanged(0)
    }

    /**
     * Called by the decorator and by this class. For example, 3 enables and activates the send
     * button and shows the formatted count with 3. Zero or any negative value disables it and
     * shows the hint text.
     */
    override fun onCheckedCountChanged(selectedCount: Int) {
        val countValid = selectedCount > 0
        binding.cbSend.run {
            isActivated = countValid
            isEnabled = countValid
        }
        binding.tvSelectedListingsCount.text = when {
            countValid -> string(R.string.auc_chat_listings_picker_selected_items_count, selectedCount)
            else -> getString(R.string.auc_chat_listings_picker_selection_hint)
        }
    }

    /**
     * Lazy because requireActivity only works once attached; it is first built when onViewCreated
     * hands it to the child. The overrides turn navigation and condition changes into no-ops, so
     * the picker stays on this page.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
                override val searchFragment: MNCSearchFragment?
                    get() =
                        this@ChatListingsPickerRecentlyChattedFragment.searchFragment

                override fun showOtherPage(args: Bundle): HashMap<String, Any>? {
                    // do nothing
                    return null
                }

                override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {
                    // do nothing
                }

                override fun showSearchPage(condition: MNCSearchConditionData) {
                    // do nothing
                }

            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getString with a default returns "" both when the key is absent and when
        // newInstance stored a null chat id.
        chatId = requireArguments().getString(ARG_KEY_CHAT_ID, "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentSearchListingsPickerPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.cbSend.run {
            setOnClickListener {
                onSendButtonClicked()
            }

            // The button starts disabled only when a listener is already set; the listener then
            // receives the button view itself.
            sendButtonEventListener?.let {
                isActivated = false
                isEnabled = false
                it.onSendButtonFound(this)
            }
        }

        // Turns off filter, category, display switcher, product count and the empty-view box, and
        // forces list mode.
        val searchConditionData = SearchConditionDataHelper.newInstance().apply {
            uiSpec.showFilterBar = false
            uiSpec.showCategorySelectorBar = false
            uiSpec.showDisplaySwitcher = false
            uiSpec.showEmptyViewMsgBox = false
            uiSpec.setDisplayMode(MNCDisplayMode.List, false)
            uiSpec.setShowProductCount(false)
            uiSpec.backToTopGap = integer(R.integer.listings_picker_monocle_scroll_to_top_gap)
            uiSpec.emptyViewMessage = string(R.string.auc_chat_listings_picker_no_recently_chatted_items)
            uiSpec.bottomSpaceResId = R.layout.auc_listitem_listings_picker_monocle_bottom_space
            /**
             * The seller is left empty; the listings come from the chat data source.
             */
            seller = MNCSeller.buildSeller { id = "" }
        }

        val searchFragment: MNCSearchFragment = MNCSearchFragment.newInstance(searchConditionData)
        searchFragment.setHasOptionsMenu(false)

        // Scoped to the fragment's lifecycle rather than the view's, so onDestroyView cancels it
        // explicitly.
        dataSource = ChatMessageListingsDataSource(chatId, lifecycleScope).also {
            searchFragment.dataSource = it
        }

        searchFragment.setSearchItemDecorator(ChatSearchItemDecorator(this@ChatListingsPickerRecentlyChattedFragment,
                selectedListingIds, true))
        searchFragment.setSearchExtListener(object : IMNCSearchExtListener {
            override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
                // Only a pull-to-refresh reload clears the checks; reloads for any other reason
                // keep them.
                when (reason) {
                    "pull_to_refresh" -> {
                        clearSelectedListings()
                    }
                }
            }

            override fun onItemClicked(view: View, itemData: Any, position: Int) {
            }

            override fun onItemDisplay(view: View, itemData: Any, position: Int) {
            }
        })
        searchFragment.setSearchPerformListener(onSrpSearchPerformed)

        // replace keeps a single search fragment in the container even when the view is recreated.
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.auc_no_anim, R.anim.auc_no_anim)
            replace(R.id.fragment_container_search, searchFragment)
            commit()
        }
    }

    /**
     * Looked up each time instead of cached, so it is null until the commit above has executed.
     */
    private val searchFragment: MNCSearchFragment?
        get() = (childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment)

    override fun onStart() {
        super.onStart()
        // Resyncs the button and label with a set the caller may have prefilled; two preselected
        // ids show the count state on first display.
        onCheckedCountChanged(selectedListingIds.size)
    }

    override fun onDestroyView() {
        // Nulling after cancel means a second onDestroyView skips the cancel.
        dataSource?.run {
            cancel()
            dataSource = null
        }
        // Detaches the listeners and the decorator so the retained child holds no references into
        // this destroyed view.
        searchFragment?.run {
            setSearchExtListener(null)
            searchItemDecorator = null
            setSearchPerformListener(null)
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cleared here rather than in onDestroyView, so the listener survives view recreation
        // while the fragment lives.
        sendButtonEventListener = null
        super.onDestroy()
    }

    internal companion object {
        private const val ARG_KEY_CHAT_ID = "arg_key_chat_id"
        /**
         * The caller's set becomes the selection store; the chat id may be null and then reads
         * back as "".
         */
        fun newInstance(chatId: String?, selectedListingIds: MutableSet<String>): ChatListingsPickerRecentlyChattedFragment {
            return ChatListingsPickerRecentlyChattedFragment().apply {
                this.selectedListingIds = selectedListingIds
                arguments = bundleOf(
                        ARG_KEY_CHAT_ID to chatId
                )
            }
        }
    }
}
