/*
 * Wraps a merchant-list child fragment for a store search, driven by a search condition passed in
 * arguments. onCreate reads and stores the condition, then either re-wires a child already in the
 * frame or adds a new one. The shared listener turns the child's callbacks into three actions: a
 * deep link for a chosen seller, a pushed StoSearchResultFragment for a new search, or an update
 * to the stored condition. Reads of searchConditionData go to the live child first, and
 * onLogScreen copies the child's tracking params up to this fragment.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchResultBinding
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class StoSearchFindStoreResultFragment : StoFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below throws
     * outside that window.
     */
    private var _binding: StoFragmentSearchResultBinding? = null

    /**
     * Built when the fragment is constructed, so the same instance is handed to a found child and
     * to a newly created one.
     */
    private val onSearchPerformed = object: MNCMerchantListFragment.IMNCSearchPerformListener {
        override fun showMerchantPage(seller: MNCSeller?) {
            // A null seller or a seller without a url is ignored.
            seller?.url?.let {
                runDeepLink(it)
            }
        }

        override fun showSearchPage(conditionData: MNCSearchConditionData?) {
            conditionData ?: return
            findNavigationController()?.pushChildFragment(StoSearchResultFragment.newInstance(conditionData))
        }

        override fun notifySearchConditionChanged(conditionData: MNCSearchConditionData?) {
            conditionData ?: return
            // Goes through the overridden setter to the superclass, although the getter returns
            // the child's condition whenever a child exists.
            searchConditionData = conditionData
        }
    }

    private fun getSearchFragment(): MNCMerchantListFragment? {
        return childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCMerchantListFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsSearchViewNeedExpand(true)

        with(requireArguments()) {
            // Throws IllegalStateException when the argument is absent, so the fragment must be
            // built through newInstance.
            val searchConditionData = BundleCompat.getParcelable(this, "search_condition", MNCSearchConditionData::class.java) ?: error("conditionData is missing")

            this@StoSearchFindStoreResultFragment.searchConditionData = searchConditionData

            // A child found in the frame, as after the fragment manager restores it, only needs
            // this instance's listener set again. return@with then skips adding a second child.
            getSearchFragment()?.let {
                it.setSearchPerformListener(onSearchPerformed)
                return@with
            }

            // create or re-create search fragment
            val mNCMerchantListFragment = MNCMerchantListFragment.newInstance(searchConditionData)
            mNCMerchantListFragment.setSearchPerformListener(onSearchPerformed)
            // commitAllowingStateLoss does not throw if state was already saved, but the add may
            // then be lost.
            childFragmentManager.beginTransaction()
                .add(R.id.search_fragment_frame, mNCMerchantListFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = StoFragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the view for both the action bar and the tab bar.
        view.getEdgeToEdgeModifier()
            .custom()
            .fitsActivityBars(fitActionBar = true, fitTabBar = true)
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * The setter forwards to super. The getter returns the child's condition, or a new empty
     * MNCSearchConditionData when the frame holds no MNCMerchantListFragment, for example before
     * onCreate adds one.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return getSearchFragment()?.searchCondition
            ?: MNCSearchConditionData()
    }

    /**
     * If there is no child or it returns null params, searchTrackingParams keeps its previous
     * value.
     */
    override fun onLogScreen(triggerFrom: String) {
        getSearchFragment()?.getTrackingParams()?.also {
            searchTrackingParams = it
        }
    }

    private val binding: StoFragmentSearchResultBinding get() = _binding!!

    companion object {
        /**
         * The "search_condition" key must match the key onCreate reads.
         */
        fun newInstance(conditionData: MNCSearchConditionData)
            = StoSearchFindStoreResultFragment().apply {
            arguments = bundleOf("search_condition" to conditionData)
        }
    }
}
