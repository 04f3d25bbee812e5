/*
 * Shows a list of level-one categories with dividers beside a three-column grid of the selected
 * category's level-two children. Three LiveData streams from the view model feed the two adapters,
 * and clicks come back through eventHub listeners. A level-one click asks the view model to load
 * subcategories, and a level-two click opens a subcategory screen. The adapters outlive the view
 * and are reattached in onViewCreated, while the binding exists only from onCreateView to
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.adapters.AucL1CategoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucL2CategoryListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainCategoryRevampBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryCacheManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MostViewedCategoryManager
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.viewholder.AucL1CategoryViewHolder
import com.yahoo.mobile.client.android.ecauction.viewholder.AucL2CategoryItemViewHolder
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainCategoryFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.model.MNCCategory

@StabilityInferred(parameters = 0)
class AucMainCategoryRevampFragment : AucFragment() {
    companion object {
        /**
         * @param l1CategoryId L1 category ID to be pre-selected.
         */
        fun newInstance(l1CategoryId: String? = null) =
            AucMainCategoryRevampFragment().apply {
                // The whole bundle goes to the view model factory below, which is where this key
                // is read; a null id still stores the key with a null value.
                arguments = bundleOf("arg_cat_l1_id" to l1CategoryId)
            }
    }

    private var _binding: AucFragmentMainCategoryRevampBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * The factory gets the fragment arguments, so the view model sees any preselected level-one
     * id.
     */
    private val viewModel by viewModels<AucMainCategoryFragmentViewModel> {
        AucMainCategoryFragmentViewModel.Factory(arguments)
    }

    /**
     * Held across view recreation so the same adapters and their contents are reused;
     * onDestroyView only detaches them from the lists.
     */
    private var l1Adapter: AucL1CategoryListAdapter? = null
    private var l2Adapter: AucL2CategoryListAdapter? = null

    private val onL1CategoriesChanged = Observer<List<NevecCategory>> { submitL1Categories(it) }
    private val onL2CategoriesChanged = Observer<List<NevecCategory>> { submitL2Categories(it) }
    private val onL1CategorySelected = Observer<NevecCategory> { bindL1Selection(it) }
    private val onL1CategoryClicked =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val viewHolder = event.holder
                val l1Category =
                    viewHolder
                        .getConfiguration()
                        .data as? NevecCategory
                        ?: return

                // A click on the already selected category scrolls instead of reloading, so the
                // grid keeps its contents.
                if (l1Category == viewModel.selectedL1Category.value) {
                    // re-clicked the same content, scroll to the top
                    scrollToTop()
                } else {
                    viewModel.loadSubcategories(l1Category)
                    // Highlights the row at once from the holder position; bindL1Selection sets
                    // the index again, by id, whenever the view model emits a selection.
                    l1Adapter?.selectedIndex = viewHolder.bindingAdapterPosition
                    trackImpression(l1Category)
                }
            }

            private fun trackImpression(category: NevecCategory?) {
                // A null category or id is not counted.
                category?.categoryId?.let { MostViewedCategoryManager.increaseViewCount(it) }
            }
        }
    private val onL2CategoryItemClicked =
        object : OnViewHolderClickListener {
            override fun onClicked(event: ViewHolderEvent) {
                val l2Category =
                    event.holder
                        .getConfiguration()
                        .data as? NevecCategory
                        ?: return

                // Items without an id or name are ignored entirely: no navigation and no caching.
                if (l2Category.categoryId.isNullOrEmpty() ||
                    l2Category.name.isNullOrEmpty()
                ) {
                    return
                }
                val searchConditionData =
                    SearchConditionDataHelper
                        .newInstance()
                        .apply {
                            category =
                                MNCCategory.buildCategory {
                                    setTitle(l2Category.name)
                                    setId(l2Category.categoryId)
                                    // Level is fixed at 2 because only grid items reach this
                                    // listener.
                                    setLevel(2)
                                }
                        }
                activity?.findNavigationController()?.pushChildFragment(
                    AucSubCategoryFragment.newInstance(searchConditionData),
                )
                // Cached in memory here; written to disk only in onStop.
                CategoryCacheManager.put(l2Category)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        setEnableSearchMenu(true)
        setIsSearchViewNeedExpand(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentMainCategoryRevampBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the retained adapters from the views being destroyed; this must happen before
        // the binding is cleared, since binding throws once _binding is null.
        binding.l1CategoryList.adapter = null
        binding.l2CategoryList.adapter = null
        _binding = null

        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    override fun onScrollToTop() {
        // Scrolls only the subcategory grid; the level-one list keeps its position.
        binding.l2CategoryList.smoothScrollToPosition(0)
    }

    override fun onStop() {
        // Persists entries cached by grid clicks each time the fragment stops.
        CategoryCacheManager.saveToDisk()
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Reuses the existing adapter after a view recreation; the click listener is registered
        // again on each call.
        val l1Adapter = l1Adapter ?: AucL1CategoryListAdapter().also { this.l1Adapter = it }
        l1Adapter.eventHub {
            setOnClickListener(AucL1CategoryViewHolder::class.java, onL1CategoryClicked)
        }
        with(binding.l1CategoryList) {
            layoutManager = LinearLayoutManager(context)
            val decoration =
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(drawable(R.drawable.auc_divider, requireContext()))
                }
            // The RecyclerView comes from a freshly inflated binding each time, so decorations are
            // not stacked on one view.
            addItemDecoration(decoration)
            adapter = l1Adapter
        }
        val l2Adapter = l2Adapter ?: AucL2CategoryListAdapter().also { this.l2Adapter = it }
        l2Adapter.eventHub {
            setOnClickListener(AucL2CategoryItemViewHolder::class.java, onL2CategoryItemClicked)
        }
        with(binding.l2CategoryList) {
            // Three columns; AucL2CategoryItemDecoration reads this span count to split its
            // margins.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(AucL2CategoryItemDecoration())
            adapter = l2Adapter
        }
        // Bound to viewLifecycleOwner, so observers detach with the view; re-observing after
        // recreation delivers the latest values and refills both lists.
        viewModel.l1Categories.observe(viewLifecycleOwner, onL1CategoriesChanged)
        viewModel.l2Categories.observe(viewLifecycleOwner, onL2CategoriesChanged)
        viewModel.selectedL1Category.observe(viewLifecycleOwner, onL1CategorySelected)
    }

    private fun bindL1Selection(l1Category: NevecCategory) {
        val l1Adapter = l1Adapter ?: return
        // Matches by categoryId rather than object equality; gives -1 when the list is null, empty
        // or has no match.
        val index =
            viewModel.l1Categories.value
                .orEmpty()
                .indexOfFirst { it.categoryId == l1Category.categoryId }
        l1Adapter.selectedIndex = index
        with(binding.l1CategoryList) {
            scrollToPosition(index)
        }
    }

    private fun submitL1Categories(list: List<NevecCategory>) {
        l1Adapter?.submitList(list)
    }

    private fun submitL2Categories(list: List<NevecCategory>) {
        l2Adapter?.submitList(list)
    }

    private class AucL2CategoryItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Converted from dp once, when the decoration is constructed.
         */
        private val itemMargin = getDpInt(24)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val adapterPosition = parent.getChildAdapterPosition(view)
            val holder = parent.getChildViewHolder(view)
            // Only grid item holders get offsets; any other view type gets a zero rect.
            if (holder is AucL2CategoryItemViewHolder) {
                val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
                val spanCount = layoutManager.spanCount
                // Column of this item within its row, taken from the layout manager's span lookup.
                val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(adapterPosition, spanCount)
                // Splits the margin so every gap, including both outer edges, is one itemMargin
                // wide and every cell loses the same width. With itemMargin 72 and 3 spans: column
                // 0 gets left 72, right 24; column 1 gets 48 and 48; column 2 gets 24 and 72.
                // Adjacent gaps are 24+48 and 48+24, both 72. Integer division can round by a
                // pixel.
                outRect.left = itemMargin - spanIndex * itemMargin / spanCount
                outRect.right = (spanIndex + 1) * itemMargin / spanCount
                // Half above and half below, so adjacent rows sum to a full margin; the first and
                // last rows get only half at the outer edge.
                outRect.top = itemMargin / 2
                outRect.bottom = itemMargin / 2
            }
        }
    }
}
