/*
 * Shows a chat's recently chatted listings inside a child search-results fragment and lets the
 * user tick listings to send. The host sets the send listener, and `newInstance` supplies the chat
 * id and a selected-id set. `onViewCreated` builds the child search fragment with a
 * `ChatMessageListingsDataSource` for that chat, plus a checkbox item decorator sharing the
 * selected-id set. Each count change updates the send button and label. Sending passes the set to
 * the listener and dismisses the parent container, and `onDestroyView` cancels loading and
 * detaches every callback from the child.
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
import com.yahoo.mobile.client.android.ecauction.models.ChatMessageListingsDataSource
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.search.AucChatSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.util.HashMap

class AucChatListingsPickerRecentlyChattedFragment : Fragment(),
    AucChatSearchItemDecorator.OnSearchListingsPickerCheckBoxCheckedChangeListener {
    /**
     * Non-null only between `onCreateView` and `onDestroyView`, so `binding` throws if used
     * outside that window.
     */
    private var _binding: AucFragmentSearchListingsPickerPageBinding? = null
    private val binding get() = _binding!!

    private var sendButtonEventListener: AucChatListingsPickersContainerFragment.SendButtonEventListener? = null
    /**
     * `newInstance` replaces this with the caller's set object. The same instance is then handed
     * to the item decorator and, on send, to the listener.
     */
    private var selectedListingIds: MutableSet<String> = mutableSetOf()
    private lateinit var chatId: String
    private var dataSource: ChatMessageListingsDataSource? = null

    /**
     * Lazy, so `requireActivity()` runs only on first use in `onViewCreated`, when the fragment is
     * attached. The overrides do nothing, so searches never open other pages.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
            override val searchFragment: MNCSearchFragment?
                get() = this@AucChatListingsPickerRecentlyChattedFragment.getSearchFragment()
            override fun showSearchPage(condition: MNCSearchConditionData) {} // no-op
            override fun notifySearchConditionChanged(condition: MNCSearchConditionData) {} // no-op

            override fun showOtherPage(args: Bundle): HashMap<String, Any>? = null // no-op
        }
    }

    /**
     * Reporting zero after clearing disables the send button and restores the hint text.
     */
    private fun clearSelectedListings() {
        selectedListingIds.clear()
        onCheckedCountChanged(0)
    }

    /**
     * For example, a count of 3 activates and enables the button and shows the formatted count. A
     * count of 0 disables it and shows the selection hint.
     */
    override fun onCheckedCountChanged(selectedCount: Int) {
        val hasSelection = selectedCount > 0

        binding.cbSend.also {
            it.isActivated = hasSelection
            it.isEnabled = hasSelection
        }

        binding.tvSelectedListingsCount.text = if (hasSelection) {
            string(R.string.auc_chat_listings_picker_selected_items_count, selectedCount)
        } else {
            getString(R.string.auc_chat_listings_picker_selection_hint)
        }
    }

    /**
     * The parent is dismissed only when it is a picker container. Any other parent is left open.
     */
    private fun onSendButtonClicked() {
        sendButtonEventListener?.onSendSelectedListingsButtonClicked(selectedListingIds)
        (parentFragment as? AucChatListingsPickersContainerFragment)?.dismiss()
    }

    private fun getSearchFragment(): MNCSearchFragment? =
        childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle's `getString` with a default returns "" when the key is absent or holds null, as
        // it does when `newInstance` got a null chat id.
        chatId = requireArguments().getString(ARG_KEY_CHAT_ID, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentSearchListingsPickerPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The listener outlives the view and is cleared only here, so a re-created view can still
     * report its send button.
     */
    override fun onDestroy() {
        sendButtonEventListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Loading is cancelled and the child's listeners are detached before the binding is
        // dropped, so no callback reaches this fragment without a view.
        dataSource?.cancel()
        dataSource = null

        getSearchFragment()?.let { srp ->
            srp.setSearchExtListener(null)
            srp.searchItemDecorator = null
            srp.setSearchPerformListener(null)
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Re-syncs the button and label with the current set size, such as ids preselected through
        // `newInstance`.
        onCheckedCountChanged(selectedListingIds.size)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.cbSend.also { sendButton ->
            sendButton.setOnClickListener { onSendButtonClicked() }
            // The button starts disabled and is handed over only if a listener was set before the
            // view was created.
            sendButtonEventListener?.also { listener ->
                sendButton.isActivated = false
                sendButton.isEnabled = false
                listener.onSendButtonFound(sendButton)
            }
        }

        val searchConditionData = SearchConditionDataHelper.newInstance().apply {
            uiSpec.apply {
                showFilterBar = false
                showCategorySelectorBar = false
                showDisplaySwitcher = false
                showEmptyViewMsgBox = false
                setDisplayMode(MNCDisplayMode.List, false)
                setShowProductCount(false)
                backToTopGap = integer(R.integer.listings_picker_monocle_scroll_to_top_gap)
                emptyViewMessage = string(R.string.auc_chat_listings_picker_no_recently_chatted_items)
                bottomSpaceResId = R.layout.auc_listitem_listings_picker_monocle_bottom_space
            }

            seller = MNCSeller.buildSeller {
                id = ""
            }
        }

        val searchFragment = MNCSearchFragment.newInstance(searchConditionData).apply {
            setHasOptionsMenu(false)

            // Uses this fragment's `lifecycleScope`, not the view's. The reference is kept so
            // `onDestroyView` can cancel it.
            this.dataSource = (
                ChatMessageListingsDataSource(chatId, lifecycleScope).also {
                    this@AucChatListingsPickerRecentlyChattedFragment.dataSource = it
                }
            )

            setSearchItemDecorator(
                AucChatSearchItemDecorator(
                    this@AucChatListingsPickerRecentlyChattedFragment,
                    selectedListingIds,
                    true
                )
            )

            setSearchExtListener(object : IMNCSearchExtListener {
                override fun onDataReload(conditionData: MNCSearchConditionData, reason: String) {
                    // Only a pull-to-refresh clears the selection. Reloads for other reasons keep
                    // the ticked ids.
                    if ("pull_to_refresh" == reason) {
                        clearSelectedListings()
                    }
                }

                override fun onItemClicked(view: View, itemData: Any, position: Int) {}
                override fun onItemDisplay(view: View, itemData: Any, position: Int) {}
            })

            setSearchPerformListener(onSrpSearchPerformed)
        }

        // `replace` puts a fresh search fragment in the container each time the view is created,
        // and the no-op animations make the swap instant.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.auc_no_anim, R.anim.auc_no_anim)
            .replace(R.id.fragment_container_search, searchFragment)
            .commit()
    }

    /**
     * Must be called before `onViewCreated` for `onSendButtonFound` to fire.
     */
    fun setOnSendSelectedListingsButtonClickListener(listener: AucChatListingsPickersContainerFragment.SendButtonEventListener?) {
        sendButtonEventListener = listener
    }

    companion object {
        private const val ARG_KEY_CHAT_ID = "arg_key_chat_id"

        fun newInstance(chatId: String?, selectedListingIds: MutableSet<String>) =
            AucChatListingsPickerRecentlyChattedFragment().also {
                it.selectedListingIds = selectedListingIds
                it.arguments = bundleOf(
                    ARG_KEY_CHAT_ID to chatId
                )
            }
    }
}
