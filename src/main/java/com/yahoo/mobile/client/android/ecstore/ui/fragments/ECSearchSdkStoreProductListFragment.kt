/*
 * Hosts the search SDK's search fragment as a child inside the store product listing page.
 * newInstance puts the condition in the arguments, onCreate reads it back, and onViewCreated
 * either adds a new child search fragment to search_fragment_frame or gives an existing one this
 * instance's listeners. Menu visibility and search view expansion are passed on to the child and
 * the activity's search view controller when the view is created, when the fragment is hidden or
 * shown, and when it is destroyed. The condition getter reads from the child whenever one is
 * found.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchResultBinding
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Store product list page that hosts the search SDK's search fragment.
 */
class ECSearchSdkStoreProductListFragment : ECFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is used outside
     * that window.
     */
    private var _binding: StoFragmentSearchResultBinding? = null
    private val binding: StoFragmentSearchResultBinding
        get() = checkNotNull(_binding)

    /**
     * Set in onCreate from the "search_condition" argument, and onViewCreated reads it, so
     * onCreate must have run before the view is built.
     */
    private lateinit var conditionData: MNCSearchConditionData

    private val mTitle = ""

    /**
     * Looks up the child by container id on each access instead of caching it, so it also finds a
     * child the child manager restored. It is null when this fragment isn't added or the frame
     * holds something else.
     */
    private val getSearchFragment: MNCSearchFragment?
        get() = if (isAdded) {
            childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment
        } else {
            null
        }

    private val onSearchPerformed = object : StoDefaultSrpPerformListener(this) {

        // Search results opened from this page are built as subcategory fragments carrying the new
        // condition.
        override fun onCreateSearchFragment(conditionData: MNCSearchConditionData): Fragment {
            return ECSearchSdkStoreSubCategoryFragment.newInstance(conditionData)
        }

        override fun getSearchFragment(): MNCSearchFragment? = this@ECSearchSdkStoreProductListFragment.getSearchFragment
    }

    private val onSearchExtraEvents = object : IMNCSearchExtListener {
        // ignore events
        override fun onItemClicked(
            rootView: View,
            extraItem: Any,
            extraItemIdx: Int
        ) {
        }

        // refresh menu visibility once the item at index 2 is displayed
        override fun onItemDisplay(
            rootView: View,
            extraItem: Any,
            extraItemIdx: Int
        ) {
            // Only the extra item at index 2 triggers this; it reapplies the current
            // userVisibleHint, which also reaches the child through the setMenuVisibility override
            // below.
            if (extraItemIdx == 2) {
                setMenuVisibility(userVisibleHint)
            }
        }

        // ignore events
        override fun onDataReload(
            conditionData: MNCSearchConditionData,
            loadType: String
        ) {
        }
    }

    /**
     * The setter stores into super, but the getter ignores that value. It returns the child's
     * current condition, or a new empty MNCSearchConditionData when no child is found.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return getSearchFragment?.searchCondition ?: MNCSearchConditionData()
    }

    /**
     * The getter builds fresh store-listings params on every read, so a value given to the setter,
     * such as the one from logScreen, is stored in super but never returned here.
     */
    override var searchTrackingParams: MNCTrackingParams
        set(value) {
            super.searchTrackingParams = value
        }
        get() {
        return MNCTrackingParams.buildTrackingParams {
            val sn = YI13NTracker.SCREENNAME_STORE_LISTINGS
            setSpaceId(sn.name, sn.spaceId)
        }
    }

    override val title: String get() {
        return mTitle
    }

    override fun logScreen() {
        getSearchFragment?.let {
            searchTrackingParams = it.trackingParams
        }
    }

    override fun onBackPressed(): Boolean {
        // The child is asked first. super is used only when no child is found, so a false from the
        // child is returned as is.
        return getSearchFragment?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the argument is missing, so instances must come from newInstance.
        conditionData = requireArguments().getParcelable("search_condition") ?: throw IllegalStateException("missing conditionData")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentSearchResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // The child's menu is hidden and the search view collapsed before super tears the fragment
        // down.
        getSearchFragment?.setMenuVisibility(false)
        activity?.findSearchViewController()?.forceSearchViewExpand(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding turns both off and showing turns both on, matching what onViewCreated does.
        setMenuVisibility(!hidden)
        activity?.findSearchViewController()?.forceSearchViewExpand(!hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This check keeps a second child from being added when one was restored. A restored child
        // gets no listeners from this instance, so the else branch attaches them.
        if (getSearchFragment == null) {
            val storeSearchFragment = MNCSearchFragment.newInstance(conditionData)
            storeSearchFragment.let {
                it.setSearchPerformListener(onSearchPerformed)
                it.setSearchExtListener(onSearchExtraEvents)
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.search_fragment_frame, storeSearchFragment)
                .commit()
        } else {
            getSearchFragment?.let {
                it.setSearchPerformListener(onSearchPerformed)
                it.setSearchExtListener(onSearchExtraEvents)
            }
        }

        activity?.findSearchViewController()?.forceSearchViewExpand(true)

        getSearchFragment?.setMenuVisibility(true)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The child is updated first, then super.
        getSearchFragment?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    companion object {

        @JvmStatic
        fun newInstance(conditionData: MNCSearchConditionData): ECSearchSdkStoreProductListFragment {
            val args = Bundle().apply {
                // The key must match the one onCreate reads.
                putParcelable("search_condition", conditionData)
            }

            return ECSearchSdkStoreProductListFragment().apply {
                arguments = args
            }
        }
    }
}
