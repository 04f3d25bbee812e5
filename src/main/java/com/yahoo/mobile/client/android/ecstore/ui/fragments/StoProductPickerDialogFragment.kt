/*
 * Shows a dialog for picking products from tabs supplied by StoProductPickerViewModel and hands
 * the chosen product ids to a listener when the user sends them. Each emission of viewModel.tabs
 * builds a new ViewPager2 adapter linked to the TabLayout, and swiping between pages is turned
 * off. The header switches between a title, a search icon and a search view. Two stored visibility
 * fields let a page change restore the search state, but only on
 * StoProductPickerSrpContainerFragment pages. Searches push result fragments into the current
 * container's navigation. Back presses go first to that container, then to the search view, and
 * only then close the dialog.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentChatProductPickerBinding
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductPickerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.assist.MNCDefaultAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * Product picker dialog
 */
class StoProductPickerDialogFragment : ECSuperDialogFragment() {

    /**
     * The factory receives the fragment arguments, so requireArguments() throws if the fragment
     * was created without them, as newInstance always sets them.
     */
    private val viewModel: StoProductPickerViewModel by viewModels {
        StoProductPickerViewModel.Factory(requireArguments())
    }

    /**
     * Set through setOnSendButtonClickListener; when it is null, tapping send only dismisses the
     * dialog.
     */
    private var sendButtonClickListener: OnSendButtonClickListener? = null

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: StoFragmentChatProductPickerBinding? = null

    /**
     * Last visibilities chosen for the search view and the search icon. They are written when
     * search opens or closes and read back in onPageSelected.
     */
    private var prevSearchViewVisibility: Int = View.GONE
    private var prevSearchIconVisibility: Int = View.GONE

    override fun getTheme() = R.style.Theme_ECStore_ChatDialog

