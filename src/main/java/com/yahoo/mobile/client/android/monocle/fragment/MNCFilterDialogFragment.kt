/*
 * Shows a dialog where the user edits a product search's filter conditions in a vertical list of
 * filter sections, sees how many products match, and gets the edited filter set back on confirm.
 * newInstance packs the caller's data into arguments, onCreate unpacks it, and onViewCreated
 * builds the adapter, adds configured, event, custom and attribute sections in that order, then
 * asks for the first match count. Each filter change is copied into the shared conditionData,
 * passed through the condition decorator, and followed by a new FilterViewModel count request. The
 * count observer clears the loading state, updates the count text and reconciles the attribute
 * sections with the filters the search returned. setTrackingParams must be called before the view
 * is created, because the first count request reads trackingParams.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightStatusBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentFilterBinding
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigRegistry
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigUtils
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilterMerger
import com.yahoo.mobile.client.android.monocle.model.MNCToastType
import com.yahoo.mobile.client.android.monocle.theme.withMonocleStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventPattern
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.setLimit
import com.yahoo.mobile.client.android.monocle.uimodel.setOffset
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter.Type
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.theme.isDarkMode
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.PriceRangeFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.FilterSectionAdapter
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCLocationUpdateListener
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import com.yahoo.mobile.client.android.monocle.view.listener.OnFilterChangedListener
import com.yahoo.mobile.client.android.monocle.viewmodel.FilterViewModel
import com.yahoo.mobile.client.android.monocle.viewmodel.UpdateMatchedCountResult
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * Listeners and tracking parameters are set through the public setters after newInstance;
 * onDestroyView drops both listeners.
 */
class MNCFilterDialogFragment : DialogFragment() {
    companion object {
        /**
         * Builds the fragment only through arguments, so onCreate can rebuild its state from them
         * after the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(
            defaultFilterSet: MNCUiFilterSet,
            conditionData: MNCSearchConditionData,
            eventFilters: List<MNCUiFilter>?,
            extraFilters: List<MNCSndFilter>?,
            targetToOpen: String?,
            openPickerFromSection: Boolean
        ): MNCFilterDialogFragment {
            return MNCFilterDialogFragment().apply {
                arguments = Bundle().apply {
                    // Stores the result of conditionData.clone(), and the dialog edits the object
                    // it reads back from the arguments.
                    putParcelable(BUNDLE_KEY_FILTER_CONDITION_DATA, conditionData.clone())
                    putParcelable(BUNDLE_KEY_FILTER_SET, defaultFilterSet)
                    // Null and empty targets are both left out, so onCreate reads a null target
                    // for either.
                    if (!targetToOpen.isNullOrEmpty()) {
                        putString(BUNDLE_KEY_FILTER_TARGET_OPEN, targetToOpen)
                    }
                    putBoolean(BUNDLE_KEY_OPEN_PICKER_FROM_SECTION, openPickerFromSection)
                    // Lists are wrapped in ArrayList because putParcelableArrayList takes only
                    // that type; a null list leaves its key absent.
                    eventFilters?.let { putParcelableArrayList(BUNDLE_KEY_FILTER_EVENT_FILTERS, ArrayList(it)) }
                    extraFilters?.let { putParcelableArrayList(BUNDLE_KEY_FILTER_EXTRA_FILTERS, ArrayList(it)) }
                }
            }
        }

        private const val BUNDLE_KEY_FILTER_CONDITION_DATA = "condition_data"
        private const val BUNDLE_KEY_FILTER_SET = "default_filter_set"
        private const val BUNDLE_KEY_FILTER_EVENT_FILTERS = "event_filters"
        private const val BUNDLE_KEY_FILTER_EXTRA_FILTERS = "extra_filters"
        private const val BUNDLE_KEY_FILTER_TARGET_OPEN = "target_open"
        private const val BUNDLE_KEY_OPEN_PICKER_FROM_SECTION = "open_picker_from_section"

        /**
         * Used as the search limit in updateResultCounts.
         */
        private const val PAGE_SIZE = 1
        /**
         * Adapter index of the section opened when no target title was given.
         */
        private const val DEFAULT_EXPANDED_POSITION = 0
    }

