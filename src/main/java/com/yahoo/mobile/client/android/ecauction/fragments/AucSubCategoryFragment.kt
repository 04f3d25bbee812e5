/*
 * Hosts a search fragment as a child and lets it answer for this screen. onCreate reads the search
 * condition from the arguments, or takes a new one from SearchConditionDataHelper, stores it and
 * turns on search DD. It then sets up the child search fragment, either the one restored after
 * recreation or a new one, with a filter, decorator, perform listener and tracker. After that, the
 * condition, title, back handling, tracking params and menu visibility all go to that child
 * through getSearchFragment, with fallbacks for when it is absent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecauction.search.AucSearchAssistant
import com.yahoo.mobile.client.android.ecauction.search.AucSearchItemDecorator
import com.yahoo.mobile.client.android.ecauction.tracking.AucDefaultSrpTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.util.MonocleUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.applyCmsSearchFilter
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class AucSubCategoryFragment : AucFragment() {

    companion object {
        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        /**
         * The condition may be null; onCreate then falls back to
         * SearchConditionDataHelper.newInstance().
         */
        fun newInstance(searchConditionData: MNCSearchConditionData?): AucSubCategoryFragment {
            val fragment = AucSubCategoryFragment()

            val args = Bundle().apply {
                putParcelable(ARG_SEARCH_CONDITION, searchConditionData)
            }
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Lazy so that requireActivity() runs only on first use in onCreate, once the fragment is
     * attached; a plain field initializer would run at construction with no activity and throw.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {

            override val searchFragment: MNCSearchFragment?

                get() {
                // Looks up the child on every access, so the listener always sees the current
                // child, or null once this fragment is no longer added.
                return this@AucSubCategoryFragment.getSearchFragment()
            }
        }
    }

    internal fun getSearchFragment(): MNCSearchFragment? {
        // Asking the child fragment manager while the fragment is not added is not usable, so
        // callers get null instead.
        if (!isAdded) {
            return null
        }

        // Uses a safe cast, so any other fragment in the container also yields null.
        return childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment
    }

    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        // The child's live condition wins; the value stored by the setter, which only reaches
        // super, is returned only while no child can be found.
        return getSearchFragment()?.searchCondition ?: return super.searchConditionData
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // The setter stores into super but never affects this getter, which gives an empty string
        // when there is no child.
        return getSearchFragment()?.title ?: ""
    }

    override fun onBackPressed(): Boolean {
        // Without a child this returns false, leaving back handling to the caller.
        return getSearchFragment()?.onBackPressed() ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val searchConditionData = arguments?.let {
            BundleCompat.getParcelable(it, ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java)
        } ?: SearchConditionDataHelper.newInstance()

        this.searchConditionData = searchConditionData
        MonocleUtils.enableSearchDD(searchConditionData as MNCSearchConditionData)

        // Setup search fragment
        val restoredFragment = getSearchFragment()
        val searchFragment = (restoredFragment ?: MNCSearchFragment.newInstance(searchConditionData)).apply {
            applyCmsSearchFilter()
            searchItemDecorator = AucSearchItemDecorator(requireContext())
            searchPerformListener = onSrpSearchPerformed
            addTracker(AucDefaultSrpTracker())
        }
        // On recreation the restored child is reused and reconfigured above instead of adding another.
        if (restoredFragment == null) {
            // commit() only schedules the add, so getSearchFragment can return null until the
            // transaction runs; the getters above fall back meanwhile.
            childFragmentManager.beginTransaction().add(R.id.fragment_container_search, searchFragment).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This layout must contain fragment_container_search, the container that onCreate adds the
        // child into.
        return inflater.inflate(R.layout.auc_fragment_search_result_page, container, false)
    }

    override fun onInitSearchTrackingParams() {
        getSearchFragment()?.let {
            // When there is no child, the previous tracking params are kept unchanged.
            searchTrackingParams = it.trackingParams
        }
    }

    override fun onStop() {
        // Impressions are flushed before super.onStop() runs.
        ImpressionTrackingManager.flushCategoryImpressions()
        ImpressionTrackingManager.flushSocialDdImpressions()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AucSearchAssistant.updateCustomFilters(viewLifecycleOwner) {
            // Reads through the getter, so this is usually the child's current condition; only
            // MNCSearchConditionData has a uiSpec to change, and other types are left alone.
            val searchConditionData = searchConditionData
            if (searchConditionData is MNCSearchConditionData) {
                val uiSpec = searchConditionData.uiSpec
                uiSpec.customFilterOptions = it
                uiSpec.showSimilarProduct = false
                uiSpec.showFilterBarPromoButton = true
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // Forwards the visibility to the child first, so the child's menu follows this fragment.
        getSearchFragment()?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }
}
