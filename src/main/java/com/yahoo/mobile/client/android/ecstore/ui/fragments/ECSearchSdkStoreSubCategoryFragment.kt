/*
 * Shows a search-results page limited to one store, and optionally one of its categories, under a
 * store banner that opens the store's main page. The search condition comes from the arguments, or
 * is built from a store id and category id. On first creation an MNCSearchFragment is placed in
 * the search frame; on restore only the perform listener is set again. After the view exists,
 * GetStoreCategoryTask loads the store and category, and onTaskCompleted fills the banner and
 * title or falls back to the whole store. Menu visibility, search-bar expansion, back handling,
 * tracking and the current condition are all routed through the child search fragment.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchSdkStoreSubCategoryBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.tasks.GetStoreCategoryTask
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ECSearchSdkStoreSubCategoryFragment
    : ECFragment(),
    OnTaskCompletedListener<Pair<ECStore, ECStoreCategory>> {

    // Binding
    private var _binding: StoFragmentSearchSdkStoreSubCategoryBinding? = null
    // Only usable between onCreateView and onDestroyView; reading it outside that window throws
    // because _binding is null.
    private val binding get() = _binding!!

    // Model
    private lateinit var conditionData: MNCSearchConditionData
    // store and storeCategory are set only by onTaskCompleted; onViewCreated reloads them whenever
    // either is still null.
    private var store: ECStore? = null
    private var storeCategory: ECStoreCategory? = null

    // Task
    private var getStoreCategoryTask: GetStoreCategoryTask? = null

    companion object {

        fun newInstance(data: MNCSearchConditionData?): ECSearchSdkStoreSubCategoryFragment {
            val fragment = ECSearchSdkStoreSubCategoryFragment()

            // The "search_condition" key is what onCreate reads back; a null data leads onCreate
            // to use an empty condition.
            val bundle = bundleOf("search_condition" to data)
            fragment.setArguments(bundle)

            return fragment
        }

        /**
         * The seller is always the store, but a category is attached only when storeCategoryId is
         * non-null, as level 0 and seller-defined; a null id leaves the search covering the whole
         * store.
         */
        fun newInstance(
            storeId: String,
            storeCategoryId: String?
        ): ECSearchSdkStoreSubCategoryFragment {
            val condition = MNCSearchConditionData().also { condition ->
                condition.seller = (
                    MNCSeller.buildSeller {
                        id = storeId
                    }
                )
                condition.category = (
                    storeCategoryId?.let {
                        MNCCategory.buildCategory {
                            this.id = it
                            this.level = 0
                            this.setIsSellerDefined(true)
                        }
                    }
                )
            }
            return newInstance(condition)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = StoFragmentSearchSdkStoreSubCategoryBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Reverses what onViewCreated turned on, so the child menu and the expanded search bar do
        // not outlive this view.
        getSearchFragment()?.setMenuVisibility(false)
        requireActivity().findSearchViewController()?.forceSearchViewExpand(false)
        _binding = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        conditionData = (
            arguments?.getParcelable("search_condition")
                ?: MNCSearchConditionData()
            )

        // The setter only forwards to super, while the getter reads the child's condition, so
        // before a child exists this yields a new empty condition.
        searchConditionData = conditionData
        // A restored search page is kept as is and only gets its listener back
        if (savedInstanceState != null) {
            getSearchFragment()?.searchPerformListener = onSrpSearchPerformed
            return
        }
        // First creation only; this replaces whatever sits in the search frame.
        showSrpFragment(conditionData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.storeBanner.getThrottle().setOnClickListener {
            openBoothPage()
        }

        // Expand search bar no matter in what case show this fragment
        requireActivity().findSearchViewController()?.forceSearchViewExpand(true)
        getSearchFragment()?.setMenuVisibility(true)

        if (store == null || storeCategory == null) {
            // The seller id may be null and a missing category id becomes "0"; the result returns
            // through onTaskCompleted since this fragment is the listener.
            getStoreCategoryTask = GetStoreCategoryTask(
                conditionData.seller?.id,
                conditionData.category?.id ?: "0",
                this
            ).also { it.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR) }
        } else {
            displayStoreBanner()
        }
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)
        // Hidden means menu off and search bar collapsed; shown turns both back on.
        setMenuVisibility(isHidden.not())
        requireActivity().findSearchViewController()?.forceSearchViewExpand(isHidden.not())
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The child's menu follows this fragment's visibility.
        getSearchFragment()?.setMenuVisibility(menuVisible)
        super.setMenuVisibility(menuVisible)
    }

    override val title: String get() {
        // Empty until the category has been loaded.
        return storeCategory?.name ?: ""
    }

    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        return getSearchFragment()?.searchCondition ?: MNCSearchConditionData()
    }

    override fun logScreen() {
        // Tracking params are set only when a child exists and has them.
        getSearchFragment()?.trackingParams?.let { setSearchTrackingParams(it) }
    }

    override fun onBackPressed(): Boolean =
        getSearchFragment()?.onBackPressed() ?: false || super.onBackPressed()

    override fun onTaskCompleted(storeCategoryPair: Pair<ECStore, ECStoreCategory>?) {
        // Results that arrive after the fragment is invalid or its state is saved are dropped, and
        // store and storeCategory stay null.
        if (!isValid() || isSaveInstanceState()) return

        // A null pair leaves banner, title and search unchanged.
        if (storeCategoryPair != null) {
            store = storeCategoryPair.first
            storeCategory = storeCategoryPair.second

            if (store != null) {
                displayStoreBanner()
            }

            // With a category the title is its name; with only a store the search widens to the
            // store's root category.
            if (storeCategory != null) {
                activity?.setTitle(title)
            } else {
                if (store != null) {
                    showStoreRootCategory()
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels with interruption and drops the reference so the task is not kept after
        // destruction.
        getStoreCategoryTask?.let {
            it.cancel(true)
            getStoreCategoryTask = null
        }
        super.onDestroy()
    }

    // The overrides point the default listener at this fragment's child, and make a new search
    // open another instance of this class wrapping the new condition.
    private val onSrpSearchPerformed =
        object : StoDefaultSrpPerformListener(this) {

            override fun getSearchFragment(): MNCSearchFragment? {
                return this@ECSearchSdkStoreSubCategoryFragment.getSearchFragment()
            }

            override fun onCreateSearchFragment(conditionData: MNCSearchConditionData): Fragment {
                return newInstance(conditionData)
            }
        }

    // Null before showSrpFragment's transaction has run, or when the frame holds another fragment
    // type.
    private fun getSearchFragment(): MNCSearchFragment? =
        childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment

    /**
     * Show new fragment of search result.
     */
    private fun showSrpFragment(condition: MNCSearchConditionData) {
        MNCSearchFragment
            .newInstance(condition)
            .apply {
                searchPerformListener = onSrpSearchPerformed
            }.let { fragment ->
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.search_fragment_frame,
                        fragment
                    ).commitAllowingStateLoss()
            }
    }

    /**
     * Show store root category in search fragment
     */
    private fun showStoreRootCategory() {
        // Without a loaded store id nothing changes.
        val storeId = store?.storeId ?: return

        conditionData.seller = (
            MNCSeller.buildSeller {
                this.id = storeId
            }
        )
        // The condition held since onCreate is changed in place; dropping the category widens
        // results to the whole store.
        conditionData.category = null
        showSrpFragment(conditionData)
        activity?.setTitle(store?.storeName)
    }

    /**
     * Display store banner
     */
    private fun displayStoreBanner() {
        // The banner image is loaded only when the store has a large image URL.
        store?.largeImageUrl?.let {
            binding.storeBannerImage.load(it)
        }
    }

    /**
     * Navigate to booth page with store id
     */
    private fun openBoothPage() {
        // A tap before the store has loaded does nothing.
        val storeId = store?.storeId ?: return

        findNavigationController()?.pushChildFragment(
            ECStoreMainPageFragment.newInstance(storeId, null)
        )
    }
}