    private val viewModel: FilterViewModel by viewModels()
    private val binding by viewBinding(YmncFragmentFilterBinding::bind)
    private val property: MNCAppProperty = MonocleEnvironment.appProperty

    /**
     * Titles of sections that have already sent a click event; each title is tracked at most once
     * until onDestroyView clears the set.
     */
    private val filterSectionI13Record = HashSet<String>()
    /**
     * Supplies the filter options for the registry sections and the base set for
     * decorateFilterSectionList.
     */
    private val filtersConfiguration: MNCUiFilterSet = FilterConfigRegistry.createFilterSet()
    private var eventFilters: List<MNCUiFilter>? = null
    private var extraFilters: List<MNCSndFilter>? = null
    /**
     * Title of the section last marked open; expandedFilterSection uses it to clear the open flag
     * on the previous section.
     */
    private var currentFilterSectionTitle: String? = null
    /**
     * Cloned from the caller's condition data in [newInstance] and edited while filtering.
     */
    private lateinit var conditionData: MNCSearchConditionData
    private lateinit var adapter: FilterSectionAdapter
    private lateinit var defaultFilterSet: MNCUiFilterSet
    private lateinit var trackingParams: MNCTrackingParams
    /**
     * Adapter index where attribute sections start: the item count after all other sections were
     * added. It stays 0 when extra filters are hidden, and the reconcile pass then returns early.
     */
    private var attributeFilterSectionStartPosition = 0
    private var onFilterConfirmListener: IMNCOnFilterConfirmListener? = null
    private var onLocationUpdateListener: IMNCLocationUpdateListener? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Counts loading requests that have not ended; the loading state shows while it is above zero.
     */
    private val loadingFlagCount = AtomicInteger(0)
    /**
     * True from a filter change until its count result arrives; expand events during that time are
     * deferred.
     */
    private var isFetchingProducts = false
    /**
     * Section to expand once the pending count arrives; empty means none.
     */
    private var targetScrollTitle = ""
    /**
     * A field to keep recently changed side drawer section.
     * Prevent update that side drawer section from side filter result.
     */
    private var lastChangedFilterSectionTitle: String? = null
    /**
     * Section title to open first; onViewCreated clears it on first creation, so sections added
     * later never match it.
     */
    private var targetToOpen: String? = null
    /**
     * One-shot flag that shouldOpenPickerFromSection reads and resets.
     */
    private var shouldOpenPickerFromSection = false

    /**
     * Receives expand and collapse taps from section views.
     */
    private val onFilterSectionExpandListener = object : FilterSectionLayout.OnFilterSectionExpandListener {
        override fun onExpand(isExpand: Boolean, title: String) {
            // Only expanding is deferred during a fetch; collapsing goes through at once. Loading
            // is raised only when the count is 0, so several deferred taps add one loading count
            // in total, which the observer's single setIsLoading(false) removes.
            if (isExpand && isFetchingProducts) {
                // While products are being fetched, show the loading view and ignore the expand event,
                // but record the target so it is scrolled to after the fetch finishes.
                if (loadingFlagCount.get() == 0) {
                    setIsLoading(true)
                }
                targetScrollTitle = title
                return
            }
            // A tap outside a fetch cancels any deferred expand.
            targetScrollTitle = ""
            expandedFilterSection(title, isExpand)
            hideKeyboardAndLeaveFocus()
        }
    }

