/*
 * Shows the products recently chatted about in a channel, inside a child search fragment whose
 * data comes from a view model built from this fragment's arguments. On first view creation it
 * builds a list-mode search fragment with a chat theme and an empty-list message. It wires that
 * fragment to this view model's data source, to an item decorator backed by the parent fragment's
 * view model, and to a search listener. Create it through newInstance so that the arguments hold
 * the channel id.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.ui.StoProductPickerSrpItemDecorator
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductPickerRecentlyChattedViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoProductPickerViewModel
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

class StoProductPickerRecentlyChattedFragment : StoFragment() {

    /**
     * The factory calls requireArguments(), which throws if the fragment was built without a
     * bundle.
     */
    private val viewModel: StoProductPickerRecentlyChattedViewModel by viewModels {
        StoProductPickerRecentlyChattedViewModel.Factory(requireArguments())
    }

    /**
     * The owner is the parent fragment, so this is the same instance the parent holds for this
     * type; requireParentFragment throws if the fragment is not nested.
     */
    private val parentViewModel: StoProductPickerViewModel by viewModels(
        ownerProducer = {
            requireParentFragment()
        }
    )

    private val performSearchHandler = object : StoDefaultSrpPerformListener(this) {
        override fun getSearchFragment() = this@StoProductPickerRecentlyChattedFragment.getSearchFragment()
        // Ignores the condition data and returns a fresh picker fragment for the same channel.
        override fun onCreateSearchFragment(conditionData: MNCSearchConditionData) = newInstance(viewModel.channelId)
    }

    private var _binding: StoFragmentSearchResultBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it at any other time throws.
     */
    private val binding: StoFragmentSearchResultBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view hierarchy is not held while the fragment instance lives
        // on.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // set MNCSearchFragment
        if (getSearchFragment() == null) {
            // Runs only when the frame is empty, so a child restored by the child fragment manager
            // is not replaced by a second one.
            val searchCondition = MNCSearchConditionData()

            val uiSpec = MNCSearchUiSpec(
                forceThemeId = R.style.Theme_ECStore_Monocle_Chat_Light,
                displayMode = MNCDisplayMode.List,
                emptyViewMessage = getString(R.string.sto_chat_listing_no_recently_chatted_products)
            )

            searchCondition.uiSpec = uiSpec

            val fragment = MNCSearchFragment.newInstance(searchCondition)
            // Keeps the child's menu off, matching setEnableSearchMenu(false) on this fragment.
            fragment.setHasOptionsMenu(false)
            fragment.dataSource = viewModel.recentlyChattedDataSource
            fragment.setSearchItemDecorator(StoProductPickerSrpItemDecorator(parentViewModel))
            fragment.setSearchPerformListener(performSearchHandler)
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.search_fragment_frame, fragment)
            transaction.commit()
        }
    }

    private fun getSearchFragment(): MNCSearchFragment? {
        val fragment = childFragmentManager.findFragmentById(R.id.search_fragment_frame)
        // Yields null both for an empty frame and for a frame holding another fragment type.
        return if (fragment != null && fragment is MNCSearchFragment) {
            fragment
        } else {
            null
        }
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // Always returns the fixed resource string, whatever value was last set through super.
        return getString(R.string.sto_chat_listing_recently_chatted)
    }

    companion object {
        fun newInstance(channelId: String): StoProductPickerRecentlyChattedFragment {
            return StoProductPickerRecentlyChattedFragment().apply {
                // This bundle is what the view model factory later receives through
                // requireArguments().
                arguments = bundleOf("channelId" to channelId)
            }
        }
    }
}
