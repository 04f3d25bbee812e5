/*
 * Hosts a merchant-list search fragment as a child and turns its callbacks into booth navigation,
 * new search pages and search-view updates. onCreate takes the condition from the arguments, or
 * makes a fresh one, passes it to the base setter and seeds the inner list with it. It also builds
 * or reuses the inner list and attaches the listener. The condition getter, tracking params and
 * menu visibility all read innerFragment, which onCreate assigns. Showing or hiding this fragment
 * toggles both the inner menu and the forced search-view expansion.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchResultPageBinding
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class SearchBoothResultFragment : ECBaseFragment() {
    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"
        fun newInstance(searchCondition: MNCSearchConditionData?): SearchBoothResultFragment =
            SearchBoothResultFragment().apply {
                arguments = bundleOf(ARG_SEARCH_CONDITION to searchCondition)
            }
    }

    private var _binding: AucFragmentSearchResultPageBinding? = null
    private val binding get() = _binding!!

    override fun getTitle(): String? = null
    private lateinit var innerFragment: MNCMerchantListFragment
    /**
     * Writes go only to the base class, but reads come from the inner list, so a value just set is
     * not necessarily the value read back.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() = innerFragment.searchCondition

    override val isSearchAutocompleteTextNeedExpand: Boolean
        get() = true
    override fun initMNCTrackingParams() {
        searchTrackingParams = innerFragment.getTrackingParams()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val searchCondition: MNCSearchConditionData =
            arguments?.getParcelable(ARG_SEARCH_CONDITION) ?: SearchConditionDataHelper.newInstance()
        // The setter only calls super, so this assignment works before innerFragment is assigned.
        searchConditionData = searchCondition
        // After recreation the child manager may already hold a restored list in the container;
        // reusing it avoids stacking a second copy.
        val restoredFragment =
            childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCMerchantListFragment
        innerFragment = restoredFragment ?: MNCMerchantListFragment.newInstance(searchCondition)
        // The listener is set on restored and new lists alike and is cleared again in onDestroy.
        innerFragment.setSearchPerformListener(object : MNCMerchantListFragment.IMNCSearchPerformListener {
            override fun showMerchantPage(merchant: MNCSeller?) {
                // A null merchant or null id returns at once, and an empty id is ignored below.
                val id = merchant?.id ?: return
                if (id.isNotEmpty()) {
                    // launchWhenStarted holds the push until the view lifecycle reaches STARTED.
                    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                        activity?.findNavigationController()?.pushChildFragment(MyAuctionBoothFragment.newInstance(id))
                    }
                }
            }

            override fun showSearchPage(searchCondition: MNCSearchConditionData?) {
                if (searchCondition == null) return
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    activity?.findNavigationController()?.pushChildFragment(
                        SearchResultFragment.newInstance(searchCondition)
                    )
                }
            }

            override fun notifySearchConditionChanged(searchCondition: MNCSearchConditionData?) {
                if (searchCondition == null) return
                // Keeps the activity's search view in step with condition changes made inside the
                // list.
                activity?.findSearchViewController()?.setSearchCondition(searchCondition)
            }
        })
        // The inner list is added only when no restored copy exists after a state restore.
        if (restoredFragment == null) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container_search, innerFragment)
                commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentSearchResultPageBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // Expansion is forced on every view creation; onHiddenChanged later switches it with
        // visibility.
        activity?.findSearchViewController()?.forceSearchViewExpand(true)
        return rootView
    }

    override fun onDestroy() {
        // Detaches the listener so the list stops calling back into this fragment once it is
        // destroyed.
        innerFragment.setSearchPerformListener(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // After this, the binding getter throws until onCreateView runs again.
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment hides its menu, and a shown one restores it.
        setMenuVisibility(!hidden)
        activity?.findSearchViewController()?.forceSearchViewExpand(!hidden)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The inner list's menu follows this fragment's setting before the base class applies it.
        innerFragment.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }
}