    private val onFilterChangedListener = object : OnFilterChangedListener {
        // Runs for every option change in any section. The steps run in a fixed order: copy the
        // set, set the cluster, track, decorate, record the title, and request the count. The
        // title must be recorded before the count arrives so the reconcile pass leaves that
        // section alone.
        override fun onFiltersChanged(filterSet: IMNCUiFilterSet, changedFilter: MNCUiFilter, title: String) {
            if (filterSet !is MNCUiFilterSet) return
            isFetchingProducts = true

            conditionData.filterSet.copyFrom(filterSet)
            // A price range change keeps the price input's focus and keyboard; every other change
            // clears them.
            if (changedFilter.type != Type.PriceRange) {
                hideKeyboardAndLeaveFocus()
            }

            // cluster attribute cluster field default value is "all", need to reset cluster when select "all"
            val cluster = filterSet.cluster?.name
            // If the cluster name equals the localized "all" text, conditionData.cluster becomes
            // null. A set with no cluster also gives null.
            if (cluster == string(R.string.ymnc_filter_cluster_all)) {
                conditionData.cluster = null
            } else {
                conditionData.cluster = cluster
            }

            instrumentFilterSection(title, changedFilter)

            handleFilterChanged(conditionData, changedFilter)

            lastChangedFilterSectionTitle = title

            updateResultCounts()
        }
    }

    /**
     * Handles each count result. Both outcomes end the fetch and remove one loading count. Only
     * success changes the count text or the sections.
     */
    private val onMatchedCountLoaded: Observer<UpdateMatchedCountResult> =
        Observer { updateMatchedCountResult ->
            when (updateMatchedCountResult) {
                is UpdateMatchedCountResult.Failed -> {
                    isFetchingProducts = false
                    setIsLoading(false)
                }
                is UpdateMatchedCountResult.Succeed -> {
                    isFetchingProducts = false
                    setIsLoading(false)

                    val textId: Int
                    // A result with backfill gives 0 and triggers the no-result warning toast.
                    val productCount = getProductCount(updateMatchedCountResult.result)
                    textId = R.string.ymnc_filter_result_count

                    binding.ymncResultCount.text = string(textId, productCount)
                    if (productCount == 0) {
                        MonocleEnvironment.showToast(
                            MNCToastType.Warning,
                            string(R.string.ymnc_filter_no_result_message),
                            binding.ymncSnackbarContainer
                        )
                    }

                    handleSndFilterDataChanged(updateMatchedCountResult.result)

                    // Runs the expand deferred during the fetch. After a failure the title stays
                    // set until the next expand or collapse tap clears it.
                    if (targetScrollTitle.isNotEmpty()) {
                        expandedFilterSection(targetScrollTitle, true)
                        targetScrollTitle = ""
                    }
                }
            }
        }

    /**
     * Returns conditionData's filter set and cluster to the defaults given at creation and pushes
     * the same set into the bound section views. It then collapses every section, requests a new
     * count and rebinds the whole list. Setting the last changed title to an empty string means
     * the reconcile pass no longer skips the section the user changed last.
     */
    private val onClearAllButtonClicked = View.OnClickListener {
        val copiedSet = defaultFilterSet.deepCopy()
        conditionData.filterSet.copyFrom(copiedSet)
        conditionData.cluster = null
        resetFilterViews(copiedSet)
        lastChangedFilterSectionTitle = ""
        collapseAllFilterSections()
        updateResultCounts()
        hideKeyboardAndLeaveFocus()
        adapter.notifyDataSetChanged()
        binding.ymncRecyclerView.scrollToPosition(0)
    }

    /**
     * Applies the dialog initializer's default sort to the edited set and sends it as a Filter
     * confirmation. With no listener set, the dialog still dismisses and nothing is delivered.
     */
    private val onConfirmButtonClicked = View.OnClickListener {
        hideKeyboardAndLeaveFocus()

        val filterSet = conditionData.filterSet
        val dialogInitializer = property.filterManager.dialogInitializer
        val sortOption = dialogInitializer.getDefaultSort(conditionData)
        filterSet.updateFilter(sortOption)
        onFilterConfirmListener?.onFiltersConfirmed(MNCFilterType.Filter, filterSet)
        dismiss()
    }

    private fun handleFilterChanged(
        conditionData: MNCSearchConditionData,
        currentSelectedUiFilter: MNCUiFilter
    ) {
        // 若選定的是 SND 欄位, 因為不影響其他 filter 選項, 不執行 decoratorFilterSet.
        if (currentSelectedUiFilter.type == MNCUiFilter.Type.Attribute) return
        // For non-attribute changes, the decorator first adjusts the adapter's sections, then the
        // filter set, and decorateFilterSectionList then inserts any newly required sections.
        val decorator = property.conditionDecorator
        decorator.decorateFilterSection(conditionData, currentSelectedUiFilter, adapter)
        decorator.decorateFilterSet(conditionData.filterSet)
        decorateFilterSectionList()
    }

