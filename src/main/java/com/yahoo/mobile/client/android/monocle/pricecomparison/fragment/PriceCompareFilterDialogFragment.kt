/*
 * Shows a filter dialog for price comparison, keeps the count of matching products current, and
 * passes the chosen filter set to a listener when the user confirms. onCreate reads the arguments
 * written by newInstance into conditionData, defaultFilterSet and providers. onViewCreated then
 * builds one adapter section per registry type, except Sort, plus a provider section, and asks the
 * view model for a first count. Each filter change is copied into conditionData.filterSet and
 * triggers a new count request. The observer updates the count text, rebuilds the provider section
 * from the result, and replays any expand that was held back while the request was running.
 * loadingFlagCount, through setIsLoading, drives the loading view, and Clear all restores a deep
 * copy of the default set.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentFilterBinding
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.filter.PartnerFilterConfigRegistry
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.filter.PartnerFilterSectionAdapter
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCProvider
import com.yahoo.mobile.client.android.monocle.pricecomparison.tracking.PriceCompareFilterTracker
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.pricecomparison.viewmodel.PartnerFilterViewModel
import com.yahoo.mobile.client.android.monocle.pricecomparison.viewmodel.PartnerMatchedCountResult
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.PriceRangeFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import com.yahoo.mobile.client.android.monocle.view.listener.OnFilterChangedListener
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Create instances through newInstance, because onCreate throws when any of the three arguments is
 * absent.
 */
internal class PriceCompareFilterDialogFragment : DialogFragment() {

    companion object {
        /**
         * The other two argument keys are inline literals, and they must match the keys that
         * onCreate reads.
         */
        private const val ARG_PROVIDERS = "providers"
        /**
         * Index of the section that becomes current on a fresh start; since Sort is skipped, this
         * is the first non-Sort registry section.
         */
        private const val DEFAULT_EXPANDED_POSITION = 0
        /**
         * Page values sent with every count request; from the result, only the total count and the
         * provider list are read.
         */
        private const val PAGE_INDEX = 1
        private const val PAGE_SIZE = 1

        fun newInstance(
            defaultFilterSet: MNCPartnerUiFilterSet,
            conditionData: MNCPartnerSearchConditionData,
            providers: List<MNCProvider>
        ): PriceCompareFilterDialogFragment {
            return PriceCompareFilterDialogFragment().apply {
                arguments = Bundle().apply {
                    // The dialog later writes the page, size, spaceId and filterSet of its
                    // condition data, so it is given a clone rather than the caller's instance.
                    putParcelable("condition_data", conditionData.clone())
                    putParcelable("default_filter_set", defaultFilterSet)
                    // putParcelableArrayList takes an ArrayList, so the list is wrapped.
                    putParcelableArrayList(ARG_PROVIDERS, ArrayList(providers))
                }
            }
        }
    }

    /**
     * When the view is cleared, the callback detaches the adapter from the RecyclerView.
     */
    private var recyclerView by autoCleared<RecyclerView> {
        it.adapter = null
    }
    private lateinit var adapter: PartnerFilterSectionAdapter
    private val binding by viewBinding(YmncFragmentFilterBinding::bind)
    private lateinit var conditionData: MNCPartnerSearchConditionData
    /**
     * Supplies the filter options for each registry type that initFilters turns into sections.
     */
    private val filtersConfiguration = PartnerFilterConfigRegistry.createFilterSet()
    /**
     * Title of the section last expanded or collapsed; isTargetToOpen and the previous-section
     * cleanup in expandedFilterSection both depend on it.
     */
    private var currentFilterSectionTitle: String? = null
    private var lastChangedFilterSectionTitle: String? = null
    private lateinit var defaultFilterSet: MNCPartnerUiFilterSet
    private val trackingParams = MNCTrackingParams.buildTrackingParams {
        setSpaceId(MNCSpaceId.PriceCompareFilter)
    }
    private lateinit var providers: List<MNCProvider>
    private lateinit var layoutManager: LinearLayoutManager
    private var onFilterConfirmListener: IMNCOnFilterConfirmListener? = null
    private val tracker = PriceCompareFilterTracker(trackingParams)

    private val viewModel: PartnerFilterViewModel by viewModels()
    /**
     * Counts the pending loading states; only setIsLoading changes it.
     */
    private val loadingFlagCount = AtomicInteger()
    /**
     * Title of an expand that was held back during a fetch; an empty string means none is pending.
     */
    private var targetScrollTitle = ""

