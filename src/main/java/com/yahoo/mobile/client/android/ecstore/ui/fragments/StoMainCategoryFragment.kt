/*
 * Shows a two-pane category browser: a left list of top-level (L1) categories and a right list of
 * sub-categories for the selected one, both fed by StoMainCategoryViewModel through LiveData
 * observers registered in onViewCreated. Tapping an L1 row clears the right list, shows the
 * loading view and asks the view model to load that category's sub-categories. The l2Categories
 * observer then refills the adapter or shows the empty view, and scrolls once to a default L2
 * category if one was given. Taps on sub-category, fold, L3 and store rows either start a search
 * through the activity's search view controller or push a store fragment, each followed by
 * tracking events. Adult categories go through a restricted-setting activity first, and the search
 * runs only after its result confirms the user is over 18.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMainCategoryBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.L1SubCategories
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.StoLinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.ui.StoRestrictedAdultSettingActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoL1CategoryAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoL2CategoryAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoBrowsedSubCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL1CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL1PopularStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL2CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL2FoldCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL3CategoryPagerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoL3CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.FoldCategories
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.inflateLoadingView
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMainCategoryViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.createTrackingParams
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.lang.ref.WeakReference

class StoMainCategoryFragment() : StoFragment() {

    /**
     * The factory receives the fragment's arguments, which newInstance(catL1Id, catL2Id) fills
     * with the two ids; the no-argument newInstance leaves them null.
     */
    private val viewModel: StoMainCategoryViewModel by viewModels { StoMainCategoryViewModel.Factory(arguments) }

    private var _binding: StoFragmentMainCategoryBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; any access outside that window throws
     * because of the !! operator. The observers are tied to viewLifecycleOwner, so they do not
     * fire after the binding is cleared.
     */
    private val binding: StoFragmentMainCategoryBinding
        get() {
            return _binding!!
        }

    private var loadingView: View? = null
    /**
     * Both adapters live on the fragment rather than the view, so onViewCreated reuses them when
     * the view is recreated and only creates them the first time.
     */
    private var l1Adapter: StoL1CategoryAdapter? = null

    private var l2Adapter: StoL2CategoryAdapter? = null
    /**
     * Guards the one-time jump to the default L2 category, so later reloads of sub-categories do
     * not scroll back to it.
     */
    private var needScrollToL2Category = true

    /**
     * Assigned in onViewCreated; onL2CategoriesChanged, onViewPagerScrolling and onScrollToTop all
     * use it, so none of them may run before the view exists.
     */
    private lateinit var l2LayoutManager: StoLinearLayoutManager

    /**
     * A null list is treated as empty, which clears the left pane.
     */
    private val onL1CategoriesChanged = Observer<List<Category>?> { categories ->
        val adapter = l1Adapter ?: return@Observer
        adapter.clear()
        adapter.addAll(categories ?: emptyList())
        adapter.notifyDataSetChanged()
    }

    private val onL2CategoriesChanged = Observer<List<Any?>> { categories ->
        val adapter = l2Adapter ?: return@Observer
        // The loading view shown by loadSubCategories is hidden on every delivery, whether or not
        // the list is empty.
        loadingView?.isVisible = false
        adapter.setCurrentL1Category(viewModel.selectedL1Category.value)
        adapter.clear()
        if (categories.isEmpty()) {
            binding.emptyContent.noResultText.setText(R.string.sto_no_product_item)
            binding.emptyContent.noResultView.isVisible = true
            // Notifying after the clear removes the rows of the previous category, so only the
            // empty view remains.
            adapter.notifyDataSetChanged()
        } else {
            adapter.addAll(categories.filterNotNull())
            adapter.addDummySpace()
            adapter.notifyDataSetChanged()
            val defaultL2CategoryId = viewModel.defaultL2CategoryId
            if (needScrollToL2Category && !defaultL2CategoryId.isNullOrEmpty()) {
                val position = adapter.findItemPositionByCategoryId(defaultL2CategoryId)
                // A position of 0 or less is skipped: row 0 is already at the top, and a negative
                // position is not a row. The flag is still cleared, so the lookup is tried only
                // once.
                if (position > 0) {
                    l2LayoutManager.scrollToPositionWithOffset(position, 0)
                }
                needScrollToL2Category = false
            }
        }
    }

    private val onL1CategorySelected = Observer<Category> { selectedCategory ->
        selectedCategory ?: return@Observer
        val adapter = l1Adapter ?: return@Observer
        // The selected category is located by categoryId in the current L1 list. For example, with
        // [A, B, C] and B selected, index is 1, which becomes the highlighted row and the scroll
        // target.
        val index = (viewModel.l1Categories.value ?: emptyList()).indexOfFirst {
            it.categoryId == selectedCategory.categoryId
        }
        adapter.setSelectedIndex(index)
        binding.l1CategoryList.scrollToPosition(index)
        // Runs on every selection change, including the first value delivered when the observer is
        // attached.
        viewModel.saveRecentL1Category()
    }

    /**
     * Retry action of the empty view: it reloads the sub-categories of the L1 category that is
     * currently selected.
     */
    private val onEmptyViewActionClicked = View.OnClickListener {
        val selectedCategory = viewModel.selectedL1Category.value ?: return@OnClickListener
        loadSubCategories(selectedCategory)
    }

    private val onL1PopularStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            @Suppress("UnnecessaryVariable")
            val data = event.holder.configuration.data as? L1SubCategories.PopularStore ?: return
            openStore(data)
        }
    }

    private val onL1CategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
            val category = holder.configuration.data as? Category ?: return
            // Tapping the row that is already selected does not reload anything; it only scrolls
            // the right pane back to the top.
            if (category == viewModel.selectedL1Category.value) {
                scrollToTop()
                return
            }
            loadSubCategories(category)
            // Highlights the tapped row at once from its adapter position, before any change from
            // the view model arrives.
            l1Adapter?.setSelectedIndex(holder.bindingAdapterPosition)
            // Tracking
            if (category.categoryId == "recommended") {
                val flurryParams = ECFlurryParams()
                flurryParams.targetId = "recommend"
                flurryParams.targetName = "recommend"
                FlurryTracker.logFlurryEvent("categoryhome_category_click", flurryParams)
            } else {
                val eventParams = ECEventParams(
                    "categories",
                    "category",
                    "category",
                    category.categoryId,
                    category.name,
                    holder.bindingAdapterPosition,
                    0,
                    null
                )
                YI13NTracker.logEvent("tap", eventParams)
                val flurryParams = ECFlurryParams()
                flurryParams.targetId = category.categoryId
                flurryParams.targetName = category.name
                FlurryTracker.logFlurryEvent("categoryhome_category_click", flurryParams)
            }
        }
    }

    private val onL2CategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            @Suppress("UnnecessaryVariable")
            val data = event.holder.configuration.data as? Category ?: return
            openCategory(data)

            val selectedCategory = viewModel.selectedL1Category.value
            val flurryParams = ECFlurryParams()
            flurryParams.contentId = selectedCategory?.categoryId ?: "n/a"
            flurryParams.contentName = selectedCategory?.name ?: "n/a"
            flurryParams.targetId = data.categoryId
            flurryParams.targetName = data.name
            FlurryTracker.logFlurryEvent("categoryhome_subcategory2_click", flurryParams)
        }
    }

    private val onL2FoldCategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data as? FoldCategories
                ?: return
            // A null list counts as empty. The right fold opens only when a second category
            // exists, so with a single category a tap on the right side does nothing.
            val categories = data.categories ?: emptyList()
            val clickedCategory = when (event.view.id) {
                R.id.left_fold_category -> categories[0]
                R.id.right_fold_category -> if (categories.size > 1) {
                    categories[1]
                } else {
                    null
                }
                else -> null
            } ?: return
            openCategory(clickedCategory)

            val selectedCategory = viewModel.selectedL1Category.value
            val flurryParams = ECFlurryParams()
            flurryParams.contentId = selectedCategory?.categoryId ?: "n/a"
            flurryParams.contentName = selectedCategory?.name ?: "n/a"
            flurryParams.targetId = clickedCategory.categoryId
            flurryParams.targetName = clickedCategory.name
            FlurryTracker.logFlurryEvent("categoryhome_subcategory2_click", flurryParams)
        }
    }

    private val onL3CategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The innermost container of the tapped row decides the handler: rows inside the L3
            // pager and rows inside the browsed sub-categories block are tracked differently, and
            // rows in any other container are ignored.
            when (event.containerHolders.lastOrNull()) {
                is StoL3CategoryPagerViewHolder -> handleL3CategoryClicked(event)
                is StoBrowsedSubCategoriesViewHolder -> handleBrowsedCategoryClicked(event)
                else -> return
            }
        }

        private fun handleL3CategoryClicked(event: ViewHolderEvent) {
            @Suppress("UnnecessaryVariable")
            val data = event.holder.configuration.data as? Category ?: return
            openCategory(data)

            val selectedCategory = viewModel.selectedL1Category.value
            val flurryParams = ECFlurryParams()
            flurryParams.contentId = selectedCategory?.categoryId ?: "n/a"
            flurryParams.contentName = selectedCategory?.name ?: "n/a"
            flurryParams.targetId = data.categoryId
            flurryParams.targetName = data.name
            FlurryTracker.logFlurryEvent("categoryhome_subcategory3_click", flurryParams)
        }

        private fun handleBrowsedCategoryClicked(event: ViewHolderEvent) {
            @Suppress("UnnecessaryVariable")
            val data = event.holder.configuration.data as? Category ?: return
            openCategory(data)

            val flurryParams = ECFlurryParams()
            // Browsed categories are logged against the fixed "recommend" content rather than the
            // selected L1 category.
            flurryParams.contentId = "recommend"
            flurryParams.contentName = "recommend"
            flurryParams.targetId = data.categoryId
            flurryParams.targetName = data.name
            FlurryTracker.logFlurryEvent("categoryhome_subcategory3_click", flurryParams)
        }
    }

    private val onViewPagerScrolling = object : OnViewPagerScrollingListener {
        override fun onViewPagerScrolling(scrolling: Boolean) {
            // Passes the pager's scrolling state to the L2 layout manager, so vertical scrolling
            // of the right pane is held back while a pager inside it scrolls.
            l2LayoutManager.requestDisallowVerticalScrolling(scrolling)
        }
    }

    private fun loadSubCategories(category: Category) {
        val adapter = l2Adapter ?: return
        // The old rows are cleared and the empty view hidden before the load starts, so stale
        // sub-categories never show under the loading view. onL2CategoriesChanged reverses these
        // steps when results arrive.
        adapter.clear()
        adapter.notifyDataSetChanged()
        binding.emptyContent.noResultView.isVisible = false
        loadingView?.isVisible = true
        viewModel.loadSubCategories(category)
    }

    /**
     * Returns silently when there is no activity, no search view controller, or no categoryId, so
     * a tap can do nothing at all.
     */
    private fun openCategory(categoryData: Category) {
        val activity: FragmentActivity = getActivity() ?: return
        val controller = activity.findSearchViewController() ?: return
        if (categoryData.categoryId == null) return

        val searchCondition = MNCSearchConditionData().apply {
            category = categoryData.toMNCCategory()
        }

        // An adult category opens the restricted-setting activity with the prepared search
        // condition instead of searching. The search is then resumed by adultSettingLauncher.
        if (categoryData.isAdult && !PreferenceUtils.getIsOver18()) {
            adultSettingLauncher.launch(StoRestrictedAdultSettingActivity.createIntent(requireContext(), searchCondition))
            return
        }

        controller.performSearch(searchCondition, true)
    }

    /**
     * Registered in a property initializer, so registration happens when the fragment is
     * constructed, which the Activity Result API requires before the fragment is started.
     */
    private val adultSettingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = result.data ?: return@registerForActivityResult
        val isOver18 = data.getBooleanExtra("is_over_18", false)
        val searchCondition =
            IntentCompat.getParcelableExtra(data, "search_condition", MNCSearchConditionData::class.java)

        // The search runs only when the result is RESULT_OK, carries is_over_18 as true and
        // returns the search condition; any other outcome does nothing.
        if (isOver18 && searchCondition != null) {
            // Posted to the handler, so the activity and controller are looked up again when the
            // message runs and the search is skipped if either is gone by then.
            handler.post {
                val activity: FragmentActivity = getActivity() ?: return@post
                val controller = activity.findSearchViewController() ?: return@post
                controller.performSearch(searchCondition, true)
            }
        }
    }

    private fun openStore(data: L1SubCategories.PopularStore) {
        val controller = findNavigationController() ?: return
        // A null storeId becomes an empty string before the store fragment is created.
        controller.pushChildFragment(StoBoothFragment.newInstance(data.storeId ?: ""))

        val selectedCategory = viewModel.selectedL1Category.value
        val flurryParams = ECFlurryParams()
        flurryParams.contentId = selectedCategory?.categoryId ?: "n/a"
        flurryParams.contentName = selectedCategory?.name ?: "n/a"
        flurryParams.targetId = data.storeId
        flurryParams.targetName = data.store?.storeName ?: "n/a"
        FlurryTracker.logFlurryEvent("categoryhome_store_click", flurryParams)
    }

    /*-----------------------------------------------------------------------------------*/
    /*------------------------------ Override Methods -----------------------------------*/
    /*-----------------------------------------------------------------------------------*/

    override var toolbarTitle: String
        set(value) {
            // The setter passes the value on to the parent, but this getter always returns the
            // category tab title resource.
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_tab_title_category)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen contributes no options menu items.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        StoFragmentMainCategoryBinding.inflate(inflater, container, false).let {
            _binding = it
            it.root
        }

    override fun onDestroyView() {
        // The retained adapters are detached before the binding is dropped, so they do not keep
        // the destroyed RecyclerViews alive.
        binding.l1CategoryList.adapter = null
        binding.l2CategoryList.adapter = null
        loadingView = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_CATEGORIES_HOME, ECScreenParams(null, null, null))
        //Flurry
        FlurryTracker.logFlurryEvent(
            "categoryhome_view_classic",
            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_CATEGORIES_HOME)
        )
        // Refreshed each time the screen is logged, so searches started from here carry the
        // categories-home screen name.
        searchTrackingParams = YI13NTracker.SCREENNAME_CATEGORIES_HOME.createTrackingParams()
    }

    override fun onScrollToTop() {
        val adapter = l2Adapter ?: return

        ViewCompat.startNestedScroll(binding.l2CategoryList, ViewCompat.SCROLL_AXIS_VERTICAL)
        // Let nested scrolling parents consume a full upward scroll first
        ViewCompat.dispatchNestedPreScroll(binding.l2CategoryList, 0, -Int.MAX_VALUE, null, null)
        ViewCompat.stopNestedScroll(binding.l2CategoryList)

        // A long jump is split in two. For example, if row 25 is the first fully visible one, the
        // list smooth-scrolls to row 15 and ScrollToTopRunnable runs 200 ms later. From row 7, or
        // from -1 when no row is fully visible, it scrolls straight to 0.
        if (adapter.itemCount > 0) {
            val currentPos = l2LayoutManager.findFirstCompletelyVisibleItemPosition()
            if (currentPos > 10) {
                binding.l2CategoryList.smoothScrollToPosition(currentPos - 10)

                handler.postDelayed(ScrollToTopRunnable(this, binding.l2CategoryList), 200)
            } else {
                binding.l2CategoryList.smoothScrollToPosition(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.edgeToEdgeModifier.custom().fitsActivityBars(true, true)

        // The inflated loading view is kept in loadingView so the observers and loadSubCategories
        // can toggle it; it is cleared in onDestroyView.
        binding.loadingViewstub.also {
            loadingView = inflateLoadingView(it)
        }

        binding.emptyContent.noResultView.setBackgroundColor(Color.TRANSPARENT)
        binding.emptyContent.optionButton.setOnClickListener(onEmptyViewActionClicked)

        val l1Adapter = l1Adapter ?: run {
            StoL1CategoryAdapter().also {
                l1Adapter = it
            }
        }
        // Click listeners are registered on every view creation, including on a reused adapter.
        l1Adapter.eventHub {
            setOnClickListener(StoL1CategoryViewHolder::class.java, onL1CategoryClicked)
        }

        binding.l1CategoryList.also {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(drawable(R.drawable.sto_divider_main_category, requireContext()))
            })
            it.adapter = l1Adapter
        }

        val l2Adapter = l2Adapter ?: run {
            StoL2CategoryAdapter().also {
                l2Adapter = it
            }
        }
        // The adapter receives only a weak reference; the onViewPagerScrolling field keeps the
        // listener alive for as long as the fragment lives.
        l2Adapter.setOnViewPagerScrollingListener(WeakReference(onViewPagerScrolling))
        l2Adapter.eventHub {
            setOnClickListener(StoL3CategoryViewHolder::class.java, onL3CategoryClicked)
            setOnClickListener(StoL2CategoryViewHolder::class.java, onL2CategoryClicked)
            setOnClickListener(StoL2FoldCategoriesViewHolder::class.java, onL2FoldCategoryClicked)
            setOnClickListener(StoL1PopularStoreViewHolder::class.java, onL1PopularStoreClicked)
        }

        binding.l2CategoryList.also {
            // A new layout manager is created for each view, replacing the one from any earlier
            // view.
            l2LayoutManager = StoLinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = l2LayoutManager
            it.adapter = l2Adapter
        }

        // The observers are attached last because they use the adapters, the binding and
        // l2LayoutManager set up above. Binding them to viewLifecycleOwner removes them when the
        // view is destroyed.
        viewModel.l1Categories.observe(viewLifecycleOwner, onL1CategoriesChanged)
        viewModel.l2Categories.observe(viewLifecycleOwner, onL2CategoriesChanged)
        viewModel.selectedL1Category.observe(viewLifecycleOwner, onL1CategorySelected)
    }

    companion object {
        @JvmStatic
        fun newInstance() = StoMainCategoryFragment()

        @JvmStatic
        fun newInstance(catL1Id: String?, catL2Id: String?) =
            StoMainCategoryFragment().apply {
                // Either id may be null; both are stored under these keys for the view model's
                // factory.
                arguments = bundleOf(
                    "catL1Id" to catL1Id,
                    "catL2Id" to catL2Id
                )
            }
    }
}
