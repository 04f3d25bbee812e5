/*
 * Shows a search screen's filter sections as a RecyclerView list, with each section drawn by a
 * layout picked from its filter type and form type. Sections live in the MutableList this class
 * delegates to DefaultDataSet, so list calls on the adapter change its data directly.
 * getItemViewType picks the layout and also writes each section's rowColumns, onCreateViewHolder
 * builds that layout, and onBindViewHolder hands the section, conditionData and both listeners to
 * the holder. Both listeners must be set before any section is bound. The expand, update and
 * lookup methods find sections by index, title or type and send change notifications for the rows
 * they touch.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterConfigRegistry
import com.yahoo.mobile.client.android.monocle.filters.FilterFormType
import com.yahoo.mobile.client.android.monocle.uimodel.FilterSectionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.ButtonFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.CheckBoxFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.ColorFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.FilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.LocationFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.PriceRangeFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.filtersection.RadioButtonFilterSectionLayout
import com.yahoo.mobile.client.android.monocle.view.listener.OnFilterChangedListener

/**
 * Adapter for filter sections.
 */
class FilterSectionAdapter(private val conditionData: MNCSearchConditionData) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter,
    MutableList<FilterSectionData> by DefaultDataSet() {

    /**
     * Supplies the configuration that onCreateViewHolder applies to every new holder and that the
     * configuration property exposes.
     */
    private val configurableAdapter = DefaultConfigurableAdapter()
    /**
     * Must be non-null whenever a section is bound, because onBindViewHolder passes it through
     * requireNotNull, which throws IllegalArgumentException on null.
     */
    private var onFilterChangedListener: OnFilterChangedListener? = null
    /**
     * Has the same rule as onFilterChangedListener: binding a FilterSectionViewHolder while this
     * is null throws.
     */
    private var onFilterSectionExpandListener: FilterSectionLayout.OnFilterSectionExpandListener? =
        null
    /**
     * One pool is given to every CheckBox and Location section layout, so their inner option rows
     * can be reused across sections; it keeps at most 50 recycled views for the view type whose
     * value equals VIEW_SINGLE_CHOICE (1).
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(VIEW_SINGLE_CHOICE, CHOICE_ITEM_MAX)
    }

    /**
     * Deselects (un-expands) all filter sections.
     */
    fun collapseAllFilterSections() {
        // Clears targetToOpen on every section and sends one change notification per row, so an
        // adapter with 4 sections gets 4 notifyItemChanged calls.
        for (index in 0 until itemCount) {
            (this as MutableList<FilterSectionData?>)[index]!!.targetToOpen = false
            notifyItemChanged(index)
        }
    }

    /**
     * Adds a [FilterSectionData] model to the adapter.
     */
    fun addFilterSectionData(
        type: MNCUiFilter.Type,
        title: String,
        uiFilters: MutableList<MNCUiFilter>,
        targetOpen: Boolean,
        showFeatureBadge: Boolean
    ) {
        // Appends to the delegated list.
        this.add(
            FilterSectionData(
                type = type,
                title = title,
                uiFilters = uiFilters,
                targetToOpen = targetOpen,
                showNewFeatureBadge = showFeatureBadge
            )
        )
    }

    /**
     * Inserts a new [FilterSectionData] model at a position.
     */
    fun insertFilterSectionData(
        position: Int,
        type: MNCUiFilter.Type,
        title: String,
        uiFilters: MutableList<MNCUiFilter>,
        targetOpen: Boolean,
        showFeatureBadge: Boolean
    ) {
        this.add(
            position,
            FilterSectionData(
                type = type,
                title = title,
                uiFilters = uiFilters,
                targetToOpen = targetOpen,
                showNewFeatureBadge = showFeatureBadge
            )
        )
        // Tells RecyclerView about the new row so that rows at and after position move down by
        // one.
        notifyItemInserted(position)
    }

    /**
     * Updates [FilterSectionData] content at a specific position.
     */
    fun updateFilterSectionData(
        type: MNCUiFilter.Type,
        title: String,
        uiFilters: MutableList<MNCUiFilter>,
        targetOpen: Boolean,
        position: Int
    ) {
        // Changes the existing object in place, leaving showNewFeatureBadge and every other field
        // as it was.
        this[position].apply {
            this.type = type
            this.title = title
            this.targetToOpen = targetOpen
            this.uiFilters = uiFilters
        }
        notifyItemChanged(position)
    }

    /**
     * Copies the row into setData first, then fills the holder with the section, the shared
     * conditionData and both listeners; holders that are not FilterSectionViewHolder only get the
     * setData step.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (this as MutableList<FilterSectionData>)[position].let {
            setData(holder, position, it)
            if (holder is FilterSectionViewHolder) {
                requireNotNull(onFilterChangedListener).let { optionChangedListener ->
                    holder.bindTo(
                        data = it,
                        searchConditionData = conditionData,
                        filterSectionExpandListener = requireNotNull(
                            onFilterSectionExpandListener
                        ),
                        filterChangedListener = optionChangedListener
                    )
                }
            }
        }
    }

    /**
     * Counts the sections in the delegated list.
     */
    override fun getItemCount() = size

    /**
     * Besides choosing the layout, this writes rowColumns on the section, and RecyclerView asks
     * for a position's view type before it binds that position. rowColumns starts at 2 and is then
     * changed by the branch taken: 5 for a color Attribute, 1 for Cluster and 3 for a Location
     * form. For example, a Price section whose form type is PriceRange keeps rowColumns 2 and gets
     * VIEW_PRICE_RANGE.
     */
    override fun getItemViewType(position: Int): Int {
        val data = (this as MutableList<FilterSectionData>)[position]
        val type = data.type
        data.rowColumns = CHOICE_COLUMN_CAPACITY_2
        // This lookup runs for every type, but its result is only used in the else branch, since
        // Attribute and Cluster are decided by type alone.
        val formType = FilterConfigRegistry.getFormType(type)
        return when (type) {
            MNCUiFilter.Type.Attribute -> {
                // A color section is found by matching the title against the localized color
                // string, so an Attribute with any other title uses the checkbox layout.
                if (data.title == string(R.string.ymnc_filter_color)) {
                    data.rowColumns = CHOICE_COLOR_COLUMN_CAPACITY
                    VIEW_MULTI_COLOR_CHOICE
                } else {
                    VIEW_MULTI_CHOICE
                }
            }
            MNCUiFilter.Type.Cluster -> {
                data.rowColumns = CHOICE_COLUMN_CAPACITY_1
                VIEW_SINGLE_CHOICE
            }
            else -> when (formType) {
                FilterFormType.SingleChoice -> {
                    VIEW_SINGLE_CHOICE
                }
                FilterFormType.SingleChoiceButton -> {
                    VIEW_SINGLE_CHOICE_BUTTON
                }
                FilterFormType.MultipleChoice -> {
                    VIEW_MULTI_CHOICE
                }
                FilterFormType.PriceRange -> {
                    VIEW_PRICE_RANGE
                }
                FilterFormType.Location -> {
                    data.rowColumns = CHOICE_COLUMN_CAPACITY_3
                    VIEW_MULTI_LOCATION_CHOICE
                }
                else -> {
                    VIEW_MULTI_CHOICE
                }
            }
        }
    }

    /**
     * Selects (expands) a filter section based on its title and returns its position, or -1.
     */
    fun setFilterSectionIsExpand(title: String, expand: Boolean): Int {
        // Only the first section whose title matches is changed and notified; its index is
        // returned, or -1 when no title matches.
        for (index in 0 until itemCount) {
            val data = (this as MutableList<FilterSectionData?>)[index]!!
            if (title == data.title) {
                data.targetToOpen = expand
                notifyItemChanged(index)
                return index
            }
        }
        return -1
    }

    /**
     * Gets the adapter position by [MNCUiFilter.Type].
     */
    fun getPositionByType(type: MNCUiFilter.Type): Int {
        (this as MutableList<FilterSectionData>).forEachIndexed { i, data ->
            if (data.type == type) {
                // forEachIndexed is inline, so this return leaves getPositionByType with the first
                // matching index.
                return i
            }
        }
        return -1
    }

    /**
     * Gets the adapter position by title.
     */
    fun getPositionByTitle(title: String?): Int {
        // Returns the first index whose title equals the argument, or -1 when there is none.
        for (i in 0 until itemCount) {
            if (title == (this as MutableList<FilterSectionData?>)[i]!!.title) {
                return i
            }
        }
        return -1
    }

    /**
     * Each view type from getItemViewType maps to one layout; only the checkbox and location
     * layouts get the shared pool. Any other value makes error() throw IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            VIEW_SINGLE_CHOICE -> {
                RadioButtonFilterSectionLayout(parent.context)
            }
            VIEW_MULTI_CHOICE -> {
                CheckBoxFilterSectionLayout(parent.context).also {
                    it.recycledViewPool = recycledViewPool
                }
            }
            VIEW_MULTI_LOCATION_CHOICE -> {
                LocationFilterSectionLayout(parent.context).also {
                    it.recycledViewPool = recycledViewPool
                }
            }
            VIEW_PRICE_RANGE -> {
                PriceRangeFilterSectionLayout(parent.context)
            }
            VIEW_MULTI_COLOR_CHOICE -> {
                ColorFilterSectionLayout(parent.context)
            }
            VIEW_SINGLE_CHOICE_BUTTON -> {
                ButtonFilterSectionLayout(parent.context)
            }
            else -> error("Unsupported viewType: $viewType")
        }
        // Every layout is wrapped in the same FilterSectionViewHolder type, which is why
        // onBindViewHolder binds it without checking the view type.
        return FilterSectionViewHolder(view).also {
            configuration.applyTo(it)
        }
    }

    fun setOnFilterChangedListener(changedListener: OnFilterChangedListener?) {
        onFilterChangedListener = changedListener
    }

    /**
     * Passing null here makes the next section bind throw.
     */
    fun setOnFilterSectionExpandListener(
        expandListener: FilterSectionLayout.OnFilterSectionExpandListener?
    ) {
        onFilterSectionExpandListener = expandListener
    }

    /**
     * Only the expand listener is cleared, so binding a section after this call throws in
     * onBindViewHolder.
     */
    fun destroy() {
        onFilterSectionExpandListener = null
    }

    override val configuration: AdapterConfiguration
        get() = configurableAdapter.configuration

    /**
     * The view type values 1 to 6 must stay distinct, because onCreateViewHolder chooses a layout
     * by that value alone.
     */
    companion object {
        private const val VIEW_SINGLE_CHOICE = 1
        private const val VIEW_MULTI_CHOICE = 2
        private const val VIEW_PRICE_RANGE = 3
        private const val VIEW_MULTI_LOCATION_CHOICE = 4
        private const val VIEW_MULTI_COLOR_CHOICE = 5
        private const val VIEW_SINGLE_CHOICE_BUTTON = 6

        /**
         * Upper bound passed to setMaxRecycledViews for the shared pool.
         */
        private const val CHOICE_ITEM_MAX = 50
        private const val CHOICE_COLUMN_CAPACITY_1 = 1
        private const val CHOICE_COLUMN_CAPACITY_2 = 2
        private const val CHOICE_COLUMN_CAPACITY_3 = 3
        private const val CHOICE_COLOR_COLUMN_CAPACITY = 5
    }
}