    /**
     * Lines up the attribute sections, from attributeFilterSectionStartPosition onward, with the
     * merged filters from a search result. It walks the new list and the adapter together and
     * updates, appends or removes sections. It never overwrites the section the user last changed.
     */
    private fun handleSndFilterDataChanged(result: MNCSearchResult) {
        if (result.sndFilters.isEmpty() || !conditionData.uiSpec.isShowExtraFilters()) {
            return
        }

        val merger = MNCSndFilterMerger(conditionData, null, result.sndFilters)
        val newSndFilters = merger.merge()
        // A null map leaves all sections unchanged.
        val titleSndAttrsMap = MNCUiFilter.convertUiFilters(newSndFilters) ?: return
        val newFilterCount = newSndFilters.size
        // Covers whichever is longer, the new list or the existing attribute sections, so extra
        // old sections can be reached for removal.
        val iterCount = max(newFilterCount, adapter.itemCount - attributeFilterSectionStartPosition)

        var movePtr = attributeFilterSectionStartPosition
        var i = 0
        while (i < iterCount) {
            if (i < newFilterCount) { // movePtr + boundary 內
                val snd = newSndFilters[i]
                val title = snd.title
                // A title missing from the map ends the whole pass, leaving the later sections as
                // they were.
                val attributes = titleSndAttrsMap[title] ?: return
                val targetToOpen = if (snd.isClusterAttribute) Type.Cluster else Type.Attribute
                // A title matching the last changed section is refreshed in place only for cluster
                // attributes and does not advance movePtr. Example: attribute sections [A,B,C] at
                // start 3, last changed B, new list [A,D]. A updates index 3, D skips B and
                // replaces C at index 5, then movePtr 6 passes the end and the loop stops, leaving
                // [A,B,D].
                if (title == lastChangedFilterSectionTitle) {
                    if (snd.isClusterAttribute) {
                        updateFilterSection(targetToOpen, title, attributes, true, movePtr)
                    }
                } else {
                    if (movePtr > adapter.itemCount - 1) { // 超過 boundary, 代表目前這是新的
                        addFilterSection(targetToOpen, title, attributes, false)
                    } else {
                        // Steps over the section the user just changed, so the new data lands on
                        // the next section.
                        if (adapter[movePtr].title == lastChangedFilterSectionTitle) {
                            movePtr += 1
                        }
                        if (movePtr > adapter.itemCount - 1) { // 判斷, 如果 movePtr 加 1 之後是不是變成超過 boundary
                            addFilterSection(targetToOpen, title, attributes, false)
                        } else {
                            updateFilterSection(targetToOpen, title, attributes, false, movePtr)
                        }
                    }
                    movePtr += 1
                }
            } else { // 執行到這邊 代表新 filter 已經跑完了
                if (movePtr > adapter.itemCount - 1) break
                if (adapter[movePtr].title == lastChangedFilterSectionTitle) {
                    movePtr += 1
                    // skipping the last changed section does not use up an iteration
                    i -= 1
                } else { // 如果目前 ptr 是舊的 sndFilters, 直接移除他
                    // movePtr stays put because the next section shifts into this index.
                    adapter.removeAt(movePtr)
                    adapter.notifyItemRemoved(movePtr)
                }
            }
            i++
        }
    }

    /**
     * Appends a section. A title equal to targetToOpen is flagged open and becomes the current
     * section.
     */
    private fun addFilterSection(type: Type, title: String, uiFilters: List<MNCUiFilter>, enableBadgeInFront: Boolean = false) {
        val targetToOpen = isTargetToOpen(title)
        adapter.addFilterSectionData(type, title, uiFilters.toMutableList(), targetToOpen, enableBadgeInFront)
    }

