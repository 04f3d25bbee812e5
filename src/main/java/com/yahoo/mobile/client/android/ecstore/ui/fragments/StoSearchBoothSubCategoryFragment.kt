/*
 * Shows search results for one store's sub-category by hosting a search page in a child frame and
 * styling the page with the view model's colour. On first creation it builds that page from the
 * view model's condition data; on restore it only reattaches the search listener to the page the
 * fragment manager brought back. Once the view model's page loads, it shows the banner and either
 * titles the screen with the category or resets the search to the whole store. The title, the
 * condition data and back presses are all answered by the hosted page when one exists.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentSearchSdkStoreSubCategoryBinding
import com.yahoo.mobile.client.android.ecstore.search.StoDefaultSrpPerformListener
import com.yahoo.mobile.client.android.ecstore.ui.StoPageStyleHelper
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoStoreSubCategoryViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class StoSearchBoothSubCategoryFragment : StoFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: StoFragmentSearchSdkStoreSubCategoryBinding? = null

    private val viewModel: StoStoreSubCategoryViewModel by viewModels {
        StoStoreSubCategoryViewModel.Factory(requireArguments())
    }

    private val styleHelper = StoPageStyleHelper()

    /**
     * Null pages are ignored. With a store category the title comes from toolbarTitle; without one
     * the search is rebuilt for the store root.
     */
    private val onPageLoaded = Observer<StoStoreSubCategoryViewModel.SubCategoryPage?> { page ->
        if (page == null) {
            return@Observer
        }

        displayStoreBanner()
        if (page.storeCategory != null) {
            activity?.title = toolbarTitle
        } else {
            showStoreRootCategory()
        }
    }

    /**
     * Each search the hosted page performs is opened as a new instance of this fragment built from
     * the new conditions.
     */
    private val performSearchHandler = object : StoDefaultSrpPerformListener(this) {
        override fun getSearchFragment(): MNCSearchFragment? = this@StoSearchBoothSubCategoryFragment.searchFragment

        override fun onCreateSearchFragment(data: MNCSearchConditionData): Fragment {
            return newInstance(data)
        }
    }

    /**
     * Throws if read outside the view lifecycle.
     */
    private val binding: StoFragmentSearchSdkStoreSubCategoryBinding
        get() = _binding!!

    // The search page hosted in the search frame, if any
    private val searchFragment: MNCSearchFragment?
        get() = childFragmentManager.findFragmentById(R.id.search_fragment_frame) as? MNCSearchFragment

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()

        styleHelper.onAdjustActionBarStyle(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Goes to the base class setter; reading this property asks the hosted search page
        // instead.
        searchConditionData = viewModel.conditionData

        styleHelper.setStyleColor(viewModel.getStyleColor())

        // A restored search page is kept as is and only gets its listener back
        if (savedInstanceState != null) {
            // The listener belongs to this new instance, so it must be set again; building a page
            // here would replace the restored one.
            searchFragment?.searchPerformListener = performSearchHandler
            return
        }

        // populate initial search page
        val searchFragment = MNCSearchFragment.newInstance(viewModel.conditionData)
        searchFragment.searchPerformListener = performSearchHandler
        childFragmentManager.beginTransaction()
            .replace(R.id.search_fragment_frame, searchFragment)
            .commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentSearchSdkStoreSubCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so no view is held past its lifecycle.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Tracking params are copied only when a search page exists and has them; otherwise the
        // earlier values stay.
        searchFragment?.trackingParams?.run { this@StoSearchBoothSubCategoryFragment.searchTrackingParams = this }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        styleHelper.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the view so content clears both the action bar and the tab bar.
        view.getEdgeToEdgeModifier().custom().fitsActivityBars(fitActionBar = true, fitTabBar = true)

        binding.storeBanner
            .getThrottle()
            .setOnClickListener {
                openBoothPage()
            }

        // Bound to the view lifecycle, so observation stops with the view and starts again when it
        // is recreated.
        viewModel.page.observe(viewLifecycleOwner, onPageLoaded)
    }

    private fun displayStoreBanner() {
        // Without a banner URL the banner image is left unchanged.
        val bannerImageUrl = viewModel.storeBannerImageUrl ?: return

        binding.storeBannerImage
            .load(bannerImageUrl)
    }

    private fun openBoothPage() {
        // A missing store ID or navigation controller turns the click into a no-op.
        val storeId = viewModel.storeId ?: return
        val nc = findNavigationController() ?: return
        nc.pushChildFragment(StoBoothFragment.newInstance(storeId))
    }

    private fun showStoreRootCategory() {
        val storeId = viewModel.storeId ?: return
        // Changes the view model's condition data in place, so later reads see a store-wide search
        // with no category.
        viewModel.conditionData.apply {
            seller = MNCSeller.buildSeller {
                id = storeId
            }
            category = null
        }

        val searchFragment = MNCSearchFragment.newInstance(viewModel.conditionData)
        searchFragment.searchPerformListener = performSearchHandler

        childFragmentManager.beginTransaction()
            .replace(R.id.search_fragment_frame, searchFragment)
            .commitAllowingStateLoss()

        activity?.title = viewModel.storeName
    }

    override var searchConditionData: MNCConditionData
        set(value) {
            super.searchConditionData = value
        }
        get() {
        // With no search page hosted, this returns empty conditions rather than null.
        return searchFragment?.searchCondition ?: MNCSearchConditionData()
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = viewModel.storeCategoryName

    override fun onBackPressed(): Boolean {
        // The elvis binds tighter than ||, so the search page handles back first and the base
        // class runs only if the page is absent or declines.
        return searchFragment?.onBackPressed() ?: false || super.onBackPressed()
    }

    companion object {
        fun newInstance(data: MNCSearchConditionData?): StoSearchBoothSubCategoryFragment {
            return StoSearchBoothSubCategoryFragment().apply {
                // Null data is stored as is under the key search_condition.
                arguments = bundleOf("search_condition" to data)
            }
        }

        /**
         * For example ("s1", null) gives seller s1 with no category, while ("s1", "c9") also sets
         * category c9 at level 0, marked seller-defined.
         */
        fun newInstance(storeId: String, categoryId: String?): StoSearchBoothSubCategoryFragment {
            val data = MNCSearchConditionData().apply {
                seller = MNCSeller.buildSeller {
                    id = storeId
                }
                category = categoryId?.let {
                    MNCCategory.buildCategory {
                        id = it
                        level = 0
                        setIsSellerDefined(true)
                    }
                }
            }
            return newInstance(data)
        }
    }
}
