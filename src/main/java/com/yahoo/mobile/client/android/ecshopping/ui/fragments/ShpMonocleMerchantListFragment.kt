/*
 * Wraps the monocle library's merchant list fragment inside a shopping fragment and hands it the
 * search condition read from the arguments. onCreate builds that condition, then either reuses the
 * inner fragment that the child FragmentManager restored or creates and adds a new one. In both
 * cases it attaches a new listener and tracker. Tracking params, menu visibility and the search
 * condition getter all read from or forward to the inner fragment, so mInnerFragment must be
 * assigned in onCreate before any of them run.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchMerchantListPerformListener
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchStoreCondition
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpMonocleMerchantTracker
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

@StabilityInferred(parameters = 0)
class ShpMonocleMerchantListFragment : ShpFragment() {

    /**
     * Assigned in onCreate; onInitSearchTrackingParams, setMenuVisibility and the
     * searchConditionData getter all read it, so calling any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInnerFragment: MNCMerchantListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)

        val arguments = requireArguments()
        // newInstance stores the condition under "search_condition"; if the key is missing, a
        // default MNCSearchConditionData is used instead of failing.
        val searchConditionData = BundleCompat.getParcelable(arguments, "search_condition", MNCSearchConditionData::class.java) ?: MNCSearchConditionData()
        // Clears customCategoryStyle on the same object that newInstance below passes to a freshly
        // created inner fragment.
        searchConditionData.uiSpec.customCategoryStyle = null
        // Goes through the overriding setter, which only writes the superclass field and never
        // touches mInnerFragment, so it is safe before the inner fragment exists.
        this.searchConditionData = searchConditionData

        // New & set inner fragment
        val restoredFragment = childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCMerchantListFragment
        // After recreation the child manager has already restored the inner fragment into the
        // container; reusing it avoids stacking a second copy. A restored fragment keeps its own
        // condition, not the one just read.
        mInnerFragment = restoredFragment ?: MNCMerchantListFragment.newInstance(searchConditionData)
        mInnerFragment.setSearchPerformListener(ShpSearchMerchantListPerformListener(this))
        mInnerFragment.setTracker(ShpMonocleMerchantTracker())
        // Only a newly created fragment is added; a restored one already sits in
        // fragment_container_search.
        if (restoredFragment == null) {
            with(childFragmentManager.beginTransaction()) {
                add(R.id.fragment_container_search, mInnerFragment)
                commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Tracking params are copied from the inner fragment once the layout is inflated.
        return (inflater.inflate(R.layout.shp_fragment_srp, container, false) as ViewGroup).also {
            onInitSearchTrackingParams()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, tracking params are re-read because the inner
        // fragment's state may have changed while hidden.
        if (!hidden) {
            onInitSearchTrackingParams()
        }
        setMenuVisibility(!hidden)
    }

    override fun onInitSearchTrackingParams() {
        searchTrackingParams = mInnerFragment.getTrackingParams()
    }

    override fun setMenuVisibility(visible: Boolean) {
        // Forwarded first, so the inner fragment's menu items follow this fragment's visibility.
        mInnerFragment.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

    /**
     * The getter returns the inner fragment's current condition, not the value passed to the
     * setter, so searches made inside the inner fragment are what callers see.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return mInnerFragment.searchCondition
    }

    companion object {
        fun newInstance(searchStoreCondition: ShpSearchStoreCondition): ShpMonocleMerchantListFragment {
            return ShpMonocleMerchantListFragment().also {
                it.arguments =
                    bundleOf("search_condition" to searchStoreCondition.conditionData)
            }
        }
    }

}
