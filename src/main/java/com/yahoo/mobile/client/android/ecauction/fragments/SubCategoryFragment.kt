/*
 * Hosts a child MNCSearchFragment in R.id.fragment_container_search and passes it the search
 * condition from the arguments, or a new condition when none was given. Title, back presses, menu
 * visibility and the current condition all go to that child whenever it is present. In onCreate
 * the condition is stored before the child is created, so code that reads the condition before the
 * child exists falls back to the stored copy. Between onStart and onStop the screen sends and then
 * stops a category app index, and onStop also flushes the category and social impression counters.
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
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class SubCategoryFragment : ECBaseFragment() {

    /**
     * The child is looked up by container id on every access, so it is null before onCreate adds
     * it. After recreation the lookup returns the child the fragment manager restored.
     */
    private val searchFragment: MNCSearchFragment?
        get()
            = childFragmentManager.findFragmentById(R.id.fragment_container_search) as? MNCSearchFragment

    /**
     * The value is lazy so that requireActivity runs only on first use in onCreate, when the
     * fragment is attached. The listener gets the child through this fragment's getter on each
     * call instead of holding its own reference.
     */
    private val onSrpSearchPerformed by lazy {
        object : AucDefaultSrpPerformListener(requireActivity()) {
        override val searchFragment: MNCSearchFragment?
            get() = this@SubCategoryFragment.searchFragment
    }
    }

    /**
     * Reads prefer the live child's condition, so changes made inside the search screen are seen
     * here. The setter writes only to the base class, which serves as the fallback when there is
     * no child.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() = searchFragment?.searchCondition ?: super.searchConditionData

    /**
     * The condition as the search condition this screen always stores (set in onCreate).
     */
    private val searchCondition: MNCSearchConditionData
        get() = searchConditionData as MNCSearchConditionData

    /**
     * This is null until the child fragment exists.
     */
    override fun getTitle(): String? = searchFragment?.title

    override fun initMNCTrackingParams() {
        // This copies the child's tracking params into this fragment. Without a child it does
        // nothing.
        searchFragment?.run { this@SubCategoryFragment.searchTrackingParams = trackingParams }
    }

    /**
     * Returns false when there is no child, so the caller handles the back press itself.
     */
    override fun onBackPressed(): Boolean = searchFragment?.onBackPressed() ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // extract the search condition from bundle, then initialize searchConditionData
        (arguments?.getParcelable<MNCSearchConditionData>(ARG_SEARCH_CONDITION)
                ?: SearchConditionDataHelper.newInstance()).apply {
            // A missing or null argument gives a fresh condition from the helper. It is stored
            // before the child lookup, so the getter has a value even if no child exists yet.
            searchConditionData = this
            enableSearchDD()
            (searchFragment ?: MNCSearchFragment.newInstance(this)).apply {
                // A child restored after recreation is reused, but it is set up again each time:
                // filter, decorator, listener and tracker.
                applyCmsSearchFilter()
                searchItemDecorator = SearchItemDecorator(requireContext())
                searchPerformListener = onSrpSearchPerformed
                addTracker(AucDefaultSrpTracker())
                // The isAdded check keeps a restored child from being added a second time.
                if (!isAdded) childFragmentManager.beginTransaction().add(R.id.fragment_container_search, this).commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The callback writes into uiSpec of the current condition. When it runs depends on
        // SearchAssistant.
        SearchAssistant.updateCustomFilters {
            searchCondition.uiSpec.run {
                customFilterOptions = it
                showSimilarProduct = false
                showFilterBarPromoButton = true
            }
        }

        return inflater.inflate(R.layout.auc_fragment_search_result_page, container, false)
    }

    override fun onDestroy() {
        MonocleMetroExpressDelegate.clearDisposable()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Indexing needs a category with a non-empty title and id. The id replaces the literal
        // "$S%" placeholder, so id "123" gives ".../tw/123-category.html".
        searchCondition.category?.run {
            if (title.isNotEmpty() && id.isNotEmpty()) {
                AppIndexUtils.sendAppIndex(getString(R.string.auc_app_index_category_title, title),
                        getString(R.string.auc_app_index_category_desc, title),
                        "android-app://com.yahoo.mobile.client.android.ecauction/https/tw.bid.yahoo.com/tw/\$S%-category.html"
                                .replace("\$S%", id))
            }
        }
    }

    override fun onStop() {
        // Only the title is checked here, so stop can run when onStart skipped indexing because
        // the id was empty. The flushes happen only when a category is present.
        searchCondition.category?.run {
            if (title.isNotEmpty()) {
                AppIndexUtils.stopAppIndex()
            }
            ImpressionTrackingManager.flushCategoryImpressions()
            ImpressionTrackingManager.flushSocialDdImpressions()
        }
        super.onStop()
    }

    override fun setMenuVisibility(visible: Boolean) {
        // The child gets the visibility change before this fragment does.
        searchFragment?.setMenuVisibility(visible)
        super.setMenuVisibility(visible)
    }

    companion object {

        private const val ARG_SEARCH_CONDITION = "arg_search_condition"

        /**
         * A null condition is allowed, and onCreate then builds a fresh one.
         */
        @JvmStatic
        fun newInstance(condition: MNCSearchConditionData?): SubCategoryFragment {
            val fragment = SubCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_SEARCH_CONDITION, condition)
            fragment.arguments = bundle
            return fragment
        }
    }

}
