/*
 * An expandable filter section view that inflates its layout, then has setData store the section's
 * filters, the selected filters taken from the filter set, and the listeners before calling the
 * subclass's createFilterViews. Tapping the header toggles the options area with an arrow rotation
 * and a 150 ms delayed visibility change, and reports the new state to the expand listener.
 * Selected option names are kept in hintTextList and joined with "+" into the hint line, with
 * selectedCount tracking how many there are. Subclasses supply the adapter and how options are
 * drawn.
 */
package com.yahoo.mobile.client.android.monocle.view.filtersection

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.FilterOptionData
import com.yahoo.mobile.client.android.monocle.uimodel.FilterSectionData
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.hasFilter
import com.yahoo.mobile.client.android.monocle.view.filtersection.adapter.FilterOptionAdapter
import com.yahoo.mobile.client.android.monocle.view.listener.OnFilterChangedListener

open abstract class FilterSectionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until a subclass creates it; setDefaultHintsText treats null as having no selections.
     */
    protected var adapter: FilterOptionAdapter? = null

    /**
     * These lazy lookups resolve only on first access, which must come after init has inflated the
     * layout.
     */
    private val filterGroupView: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.ymnc_filter_group)
    }
    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.ymnc_filter_group_title)
    }
    private val newFeatureBadgeView: TextView by lazy {
        findViewById<TextView>(R.id.ymnc_filter_group_new_feature)
    }
    private val expandImageView: ImageView  by lazy {
        findViewById<ImageView>(R.id.ymnc_filter_group_expand)
    }
    protected val expandableView: ViewGroup  by lazy {
        findViewById<ViewGroup>(R.id.ymnc_filter_group_options)
    }
    protected val recycleView: RecyclerView  by lazy {
        findViewById<RecyclerView>(R.id.ymnc_filter_ui_filter_list)
    }
    protected val hintView: TextView  by lazy {
        findViewById<TextView>(R.id.ymnc_filter_group_hints)
    }

    protected var onFilterChangedListener: OnFilterChangedListener? = null
    private var onFilterSectionExpandListener: OnFilterSectionExpandListener? = null

    /**
     * These lateinit fields are filled only by setData; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var conditionData: MNCConditionData
    protected lateinit var filterSet: IMNCUiFilterSet
    var filters: List<MNCUiFilter>? = null
    var selectedCount: Int = 0

    private var isLoading = false

    protected val hintTextList: MutableList<String> = ArrayList()
    protected lateinit var sectionTitle: String
    private var selectedFilters: List<MNCUiFilter>? = null
    var rowColumns: Int = DEFAULT_ROW_COLUMNS

    var recycledViewPool: RecyclerView.RecycledViewPool? = null
        set(value) {
            field = value
            value?.let { recycleView.setRecycledViewPool(it) }
        }

    init {
        View.inflate(context, R.layout.ymnc_filter_section, this)

        orientation = VERTICAL
        gravity = Gravity.TOP

        filterGroupView.setOnClickListener({
            // isExpand is the state before the tap; showExpandableView flips it, and the listener
            // receives the new state.
            val isExpand = expandableView.visibility == View.VISIBLE
            showExpandableView(isExpand, expandImageView, expandableView)
            onFilterSectionExpandListener?.onExpand(!isExpand, titleView.text.toString())
        })

        recycledViewPool?.let {
            recycleView.setRecycledViewPool(recycledViewPool)
        }
    }

    abstract fun createFilterViews()

    open fun destroy() {
        onFilterChangedListener = null
        onFilterSectionExpandListener = null
    }

    /**
     * Returns false while filters has not been set.
     */
    fun containsOptionFilter(filter: MNCUiFilter): Boolean {
        val filters = filters
        return filters != null && filters.hasFilter(filter)
    }

    /**
     * Empty input gives null rather than an empty list, while a non-empty list of only invisible
     * filters gives an empty list.
     */
    protected open fun convertItemDataList(filters: List<MNCUiFilter>): List<FilterOptionData>? {
        if (filters.isEmpty()) return null

        return filters.filter { it.isVisible }.map {
            FilterOptionData(it, isFilterChecked(it))
        }
    }

    protected fun isFilterChecked(filter: MNCUiFilter): Boolean {
        return selectedFilters?.hasFilter(filter) == true
    }

    /**
     * Fields are assigned before createFilterViews because it reads filters and, through
     * setDefaultHintsText, selectedFilters and the adapter.
     */
    fun setData(section: FilterSectionData, conditionData: MNCConditionData,
                filterSet: IMNCUiFilterSet,
                onFilterSectionExpandListener: OnFilterSectionExpandListener,
                onFilterChangedListener: OnFilterChangedListener) {
        this.filterSet = filterSet
        this.filters = section.uiFilters
        this.selectedFilters = filterSet.getData(section.type)
        this.onFilterChangedListener = onFilterChangedListener
        this.onFilterSectionExpandListener = onFilterSectionExpandListener
        this.conditionData = conditionData
        this.sectionTitle = section.title

        titleView.text = section.title
        hintView.contentDescription = section.title
        newFeatureBadgeView.visibility = if (section.showNewFeatureBadge) View.VISIBLE else View.GONE
        createFilterViews()
    }

    /**
     * Rebuilds the hint from scratch. Example: selected filters A and C with adapter items A, B
     * and C give the hint "A+C" and a count of 2; selected filters missing from the adapter are
     * not counted.
     */
    protected fun setDefaultHintsText() {
        hintTextList.clear()
        selectedCount = 0

        val selectedFilters = selectedFilters
        val adapter = adapter
        if (selectedFilters == null || selectedFilters.isEmpty() || adapter == null) {
            hintView.setText(" ")
            selectedCount = 0
            return
        }

        for (data in adapter) {
            val filter = data.filter
            if (selectedFilters.hasFilter(filter)) {
                hintTextList.add(filter.name)

                selectedCount++
            }
        }

        updateHintText()
    }

    protected open fun updateCompoundDrawables(checkBox: AppCompatCheckBox, isSelected: Boolean){
    }

    /**
     * Sets the state at once, without animation; -180 matches the rotation used for an open
     * section in showExpandableView.
     */
    fun setIsExpanded(isExpanded: Boolean) {
        expandImageView.rotation = if (isExpanded) -180.0f else 0.0f
        expandableView.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    protected open fun showExpandableView(isExpand: Boolean, expandView: ImageView, expandableView: ViewGroup) {
        // While loading, a closed section cannot be opened, but an open one can still be closed.
        if (isLoading && !isExpand) {
            return
        }
        if (isExpand) {
            expandView.animate().rotation(0f).start()
        } else {
            expandView.animate().rotation(-180f).start()
        }
        // The visibility switch waits 150 ms after the arrow animation starts; an open section
        // (isExpand true) becomes GONE.
        this.expandableView.postDelayed({
            expandableView.visibility = if (isExpand) View.GONE else View.VISIBLE
        }, 150)
    }

    protected fun updateHintText() {
        if (hintTextList.isEmpty()) {
            hintView.text = " "
        } else {
            // Example: names Red and Blue give "Red+Blue".
            hintView.text = hintTextList.joinToString(separator = "+")
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    open fun resetFilterViews(filterSet: IMNCUiFilterSet) {

    }

    interface OnFilterSectionExpandListener {
        fun onExpand(isExpand: Boolean, title: String)
    }

    companion object {
        /**
         * Column count used for the option grid unless rowColumns is changed before the grid is
         * created.
         */
        const val DEFAULT_ROW_COLUMNS = 2
    }
}