    private val onFilterSectionExpandListener = object : FilterSectionLayout.OnFilterSectionExpandListener {
        override fun onExpand(isExpand: Boolean, title: String) {
            // Only expansions are held back, so a collapse takes effect at once even during a
            // fetch, and only the most recent title is kept.
            if (isExpand && isFetchingProducts) {
                // While products are being fetched, defer the expansion until the result arrives
                if (loadingFlagCount.get() == 0) {
                    // The loading view is switched on only for the first held-back expand, so this
                    // path never raises the counter above one.
                    setIsLoading(true)
                }
                targetScrollTitle = title
                return
            }
            // A direct expand or collapse drops any held-back title, so the observer will not
            // reopen an older section later.
            targetScrollTitle = ""
            expandedFilterSection(title, isExpand)
            hideKeyboardAndLeaveFocus()
        }
    }

    /**
     * Set by a filter change and cleared by either a Succeed or a Failed result; the first request
     * from onViewCreated leaves it false.
     */
    private var isFetchingProducts: Boolean = false

    private val onFilterChangedListener = object : OnFilterChangedListener {
        override fun onFiltersChanged(
            filterSet: IMNCUiFilterSet,
            changedFilter: MNCUiFilter,
            title: String
        ) {
            // Filter sets of any other type are ignored, so no count request is made for them.
            if (filterSet is MNCPartnerUiFilterSet) {
                isFetchingProducts = true
                // Copying into conditionData means both the count request and the confirm button
                // use the current selections.
                conditionData.filterSet.copyFrom(filterSet)
                // For price range edits the keyboard stays open, so the user can go on typing
                // amounts.
                if (changedFilter.type != MNCUiFilter.Type.PriceRange) {
                    hideKeyboardAndLeaveFocus()
                }
                lastChangedFilterSectionTitle = title
                updateResultCounts()
            }
        }
    }

    private val onConfirmButtonClicked = View.OnClickListener {
        hideKeyboardAndLeaveFocus()

        val newFilterSet = conditionData.filterSet
        // Price ascending is always applied as the sort order
        val priceFilter = MNCUiFilter.buildUiFilter(R.id.ymnc_filter_sort_price_asc) {
            name = string(R.string.ymnc_filter_sort_price)
        }
        newFilterSet.updateFilter(priceFilter)

        // With no listener set, the dialog still logs the click and closes.
        onFilterConfirmListener?.onFiltersConfirmed(
            MNCFilterType.Filter,
            newFilterSet
        )

        tracker.logFilterClicked(conditionData)
        dismiss()
    }

    @SuppressLint("NotifyDataSetChanged")
    private val onClearAllButtonClicked = View.OnClickListener {
        // A fresh deep copy is made on each Clear all, so defaultFilterSet itself is not passed to
        // the views or to the condition data.
        val newDefaultFilterSet = defaultFilterSet.deepCopy()
        conditionData.filterSet.copyFrom(newDefaultFilterSet)
        // Only view holders that are bound at this moment are reset, and notifyDataSetChanged
        // below rebinds the rest.
        resetFilterViews(newDefaultFilterSet)

        lastChangedFilterSectionTitle = ""
        // The recount does not set isFetchingProducts, so expands made while it is running are not
        // held back.
        updateResultCounts()
        hideKeyboardAndLeaveFocus()
        adapter.notifyDataSetChanged()
        recyclerView.scrollToPosition(0)
    }

    private fun initFilters() {
        // Sections follow the registry order; Sort is left out because confirm always sets price
        // ascending.
        PartnerFilterConfigRegistry.sections.forEach { (filterType, _) ->
            if (filterType == MNCUiFilter.Type.Sort) {
                return@forEach
            }
            val title = FilterConfigUtils.getTitle(filterType)
            addFilterSection(
                filterType,
                title,
                filtersConfiguration.getData(filterType)
            )
        }
    }

    /**
     * Called after initFilters, so the provider section is added after all registry sections.
     */
    private fun initProviderFilters() {
        val title = string(R.string.ymnc_filter_provider)
        val providerFilters = createProviderFilters(providers)
        addFilterSection(
            MNCUiFilter.Type.Provider,
            title,
            providerFilters
        )
    }

    private fun addFilterSection(
        filterType: MNCUiFilter.Type,
        title: String,
        filters: List<MNCUiFilter>
    ) {
        val adapter = adapter as PartnerFilterSectionAdapter
        adapter.addFilterSectionData(
            filterType,
            title,
            filters,
            isTargetToOpen(title)
        )
    }