    /**
     * Same as addFilterSection, but inserts at the given adapter position.
     */
    private fun insertFilterSection(position: Int, type: Type, title: String, uiFilters: List<MNCUiFilter>, enableBadgeInFront: Boolean = false) {
        val targetToOpen = isTargetToOpen(title)
        adapter.insertFilterSectionData(position, type, title, uiFilters.toMutableList(), targetToOpen, enableBadgeInFront)
    }

    /**
     * Unlike add and insert, the open flag comes from the caller and is not matched against
     * targetToOpen.
     */
    private fun updateFilterSection(type: Type, title: String, uiFilters: List<MNCUiFilter>, isTargetToOpen: Boolean, position: Int) {
        adapter.updateFilterSectionData(type, title, uiFilters.toMutableList(), isTargetToOpen, position)
    }

    /**
     * Besides answering, this records a matching title as currentFilterSectionTitle.
     */
    private fun isTargetToOpen(title: String): Boolean {
        return if (!targetToOpen.isNullOrEmpty() && targetToOpen == title) {
            currentFilterSectionTitle = targetToOpen
            true
        } else {
            false
        }
    }

    /**
     * Returns true at most once per argument value and false after that.
     */
    fun shouldOpenPickerFromSection(): Boolean {
        if (shouldOpenPickerFromSection) {
            shouldOpenPickerFromSection = false
            return true
        }
        return false
    }

