package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentChatListingsPickerSearchPageContainerBinding
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * One booth tab of the chat listings picker. It starts with a picker page over the booth's
 * listings; each search done from the picker's search view pushes another picker page on top, and
 * back pops them again. The selected listings are carried from page to page.
 */
class AucChatListingsSearchPageContainerFragment : Fragment() {

    private var _binding: AucFragmentChatListingsPickerSearchPageContainerBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private var chatListingsPickerEventListener: AucChatListingsPickerFragment.ChatListingsPickerEventListener? = null
    private var sendButtonEventListener: AucChatListingsPickersContainerFragment.SendButtonEventListener? = null

    private val othersEcid: String by lazy {
        arguments?.getString(ARG_OTHERS_ECID).orEmpty()
    }

    private val multipleSelection: Boolean by lazy {
        arguments?.getBoolean(ARG_MULTIPLE_SELECTION, true) ?: true
    }

    private val topChildChatListingsPickerFragment: AucChatListingsPickerFragment?
        get() = if (isAdded) childFragmentManager.findFragmentById(R.id.search_page_container) as? AucChatListingsPickerFragment else null

    val searchConditionOfTopChildChatListingsPickerFragment: MNCSearchConditionData?
        get() = topChildChatListingsPickerFragment?.searchConditionData

    val trackingParametersOfTopChildChatListingsPickerFragment: MNCTrackingParams?
        get() = topChildChatListingsPickerFragment?.mncTrackingParams

    /**
     * The live selection set of the top page, so a page pushed with it keeps the same selection.
     */
    val selectedListingIdsOfTopChildListingPickerFragment: MutableSet<String>?
        get() = topChildChatListingsPickerFragment?.getSelectedListingIds() as? MutableSet<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentChatListingsPickerSearchPageContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On re-creation the child fragment manager restores the pages already shown.
        if (savedInstanceState == null) {
            val fragment = AucChatListingsPickerFragment.newInstance(
                searchConditionData = createBoothSearchCondition(),
                selectedListingIds = mutableSetOf(),
                multipleSelection = multipleSelection
            )
            attachListeners(fragment)
            childFragmentManager.beginTransaction()
                .add(R.id.search_page_container, fragment)
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun setChatListingsPickerEventListener(listener: AucChatListingsPickerFragment.ChatListingsPickerEventListener?) {
        chatListingsPickerEventListener = listener
        topChildChatListingsPickerFragment?.setChatListingsPickerEventListener(listener)
    }

    fun setOnSendSelectedListingsButtonClickListener(
        listener: AucChatListingsPickersContainerFragment.SendButtonEventListener?
    ) {
        sendButtonEventListener = listener
        topChildChatListingsPickerFragment?.setOnSendSelectedListingsButtonClickListener(listener)
    }

    /**
     * Shows a new picker page on top of the current one.
     */
    fun replaceChatListingsPickerFragment(fragment: AucChatListingsPickerFragment) {
        attachListeners(fragment)
        childFragmentManager.beginTransaction()
            .replace(R.id.search_page_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The top page handles back first (for example to close its smart search page); otherwise a
     * pushed page is popped. Returns false when there is nothing left to go back to here.
     */
    fun onBackPressed(): Boolean {
        if (topChildChatListingsPickerFragment?.onBackPressed() == true) {
            return true
        }
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }

    /**
     * Closes the whole picker dialog this tab belongs to.
     */
    fun dismissParentFragment() {
        (parentFragment as? DialogFragment)?.dismiss()
    }

    private fun attachListeners(fragment: AucChatListingsPickerFragment) {
        fragment.setChatListingsPickerEventListener(chatListingsPickerEventListener)
        fragment.setOnSendSelectedListingsButtonClickListener(sendButtonEventListener)
    }

    private fun createBoothSearchCondition(): MNCSearchConditionData =
        SearchConditionDataHelper.newInstance().apply {
            uiSpec.apply {
                setDisplayMode(MNCDisplayMode.List, false)
                backToTopGap = integer(R.integer.listings_picker_monocle_scroll_to_top_gap)
                bottomSpaceResId = R.layout.auc_listitem_listings_picker_monocle_bottom_space
            }
            seller = MNCSeller.buildSeller {
                id = othersEcid
            }
        }

    companion object {
        private const val ARG_OTHERS_ECID = "arg_others_ecid"
        private const val ARG_PAGE_TYPE_NAME = "arg_page_type_name"
        private const val ARG_MULTIPLE_SELECTION = "arg_multiple_selection"

        fun newInstance(
            othersEcid: String?,
            pageTypeName: String?,
            multipleSelection: Boolean
        ): AucChatListingsSearchPageContainerFragment =
            AucChatListingsSearchPageContainerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_OTHERS_ECID, othersEcid)
                    putString(ARG_PAGE_TYPE_NAME, pageTypeName)
                    putBoolean(ARG_MULTIPLE_SELECTION, multipleSelection)
                }
            }
    }
}
