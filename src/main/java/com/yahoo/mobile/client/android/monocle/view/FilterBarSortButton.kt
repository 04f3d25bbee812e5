/*
 * A Material button that shows and edits the sort part of a shared IMNCUiFilterSet, in one of
 * three modes picked from how many option names setup receives and the orderToggle flag. setup
 * loads the parallel id and name lists and fixes a minimum width. setFilterSet stores the filter
 * set and restyles text, color and arrow from its current selection. One internal click listener
 * sends each tap to the handler for the current mode, which writes the chosen option into the
 * filter set, reports a title through the filter-click listener and then reports confirmation with
 * MNCFilterType.Sort. An outside click listener runs after that, and taps do nothing until
 * setFilterSet has been called.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCFilterType
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.updateSingleOptionFilter
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCOnFilterConfirmListener

class FilterBarSortButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Decides between toggle mode and popup-list mode once two or more options are set; it has no
     * effect with a single option.
     */
    private var orderToggle = false
    private var filterSet: IMNCUiFilterSet? = null
    /**
     * optionIds and optionNames are indexed together, so position i in one list must match
     * position i in the other; setup replaces both as a pair.
     */
    private val optionIds = mutableListOf<Int>()
    private val optionNames = mutableListOf<String>()
    /**
     * Created on the first list click and reused afterwards, so later opens and the dismissal in
     * onDetachedFromWindow act on the same window.
     */
    private var sortPopupWindow: MNCSortPopupWindow? = null

    private val linkColor = getStyledAttrs(context).getColor(R.attr.ymncLinkActive)
    private val unselectedColor =
        getStyledAttrs(context).getColor(R.attr.ymncTextSecondaryAlt)

    private var onFilterConfirmListener: IMNCOnFilterConfirmListener? = null
    private var onFilterClickListener: OnFilterClickListener? = null

    // dismissTime will be record when PopupWindow dismiss, this could avoid click button twice.
    // Avoid this: Click once to show PopupWindow and click again to dismiss PopupWindow.
    private var popupWindowDismissTime = 0L

    private val arrowPadding = pixelSize(R.dimen.ymnc_attribute_selector_arrow_padding)

    /**
     * Holds the listener given to the overridden setOnClickListener so it runs after the built-in
     * handling instead of replacing it.
     */
    private var delegateOnClickListener: OnClickListener? = null

    init {
        // Registers through super because this class overrides setOnClickListener to store a
        // delegate; calling the override here would never install the routing listener.
        @Suppress("LeakingThis")
        super.setOnClickListener {
            val filterSet = this.filterSet ?: return@setOnClickListener

            // With no options none of the three modes matches, so only the delegate listener runs.
            if (isSingleOptionButton) {
                handleClickOnSingleOption(filterSet)
            } else if (isOrderToggleButton) {
                handleClickOnOrderToggle(filterSet)
            } else if (isOptionListButton) {
                handleClickOnOptionList(filterSet)
            }

            delegateOnClickListener?.onClick(it)
        }
    }

    /**
     * Also copies the title into contentDescription, so the accessibility text follows the last
     * option clicked.
     */
    private fun dispatchFilterClicked(view: View, filterTitle: String) {
        onFilterClickListener?.onFilterClicked(view, filterTitle)
        contentDescription = filterTitle
    }

    private fun dispatchFiltersConfirmed(filterSet: IMNCUiFilterSet) {
        onFilterConfirmListener?.onFiltersConfirmed(MNCFilterType.Sort, filterSet)
    }

    private val isSingleOptionButton: Boolean
        get() = optionNames.size == 1

    private val isOrderToggleButton: Boolean
        get() = orderToggle && optionNames.size >= 2

    private val isOptionListButton: Boolean
        get() = !orderToggle && optionNames.size >= 2

    /**
     * Temporarily shows the longest name, unselected and with its arrow, measures without
     * constraints and keeps that width as minWidth, so a later switch to a shorter name does not
     * shrink the button.
     */
    private fun setupMinimumWidth() {
        if (!isOptionListButton) {
            return
        }

        updateOptionListButton(optionName = longestText, isSelected = false)

        val widthSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(widthSpec, heightSpec)
        minWidth = measuredWidth
    }

    /**
     * Restyles without dispatching anything. The selection is used as an index into the lists: in
     * toggle mode 0 is ascending and 1 is descending, and null means nothing chosen, which in list
     * mode shows the first name unselected.
     */
    private fun syncState(filterSet: IMNCUiFilterSet) {
        val selection = filterSet.findSelection(ids = optionIds)

        if (isSingleOptionButton) {
            updateSingleOptionButton(isSelected = selection != null)
        } else if (isOrderToggleButton) {
            updateOrderToggleButton(
                ascendingSelected = selection != null && selection == 0,
                descendingSelected = selection != null && selection == 1
            )
        } else if (isOptionListButton) {
            if (selection == null) {
                updateOptionListButton(
                    optionName = optionNames[0],
                    isSelected = false
                )
            } else {
                updateOptionListButton(
                    optionName = optionNames[selection],
                    isSelected = true
                )
            }
        }
    }

    // region update

    private fun updateSingleOptionButton(isSelected: Boolean) {
        text = optionNames[0]
        setTextColor(if (isSelected) linkColor else unselectedColor)
        compoundDrawablePadding = 0
        // Clears any arrow and its padding left from another mode, so a single option shows as
        // plain text.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    private fun updateOptionListButton(optionName: String, isSelected: Boolean) {
        text = optionName
        setTextColor(if (isSelected) linkColor else unselectedColor)

        // mutate() before tinting keeps the color filter off other users of the same drawable
        // resource.
        val arrow = drawable(R.drawable.ymnc_icon_sort_arrow, context)
        if (arrow != null) {
            if (isSelected) {
                arrow.mutate().colorFilter =
                    PorterDuffColorFilter(linkColor, PorterDuff.Mode.SRC_ATOP)
            } else {
                arrow.mutate().colorFilter = null
            }
        }
        compoundDrawablePadding = arrowPadding
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
    }

    private fun updateOrderToggleButton(
        ascendingSelected: Boolean,
        descendingSelected: Boolean
    ) {
        text = optionNames[0]
        setTextColor(if (ascendingSelected || descendingSelected) linkColor else unselectedColor)

        // Layer 0 is treated as the up arrow and layer 1 as the down arrow, and each is tinted
        // separately so only the active direction is highlighted; a drawable that is not a
        // LayerDrawable is shown untinted.
        val arrow = drawable(R.drawable.ymnc_filter_bar_price_arrow, context)
        if (arrow is LayerDrawable) {
            val up = arrow.getDrawable(0)
            val down = arrow.getDrawable(1)

            if (ascendingSelected) {
                up.mutate().colorFilter =
                    PorterDuffColorFilter(linkColor, PorterDuff.Mode.SRC_ATOP)
            } else {
                up.mutate().colorFilter = null
            }

            if (descendingSelected) {
                down.mutate().colorFilter =
                    PorterDuffColorFilter(linkColor, PorterDuff.Mode.SRC_ATOP)
            } else {
                down.mutate().colorFilter = null
            }
        }
        compoundDrawablePadding = arrowPadding
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
    }
    // endregion

    // region handle user click

    private fun handleClickOnSingleOption(filterSet: IMNCUiFilterSet) {
        // A tap on an option that is already applied changes nothing and dispatches nothing.
        if (filterSet.findSelection(ids = optionIds) != null) {
            // Always selected.
            return
        }

        val optionId = optionIds[0]
        val optionName = optionNames[0]
        dispatchFilterClicked(this, "排序_$optionName")
        filterSet.updateSingleOptionFilter(
            singleOptionId = optionId,
            singleOptionName = optionName
        )

        dispatchFiltersConfirmed(filterSet)
    }

    private fun handleClickOnOrderToggle(filterSet: IMNCUiFilterSet) {
        // Selection-state FSM:
        //   * not selected  →  apply ascending (low to high)
        //   * asc selected  →  apply descending (high to low)
        //   * desc selected →  apply ascending (low to high)
        val selection = filterSet.findSelection(ids = optionIds)
        // Example: selection 0 applies optionIds[1], while selection 1 or null applies
        // optionIds[0], so repeated taps alternate between the two entries.
        val ascendingSelected = selection != null && selection == 0
        val descendingSelected = selection != null && selection == 1

        when {
            ascendingSelected -> {
                dispatchFilterClicked(this, "排序_價格高到低")
                filterSet.updateFilter(
                    id = optionIds[1],
                    name = optionNames[1],
                    isAdd = true
                )
            }

            descendingSelected -> {
                dispatchFilterClicked(this, "排序_價格低到高")
                filterSet.updateFilter(
                    id = optionIds[0],
                    name = optionNames[0],
                    isAdd = true
                )
            }

            else -> {
                dispatchFilterClicked(this, "排序_價格低到高")
                filterSet.updateFilter(
                    id = optionIds[0],
                    name = optionNames[0],
                    isAdd = true
                )
            }
        }

        dispatchFiltersConfirmed(filterSet)
    }

    private fun handleClickOnOptionList(filterSet: IMNCUiFilterSet) {
        // Ignores taps within 500 ms of the popup closing, so a tap on this button that closes the
        // popup does not reopen it at once.
        if (System.currentTimeMillis() - popupWindowDismissTime < 500) {
            return
        }

        val popup = sortPopupWindow ?: MNCSortPopupWindow(context = context).also {
            sortPopupWindow = it
        }

        val selectedOptionId: Int? = filterSet.findSelection(ids = optionIds)

        // Get the horizontal center pixel of this button view.
        val screenPos = IntArray(2)
        this.getLocationOnScreen(screenPos)
        // Estimates the text width as character count times textSize. Example: screen x 100,
        // paddingLeft 20, a four-character name at 30 px gives 100 + (20 + 120) / 2 = 170.
        val centerX = screenPos[0] + (paddingLeft + longestText.length * textSize).toInt() / 2

        popup.setData(
            optionIds,
            optionNames,
            selectedOptionId ?: -1,
            centerX
        )
        // The listener is set again on every open, so it captures the filter set passed to this
        // call.
        popup.setSortClickListener(object : MNCSortPopupWindow.OnSortClickListener {
            override fun onSortClicked(view: View, optionId: Int, optionName: String) {
                dispatchFilterClicked(view, "排序_$optionName")
                filterSet.updateFilter(optionId, optionName, true)
                dispatchFiltersConfirmed(filterSet)
            }
        })
        // Records the close time read by the 500 ms check above.
        popup.setOnDismissListener {
            popupWindowDismissTime = System.currentTimeMillis()
        }

        // A popup that is already showing is left as it is.
        if (!popup.isShowing) {
            popup.showAsDropDown(this, 0, 0)
        }
    }
    // endregion

    private val longestText get() = optionNames.reduce { longest, option -> if (option.length > longest.length) option else longest }

    override fun onDetachedFromWindow() {
        sortPopupWindow?.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Stores the listener instead of replacing the routing listener installed in init.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        delegateOnClickListener = listener
    }

    fun setOnFilterConfirmListener(listener: IMNCOnFilterConfirmListener) {
        onFilterConfirmListener = listener
    }

    fun setOnFilterClickListener(listener: OnFilterClickListener) {
        onFilterClickListener = listener
    }

    /**
     * Click handling stays off until this is called; it also restyles the button at once.
     */
    fun setFilterSet(filterSet: IMNCUiFilterSet) {
        this.filterSet = filterSet
        syncState(filterSet)
    }

    /**
     * setup does not read the filter set and leaves list mode showing the longest name unselected,
     * so setFilterSet should follow it to show the real selection.
     */
    fun setup(optionIds: List<Int>, optionNames: List<String>, orderToggle: Boolean) {
        this.optionIds.clear()
        this.optionIds.addAll(optionIds)
        this.optionNames.clear()
        this.optionNames.addAll(optionNames)
        this.orderToggle = orderToggle

        setupMinimumWidth()
    }

    interface OnFilterClickListener {
        fun onFilterClicked(view: View, filterTitle: String)
    }
}