    private fun createProviderFilters(providers: List<MNCProvider>): List<MNCUiFilter> {
        // Providers with a null or empty id or name are dropped. All remaining filters share the
        // id ymnc_filter_provider and are told apart by value, which holds the provider id.
        return providers
            .filter { !it.id.isNullOrEmpty() && !it.name.isNullOrEmpty() }
            .map { provider ->
                MNCUiFilter.buildUiFilter {
                    type = MNCUiFilter.Type.Provider
                    id = R.id.ymnc_filter_provider
                    name = provider.name
                    value = provider.id
                }
            }
    }

    private fun expandedFilterSection(title: String, isExpand: Boolean) {
        val adapter = adapter as PartnerFilterSectionAdapter
        val position = adapter.setFilterSectionIsExpand(title, isExpand)
        // A result of -1 means no section has this title; nothing scrolls and
        // currentFilterSectionTitle stays unchanged.
        if (position == -1) {
            return
        }
        // The check waits 200 ms so the expanded layout can settle, then scrolls only when the
        // section is not fully visible. For example, position 5 with rows 1 to 3 fully visible
        // causes a scroll to 5.
        recyclerView.postDelayed(
            {
                val firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                if (position < firstCompletelyVisibleItem || position > lastCompletelyVisibleItem) {
                    layoutManager.scrollToPosition(position)
                }
            },
            200
        )

        val previousTitle = currentFilterSectionTitle
        // Clears the open marker on the previous section so that only the one just touched stays
        // marked; a collapse also makes its title current.
        if (title != previousTitle && previousTitle != null) {
            val prevIndex = adapter.getPositionByTitle(previousTitle)
            adapter.getOrNull(prevIndex)?.apply {
                targetToOpen = false
                adapter.notifyItemChanged(prevIndex)
            }
        }
        currentFilterSectionTitle = title
    }

    private fun isTargetToOpen(title: String): Boolean {
        // A null or empty current title never matches, so every section is added unmarked on a
        // fresh start until onViewCreated marks them.
        return !currentFilterSectionTitle.isNullOrEmpty() && currentFilterSectionTitle == title
    }

    private fun hideKeyboardAndLeaveFocus() {
        val priceRangeTitle = string(R.string.ymnc_filter_price_range)
        // Only the price range section is checked, so the method returns when that section is
        // absent, and does nothing when its row is not bound.
        val priceRangeIndex = (adapter as PartnerFilterSectionAdapter).getPositionByTitle(priceRangeTitle)
        if (priceRangeIndex < 0) {
            return
        }
        val viewData = recyclerView.findViewHolderForAdapterPosition(priceRangeIndex)?.itemView
        (viewData as? PriceRangeFilterSectionLayout)?.hideKeyboardAndLeaveFocus()
    }

    private fun resetFilterViews(filterSet: MNCPartnerUiFilterSet) {
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so only rows
        // on screen are reset.
        repeat(adapter.itemCount) { position: Int ->
            val viewData = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
            (viewData as? FilterSectionLayout)?.resetFilterViews(filterSet)
        }
    }

    private val onMatchedCountLoaded = Observer<PartnerMatchedCountResult> { result ->
        if (result is PartnerMatchedCountResult.Succeed) {
            // A Succeed result clears the fetch flag and releases one loading count before the
            // held-back expand is replayed.
            isFetchingProducts = false
            setIsLoading(false)

            val resultCount = result.result.totalProductCount
            binding.ymncResultCount.text = string(R.string.ymnc_filter_result_count, resultCount)

            // Update providers
            providers = result.result.providers
            val providerFilters = createProviderFilters(providers)

            (adapter as? PartnerFilterSectionAdapter)?.updateFilterSectionData(
                MNCUiFilter.Type.Provider,
                providerFilters
            )

            // Expand the deferred section now that the result is loaded
            if (targetScrollTitle.isNotEmpty()) {
                // The held-back expand runs after the provider section update, so it scrolls
                // against the final row positions.
                expandedFilterSection(targetScrollTitle, true)
                targetScrollTitle = ""
            }
        } else if (result is PartnerMatchedCountResult.Failed) {
            // On failure the count text and the provider section keep their earlier values.
            isFetchingProducts = false
            setIsLoading(false)
        }
    }

