/*
 * Shows the products recently chatted about in a channel, using a child search fragment in list
 * mode with no filter bar. onCreate builds that fragment with its UI spec and empty-list message.
 * onCreateView gives it the channel-keyed data source and a decorator tied to the activity-wide
 * product picker view model, then places it in the frame.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.ChatSearchItemDecorator
import com.yahoo.mobile.client.android.ecstore.viewmodel.ChatListingRecentlyChattedViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.ChatProductPickerViewModel
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

class ChatListingRecentlyChattedFragment : ECFragment() {

    /**
     * This is set in onCreate and read in onCreateView, so it is always ready before the view is
     * built.
     */
    private lateinit var searchFragment: MNCSearchFragment

    private val viewModel: ChatListingRecentlyChattedViewModel by viewModels {
        // requireArguments throws if the fragment was built without newInstance. The channel id
        // may be null.
        ChatListingRecentlyChattedViewModel.Factory(requireArguments().getString(EXTRA_CHANNEL_ID)) //possibly null
    }

    /**
     * This is scoped to the activity, so fragments in the same activity that request this type get
     * the same instance.
     */
    private val productPickerViewModel: ChatProductPickerViewModel by activityViewModels()

    override val title: String get() = getString(R.string.sto_chat_listing_recently_chatted)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        val conditionData = MNCSearchConditionData()
        conditionData.uiSpec = MNCSearchUiSpec(
            forceThemeId = R.style.Theme_ECStore_Monocle_Chat_Light,
            showFilterBar = false,
            displayMode = MNCDisplayMode.List,
            emptyViewMessage = getString(R.string.sto_chat_listing_no_recently_chatted_products)
        )
        // The child's options menu is turned off so it adds no menu items of its own.
        searchFragment = MNCSearchFragment.newInstance(conditionData).apply { setHasOptionsMenu(false) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sto_fragment_search_result, container, false)
        // The data source and decorator are set each time the view is created, before the fragment
        // is placed in the frame.
        searchFragment.dataSource = viewModel.recentlyChattedDataSource
        searchFragment.setSearchItemDecorator(ChatSearchItemDecorator(productPickerViewModel))
        // replace removes any fragment the frame already holds, such as a restored one, before
        // adding this one.
        childFragmentManager.beginTransaction().replace(R.id.search_fragment_frame, searchFragment).commit()

        return view
    }

    companion object {

        /**
         * newInstance uses this key to write the channel id, and the view model factory uses it to
         * read it back.
         */
        private const val EXTRA_CHANNEL_ID = "channelId"

        /**
         * Creates a new instance of [ChatListingRecentlyChattedFragment].
         *
         * @param channelId the ID of the chat channel, may be null.
         */
        fun newInstance(channelId: String?): ChatListingRecentlyChattedFragment =
            ChatListingRecentlyChattedFragment().apply {
                // When channelId is null, the bundle stores null and getString returns null.
                arguments = bundleOf(EXTRA_CHANNEL_ID to channelId)
            }
    }
}