    /**
     * Needs the arguments written by newInstance. A missing or wrongly typed condition data or
     * default set throws IllegalStateException with the given message.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Monocle_Dialog)

        val args = checkNotNull(arguments) { "argument is missing" }
        val searchConditionData = checkNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(BUNDLE_KEY_FILTER_CONDITION_DATA, MNCSearchConditionData::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>(BUNDLE_KEY_FILTER_CONDITION_DATA) as? MNCSearchConditionData
            }
        ) { "searchConditionData is missing" }
        conditionData = searchConditionData
        val defaultFilterSet = checkNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(BUNDLE_KEY_FILTER_SET, MNCUiFilterSet::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>(BUNDLE_KEY_FILTER_SET) as? MNCUiFilterSet
            }
        ) { "default filterSet is missing" }
        this.defaultFilterSet = defaultFilterSet
        // Either list is null when newInstance got null for it.
        @Suppress("DEPRECATION")
        eventFilters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelableArrayList(BUNDLE_KEY_FILTER_EVENT_FILTERS, MNCUiFilter::class.java)
        } else {
            args.getParcelableArrayList<MNCUiFilter>(BUNDLE_KEY_FILTER_EVENT_FILTERS)
        }
        @Suppress("DEPRECATION")
        extraFilters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelableArrayList(BUNDLE_KEY_FILTER_EXTRA_FILTERS, MNCSndFilter::class.java)
        } else {
            args.getParcelableArrayList<MNCSndFilter>(BUNDLE_KEY_FILTER_EXTRA_FILTERS)
        }

        targetToOpen = args.getString(BUNDLE_KEY_FILTER_TARGET_OPEN)
        shouldOpenPickerFromSection = args.getBoolean(BUNDLE_KEY_OPEN_PICKER_FROM_SECTION)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val result = super.onCreateDialog(savedInstanceState)
        // Applies the status bar appearance and edge-to-edge only above API 23. The light
        // appearance is requested whenever the context is not in dark mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            result.window?.let { window ->
                val isLightColor = !requireContext().isDarkMode()
                window.setAppearanceLightStatusBars(isLightColor)
            }
            result.window?.enableEdgeToEdge()
        }
        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ymnc_fragment_filter, container, true)
    }

    /**
     * Only sections that currently have a view holder are destroyed one by one; the adapter is
     * then destroyed as a whole.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        val size = adapter.itemCount
        for (i in 0 until size) {
            val view = binding.ymncRecyclerView.findViewHolderForAdapterPosition(i)?.itemView
            if (view is FilterSectionLayout) {
                view.destroy()
            }
        }
        filterSectionI13Record.clear()
        onFilterConfirmListener = null
        onLocationUpdateListener = null
        adapter.destroy()
    }

    /**
     * Wraps the context with the Monocle style and the spec's forced theme id, so every view
     * inflated for this dialog gets that theme. It relies on conditionData, which onCreate has
     * already set.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        val contextWrapper = requireContext().withMonocleStyle(conditionData.uiSpec.forceThemeId)
        return inflater.cloneInContext(contextWrapper)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ymncConfirmButton.apply {
            setOnClickListener(onConfirmButtonClicked)
            getEdgeToEdgeModifier().extendToBottomSystemBar()
        }

        binding.ymncResultCount.apply {
            // The count text uses the confirm button's colors so the two match.
            setTextColor(binding.ymncConfirmButton.textColors)

            val isShowCount = conditionData.uiSpec.isShowProductCountInFilterDialog()
            isVisible = isShowCount
            getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
        }
        binding.ymncClearButton.setOnClickListener(onClearAllButtonClicked)
        binding.ymncToolbar.apply {
            getEdgeToEdgeModifier().extendToTopSystemBar()
            setNavigationOnClickListener { dismiss() }
        }
        binding.ymncLoadingView.isGone = true
        // Created here, after the binding exists, and not earlier; onDestroyView and
        // hideKeyboardAndLeaveFocus rely on it being set.
        adapter = FilterSectionAdapter(conditionData).apply {
            setOnFilterSectionExpandListener(onFilterSectionExpandListener)
            setOnFilterChangedListener(onFilterChangedListener)
        }
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.ymncRecyclerView.apply {
            layoutManager = this@MNCFilterDialogFragment.layoutManager
            adapter = this@MNCFilterDialogFragment.adapter
            // With no item animator, adding, removing and changing sections is not animated.
            itemAnimator = null
        }
        binding.ymncRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hideKeyboardAndLeaveFocus()
            }
        })

        // Sections are built on every creation; the section to open is chosen only on the first.
        initFilters()
        // The order matters: event sections are placed by the price range position, custom
        // sections by the event or price range position, and the attribute start index is taken
        // after all of them.
        initEventFilters()
        initCustomFilters()
        initAttributeFilters()
        if (savedInstanceState == null) {
            if (targetToOpen.isNullOrEmpty()) { // 沒有 targetToOpen 則開啟第一個
                if (adapter.itemCount > 0) {
                    // Opens the first section and makes it current, so the next expanded section
                    // can clear its flag.
                    adapter[DEFAULT_EXPANDED_POSITION].targetToOpen = true
                    currentFilterSectionTitle = adapter[DEFAULT_EXPANDED_POSITION].title
                } else {
                    targetToOpen = null // adapter 沒有 item 時不進行 targetToOpen
                }
            } else {
                // 即使匹配失敗也清空，避免未來不必要的穿透匹配行為
                targetToOpen = null
            }
        }

        // The first count request; trackingParams must be set by now.
        updateResultCounts()
    }

    fun setOnFilterConfirmListener(onFilterConfirmListener: IMNCOnFilterConfirmListener) {
        this.onFilterConfirmListener = onFilterConfirmListener
    }

    fun setOnLocationUpdateListener(onLocationUpdateListener: IMNCLocationUpdateListener) {
        this.onLocationUpdateListener = onLocationUpdateListener
    }

    fun setTrackingParams(trackingParams: MNCTrackingParams) {
        this.trackingParams = trackingParams
    }

    /**
     * Adds one section per registry entry that the dialog presenter allows, in registry order.
     * Sort never gets a section; confirm applies it instead.
     */
    private fun initFilters() {
        val dialogPresenter = property.filterManager.dialogPresenter
        for (config in FilterConfigRegistry.getSections()) {
            val type = config.filterType
            if (!dialogPresenter.shouldShowSection(conditionData, type)) {
                continue
            }
            if (type != Type.Sort) {
                addFilterSection(type, FilterConfigUtils.getTitle(type), filtersConfiguration.getData(type), config.showNewFeatureBadge)
            }
        }

        decorateFilterSectionList()
    }

