/*
 * Shows a two-pane category browser: a left list of top-level (L1) categories and a right list of
 * sub-category rows for the selected one, both fed by LiveData from MainCategoryViewModel.
 * Clicking an L1 row clears the right list, shows a loading view and asks the view model to load
 * that category's sub-categories. The l2Categories observer then hides the loading view and fills
 * the list or shows the empty view. Clicks on L2, fold, L3 and popular-store rows either run a
 * search through the activity's search view controller or push a store page, and then log tracking
 * events. Adult categories go through a restricted-settings activity first, and its result resumes
 * the search in onActivityResult.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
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
import com.yahoo.mobile.client.android.ecstore.ui.StoLinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.ui.StoRestrictedAdultSettingActivity
import com.yahoo.mobile.client.android.ecstore.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecstore.ui.adapters.L1CategoryAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.L2CategoryAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L1CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L2CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L2FoldCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.L3CategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.FoldCategories
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.MainCategoryViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import java.lang.ref.WeakReference

/**
 * Tab fragment for the category home; the binding and loading view exist only from
 * onCreateView/onViewCreated until onDestroyView, while adapters and the L2 layout manager are
 * created again in each onViewCreated.
 */
class ECMainCategoryFragment : ECBaseTabContainerFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private var _binding: StoFragmentMainCategoryBinding? = null
    /**
     * Inflated from a view stub in onViewCreated; every use goes through a safe call, so showing
     * or hiding it after onDestroyView does nothing.
     */
    private var loadingView: View? = null

    private lateinit var l1Adapter: L1CategoryAdapter
    private lateinit var l2Adapter: L2CategoryAdapter
    private lateinit var l2LayoutManager: StoLinearLayoutManager

    /**
     * The factory receives the fragment arguments, which are null when the no-argument newInstance
     * was used and otherwise hold the catL1Id and catL2Id keys.
     */
    private val viewModel: MainCategoryViewModel by viewModels { MainCategoryViewModel.Factory(arguments) }

    /**
     * The !! throws if read before onCreateView or after onDestroyView, so only view-lifecycle
     * code may use it.
     */
    private val binding get() = _binding!!


    init {
        // Assigned in the initializer so the container id is already set when the first lifecycle
        // callback runs.
        baseContainerId = R.id.category_container
    }

    /**
     * Replaces the whole L1 list on each emission; a null list is treated as empty.
     */
    private val onL1CategoriesChanged = Observer<List<Category>?> { data ->
        l1Adapter.apply {
            clear()
            addAll(data ?: listOf())
            notifyDataSetChanged()
        }
    }

    /**
     * One-shot flag: only the first non-empty L2 list that arrives while defaultL2CategoryId is
     * set can scroll to the default row. It is never reset, so later L1 switches on the same
     * fragment never jump.
     */
    private var needScrollToL2Category = true

    /**
     * Handles the end of every sub-category load; the loading view shown by loadSubCategories is
     * hidden here whatever the result.
     */
    private val onL2CategoriesChanged = Observer<List<Any>> { data ->
        loadingView?.visibility = View.GONE

        with(l2Adapter) {
            // The selected L1 category is handed to the adapter before its rows are replaced.
            setCurrentL1Category(viewModel.selectedL1Category.value)
            clear()
            // An empty result shows the no-result view; loadSubCategories hides it again before
            // the next load.
            if (data.isEmpty()) {
                binding.emptyContent.noResultText.setText(R.string.sto_no_product_item)
                binding.emptyContent.noResultView.visibility = View.VISIBLE
                notifyDataSetChanged()
            } else {
                addAll(data)
                addDummySpace()
                notifyDataSetChanged()

                val defaultL2CategoryId = viewModel.defaultL2CategoryId
                if (needScrollToL2Category && !defaultL2CategoryId.isNullOrEmpty()) {
                    // A position of 0 or less causes no scroll. For example, if the default row is
                    // at position 5, scrollToPositionWithOffset(5, 0) puts row 5 at the top edge
                    // of the list.
                    findItemPositionByCategoryId(defaultL2CategoryId)
                            .takeIf { it > 0 }
                            ?.let { position ->
                                l2LayoutManager.scrollToPositionWithOffset(position, 0)
                            }
                    // Cleared even when no matching row was found, so the default scroll is tried
                    // on one list only.
                    needScrollToL2Category = false
                }
            }
        }
    }

    /**
     * Null selections are ignored. The row is found by categoryId, not by object equality, so a
     * different instance of the same category still matches.
     */
    private val onL1CategorySelected = Observer<Category?> { category ->
        category ?: return@Observer

        val categories = viewModel.l1Categories.value ?: listOf()
        val index = categories.indexOfFirst { it.categoryId == category.categoryId }
        l1Adapter.setSelectedIndex(index)
        binding.l1CategoryList.scrollToPosition(index)
        // Runs on every selection change that reaches this observer, including the first value
        // delivered once the view is started.
        viewModel.saveRecentL1Category()
    }

    /**
     * Retry action on the empty view: reloads the sub-categories of the currently selected L1
     * category, or does nothing if none is selected.
     */
    private val onEmptyViewActionClicked = View.OnClickListener {
        viewModel.selectedL1Category.value?.let { loadSubCategories(it) }
    }

    /**
     * Passed to the L2 adapter through setOnClickL1PopularStoreListener; clicks whose holder data
     * is not a PopularStore are ignored.
     */
    private val onL1PopularStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data as? L1SubCategories.PopularStore
            if (data != null) {
                openStore(data)
            }
        }
    }

    /**
     * Registered on the L1 adapter's event hub for L1CategoryViewHolder rows.
     */
    private val onL1CategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data as? Category
            if (data != null) {
                // Tapping the L1 category that is already selected (compared with ==) scrolls the
                // right list to the top and does not reload.
                if (data == viewModel.selectedL1Category.value) {
                    scrollToTop()
                    return
                }

                loadSubCategories(data)
                // The highlight is moved at once from the holder's adapter position, without
                // waiting for the view model.
                l1Adapter.setSelectedIndex(event.holder.adapterPosition)

                // The "recommended" entry is logged only to FlurryTracker with a fixed "recommend"
                // id and name; every other category goes to both trackers, with its adapter
                // position in the YI13N event.
                if (data.categoryId == "recommended") {
                    FlurryTracker.logFlurryEvent("categoryhome_category_click",
                            ECFlurryParams().apply {
                                targetId = "recommend"
                                targetName = "recommend"
                            })
                } else {
                    YI13NTracker.logEvent(
                            "tap",
                            ECEventParams(
                                    "categories",
                                    "category",
                                    "category",
                                    data.categoryId,
                                    data.name,
                                    event.holder.adapterPosition,
                                    0,
                                    null
                            )
                    )
                    FlurryTracker.logFlurryEvent("categoryhome_category_click",
                            ECFlurryParams().apply {
                                targetId = data.categoryId
                                targetName = data.name
                            }
                    )
                }
            }
        }
    }


    /**
     * Registered on the L2 adapter's event hub for L2CategoryViewHolder rows; it opens the tapped
     * category as a search.
     */
    private val onL2CategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data as? Category
            if (data != null) {
                openCategory(data)

                val l1Category = viewModel.selectedL1Category.value
                FlurryTracker.logFlurryEvent(
                        "categoryhome_subcategory2_click",
                        ECFlurryParams().apply {
                            // "n/a" fills the context fields when no L1 category is selected; the
                            // same fallback is used by the other sub-category and store click
                            // handlers.
                            contentId = l1Category?.categoryId ?: "n/a"
                            contentName = l1Category?.name ?: "n/a"
                            targetId = data.categoryId
                            targetName = data.name
                        }
                )
            }
        }
    }

    /**
     * A fold row shows up to two categories side by side, and the id of the tapped child view
     * decides which one was clicked.
     */
    private val onL2FoldCategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val item = event.holder.configuration.data as? FoldCategories
            if (item != null) {
                val categories = item.categories ?: listOf()
                val clickedCategory = when (event.view.id) {
                    R.id.left_fold_category -> categories[0]
                    // The right slot is used only when the list holds at least two entries. For
                    // example, with one category a tap on the right view gives null, so nothing
                    // opens and nothing is logged; other view ids are ignored the same way.
                    R.id.right_fold_category -> categories.takeIf { it.size > 1 }?.get(1)
                    else -> null
                }

                if (clickedCategory != null) {
                    openCategory(clickedCategory)

                    val l1Category = viewModel.selectedL1Category.value
                    FlurryTracker.logFlurryEvent(
                            "categoryhome_subcategory2_click",
                            ECFlurryParams().apply {
                                contentId = l1Category?.categoryId ?: "n/a"
                                contentName = l1Category?.name ?: "n/a"
                                targetId = clickedCategory.categoryId
                                targetName = clickedCategory.name
                            }
                    )
                }
            }
        }
    }

    /**
     * Passed to the adapter through setOnClickL3CategoryListener rather than the event hub, and
     * logged with the selected L1 category as context.
     */
    private val onL3CategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val clickedCategory = event.holder.configuration.data as? Category
            if (clickedCategory != null) {
                openCategory(clickedCategory)

                val l1Category = viewModel.selectedL1Category.value
                FlurryTracker.logFlurryEvent(
                        "categoryhome_subcategory3_click",
                        ECFlurryParams().apply {
                            contentId = l1Category?.categoryId ?: "n/a"
                            contentName = l1Category?.name ?: "n/a"
                            targetId = clickedCategory.categoryId
                            targetName = clickedCategory.name
                        }
                )
            }
        }
    }

    /**
     * Registered on the event hub for L3CategoryViewHolder rows; unlike onL3CategoryClicked it
     * always logs a fixed "recommend" context instead of the selected L1 category.
     */
    private val onBrowsedSubCategoryClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val clickedCategory = event.holder.configuration.data as? Category
            if (clickedCategory != null) {
                openCategory(clickedCategory)

                FlurryTracker.logFlurryEvent(
                        "categoryhome_subcategory3_click",
                        ECFlurryParams().apply {
                            contentId = "recommend"
                            contentName = "recommend"
                            targetId = clickedCategory.categoryId
                            targetName = clickedCategory.name
                        })
            }
        }
    }

    /**
     * While a horizontal pager inside the L2 list is being swiped, vertical scrolling of the L2
     * list is turned off through its layout manager, and it is turned back on when swiping stops.
     */
    private val onViewPagerScrolling = OnViewPagerScrollingListener { scrolling ->
        l2LayoutManager.requestDisallowVerticalScrolling(scrolling)
    }

    override val title: String
        get() = getString(R.string.sto_tab_title_category)

    /**
     * Old rows are removed first so they are not shown under the loading view; the l2Categories
     * observer hides the loading view when the new list arrives.
     */
    private fun loadSubCategories(category: Category) {
        l2Adapter.clear()
        l2Adapter.notifyDataSetChanged()
        binding.emptyContent.noResultView.visibility = View.GONE

        loadingView?.visibility = View.VISIBLE

        viewModel.loadSubCategories(category)
    }

    /**
     * Does nothing when the activity has no search view controller or the category has no id.
     */
    private fun openCategory(category: Category) {
        val searchViewController = activity?.findSearchViewController()
        if (searchViewController != null) {
            category.categoryId ?: return
            val mncCategory = category.toMNCCategory()
            val mncCondition = MNCSearchConditionData().apply {
                this.category = mncCategory
            }

            // An adult category for a user not marked over 18 opens the restricted-settings
            // activity with the built search condition as an extra; request code 9998 links it to
            // onActivityResult.
            if (category.isAdult && !PreferenceUtils.getIsOver18()) {
                val intent = Intent(context, StoRestrictedAdultSettingActivity::class.java)
                intent.putExtra("search_condition", mncCondition)
                startActivityForResult(intent, 9998)
            } else {
                searchViewController.performSearch(mncCondition, true)
            }
        }
    }

    /**
     * Both the store page push and the store-click event happen only when a navigation controller
     * is found.
     */
    private fun openStore(store: L1SubCategories.PopularStore) {
        findNavigationController()?.let { navigationController ->
            navigationController.pushChildFragment(
                    ECStoreMainPageFragment.newInstance(store.storeId, false, false),
                    R.anim.sto_enter,
                    R.anim.sto_exit
            )

            val l1Category = viewModel.selectedL1Category.value
            FlurryTracker.logFlurryEvent("categoryhome_store_click", ECFlurryParams().apply {
                contentId = l1Category?.categoryId ?: "n/a"
                contentName = l1Category?.name ?: "n/a"
                targetId = store.storeId
                targetName = store.store?.storeName ?: "n/a"
            })
        }
    }

    /**
     * Screen and search tracking are skipped while a child fragment, such as a pushed store page,
     * is shown over this one.
     */
    override fun logScreen() {
        if (!hasChildFragments()) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_CATEGORIES_HOME, ECScreenParams(null, null, null))
            FlurryTracker.logFlurryEvent(
                    "categoryhome_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_CATEGORIES_HOME)
            )
            setSearchTrackingParams(YI13NTracker.SCREENNAME_CATEGORIES_HOME)
        }
    }

    /**
     * Resumes an adult search only when the restricted-settings activity returns RESULT_OK with
     * is_over_18 true and the search condition it was given.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 9998 &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            val isOver18 = data.getBooleanExtra("is_over_18", false)
            val condition = data.getParcelableExtra<MNCSearchConditionData>("search_condition")
            if (isOver18 && condition != null) {
                // The search runs in a later handler message rather than inside the result
                // callback; onDestroyView removes it if the view goes away first.
                handler.post {
                    activity?.findSearchViewController()?.performSearch(condition, true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentMainCategoryBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        loadingView = null
        _binding = null

        // Drops pending handler work, such as the delayed ScrollToTopRunnable and a deferred
        // search, so none of it runs after the view is gone.
        handler.removeCallbacksAndMessages(null)

        super.onDestroyView()
    }


    /**
     * Called on a scroll-to-top request, such as tapping the already selected L1 category.
     */
    override fun onScrollToTop() {
        // Send an upward nested pre-scroll to the scrolling parent before scrolling the list itself.
        ViewCompat.startNestedScroll(binding.l2CategoryList, ViewCompat.SCROLL_AXIS_VERTICAL)
        // A dy of -Int.MAX_VALUE lets the nested scrolling parent consume as much upward scroll as
        // it can before the list moves.
        ViewCompat.dispatchNestedPreScroll(binding.l2CategoryList, 0, -Int.MAX_VALUE, null, null)
        ViewCompat.stopNestedScroll(binding.l2CategoryList)

        // When the list is far down, it smooth-scrolls close to the top first and finishes later.
        // For example, with row 25 first completely visible it scrolls to row 15, and
        // ScrollToTopRunnable runs after 200 ms. A value of 10 or less, including -1 when no row
        // is fully visible, scrolls straight to row 0.
        if (l2Adapter.itemCount > 0) {
            val firstVisiblePosition = l2LayoutManager.findFirstCompletelyVisibleItemPosition()
            if (firstVisiblePosition > 10) {
                binding.l2CategoryList.smoothScrollToPosition(firstVisiblePosition - 10)
                handler.postDelayed(ScrollToTopRunnable(this, binding.l2CategoryList), 200)
            } else {
                binding.l2CategoryList.smoothScrollToPosition(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observers below are registered, since onL2CategoriesChanged hides
        // this view.
        loadingView = ViewUtils.inflateLoadingView(binding.loadingViewstub)
        binding.emptyContent.noResultView.setBackgroundColor(Color.TRANSPARENT)
        binding.emptyContent.optionButton.setOnClickListener(onEmptyViewActionClicked)

        binding.l1CategoryList.let { l1CategoryList ->
            l1CategoryList.layoutManager = LinearLayoutManager(l1CategoryList.context, LinearLayoutManager.VERTICAL, false)

            val lineDecoration = DividerItemDecoration(l1CategoryList.context, LinearLayoutManager.VERTICAL)
            // The L1 list uses a custom divider drawable between rows.
            lineDecoration.setDrawable(drawable(R.drawable.sto_divider_main_category, requireContext()))
            l1CategoryList.addItemDecoration(lineDecoration)

            l1Adapter = L1CategoryAdapter()
            l1Adapter.eventHub {
                setOnClickListener(L1CategoryViewHolder::class.java, onL1CategoryClicked)
            }
            l1CategoryList.adapter = l1Adapter
        }

        binding.l2CategoryList.let { l2CategoryList ->
            l2LayoutManager = StoLinearLayoutManager(l2CategoryList.context, LinearLayoutManager.VERTICAL, false)
            l2CategoryList.layoutManager = l2LayoutManager

            l2Adapter = L2CategoryAdapter()
            // The adapter keeps only weak references, but each listener is a field of this
            // fragment, so it stays reachable as long as the fragment does.
            l2Adapter.setOnClickL3CategoryListener(WeakReference(onL3CategoryClicked))
            l2Adapter.setOnClickL1PopularStoreListener(WeakReference(onL1PopularStoreClicked))
            l2Adapter.setOnViewPagerScrollingListener(WeakReference(onViewPagerScrolling))
            l2CategoryList.adapter = l2Adapter

            // Click handlers are chosen by view holder class, so each row type in the L2 list goes
            // to its own listener.
            l2Adapter.eventHub {
                setOnClickListener(L3CategoryViewHolder::class.java, onBrowsedSubCategoryClicked)
                setOnClickListener(L2CategoryViewHolder::class.java, onL2CategoryClicked)
                setOnClickListener(L2FoldCategoriesViewHolder::class.java, onL2FoldCategoryClicked)
            }
        }

        // Registered last because LiveData may deliver current values as soon as the view
        // lifecycle starts, and the observers use the lateinit adapters and layout manager set
        // above; viewLifecycleOwner detaches them at onDestroyView.
        viewModel.l1Categories.observe(viewLifecycleOwner, onL1CategoriesChanged)
        viewModel.l2Categories.observe(viewLifecycleOwner, onL2CategoriesChanged)
        viewModel.selectedL1Category.observe(viewLifecycleOwner, onL1CategorySelected)
    }

    companion object {

        @JvmStatic
        fun newInstance(): ECMainCategoryFragment {
            return ECMainCategoryFragment()
        }

        @JvmStatic
        fun newInstance(catL1Id: String?, catL2Id: String?): ECMainCategoryFragment {
            return ECMainCategoryFragment().apply {
                // Either id may be null; the keys "catL1Id" and "catL2Id" are read from these
                // arguments by the view model factory.
                arguments = bundleOf(
                        "catL1Id" to catL1Id,
                        "catL2Id" to catL2Id
                )
            }
        }
    }

}
