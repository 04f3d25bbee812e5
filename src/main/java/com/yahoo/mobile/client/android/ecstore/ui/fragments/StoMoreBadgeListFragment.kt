/*
 * Shows a swipe-to-refresh list of badges whose pages come from StoBadgeListViewModel and are
 * drawn by StoBadgeAdapter. The view model's collectMoreBadges feeds paging data into the adapter,
 * and the adapter's load states go back to the view model. The view model's isLoading then drives
 * the refresh spinner. A pull-to-refresh asks the adapter to reload.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMoreBadgeListBinding
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoBadgeAdapter
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBadgeListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

class StoMoreBadgeListFragment : StoFragment() {

    private var _binding: StoFragmentMoreBadgeListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only used while the view
     * exists.
     */
    private val binding get() = _binding!!

    private val badgeAdapter = StoBadgeAdapter()
    private val viewModel: StoBadgeListViewModel by viewModels {
        // The factory gets the bundle that newInstance fills.
        StoBadgeListViewModel.Factory(arguments)
    }

    companion object {
        fun newInstance(badgeRepositoryClassName: String? = null) = StoMoreBadgeListFragment().apply {
            // The class name may be null and is stored as is under this key.
            arguments = bundleOf("badge_repository_class_name" to badgeRepositoryClassName)
        }
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()

        activity?.findActionBarController()?.run {
            val actionBarStyleAttributes = this.actionBarStyleAttributes
            applyChanges {
                // Each drawable is resolved against this fragment's context from the controller's
                // own style attributes.
                actionBarBackgroundDrawable = actionBarStyleAttributes.backgroundRes.drawable(requireContext())
                homeAsUpIndicator = actionBarStyleAttributes.iconCollapseRes.drawable(requireContext())
                toolbarTitleTextColor = actionBarStyleAttributes.titleColor
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentMoreBadgeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Runs before the binding is cleared. It needs the same lambda instance that was added,
        // which the stored property provides.
        badgeAdapter.removeLoadStateListener(onLoadStatesUpdated)

        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = binding.moreBadgeRecyclerview
        // A pull reloads the adapter's data. The spinner is then set from isLoading, not from this
        // listener.
        binding.trophyRefreshLayout.setOnRefreshListener { badgeAdapter.refresh() }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(StoBadgeListFragment.BadgeListDecoration())
            adapter = badgeAdapter
        }
        // Pads the bottom of the list so the last items clear the system bars.
        recyclerView.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
        badgeAdapter.addLoadStateListener(onLoadStatesUpdated)

        viewModel.isLoading.observe(viewLifecycleOwner) {
            binding.trophyRefreshLayout.isRefreshing = it
        }
        // Each paging data emission replaces what the adapter shows.
        viewModel.collectMoreBadges { data ->
            badgeAdapter.submitData(data)
        }
    }

    /**
     * Kept as a property so the add and remove calls get one identical instance.
     */
    private val onLoadStatesUpdated: (CombinedLoadStates) -> Unit = {
        viewModel.updateLoadStates(it)
    }

    /**
     * The getter always reads the title from the string resource, whatever was set.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.sto_badge_ongoing_more)
}