    private fun setIsLoading(isLoading: Boolean) {
        // The counter never goes below zero. A deferred expand adds one only while the counter is
        // zero, and each loaded result subtracts one, even when nothing was deferred.
        // Example: two deferred expands give 1, and one result leaves 0, so the loading view hides.
        if (!isLoading && loadingFlagCount.get() == 0) {
            return
        }

        // This local value shadows the field and holds the counter after the change.
        val loadingFlagCount = if (isLoading) {
            loadingFlagCount.incrementAndGet()
        } else {
            loadingFlagCount.decrementAndGet()
        }
        val toggle = loadingFlagCount > 0
        // Only sections bound at this moment get the loading state.
        repeat(adapter.size) { position: Int ->
            val viewData = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
            (viewData as? FilterSectionLayout)?.setIsLoading(toggle)
        }

        binding.ymncLoadingView.visibility = if (toggle) View.VISIBLE else View.GONE
    }

    private fun updateResultCounts() {
        conditionData.pageSize = PAGE_SIZE
        conditionData.page = PAGE_INDEX
        // The spaceId on each request comes from the PriceCompareFilter tracking params.
        conditionData.spaceId = trackingParams.spaceId.toString()
        // Each call starts a new observation tied to viewLifecycleOwner, so its delivery stops
        // once the view is destroyed.
        viewModel.getPartnerMatchedCount(conditionData).observe(viewLifecycleOwner, onMatchedCountLoaded)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style must be set in onCreate, before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Monocle_Dialog)

        val arguments = arguments ?: throw IllegalStateException("argument is missing")

        conditionData = checkNotNull(arguments.getParcelable("condition_data")) {
            "searchConditionData is missing"
        }

        defaultFilterSet = checkNotNull(arguments.getParcelable("default_filter_set")) {
            "default filterSet is missing"
        }

        providers = checkNotNull(arguments.getParcelableArrayList(ARG_PROVIDERS)) {
            "providers are missing"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ymnc_fragment_filter, container, true)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // conditionData is read here, which works because onCreate has already filled it before
        // the view inflater is requested.
        return layoutInflater.cloneInContext(
            requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId)
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the display is logged again each time the dialog becomes
        // visible.
        tracker.logFilterDisplayed(conditionData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // recyclerView must be assigned first, because the listeners and helpers below read it.
        recyclerView = binding.ymncRecyclerView

        binding.ymncToolbar.setNavigationOnClickListener { dismiss() }

        binding.ymncConfirmButton.apply {
            setOnClickListener(onConfirmButtonClicked)
        }
        binding.ymncClearButton.setOnClickListener(onClearAllButtonClicked)
        binding.ymncResultCount.apply {
            // The count text takes the confirm button's text colors.
            setTextColor(binding.ymncConfirmButton.textColors)
            visibility = if (conditionData.uiSpec.isShowProductCountInFilterDialog()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Stays hidden until setIsLoading raises the counter above zero.
        binding.ymncLoadingView.visibility = View.GONE

        adapter = PartnerFilterSectionAdapter(conditionData)
        // Listeners are attached before any section is added, so every section is bound with them.
        adapter.setOnFilterSectionExpandListener(onFilterSectionExpandListener)
        adapter.setOnFilterChangedListener(onFilterChangedListener)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        recyclerView.run {
            layoutManager = this@PriceCompareFilterDialogFragment.layoutManager
            adapter = this@PriceCompareFilterDialogFragment.adapter
            // Removing the item animator makes expand and collapse changes appear without
            // animation.
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any change in scroll state closes the price range keyboard.
                    hideKeyboardAndLeaveFocus()
                }
            })
        }

        // Sections are built on every start. On a fresh start every section is marked to open, and
        // the first one becomes the current section.
        initFilters()
        initProviderFilters()
        // On a restore, no section is marked to open and currentFilterSectionTitle stays null.
        if (savedInstanceState == null) {
            // Mark every section to be opened initially
            adapter.forEach {
                it.targetToOpen = true
            }
            currentFilterSectionTitle = adapter.get(DEFAULT_EXPANDED_POSITION).title
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hideKeyboardAndLeaveFocus()
            }
        })

        // This first count request leaves isFetchingProducts false, so expands are not held back
        // while it runs.
        updateResultCounts()
    }

    /**
     * The listener is a plain field, so a recreated fragment has no listener until this is called
     * again.
     */
    fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener) {
        onFilterConfirmListener = listener
    }
}