    /**
     * On a container page, this loads that page's own search condition and restores the saved
     * visibilities. The title copies the icon, so an open search (icon GONE) hides the title and a
     * closed search shows it. Any other page hides both search controls and shows the title.
     */
    private val onPageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val fragment = findPagerFragment(position)
            if (fragment is StoProductPickerSrpContainerFragment) {
                binding.productPickerSearchView.setCurrentCondition(fragment.searchConditionData)
                binding.productPickerSearchView.visibility = prevSearchViewVisibility
                binding.ivProductPickerSearch.visibility = prevSearchIconVisibility
                binding.tvProductPickerTitle.visibility = binding.ivProductPickerSearch.visibility
            } else {
                binding.productPickerSearchView.visibility = View.GONE
                binding.ivProductPickerSearch.visibility = View.GONE
                binding.tvProductPickerTitle.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only a container page can show results: each search pushes a new StoProductPickerSrpFragment
     * onto that container's child navigation. On other pages the search does nothing.
     */
    private val searchPerformedListener: MNCSearchView.IMNCSearchPerformListener = object :
        MNCSearchView.IMNCSearchPerformListener {
        override fun showSearchPage(condition: MNCSearchConditionData) {
            val fragment = findPagerFragment(binding.viewPager.currentItem)
            if (fragment is StoProductPickerSrpContainerFragment) {
                val navigationController = fragment.findNavigationController()
                navigationController?.pushChildFragment(
                    StoProductPickerSrpFragment.newInstance(
                        condition
                    )
                )
            }
        }

        // Custom pages are ignored in this dialog.
        override fun showCustomPage(actionData: Any) {
        }
    }

    /**
     * Keeps history entries and assist entries whose tag is not "searchInGlobal", and drops every
     * other type. For example, [History, Assist tagged searchInGlobal, Assist with another tag]
     * becomes [History, Assist with another tag].
     */
    private val searchSuggestionFilter = object : MNCSearchView.IMNCSearchSuggestionFilter {
        override fun filterSuggestions(suggestionItems: List<MNCSuggestionItemData>): List<MNCSuggestionItemData> {
            return suggestionItems.filter {
                when (it.type) {
                    MNCSuggestionType.History -> true
                    MNCSuggestionType.Assist -> it.tag != "searchInGlobal"
                    else -> false
                }
            }.toMutableList()
        }
    }

    /**
     * Throws IllegalStateException if used outside the view lifecycle, for example by a callback
     * that runs after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // For back-key handling on dialog
        return object : Dialog(requireContext(), theme) {
            /**
             * Order matters: the container pops its own stack first, then the search view handles
             * its own back step, then an open search view is closed. Only when none of these
             * applies does the dialog itself go back.
             */
            override fun onBackPressed() {
                val fragment = findPagerFragment(binding.viewPager.currentItem)
                if (fragment is StoProductPickerSrpContainerFragment && fragment.onBackPressed()) {
                    return
                }

                if (binding.productPickerSearchView.handleBackPressed()) {
                    return
                }

                if (binding.productPickerSearchView.isShown) {
                    // Closing the search view here also updates the stored visibilities, so
                    // switching tabs afterwards keeps the search view closed.
                    binding.productPickerSearchView.visibility = View.GONE
                    binding.ivProductPickerSearch.visibility = View.VISIBLE
                    binding.tvProductPickerTitle.visibility = View.VISIBLE
                    // Saving here means a later tab switch keeps the search view closed.
                    prevSearchViewVisibility = binding.productPickerSearchView.visibility
                    prevSearchIconVisibility = binding.ivProductPickerSearch.visibility
                    return
                }

                // Falls back to the default Dialog back behaviour.
                super.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentChatProductPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The callback and adapter are detached before the binding is dropped, so neither keeps
        // using the destroyed view.
        binding.viewPager.unregisterOnPageChangeCallback(onPageChangedCallback)
        binding.viewPager.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The click goes through the throttle wrapper before dismissing.
        binding.ivProductPickerCancel.throttle.setOnClickListener {
            dismiss()
        }

        // Setup search view
        binding.productPickerSearchView.setSearchPerformListener(searchPerformedListener)
        // History and matched suggestions are combined under one default source, and all three are
        // tied to the view lifecycle.
        binding.productPickerSearchView.setSearchSuggestionDataSource(
            MNCDefaultAssistDataSource(viewLifecycleOwner).apply {
                addDataSource(MNCHistoryAssistDataSource(viewLifecycleOwner))
                addDataSource(MNCMatchedAssistDataSource(viewLifecycleOwner))
            }
        )
        binding.productPickerSearchView.setSearchSuggestionFilter(searchSuggestionFilter)
        prevSearchIconVisibility = binding.productPickerSearchView.visibility

        binding.ivProductPickerSearch.setColorFilter(
            ContextCompat.getColor(
                binding.ivProductPickerSearch.context,
                R.color.sto_chat_header_icon
            ), PorterDuff.Mode.SRC_ATOP
        )

        // Setup header of search icon
        binding.ivProductPickerSearch.throttle.setOnClickListener { onSearchButtonClicked() }
        // Records the icon's starting visibility, so the first onPageSelected restores the header
        // as it was laid out.
        prevSearchIconVisibility = binding.ivProductPickerSearch.visibility

        // Setup view-pager
        binding.viewPager.isUserInputEnabled = false
        // With user input disabled just above, pages change only through the tabs or code, and
        // each change runs onPageSelected.
        binding.viewPager.registerOnPageChangeCallback(onPageChangedCallback)

        // Starts inactive, and the selection observer below turns it on once at least one id is
        // selected.
        binding.btnSend.isActivated = false
        binding.btnSend.throttle.setOnClickListener {
            // orEmpty() sends an empty list if no selection value has been emitted yet.
            sendButtonClickListener?.onSendButtonClicked(viewModel.selectedProductsIdsLiveData.value.orEmpty())
            dismiss()
        }

        // Each emission replaces the adapter and re-attaches the tab titles.
        viewModel.tabs.observe(viewLifecycleOwner) { tabs ->
            setupTabs(tabs)
        }

        // Clearing the selection before observing means the send button starts from an empty
        // selection.
        viewModel.resetSelectedProducts()
        viewModel.selectedProductsIdsLiveData.observe(viewLifecycleOwner) { selectedProductIds ->
            binding.btnSend.isActivated = selectedProductIds.isNotEmpty()
        }

        viewModel.reachMaxSelectCountLiveData.observe(viewLifecycleOwner) { reachMaxSelectCount ->
            if (reachMaxSelectCount.contentIfNotHandled == true) {
                string(
                    R.string.sto_chat_error_exceed_product_selection_limit,
                    5
                ).showToast(style = ToastStyle.Attention)
            }
        }
    }

    private fun findPagerFragment(position: Int): Fragment? {
        // Returns null when no adapter is set yet or the adapter is of another type.
        return (binding.viewPager.adapter as? ECSuperFragmentStateAdapter)?.findFragment(position)
    }

    private fun onSearchButtonClicked() {
        // The search icon does nothing unless the current page is a search container.
        val fragment =
            findPagerFragment(binding.viewPager.currentItem) as? StoProductPickerSrpContainerFragment
                ?: return
        // The search view opens with the page's current condition and the keyboard shown, while
        // the icon and title are hidden. This state is saved so onPageSelected can restore it.
        binding.productPickerSearchView.setCurrentCondition(fragment.searchConditionData)
        binding.productPickerSearchView.visibility = View.VISIBLE
        binding.productPickerSearchView.requestInputBoxFocusAndShowKeyboard()
        binding.ivProductPickerSearch.visibility = View.GONE
        binding.tvProductPickerTitle.visibility = View.GONE
        prevSearchViewVisibility = binding.productPickerSearchView.visibility
        prevSearchIconVisibility = binding.ivProductPickerSearch.visibility
    }

    private fun setupTabs(tabs: List<StoProductPickerViewModel.Tab>) {
        // Built on childFragmentManager and the view lifecycle, so the page fragments are children
        // of this dialog.
        val adapter = ECSuperFragmentStateAdapter(
            childFragmentManager,
            this.viewLifecycleOwner.lifecycle
        ).apply {
            tabs.forEach {
                addTab(it.title, it.fragmentFactory)
            }
        }
        binding.viewPager.adapter = adapter
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()
    }

    companion object {

        /**
         * Create a new [StoProductPickerDialogFragment]
         *
         * @param peerUserId User id of peer
         * @param channelId  Channel id
         */
        fun newInstance(
            peerUserId: String?,
            channelId: String,
        ) = StoProductPickerDialogFragment().apply {
            // peerUserId may be null and is stored as null in the bundle.
            arguments = bundleOf(
                "peerUserId" to peerUserId,
                "channelId" to channelId
            )
        }
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    fun setOnSendButtonClickListener(sendButtonClickListener: OnSendButtonClickListener?) {
        this.sendButtonClickListener = sendButtonClickListener
    }

    /**
     * Receives the selected product ids just before the dialog dismisses.
     */
    interface OnSendButtonClickListener {
        fun onSendButtonClicked(productIds: List<String>)
    }
}
