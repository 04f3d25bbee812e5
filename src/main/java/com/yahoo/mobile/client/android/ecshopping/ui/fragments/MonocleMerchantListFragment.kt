/*
 * Hosts an MNCMerchantListFragment as a child and forwards work to it. onCreate reads the search
 * condition from the arguments, or uses a default one, clears its custom category style, and
 * either reuses a child that the child fragment manager restored or creates and adds a new one.
 * While this fragment's view exists and it is not hidden, the shared search view is forced
 * expanded. Menu visibility, the search condition and the tracking params all read from the child,
 * so mInnerFragment must be set in onCreate before any of them is used.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.search.SearchMerchantListPerformListener
import com.yahoo.mobile.client.android.ecshopping.search.SearchStoreCondition
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleMerchantTracker
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class MonocleMerchantListFragment : ECFragment() {
    private lateinit var mInnerFragment: MNCMerchantListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val searchConditionData = BundleCompat.getParcelable(requireArguments(), ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java) ?: MNCSearchConditionData()
        // Clear any custom category style before handing the condition to the inner fragment
        searchConditionData.uiSpec.customCategoryStyle = null
        this.searchConditionData = searchConditionData

        // After recreation the child fragment manager has already restored the child, so reusing
        // it here keeps a second copy out of the container.
        val restoredFragment = childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCMerchantListFragment
        mInnerFragment = restoredFragment ?: MNCMerchantListFragment.newInstance(searchConditionData)
        // The listener and tracker are set on both a new and a restored child each time onCreate
        // runs.
        mInnerFragment.setSearchPerformListener(SearchMerchantListPerformListener(this))
        mInnerFragment.setTracker(MonocleMerchantTracker())

        if (restoredFragment == null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container_search,
                mInnerFragment)
            transaction.commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val content = inflater.inflate(R.layout.shp_fragment_srp, container, false) as ViewGroup
        onInitSearchTrackingParams()
        activity?.findSearchViewController()?.forceSearchViewExpand(true)

        return content
    }

    override fun onDestroyView() {
        // The forced expansion is released before super, so it does not outlast this fragment's
        // view.
        activity?.findSearchViewController()?.forceSearchViewExpand(false)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onInitSearchTrackingParams()
        }
        // When shown again, tracking params are refreshed from the child, and the menu and
        // search-view expansion follow the visibility.
        setMenuVisibility(!hidden)
        activity?.findSearchViewController()?.forceSearchViewExpand(!hidden)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        mInnerFragment.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    /**
     * The getter reads the child's current condition rather than the value passed to the setter,
     * so reads reflect changes the child makes.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() = mInnerFragment.searchCondition

    override fun onInitSearchTrackingParams() {
        searchTrackingParams = mInnerFragment.getTrackingParams()
    }

    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"
        fun newInstance(searchStoreCondition: SearchStoreCondition) = MonocleMerchantListFragment().apply {
            this.arguments = bundleOf(
                ARG_SEARCH_CONDITION to searchStoreCondition.conditionData
            )
        }
    }
}
