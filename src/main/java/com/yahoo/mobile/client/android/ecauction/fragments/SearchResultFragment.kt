/*
 * Hosts a search results screen by embedding an MNCSearchFragment in a child container and setting
 * it up with CMS filters, an item decorator, a perform listener and a tracker. The search
 * condition comes from the arguments, or a new one if none was passed, and is stored in the base
 * class. Reads of it prefer the child's live condition. While the screen is started and the
 * keyword is non-empty it is registered for app indexing, and on stop it flushes impression
 * tracking. Hiding or showing the screen toggles both its menu and the forced expansion of the
 * search view.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.search.MonocleMetroExpressDelegate
import com.yahoo.mobile.client.android.ecauction.search.SearchAssistant
import com.yahoo.mobile.client.android.ecauction.search.SearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.tracking.AucDefaultSrpTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.util.AppIndexUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.applyCmsSearchFilter
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class SearchResultFragment : ECBaseFragment() {

    /**
     * Lazy because requireActivity() fails before the fragment is attached. The listener reads
     * searchFragment through the getter, so it always sees the current child.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
        override val searchFragment: MNCSearchFragment?
            get() = this@SearchResultFragment.searchFragment
    }
    }

    /**
     * Looked up again on every access. It is null until the child is added and its asynchronous
     * commit has run.
     */
    private val searchFragment: MNCSearchFragment?
        get() {
            return childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment
        }

    /**
     * Reads return the child's current condition so that edits made inside the search screen are
     * seen. Writes only go to the base class.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return searchFragment?.searchCondition ?: super.searchConditionData
    }

    /**
     * The condition as the search condition this screen always stores (set in onCreate).
     */
    private val searchCondition: MNCSearchConditionData
        get() = searchConditionData as MNCSearchConditionData

    override fun getTitle(): String? {
        return null
    }

    override val isSearchAutocompleteTextNeedExpand: Boolean
        get() = true

    /**
     * Copies the tracking params only when the child exists. Otherwise searchTrackingParams stays
     * unchanged.
     */
    override fun initMNCTrackingParams() {
        searchFragment?.let { searchTrackingParams = it.trackingParams }
    }

    /**
     * Returns false when there is no child, so the caller goes on with the default back handling.
     */
    override fun onBackPressed(): Boolean {
        return searchFragment?.onBackPressed() ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to a fresh condition when the fragment was created without newInstance
        // arguments.
        val searchCondition = arguments?.getParcelable<MNCSearchConditionData>(ARG_SEARCH_CONDITION)
                ?: SearchConditionDataHelper.newInstance()
        // This is a global config flag, and it is set before the child is created or configured.
        MNCConfigManager.isEnableFilterBarPromoButton = true
        searchConditionData = searchCondition
        enableSearchDD()
        // After recreation the child fragment manager has already restored the child. It is
        // reused, and the setup below runs again because listeners and trackers are not restored
        // with it.
        val restoredFragment = this.searchFragment
        val searchFragment = restoredFragment ?: MNCSearchFragment.newInstance(searchCondition)
        searchFragment.applyCmsSearchFilter()
        searchFragment.searchItemDecorator = SearchItemDecorator(requireContext())
        searchFragment.searchPerformListener = onSrpSearchPerformed
        searchFragment.addTracker(AucDefaultSrpTracker())
        // A new child is added only when none was restored, so the container never holds two
        // search fragments.
        if (restoredFragment == null) {
            childFragmentManager.beginTransaction().add(R.id.fragment_container_search, searchFragment)
                    .commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The callback mutates the uiSpec of the condition returned by searchCondition, and the
        // cast requires that value to be an MNCSearchConditionData.
        SearchAssistant.updateCustomFilters {
            searchCondition.uiSpec.customFilterOptions = it
            searchCondition.uiSpec.showSimilarProduct = false
            searchCondition.uiSpec.showFilterBarPromoButton = true
        }
        activity?.findSearchViewController()?.forceSearchViewExpand(true)
        return inflater.inflate(R.layout.auc_fragment_search_result_page, container,
                false) as ViewGroup
    }

    override fun onDestroy() {
        MonocleMetroExpressDelegate.clearDisposable()
        super.onDestroy()
    }

    /**
     * setMenuVisibility is overridden below to reach the child too. The search view stays expanded
     * only while the screen is visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setMenuVisibility(!hidden)
        activity?.findSearchViewController()?.forceSearchViewExpand(!hidden)
    }

    override fun onStart() {
        super.onStart()  // Always call the superclass method first
        // Maps an empty keyword to null so that indexing only runs for real text. For example, ""
        // becomes null and is skipped, while "lamp" is indexed.
        searchConditionData.keyword?.let {
            if (it.isNotEmpty()) {
                it
            } else {
                null
            }
        }.let { keyword ->
            if (keyword != null) {
                val title = resources.getString(R.string.auc_app_index_search_title, keyword)
                val description = resources.getString(R.string.auc_app_index_search_desc)
                val url =
                    "android-app://com.yahoo.mobile.client.android.ecauction/https/shop.example/search/auction/product?p=\$S%&act=srp"
                        .replace("\$S%", keyword)
                AppIndexUtils.sendAppIndex(title, description, url)
            }
        }
    }

    override fun onStop() {
        val keyword = searchConditionData.keyword
        // Uses the same non-empty test as onStart, so indexing is stopped only when onStart could
        // have started it.
        if (!keyword.isNullOrEmpty()) {
            AppIndexUtils.stopAppIndex()
        }
        // Pending impressions are flushed before super.onStop().
        ImpressionTrackingManager.flushSrpImpressions()
        ImpressionTrackingManager.flushSocialDdImpressions()
        super.onStop()
    }

    override fun setMenuVisibility(visible: Boolean) {
        // Passes the visibility to the child first, so the embedded search menu follows this
        // screen.
        searchFragment?.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        @JvmStatic
        fun newInstance(condition: MNCSearchConditionData): SearchResultFragment {
            val fragment = SearchResultFragment()
            val args = Bundle()
            args.putParcelable(ARG_SEARCH_CONDITION, condition)
            fragment.arguments = args
            return fragment
        }
    }
}
