/*
 * Hosts a search-result product list by wrapping a library search fragment and plugging app
 * behaviour into it. onCreate reads the search condition and two flags from the arguments, adjusts
 * the condition's UI spec, builds the inner fragment with its listeners and trackers, and places
 * it in the child container. Title, condition, back press, menu visibility and tracking params are
 * read from the inner fragment, with defaults when it is null. Screen logs go through the tracker
 * callback to the view model, and ad clicks and impressions go to the ad tracker, whose
 * impressions are sent in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentSrpBinding
import com.yahoo.mobile.client.android.ecshopping.search.SearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.AdEventTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ProductListTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.TrackerCallback
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.viewmodels.ShpSearchProductListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.fragment.MNCCategoryDialogFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchExtListener
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.getCategoryIdMap
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.video.IMNCVideoPresentListener
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class MonocleProductListFragment : ECFragment() {

    /**
     * Set in onCreate and cleared in onDestroy; every reader uses a safe call, so accessors return
     * fallbacks before creation, after destruction, or when onCreate returned early.
     */
    private var innerFragment: MNCSearchFragment? = null

    /**
     * Builds screen-log parameters for two known space ids; any other id gives an empty Bundle.
     * For the first id, levels 1 to 4 of the result's category map fill category to category_4,
     * with "na" for missing levels: a map holding only levels 1 and 2 gives category_3 = "na" and
     * category_4 = "na".
     */
    private fun getBundleBySpaceId(spaceId: Long, result: MNCSearchResult) = when (spaceId) {
        964313107L -> {
            result.getCategoryIdMap().let { map ->
                bundleOf(
                    "content_group" to "catalog_taxnomony",
                    "category" to map.getOrDefault(1, "na"),
                    "category_2" to map.getOrDefault(2, "na"),
                    "category_3" to map.getOrDefault(3, "na"),
                    "category_4" to map.getOrDefault(4, "na")
                )
            }
        }
        964320379L -> {
            bundleOf(
                "content_group" to "search",
                "page_type" to "search_result"
            )
        }
        else -> Bundle()
    }

    /**
     * The getter ignores the stored value and reads the inner fragment's title, while the setter
     * only forwards to super; with force expand on, the title is always empty.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        if (forceSearchViewExpand) {
            return ""
        }
        return innerFragment?.title ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kept in a field because toolbarTitle and onHiddenChanged check it later, besides being
        // passed to the base class here.
        val shouldExpand = requireArguments().getBoolean(ARG_FORCE_SEARCHVIEW_EXPAND, false)
        forceSearchViewExpand = shouldExpand
        setIsSearchViewNeedExpand(shouldExpand)
        val isFromMainFragment = requireArguments().getBoolean(ARG_IS_FROM_MAIN_FRAGMENT, false)

        // Without a condition argument, onCreate stops here: no ad tracker or inner fragment is
        // created and nothing is committed to the container.
        val searchConditionData =
            BundleCompat.getParcelable(requireArguments(), ARG_SEARCH_CONDITION, MNCSearchConditionData::class.java) ?: return

        // The condition is changed in place before the inner fragment receives it; the restricted
        // mask is shown unless restricted content is already unlocked.
        searchConditionData.uiSpec.customCategoryStyle = null
        searchConditionData.uiSpec.showRestrictedMask = !RestrictedActivityController.isUnlockedRestrictedContent()

        this.searchConditionData = searchConditionData
        // Created before the listeners below, whose click and display callbacks use it.
        adEventTracker = AdEventTracker(searchConditionData)

        innerFragment = MNCSearchFragment.newInstance(searchConditionData).apply {

            customBehaviorHandler = object : MNCCategoryDialogFragment.MNCSimpleCustomBehaviorHandler() {

                // A null category counts as level 0, so it is intercepted too when coming from the
                // main fragment; a level 3 category is never intercepted and goes on to the inner
                // fragment.
                override fun onInterceptCategoryConfirmed(category: MNCCategory?, seller: MNCSeller?): Boolean {

                    // 如果這個 MonocleProductListFragment 是從 MainFragment 來的，且選定的分類層級不超過 2，就把自己 pop 掉。
                    if ((category?.level ?: 0) <= 2 && isFromMainFragment) {
                        this@MonocleProductListFragment.findNavigationController()?.popFragment(tag = "SRP_PRODUCT_LIST_FRAGMENT_TAG")

                        // true: 攔截這次的分類選擇。
                        return true
                    }

                    // false: 不攔截，交由 MNCSearchFragment 處理。
                    return false
                }

            }

            // The perform listener gets this fragment, the restricted controller and the from-main
            // flag, so search actions can go through the restriction check.
            searchPerformListener = SearchFragmentPerformListener(this@MonocleProductListFragment, restrictedActivityController, isFromMainFragment)

            // Decides whether videos auto-play.
            videoPresentListener = object : IMNCVideoPresentListener {
                override fun shouldAutoPlayVideo(): Boolean {
                    return PreferenceUtils.isAutoPlayVideo()
                }
            }

            // 只處理 Item Click 與 Item Display 兩種事件。
            searchExtListener = object : IMNCSearchExtListener {

                // Only products are logged, with the adapter position as given; other item types
                // are dropped.
                override fun onItemClicked(view: View, data: Any, position: Int) {
                    when (data) {
                        is MNCProduct -> adEventTracker.logItemClick(data, position)
                        else -> { /* ignore */ }
                    }
                }

                // Impressions are queued here and sent together in onDestroyView.
                override fun onItemDisplay(view: View, data: Any, position: Int) {
                    when (data) {
                        is MNCProduct -> adEventTracker.addImpressionEvent(data, position)
                        else -> { /* ignore */ }
                    }
                }

                override fun onDataReload(oldCondition: MNCSearchConditionData, action: String) {
                    // do nothing
                }

            }

            // Add Trackers
            addTracker(
                ProductListTracker(
                    trackerCallback = object : TrackerCallback {
                        // A null space id logs no screen. Otherwise the id is looked up in the
                        // environment config for a screen name, parameters come from
                        // getBundleBySpaceId, and the log is handed to the view model.
                        override fun onLogScreen(searchConditionData: MNCSearchConditionData, result: MNCSearchResult) {
                            searchConditionData.spaceId?.let {
                                val spaceId = it.toLong()
                                val screenName = MonocleUtils.findScreenName(MonocleEnvironment.config, spaceId)
                                val screenLog = YI13NTracker.ScreenLog(
                                    YI13NTracker.ScreenName(
                                        name = screenName,
                                        spaceId = spaceId
                                    ),
                                    parameters = getBundleBySpaceId(spaceId, result)
                                )
                                viewModel.produceScreenLog(screenLog)
                            }
                        }

                        // Empty and error results use fixed screen logs, with no space-id lookup.
                        override fun onLogEmptyView(searchConditionData: MNCSearchConditionData) {
                            viewModel.produceScreenLog(YI13NTracker.MNC_SCREENLOG_NO_RESULT)
                        }

                        override fun onLogErrorView(searchConditionData: MNCSearchConditionData) {
                            viewModel.produceScreenLog(YI13NTracker.MNC_SCREENLOG_ERROR_RESULT)
                        }
                    }
                )
            )
            // Similar-product and compare panels get their own trackers alongside the list
            // tracker.
            addSimilarProductsTracker(MonocleSimilarPanelTracker())
            addProductCompareTracker(MonocleProductCompareTracker())

        }

        // The inner fragment is built on every onCreate, including recreation from saved state, so
        // it replaces any restored instance, which has none of the listeners and trackers above.
        childFragmentManager.beginTransaction().apply {
            // The non-null assertion holds because innerFragment was assigned just above in this
            // call.
            replace(R.id.fragment_container_search, innerFragment!!)
            commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // inflate the container layout
        val binding = ShpFragmentSrpBinding.inflate(inflater, container, false)
        // Copies the inner fragment's tracking params once the view exists; onHiddenChanged
        // repeats this when the fragment is shown again.
        onInitSearchTrackingParams()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference makes the delegating accessors fall back to their defaults from
        // here on.
        innerFragment = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Sends the impressions gathered by onItemDisplay while the view was alive.
        adEventTracker.logImpressionEvents()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only force-expand instances react: on show they refresh tracking params, and menu
        // visibility follows the hidden state for both this and the inner fragment.
        if(forceSearchViewExpand) {
            if (!hidden) {
                onInitSearchTrackingParams()
            }
            setMenuVisibility(!hidden)
        }
    }

    override fun onInitSearchTrackingParams() {
        innerFragment?.let { searchTrackingParams = it.trackingParams }
    }

    override fun onScrollToTop() {
        // Nothing scrolls here; the scroll depends on a receiver registered for this local action.
        requireContext().run {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_request_scroll_to_top"))
        }
    }

    /**
     * The inner fragment is updated first so its menu matches before the base class acts.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        innerFragment?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    /**
     * The getter returns the inner fragment's live condition, or a new default when there is none;
     * the setter only reaches super.
     */
    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return innerFragment?.searchCondition ?: MNCSearchConditionData()
    }

    /**
     * With no inner fragment this returns false, so the back press is not consumed.
     */
    override fun onBackPressed(): Boolean {
        return innerFragment?.onBackPressed() ?: false
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is not used; logging is left to the view model, which also receives the
        // screen logs from the tracker callback.
        viewModel.logScreen()
    }

    private val viewModel: ShpSearchProductListViewModel by viewModels()

    private var forceSearchViewExpand = false

    /**
     * The callback flag is true when restricted content becomes unlocked; then the mask is turned
     * off on the inner fragment's condition and the list is refreshed.
     */
    private val restrictedActivityController = RestrictedActivityController(this) {
        if (innerFragment != null && it) {
            innerFragment!!.searchCondition.uiSpec.showRestrictedMask = false
            innerFragment!!.refreshForConditionChanged()
        }
    }

    /**
     * Assigned in onCreate once the condition argument has been read.
     */
    private lateinit var adEventTracker: AdEventTracker

    companion object {
        @VisibleForTesting
        const val ARG_SEARCH_CONDITION = "arg_search_condition"
        private const val ARG_FORCE_SEARCHVIEW_EXPAND = "arg_force_searchview_expand"
        private const val ARG_IS_FROM_MAIN_FRAGMENT = "arg_is_from_main_fragment"

        /**
         * JvmOverloads lets Java callers leave out the trailing flags, which default to false and
         * are packed under the keys that onCreate reads.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            condition: MNCSearchConditionData,
            forceExpand: Boolean = false,
            isFromMainFragment: Boolean = false
        ) = MonocleProductListFragment().apply {
            arguments = bundleOf(
                ARG_SEARCH_CONDITION to condition,
                ARG_FORCE_SEARCHVIEW_EXPAND to forceExpand,
                ARG_IS_FROM_MAIN_FRAGMENT to isFromMainFragment
            )
        }
    }

}
