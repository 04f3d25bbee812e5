/*
 * Shows booth search results by hosting a merchant list child fragment and relaying its callbacks.
 * onCreate reads the search condition from the arguments, or builds a default one, then reuses a
 * restored child or creates and adds a new one. Condition changes from the child go to the
 * activity's search view controller. Merchant and search requests push new fragments through the
 * navigation controller once the view is started. Menu and search-view state follow the hidden
 * flag and are forwarded to the child.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSearchResultPageBinding
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCMerchantListFragment
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.launch

/**
 * 搜尋店鋪結果頁面
 */
class AucSearchBoothResultFragment : AucFragment() {

    companion object {
        /**
         * Written by newInstance and read back as a parcelable in onCreate.
         */
        private const val ARG_SEARCH_CONDITION: String = "arg_search_condition"

        fun newInstance(searchConditionData: MNCSearchConditionData?) : AucSearchBoothResultFragment {
            return AucSearchBoothResultFragment().apply {
                // A null condition is stored as null, so onCreate falls back to a default
                // condition.
                arguments = bundleOf(ARG_SEARCH_CONDITION to searchConditionData)
            }
        }
    }

    private var _binding: AucFragmentSearchResultPageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var innerFragment: MNCMerchantListFragment

    /**
     * The setter stores into the superclass, but the getter reads from innerFragment, so any read
     * before onCreate assigns innerFragment throws an UninitializedPropertyAccessException.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() = innerFragment.searchCondition

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)

        val searchCondition: MNCSearchConditionData =
            arguments?.let { BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java) }
                ?: SearchConditionDataHelper.newInstance()
        // This runs only the setter, so it is fine to call it before innerFragment exists.
        searchConditionData = searchCondition
        val restoredFragment =
            childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCMerchantListFragment
        innerFragment = restoredFragment ?: MNCMerchantListFragment.newInstance(searchCondition)
        // The listener is set on both a new child and a restored one.
        innerFragment.setSearchPerformListener(object : MNCMerchantListFragment.IMNCSearchPerformListener {
            /**
             * 搜尋結果頁更新搜尋條件
             */
            override fun notifySearchConditionChanged(searchConditionData: MNCSearchConditionData?) {
                if (searchConditionData == null) {
                    return
                }
                // If no activity is attached, the update is dropped.
                activity?.findSearchViewController()?.setSearchCondition(searchConditionData)
            }

            /**
             * 開啟店鋪頁面
             */
            override fun showMerchantPage(merchant: MNCSeller?) {
                val boothId = merchant?.id
                // A null merchant, a null id or an empty id all return without navigating.
                if (boothId.isNullOrEmpty()) {
                    return
                }

                // viewLifecycleOwner throws if no view exists. The coroutine is cancelled if the
                // view is destroyed before it starts, so no push happens then.
                val owner = viewLifecycleOwner
                owner.lifecycleScope.launch {
                    // wait until the view lifecycle is at least STARTED
                    owner.withStarted { }
                    activity?.findNavigationController()?.pushChildFragment(AucBoothFragment.newInstance(boothId))
                }
            }

            /**
             * 開啟搜尋結果頁
             */
            override fun showSearchPage(searchConditionData: MNCSearchConditionData?) {
                if (searchConditionData == null) {
                    return
                }

                val owner = viewLifecycleOwner
                owner.lifecycleScope.launch {
                    // wait until the view lifecycle is at least STARTED
                    owner.withStarted { }
                    activity?.findNavigationController()?.pushChildFragment(
                        AucSearchResultFragment.newInstance(searchConditionData)
                    )
                }
            }
        })

        // The child goes into the container of the layout inflated in onCreateView, unless a
        // restored copy is already there after a state restore.
        if (restoredFragment == null) {
            childFragmentManager.beginTransaction().apply {
                this.add(R.id.fragment_container_search, innerFragment)
                commit()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentSearchResultPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Removes the callback object, which refers back to this fragment, from the child.
        innerFragment.setSearchPerformListener(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Lets the old view hierarchy be released; the binding getter throws until onCreateView
        // runs again.
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Goes through the override below, so the child's menu is shown or hidden along with this
        // one.
        setMenuVisibility(!hidden)
        setIsSearchViewNeedExpand(!hidden)
        adjustActionBarStyle()
    }

    override fun onInitSearchTrackingParams() {
        // Tracking parameters come from the child, so innerFragment must already be assigned.
        searchTrackingParams = innerFragment.getTrackingParams()
    }

    override fun setMenuVisibility(visible: Boolean) {
        // The child is updated first, then this fragment's own menu.
        innerFragment.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

}