    /**
     * Inserts the decorator's extra sections at their given positions, but only titles not already
     * present, so repeated calls after filter changes or clear-all do not duplicate sections. A
     * null list adds nothing.
     */
    private fun decorateFilterSectionList() {
        val decorator = property.conditionDecorator
        val result = decorator.createFilterSectionList(conditionData, filtersConfiguration) ?: return

        for ((position, filterSectionData) in result) {
            if (adapter.getPositionByTitle(filterSectionData.title) == -1) {
                insertFilterSection(
                    position,
                    filterSectionData.type,
                    filterSectionData.title,
                    filterSectionData.uiFilters
                )
            }
        }
    }

    /**
     * Places the event section right after the price range section, or at the end if there is
     * none. A null or empty list adds no section.
     */
    private fun initEventFilters() {
        val eventFilters = eventFilters ?: return
        if (eventFilters.isNotEmpty()) {
            val positionPriceRange = adapter.getPositionByType(Type.PriceRange)
            if (positionPriceRange != -1) {
                insertFilterSection(
                    positionPriceRange + 1,
                    Type.Event,
                    string(R.string.ymnc_filter_event),
                    eventFilters
                )
            } else {
                addFilterSection(
                    Type.Event,
                    string(R.string.ymnc_filter_event),
                    eventFilters
                )
            }
        }
    }

    private fun initCustomFilters() {
        // Custom filters go right after the event section, else after the price range section, else at the end.
        val customFilterOptions = conditionData.uiSpec.customFilterOptions
        if (customFilterOptions.isNotEmpty()) {
            val positionEvent = adapter.getPositionByType(Type.Event)
            val positionPriceRange = adapter.getPositionByType(Type.PriceRange)
            // When no event section exists, the price range position is used, or -1 if that is
            // absent too.
            val targetToOpen = when (-1) {
                positionEvent -> if (positionPriceRange != -1) positionPriceRange else -1
                else -> positionEvent
            }

            if (targetToOpen != -1) {
                insertFilterSection(
                    targetToOpen + 1,
                    Type.Custom,
                    string(R.string.ymnc_custom_filter_title),
                    customFilterOptions
                )
            } else {
                addFilterSection(
                    Type.Custom,
                    string(R.string.ymnc_custom_filter_title),
                    customFilterOptions
                )
            }
        }
    }

    /**
     * Appends one section per title from the merged extra filters, each typed by its first filter.
     * It also stores the merged list back into extraFilters.
     */
    private fun initAttributeFilters() {
        if (!conditionData.uiSpec.isShowExtraFilters()) {
            return
        }

        // Everything from this index on is treated as an attribute section by
        // handleSndFilterDataChanged.
        attributeFilterSectionStartPosition = adapter.itemCount

        val mergedFilters = MNCSndFilterMerger(
            conditionData,
            null,
            extraFilters
        ).merge()
        extraFilters = mergedFilters

        val titleSndAttrsMap = MNCUiFilter.convertUiFilters(mergedFilters) ?: return
        for (title in titleSndAttrsMap.keys) {
            val attributes = titleSndAttrsMap[title] ?: return
            val type = attributes[0].type
            addFilterSection(type, title, attributes)
        }
    }

    /**
     * Asks the adapter to expand or collapse the section. An unknown title (-1) changes nothing,
     * not even the current title. Otherwise, after 200 ms, it scrolls to the section if it is not
     * fully visible, clears the open flag on the previous current section and makes this title
     * current. A collapse also makes its title current.
     */
    private fun expandedFilterSection(title: String, isExpand: Boolean) {
        val targetPosition = adapter.setFilterSectionIsExpand(title, isExpand)
        if (targetPosition == -1) return
        binding.ymncRecyclerView.postDelayed({
            val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
            if (targetPosition < firstVisible || targetPosition > lastVisible) {
                layoutManager.scrollToPosition(targetPosition)
            }
        }, 200)

        val currentTitle = currentFilterSectionTitle
        if (title != currentTitle && currentTitle != null) {
            val prevVisiblePosition = adapter.getPositionByTitle(currentTitle)
            adapter.getOrNull(prevVisiblePosition)?.let {
                it.targetToOpen = false
                adapter.notifyItemChanged(prevVisiblePosition)
            }
        }
        currentFilterSectionTitle = title
    }

    private fun collapseAllFilterSections() {
        adapter.collapseAllFilterSections()
    }

