/*
 * Provides a filter bar for price comparison results. It inflates its own layout and wires up two
 * sort dropdown buttons, a filters button and a display-mode toggle. Callers supply a fragment
 * manager, call setData with the search conditions, the default filter set and the tracking
 * params, and register the confirm and click listeners. The sort buttons receive those listeners
 * and the filter set directly. The filters button opens a dialog built from the stored defaults,
 * conditions and providers. The dialog's confirmed filter set replaces the bar's own before it is
 * forwarded to the confirm listener.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.pricecomparison.fragment.PriceCompareFilterDialogFragment
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCProvider
import com.yahoo.mobile.client.android.monocle.pricecomparison.tracking.PriceCompareTracker
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.view.FilterBarSortButton
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener

import java.lang.ref.WeakReference

class PriceCompareFilterBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var tracker: PriceCompareTracker? = null
    /**
     * The lazy lookups resolve only after the layout is inflated in init, so they must not be
     * touched before that call.
     */
    private val leftSortButton: FilterBarSortButton by lazy {
        findViewById(R.id.ymnc_filter_bar_left_sort)
    }
    private val priceSortButton: FilterBarSortButton by lazy {
        findViewById(R.id.ymnc_filter_bar_price_sort)
    }
    private val filtersButton: MaterialButton by lazy {
        findViewById(R.id.ymnc_filter_bar_filters)
    }
    private val displayModeButton: MaterialButton by lazy {
        findViewById(R.id.ymnc_filter_bar_display_mode)
    }

    /**
     * Held weakly so the bar does not keep the fragment manager alive; once it is cleared, tapping
     * the filters button opens nothing.
     */
    private var fragmentManagerRef: WeakReference<FragmentManager>? = null
    private var conditionData: MNCPartnerSearchConditionData? = null
    private var providers: List<MNCProvider>? = null
    private var filterSet: MNCPartnerUiFilterSet? = null
    private var defaultFilterSet: MNCPartnerUiFilterSet? = null
    private var trackingParams: MNCTrackingParams? = null
    private var onFilterConfirmListener: IMNCOnFilterConfirmListener? = null
    private var onFilterClickListener: FilterBarSortButton.OnFilterClickListener? = null

    /**
     * Inflation has to come first because every setup call below goes through the lazy
     * findViewById delegates.
     */
    init {
        View.inflate(context, R.layout.ymnc_filter_bar_price_compare, this)

        // setup the sort buttons
        leftSortButton.setup(
            FilterBarConfig.leftSortIds.toList(),
            FilterBarConfig.getLeftSortStrings(context).toList(),
            false
        )
        priceSortButton.setup(
            FilterBarConfig.priceSortIds,
            FilterBarConfig.getPriceSortStrings(context),
            true
        )

        // setup the filter click listeners
        filtersButton.setOnClickListener { view ->
            showFilterDialog()
            // This runs after showFilterDialog, so the click callback fires even when the dialog
            // could not be shown.
            onFilterClickListener?.onFilterClicked(view, "排序_篩選")
        }
        // The toggle only reports the click; the icon changes only when the owner calls
        // updateDisplayModeButton.
        displayModeButton.setOnClickListener { view ->
            onFilterClickListener?.onFilterClicked(view, "排序_瀏覽模式")
        }
    }

    fun updateDisplayModeButton(isListView: Boolean) {
        val displayModeIcon = if (isListView) {
            R.drawable.ymnc_icon_filter_bar_list_view
        } else {
            R.drawable.ymnc_icon_filter_bar_grid_view
        }

        displayModeButton.setIconResource(displayModeIcon)
    }

    fun setFragmentManager(fragmentManagerRef: WeakReference<FragmentManager>) {
        this.fragmentManagerRef = fragmentManagerRef
    }

    fun setData(
        conditionData: MNCPartnerSearchConditionData,
        searchResult: MNCPriceCompareResult?,
        defaultFilterSet: MNCPartnerUiFilterSet,
        trackingParams: MNCTrackingParams
    ) {
        this.conditionData = conditionData
        // A null search result leaves providers null, which stops showFilterDialog from opening
        // the dialog.
        this.providers = searchResult?.providers
        this.defaultFilterSet = defaultFilterSet
        // Starts as the conditions' set and is later replaced by whatever the dialog confirms.
        this.filterSet = conditionData.filterSet
        this.trackingParams = trackingParams

        // Repeats the same left-sort setup done in init before the new filter set is applied to
        // both sort buttons.
        setupLeftSortButton()
        val filterSet = conditionData.filterSet
        leftSortButton.setFilterSet(filterSet)
        priceSortButton.setFilterSet(filterSet)

        // Activation is computed only here from the freshly stored sets.
        updateFilterButtonState()
    }

    /**
     * The same listener goes to both sort buttons and is kept so that confirmations from the
     * filter dialog are forwarded to it too.
     */
    fun setOnFilterConfirmListener(onFilterConfirmListener: IMNCOnFilterConfirmListener) {
        this.onFilterConfirmListener = onFilterConfirmListener

        leftSortButton.setOnFilterConfirmListener(onFilterConfirmListener)
        priceSortButton.setOnFilterConfirmListener(onFilterConfirmListener)
    }

    fun setOnFilterOpenListener(onFilterClickListener: FilterBarSortButton.OnFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener

        leftSortButton.setOnFilterClickListener(onFilterClickListener)
        priceSortButton.setOnFilterClickListener(onFilterClickListener)
    }

    internal fun setTracker(tracker: PriceCompareTracker) {
        this.tracker = tracker
    }

    /**
     * True only when both sets exist and differ once Sort filters are ignored. For example,
     * changing just the sort order leaves the button inactive, while adding a provider filter
     * activates it. It is false if either set is null.
     */
    private fun isFiltersButtonActivated(): Boolean {
        return filterSet?.let { filterSet ->
            defaultFilterSet?.let { defaultFilterSet ->
                !filterSet.isSameAs(defaultFilterSet, setOf(MNCUiFilter.Type.Sort))
            }
        } ?: false
    }

    private fun setupLeftSortButton() {
        leftSortButton.setup(
            FilterBarConfig.leftSortIds.toList(),
            FilterBarConfig.getLeftSortStrings(context).toList(),
            false
        )
    }

    private fun showFilterDialog() {
        // Every value in this chain must be present. If the fragment manager has been collected,
        // or setData has not supplied defaults, conditions and providers, the tap does nothing.
        fragmentManagerRef?.get()?.let { fragmentManager ->
            defaultFilterSet?.let { defaultFilterSet ->
                conditionData?.let { conditionData ->
                    providers?.let { providers ->
                        PriceCompareFilterDialogFragment.newInstance(
                            defaultFilterSet,
                            conditionData,
                            providers
                        ).apply {
                            setOnFilterConfirmListener(object : IMNCOnFilterConfirmListener {
                                override fun onFiltersConfirmed(
                                    filterType: MNCFilterType,
                                    filterSet: IMNCUiFilterSet
                                ) {
                                    // The confirmed set must be an MNCPartnerUiFilterSet, or this
                                    // cast throws before the outer listener is notified.
                                    this@PriceCompareFilterBar.filterSet =
                                        filterSet as MNCPartnerUiFilterSet
                                    this@PriceCompareFilterBar.onFilterConfirmListener?.onFiltersConfirmed(
                                        filterType,
                                        filterSet
                                    )
                                }
                            })
                            // Skips showing once the manager has saved its state, since committing
                            // a dialog transaction after that point throws an
                            // IllegalStateException.
                            if (!fragmentManager.isStateSaved) {
                                show(fragmentManager, null)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun updateFilterButtonState() {
        filtersButton.isActivated = isFiltersButtonActivated()
    }
}
