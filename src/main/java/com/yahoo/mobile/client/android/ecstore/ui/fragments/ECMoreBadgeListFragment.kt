/*
 * Shows a paged, pull-to-refresh list of ongoing badges. The view model hands each page of data to
 * the adapter, the adapter reports its load states back to the view model, and the view model's
 * loading flag then drives the refresh spinner. That makes a loop from view model to adapter and
 * back to the view model. The view binding exists only between onCreateView and onDestroyView, so
 * the view wiring in onViewCreated must run inside that window.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.LinearLayoutManager

import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarInReviewAndRatingStyle
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMoreBadgeListBinding
import com.yahoo.mobile.client.android.ecstore.ui.adapters.BadgeAdapter
import com.yahoo.mobile.client.android.ecstore.viewmodel.BadgeListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController

/**
 * This fragment displays the list of ongoing trophies
 */
class ECMoreBadgeListFragment : ECFragment() {

    companion object {

        fun newInstance(): ECMoreBadgeListFragment = ECMoreBadgeListFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: StoFragmentMoreBadgeListBinding? = null
    private val binding: StoFragmentMoreBadgeListBinding
        get() = _binding!!
    private val badgeAdapter = BadgeAdapter()
    private val viewModel: BadgeListViewModel by viewModels()
    /**
     * Kept as a field so onDestroyView can remove the exact same function instance; a fresh lambda
     * there would not match and the listener would stay attached.
     */
    private val onLoadStatesUpdated: (CombinedLoadStates) -> Unit = {
        viewModel.updateLoadStates(it)
    }

    /**
     * Reading the title also restyles the action bar, and requireContext throws if the fragment is
     * not attached.
     */
    override val title: String get() {
        activity?.findActionBarController()?.displayActionBarInReviewAndRatingStyle(requireContext())
        return getString(com.yahoo.mobile.client.android.ecstore.core.R.string.sto_badge_ongoing_more)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentMoreBadgeListBinding.inflate(inflater, container, false)
        // Inflate the layout for this fragment
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is a field and outlives the view, so without this removal each recreated
        // view would add another listener.
        badgeAdapter.removeLoadStateListener(onLoadStatesUpdated)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The spinner is not turned off here; it follows isLoading once the adapter's new load
        // states reach the view model.
        binding.trophyRefreshLayout.setOnRefreshListener {
            badgeAdapter.refresh()
        }
        binding.moreBadgeRecyclerview.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(ECBadgeListFragment.BadgeListDecoration())
            it.adapter = badgeAdapter
        }
        badgeAdapter.addLoadStateListener(onLoadStatesUpdated)
        // Tied to viewLifecycleOwner so updates stop before the binding is cleared.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer {
            binding.trophyRefreshLayout.isRefreshing = it
        })
        // Each PagingData the view model emits replaces the adapter's current data.
        viewModel.collectMoreBadges { pagingData ->
            badgeAdapter.submitData(pagingData)
        }
    }
}
