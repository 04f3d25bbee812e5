/*
 * Hosts a merchant search-results child fragment from the search library and keeps this fragment's
 * search condition, menu visibility and search-view expansion in step with it. newInstance stores
 * the initial condition, and onCreate requires it, seeds searchConditionData, then reuses a child
 * restored by the child manager or adds a new one, attaching its listener either way. The
 * searchConditionData getter reads the child's live condition, while the listener writes changes
 * back through the setter and pushes merchant or search pages. Hidden-state and view lifecycle
 * changes pass menu visibility to the child and force the search view expanded while this fragment
 * is shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ECSearchSdkFindStoreResultFragment : ECFragment() {

    override val title: String get() = ""

    private var _binding: StoFragmentSearchResultBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private fun getSearchFragment(): MNCMerchantListFragment? {
        return childFragmentManager.findFragmentById(R.id.search_fragment_frame)
            as? MNCMerchantListFragment
    }

    /**
     * The setter stores into the superclass, but the getter prefers the child's current condition
     * over that stored value.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        getSearchFragment()?.searchCondition?.let {
            return it
        }
        // Before the child exists, or when it has no condition, a new empty MNCSearchConditionData
        // is returned rather than the stored value.
        return MNCSearchConditionData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing condition throws, so this fragment cannot start without one.
        val dataState = requireArguments().getParcelable<MNCSearchConditionData>(
            ARGS_SEARCH_CONDITION
        ) ?: throw IllegalStateException("conditionData is missing")

        searchConditionData = dataState

        // After recreation the child manager brings back the child, and it is reused to avoid
        // adding a second copy. It still gets this instance's listener before the early return.
        val restoredFragment = getSearchFragment()
        val mncMerchantListFragment = restoredFragment ?: MNCMerchantListFragment.newInstance(dataState)
        mncMerchantListFragment.setSearchPerformListener(onSearchPerformed)
        if (restoredFragment != null) return
        // commitAllowingStateLoss lets the add go ahead even if the state has already been saved.
        childFragmentManager.beginTransaction()
            .add(R.id.search_fragment_frame, mncMerchantListFragment)
            .commitAllowingStateLoss()
    }

    override val isAlwaysExpandSearchView: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Before the view is torn down, the child's menu is hidden and the search view is forced
        // expanded.
        getSearchFragment()?.setMenuVisibility(false)
        activity?.findSearchViewController()?.forceSearchViewExpand(true)

        _binding = null

        super.onDestroyView()
    }

    /**
     * Rather than logging directly, this copies the child's tracking params into
     * searchTrackingParams when the child provides them.
     */
    override fun logScreen() {
        getSearchFragment()?.getTrackingParams()?.let {
            searchTrackingParams = it
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Goes through the override below, so hiding this fragment also hides the child's menu,
        // and the search view is forced expanded only while this fragment is shown.
        setMenuVisibility(!hidden)
        activity?.findSearchViewController()?.forceSearchViewExpand(!hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.findSearchViewController()?.forceSearchViewExpand(true)
        getSearchFragment()?.setMenuVisibility(true)
    }

    override fun setMenuVisibility(visible: Boolean) {
        // The child's menu always follows this fragment's visibility.
        getSearchFragment()?.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

    private val onSearchPerformed = object : MNCMerchantListFragment.IMNCSearchPerformListener {
        override fun notifySearchConditionChanged(condition: MNCSearchConditionData?) {
            // Null conditions are ignored; others go through the setter into the superclass.
            condition?.let { searchConditionData = it }
        }

        override fun showMerchantPage(merchant: MNCSeller?) {
            // A merchant without a URL leads nowhere.
            merchant?.url?.let {
                UriUtils.pushFragmentByUri(it, this@ECSearchSdkFindStoreResultFragment.requireActivity(), false, null)
            }
        }

        override fun showSearchPage(condition: MNCSearchConditionData?) {
            condition?.let {
                // Does nothing when no navigation controller is found; otherwise a new search
                // result page is pushed with enter and exit animations.
                findNavigationController()?.pushChildFragment(
                    SearchResultFragment.newInstance(condition), R.anim.sto_enter, R.anim.sto_exit
                )
            }
        }
    }

    companion object {
        private const val ARGS_SEARCH_CONDITION = "search_condition"

        fun newInstance(conditionData: MNCSearchConditionData): ECSearchSdkFindStoreResultFragment =
            ECSearchSdkFindStoreResultFragment().apply {
                arguments = bundleOf(ARGS_SEARCH_CONDITION to conditionData)
            }
    }
}