    /**
     * Keeps a count of loading requests so overlapping requests don't hide the loading view early.
     * For example, true, true, false leaves the count at 1, still loading. A false at 0 is
     * ignored, so the count does not go below zero. The state is pushed to every bound section
     * layout and to the overall loading view.
     */
    private fun setIsLoading(isLoading: Boolean) {
        if (!isLoading && loadingFlagCount.get() == 0) {
            return
        }
        val count = if (isLoading) {
            loadingFlagCount.incrementAndGet()
        } else {
            loadingFlagCount.decrementAndGet()
        }
        val actualLoading = count > 0
        val filterSectionCount = adapter.size
        for (i in 0 until filterSectionCount) {
            val itemView = binding.ymncRecyclerView.findViewHolderForAdapterPosition(i)?.itemView
            if (itemView is FilterSectionLayout) {
                itemView.setIsLoading(actualLoading)
            }
        }
        binding.ymncLoadingView.isVisible = actualLoading
    }

    /**
     * Sends one click event per section title while the view lives. Price ranges are labeled
     * "min~max", the metro shipment option by its name, and anything else as title_name; for
     * example, "Color" and "Red" give "Color_Red". Attribute filters use the attribute event
     * pattern; all others use the option event pattern.
     */
    private fun instrumentFilterSection(title: String, filter: MNCUiFilter) {
        if (filterSectionI13Record.contains(title)) {
            return
        }
        val option: String = when {
            filter.type == Type.PriceRange -> "${filter.minPrice}~${filter.maxPrice}"
            filter.id == R.id.ymnc_filter_shipment_metro -> filter.name
            else -> "${title}_${filter.name}"
        }
        if (filter.type == Type.Attribute) {
            TrackEventPattern.FilterAttributeClicked.createEvent(trackingParams, conditionData)
                .withScreenName()
                .withContentType(title)
                .withContentName(option)
                .send()
        } else {
            TrackEventPattern.FilterOptionClicked.createEvent(trackingParams, conditionData)
                .withScreenName()
                .withContentType(title)
                .withContentName(option)
                .send()
        }
        filterSectionI13Record.add(title)
    }

    private fun getProductCount(result: MNCSearchResult): Int {
        return if (result.backFill.isNotEmpty()) {
            0 // Results that contain backfill products count as no match.
        } else {
            result.total
        }
    }

    /**
     * Edits the shared conditionData for paging and space id before asking the view model for a
     * count. The observer is bound to viewLifecycleOwner, so results after the view is destroyed
     * are not delivered.
     */
    private fun updateResultCounts() {
        conditionData.setLimit(PAGE_SIZE) // only one item is needed for the total count
        conditionData.setOffset(0)
        conditionData.spaceId = trackingParams.spaceId.toString()
        viewModel.updateMatchedCount(property, conditionData).observe(viewLifecycleOwner, onMatchedCountLoaded)
    }

    /**
     * Resets only sections with a bound view holder; the clear-all handler then rebinds every
     * section with notifyDataSetChanged. The decorator's sections are then restored for the reset
     * set.
     */
    private fun resetFilterViews(copiedFilterSet: MNCUiFilterSet) {
        val sectionCount = adapter.itemCount
        for (i in 0 until sectionCount) {
            val view = binding.ymncRecyclerView.findViewHolderForAdapterPosition(i)?.itemView
            if (view is FilterSectionLayout) {
                view.resetFilterViews(copiedFilterSet)
            }
        }
        decorateFilterSectionList()
    }

    /**
     * Finds the price range section by its localized title and acts only if that section is bound
     * and is a PriceRangeFilterSectionLayout; otherwise it does nothing.
     */
    private fun hideKeyboardAndLeaveFocus() {
        val priceRangePosition = adapter.getPositionByTitle(string(R.string.ymnc_filter_price_range))
        if (priceRangePosition < 0) return
        val holder = binding.ymncRecyclerView.findViewHolderForAdapterPosition(priceRangePosition)
        if (holder?.itemView !is PriceRangeFilterSectionLayout) return
        (holder.itemView as PriceRangeFilterSectionLayout).hideKeyboardAndLeaveFocus()
    }

}
