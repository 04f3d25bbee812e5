/*
 * Shows monocle search results as a chat-themed list for picking products. onCreate reads the
 * required search condition and changes its UI spec to force the chat theme, hide the display
 * switcher and use list mode. It then builds an MNCSearchFragment with a decorator bound to the
 * activity-scoped product picker view model, a perform listener and an empty view presenter, and
 * places it in search_fragment_frame. A back press goes to that search fragment before the base
 * class.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.ui.ChatSearchItemDecorator
import com.yahoo.mobile.client.android.ecstore.viewmodel.ChatProductPickerViewModel
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCEmptyView
import com.yahoo.mobile.client.android.monocle.view.presenter.IMNCEmptyViewPresenter

class ChatListingSearchResultFragment : ECFragment(), ChatSearchItemDecorator.OnSelectedChangedListener {
    companion object {
        fun newInstance(conditionData: MNCSearchConditionData): ChatListingSearchResultFragment =
            ChatListingSearchResultFragment().apply {
                arguments = bundleOf("search_condition" to conditionData)
            }
    }

    private lateinit var searchFragment: MNCSearchFragment

    /**
     * Because this view model is scoped to the activity, the decorator gets the same instance as
     * any other fragment of that activity that requests this class.
     */
    private val productPickerViewModel: ChatProductPickerViewModel by activityViewModels()

    override val title: String
        get() = getString(R.string.sto_chat_listing_search_result)

    /**
     * Looks the fragment up in the frame on each read instead of using the field, so the listener
     * gets whichever search fragment occupies the frame now, or null when none does.
     */
    private val getSearchFragment: MNCSearchFragment?
        get() = childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        val conditionData = requireArguments().getParcelable<MNCSearchConditionData>("search_condition")
            ?: throw IllegalStateException("conditionData is missing")

        // The spec is changed before the condition is stored and passed to MNCSearchFragment, so
        // the search fragment receives these settings with it.
        conditionData.uiSpec.let {
            it.forceThemeId = R.style.Theme_ECStore_Monocle_Chat_Light
            it.showDisplaySwitcher = false
            it.setDisplayMode(MNCDisplayMode.List, false)
        }
        searchConditionData = conditionData

        searchFragment = MNCSearchFragment.newInstance(conditionData).apply {
            setSearchItemDecorator(ChatSearchItemDecorator(productPickerViewModel))
            setSearchPerformListener(onSrpSearchPerformed)
            // This presenter and the listener below are property initializers that run during
            // construction, so both are already set here even though they are declared later in
            // the class.
            emptyViewPresenter = this@ChatListingSearchResultFragment.emptyViewPresenter
            setHasOptionsMenu(false)
        }

        childFragmentManager.beginTransaction().apply {
            replace(R.id.search_fragment_frame, searchFragment)
            setCustomAnimations(R.anim.sto_enter, R.anim.sto_exit, R.anim.sto_enter, R.anim.sto_exit)
            commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sto_fragment_search_result, container, false)

    override fun onBackPressed(): Boolean {
        // The base class sees the press only when the search fragment does not consume it.
        return searchFragment.onBackPressed() || super.onBackPressed()
    }

    /**
     * Hides the empty view's action button
     */
    private val emptyViewPresenter = object : IMNCEmptyViewPresenter {
        // Only the action button is hidden, and the rest of the empty view keeps the search
        // fragment's own content.
        override fun showEmptyView(emptyView: MNCEmptyView) {
            emptyView.setActionButtonVisibility(View.GONE)
        }
    }

    private val onSrpSearchPerformed = object : StoDefaultSrpPerformListener(this) {
        override fun getSearchFragment(): MNCSearchFragment? = this@ChatListingSearchResultFragment.getSearchFragment

        // A new search started from these results is built as another instance of this fragment,
        // so it goes through the same theme, list mode and decorator setup in onCreate.
        override fun onCreateSearchFragment(condition: MNCSearchConditionData): Fragment =
            newInstance(condition)
    }

    override fun onSelectedCountChanged(count: Int) {
    }
}
