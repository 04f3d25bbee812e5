/*
 * Lays out a row of sort buttons, a filters button and a display-mode button, and keeps them in
 * step with the current search conditions. Callers wire listeners, the fragment manager, the promo
 * delegate and the tracker, then call setData, which stores the conditions, rebuilds the left and
 * right sort buttons and pushes the filter set to every sort button. When a promo button is shown,
 * the right sort options are folded into the left button and the right button is hidden. A global
 * layout listener does the same merge when the right button's label is ellipsized. The filters
 * button opens a dialog fragment whose confirmed filter set replaces the stored one and is passed
 * on to the outer confirm listener.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterBarConfig
import com.yahoo.mobile.client.android.monocle.fragment.MNCFilterDialogFragment
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSndFilter
import com.yahoo.mobile.client.android.monocle.theme.getAppProperty
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTracker
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.util.isInflated
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCLocationUpdateListener
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCPromoButtonDelegate
import java.lang.ref.WeakReference

/**
 * A bar with 5 buttons, 3 of which are tied to specific sort orders, one tied to the filter dialog,
 * and one tied to switch display format.
 */
class FilterBar
/**
 * Generates the one-, two- and three-argument constructors, so the view can be built from code or
 * inflated from XML.
 */
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    // Null until setData runs; most setup methods and showFilterDialog return early while it is
    // null.
    private var conditionData: MNCSearchConditionData? = null
    // Baseline for the filters button's activated state, and the set handed to the filter dialog.
    private var defaultFilterSet: MNCUiFilterSet? = null
    // Taken from conditionData in setData and replaced when the dialog confirms a new set.
    private var filterSet: MNCUiFilterSet? = null
    private var searchResult: MNCSearchResult? = null

    // Not read by the bar itself; passed unchanged to the filter dialog, as is extraFilters below.
    private var eventFilters: List<MNCUiFilter>? = null
    private var extraFilters: List<MNCSndFilter>? = null

    internal var tracker: IMNCSrpTracker? = null
    private var trackingParams: MNCTrackingParams? = null

    // These lazy lookups depend on init inflating the layout before any button is first touched.
    private val leftSortButton: FilterBarSortButton by lazy {
        findViewById(R.id.ymnc_filter_bar_left_sort)
    }

    private val priceSortButton: FilterBarSortButton by lazy {
        findViewById(R.id.ymnc_filter_bar_price_sort)
    }

    private val rightSortButton: FilterBarSortButton by lazy {
        findViewById(R.id.ymnc_filter_bar_right_sort)
    }

    private val promoItemViewStub: ViewStub by lazy {
        findViewById(R.id.ymnc_filter_bar_promo_button_view_stub)
    }
    // Stays null until the promo stub is inflated through the delegate.
    private var promoButton: Button? = null

    private val filtersButton: MaterialButton by lazy {
        findViewById(R.id.ymnc_filter_bar_filters)
    }

    private val displayModeButton: MaterialButton by lazy {
        findViewById(R.id.ymnc_filter_bar_display_mode)
    }

    private var onFilterClickListener: FilterBarSortButton.OnFilterClickListener? = null
    private var onFilterConfirmListener: IMNCOnFilterConfirmListener? = null
    private var promoButtonDelegate: IMNCPromoButtonDelegate? = null

    // Read from the environment on every access rather than cached, so each setup call sees the
    // current config.
    private val config: FilterBarConfig
        get() = MonocleEnvironment.appProperty.filterBarConfig

    // Holds the bar only weakly, so the view tree observer does not keep this view alive.
    private val rightSortGlobalLayoutListener = OnRightSortGlobalLayoutListener(this)

    private val property: MNCAppProperty

    init {
        // Must run before the property read and the button setup below, since the lazy lookups
        // need the inflated children.
        inflate(context, R.layout.ymnc_filter_bar, this)
        property = context.getStyledAttrs().getAppProperty()

        // Price sort options do not depend on condition data, so they are configured once here
        // rather than in setData.
        priceSortButton.setup(
            config.getPriceSortIds().toList(),
            config.getPriceSortStrings(context).toList(),
            true
        )

        filtersButton.setOnClickListener {
            showFilterDialog(targetToOpen = null, openPickerFromSection = false)
            // Opens the dialog first, then reports the click to the listener with a fixed label
            // string.
            onFilterClickListener?.onFilterClicked(it,
                "\u6392\u5e8f_\u7be9\u9078")
        }
        // Only reports the click; switching the display mode is left to the listener, which can
        // call updateDisplayModeButton.
        displayModeButton.setOnClickListener {
            onFilterClickListener?.onFilterClicked(it,
                "\u6392\u5e8f_\u700f\u89bd\u6a21\u5f0f")
        }
    }

    // Returns false if either set is missing; otherwise true when any non-sort filter differs from
    // the default, so a change to sort alone leaves the button inactive.
    private fun isFiltersButtonActivated(): Boolean {
        val filterSet = filterSet ?: return false
        val defaultFilterSet = defaultFilterSet ?: return false

        // Ignore sort filters when comparing with the default set
        return !filterSet.isSameAs(defaultFilterSet, setOf(MNCUiFilter.Type.Sort))
    }

    // Concatenates left then right ids and names, so the left options keep their positions at the
    // front; for example, 2 left ids and 1 right id give the left button 3 options in that order.
    // The ids and names lists must line up index by index. The lists are rebuilt from config on
    // each call, so repeated calls do not make them grow.
    private fun mergeRightSortButton() {
        val conditionData = conditionData ?: return
        val ids = mutableListOf<Int>()
        ids.addAll(config.getLeftSortIds(conditionData))
        ids.addAll(config.getRightSortIds(conditionData))

        val names = mutableListOf<String>()
        names.addAll(config.getLeftSortStrings(conditionData, context))
        names.addAll(config.getRightSortStrings(conditionData, context))

        leftSortButton.setup(ids, names, false)
        rightSortButton.visibility = View.GONE
    }

    private fun setupLeftSortButton() {
        val conditionData = conditionData ?: return

        // With a promo button present, the left button also carries the right options, because the
        // right button is hidden.
        if (shouldDisplayPromoButton()) {
            mergeRightSortButton()
        } else {
            leftSortButton.setup(
                config.getLeftSortIds(conditionData).toList(),
                config.getLeftSortStrings(conditionData, context).toList(),
                false
            )
        }
    }

    // A ViewStub can be inflated only once, so the promo button is created and its display event
    // logged only on the first qualifying call; later calls only hide the right button, and
    // setData refreshes the promo state.
    private fun setupRightSortButton() {
        val conditionData = conditionData ?: return
        val promoButtonDelegate = promoButtonDelegate

        if (shouldDisplayPromoButton() && promoButtonDelegate != null) {
            if (!promoItemViewStub.isInflated()) {
                promoButton = promoButtonDelegate.inflate(promoItemViewStub)
                promoButtonDelegate.applyState(promoButton!!, conditionData)
                promoButton?.apply {
                    // The click is logged after the delegate's onClick runs, so the selected flag
                    // is read after any change the delegate makes.
                    getThrottle().setOnClickListener {
                        promoButtonDelegate.onClick(this, conditionData)
                        tracker?.logEventClicked(
                            conditionData,
                            text.toString(),
                            it.isSelected)
                    }
                    tracker?.logEventDisplay(conditionData, text.toString(), isSelected)
                }
            }
            rightSortButton.visibility = View.GONE
        } else {
            rightSortButton.setup(
                config.getRightSortIds(conditionData).toList(),
                config.getRightSortStrings(conditionData, context).toList(),
                true
            )
            // Set explicitly because an earlier merge may have hidden the right button.
            rightSortButton.visibility = View.VISIBLE
        }
    }

    // True only when a delegate is set, the delegate's shouldDisplay returns true and the UI spec
    // flag is on; a null delegate gives false.
    private fun shouldDisplayPromoButton(): Boolean {
        val conditionData = conditionData ?: return false
        val promoButtonDelegate = promoButtonDelegate
        val showFilterBarPromoButton = conditionData.uiSpec.showFilterBarPromoButton
        return promoButtonDelegate
            ?.shouldDisplay(conditionData, searchResult)
            ?.and(showFilterBarPromoButton)
            ?: false
    }

    private fun updateFilterButtonState() {
        filtersButton.isActivated = isFiltersButtonActivated()
    }

    // Registered on attach and removed on detach, so the listener is only active while the bar is
    // in a window.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rightSortButton.viewTreeObserver.addOnGlobalLayoutListener(rightSortGlobalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        rightSortButton.viewTreeObserver.removeOnGlobalLayoutListener(rightSortGlobalLayoutListener)
        super.onDetachedFromWindow()
    }

    // Fields are assigned before the setup calls because those calls read them. The filter set is
    // pushed after setup so reconfigured buttons get the current selection. On the first inflation
    // of the promo button, applyState runs twice: once in setupRightSortButton and once at the end
    // here.
    fun setData(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult?,
        defaultFilterSet: MNCUiFilterSet,
        eventFilters: List<MNCUiFilter>?,
        extraFilters: List<MNCSndFilter>?,
        trackingParams: MNCTrackingParams
    ) {
        this.conditionData = conditionData
        this.searchResult = searchResult
        this.defaultFilterSet = defaultFilterSet
        // Resets the filter set from the new conditions, replacing any set stored from an earlier
        // dialog confirm.
        this.filterSet = conditionData.filterSet
        this.eventFilters = eventFilters
        this.extraFilters = extraFilters
        this.trackingParams = trackingParams

        setupLeftSortButton()
        setupRightSortButton()

        val filterSet = conditionData.filterSet
        leftSortButton.setFilterSet(filterSet)
        rightSortButton.setFilterSet(filterSet)
        priceSortButton.setFilterSet(filterSet)

        updateFilterButtonState()
        promoButton?.apply {
            promoButtonDelegate?.applyState(this, conditionData)
        }
    }

    // Fans the listener out to all three sort buttons and keeps it so dialog confirmations can be
    // forwarded to it.
    fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener) {
        this.onFilterConfirmListener = listener
        leftSortButton.setOnFilterConfirmListener(listener)
        rightSortButton.setOnFilterConfirmListener(listener)
        priceSortButton.setOnFilterConfirmListener(listener)
    }

    fun setOnFilterOpenListener(listener: FilterBarSortButton.OnFilterClickListener) {
        this.onFilterClickListener = listener
        leftSortButton.setOnFilterClickListener(listener)
        rightSortButton.setOnFilterClickListener(listener)
        priceSortButton.setOnFilterClickListener(listener)
    }

    fun setShowDisplaySwitcher(visible: Boolean) {
        displayModeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Returns without showing anything if the fragment manager was never set or has been
    // collected, or if setData has not supplied defaults, conditions and tracking params.
    fun showFilterDialog(targetToOpen: String?, openPickerFromSection: Boolean) {
        val fragmentManager = fragmentManagerRef?.get() ?: return
        val defaultFilterSet = defaultFilterSet ?: return
        val conditionData = conditionData ?: return
        val trackingParams = trackingParams ?: return
        val fragment = MNCFilterDialogFragment
            .newInstance(defaultFilterSet,
                conditionData,
                eventFilters,
                extraFilters,
                targetToOpen,
                openPickerFromSection)

        fragment.setTrackingParams(trackingParams)
        fragment.setOnFilterConfirmListener(object : IMNCOnFilterConfirmListener {
            override fun onFiltersConfirmed(filterType: MNCFilterType, filterSet: IMNCUiFilterSet) {
                // The cast throws ClassCastException if the dialog returns any other
                // IMNCUiFilterSet implementation.
                this@FilterBar.filterSet = filterSet as MNCUiFilterSet
                onFilterConfirmListener?.onFiltersConfirmed(filterType, filterSet)
            }
        })
        fragment.setOnLocationUpdateListener(object : IMNCLocationUpdateListener {
            override fun onLocationUpdate(metroLocation: MNCMetroLocation?, gpsLocation: Location?) {
                // Writes straight into the shared conditionData object, so later reads through
                // this bar see the new locations.
                conditionData.metroLocation = metroLocation
                conditionData.gpsLocation = gpsLocation
            }
        })

        // Showing a dialog commits a fragment transaction, which throws IllegalStateException
        // after state is saved, so the dialog is skipped in that case.
        if (!fragmentManager.isStateSaved) {
            fragment.show(fragmentManager, null)
        }
    }

    fun updateDisplayModeButton(isListMode: Boolean) {
        @DrawableRes val iconResId: Int = if (isListMode) {
            R.drawable.ymnc_icon_filter_bar_list_view
        } else {
            R.drawable.ymnc_icon_filter_bar_grid_view
        }

        displayModeButton.setIconResource(iconResId)
    }

    // Kept weak so the view does not hold the FragmentManager alive.
    private var fragmentManagerRef: WeakReference<FragmentManager>? = null

    fun setFragmentManager(fragmentManagerRef: WeakReference<FragmentManager>) {
        this.fragmentManagerRef = fragmentManagerRef
    }

    // Read only during setup, so a new delegate takes effect on the next setData call.
    fun setPromoButtonDelegate(delegate: IMNCPromoButtonDelegate?) {
        promoButtonDelegate = delegate
    }

    fun setTracker(tracker: IMNCSrpTracker) {
        this.tracker = tracker
    }

    // A nested class that holds the bar weakly, so the observer callback cannot keep the view
    // alive.
    private class OnRightSortGlobalLayoutListener(
        filterBar: FilterBar
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        private val filterBarRef = WeakReference(filterBar)

        override fun onGlobalLayout() {
            val filterBar = filterBarRef.get() ?: return
            val rightSortButton = filterBar.rightSortButton

            // Merge the right sort options into the left button when the right label gets ellipsized
            if (rightSortButton.visibility == View.VISIBLE) {
                val rightSortLayout = rightSortButton.layout
                // The layout is null before the first layout pass, and only the first line is
                // checked. Merging hides the right button, so later callbacks skip this block.
                if (rightSortLayout != null && rightSortLayout.getEllipsisCount(0) > 0) {
                    filterBar.mergeRightSortButton()
                }
            }
        }
    }

}
