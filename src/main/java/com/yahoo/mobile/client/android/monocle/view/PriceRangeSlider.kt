/*
 * Shows a vertical price-range filter and keeps one price filter in step across a two-thumb seek
 * bar and two text fields for the minimum and maximum. Dragging the bar, confirming a typed price
 * or leaving a field writes the new bounds into the shared priceRange, pushes that filter into the
 * filter set, and then notifies the price listener. setFilterSet must run before any user input,
 * because it initialises filterSet and priceRange and attaches every listener.
 * setOnPriceChangedListener must also be called before the first change, since each notification
 * reads that lateinit field.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.filters.FilterDialogInitializer
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerUiFilterSet
import com.yahoo.mobile.client.android.monocle.theme.getAppProperty
import com.yahoo.mobile.client.android.monocle.uimodel.IMNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.uimodel.priceRange
import com.yahoo.mobile.client.android.monocle.util.InputMethodUtils
import com.yahoo.mobile.client.android.monocle.util.StringUtils

class PriceRangeSlider @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by setFilterSet; every listener and the default checks read it, so touching them
     * earlier throws.
     */
    private lateinit var filterSet: IMNCUiFilterSet
    /**
     * The one filter object that every listener mutates; it comes from the filter set or is
     * created there with default bounds.
     */
    private lateinit var priceRange: MNCUiFilter
    private lateinit var onPriceChangedListener: OnPriceChangedListener

    private val priceSeekBar: RangeSeekBarInt by lazy { findViewById<RangeSeekBarInt>(R.id.ymnc_filter_pricerange_seekbar) }
    private val minPriceEditText: EditText by lazy { findViewById<EditText>(R.id.ymnc_filter_pricerange_min_price) }
    private val maxPriceEditText: EditText by lazy { findViewById<EditText>(R.id.ymnc_filter_pricerange_max_price) }
    /**
     * Colour for a price the user has customised; hintColor below marks a field that still holds
     * its default.
     */
    private val priceColor: Int = getStyledAttrs(context).getColor(R.attr.ymncTextPrimary)
    private val hintColor: Int = getStyledAttrs(context).getColor(R.attr.ymncTextTertiary)
    /**
     * Both defaults come from the app's filter dialog initializer in init and also serve as the
     * seek bar's range.
     */
    private val maxDefaultPrice: Int
    private val minDefaultPrice: Int

    /**
     * With notify-while-dragging on, this runs on every thumb move. The setText calls fire the
     * text watchers, which write parsed text into priceRange, so the exact thumb values are
     * assigned after them. The filter set is updated each time, but the listener is called only
     * when the drag ends.
     */
    private val rangeSeekBarChangeListener = object : RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
        override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar<*>, minValue: Int, maxValue: Int) {
            minPriceEditText.setText(formatMinPrice(minValue))
            maxPriceEditText.setText(formatMaxPrice(maxValue))
            InputMethodUtils.hideIme(minPriceEditText)
            InputMethodUtils.hideIme(maxPriceEditText)
            priceRange.minPrice = minValue
            priceRange.maxPrice = maxValue
            updateFilter(filterSet, priceRange)
            // Notify only once the user has stopped dragging
            if (!priceSeekBar.isDragging) {
                executePriceChanged()
            }
        }
    }

    /**
     * On Done, the typed minimum is clamped between the bar's absolute minimum and the selected
     * maximum. For example, with a selected maximum of 5000, typing 8000 gives 5000. The filter
     * and listener are updated before the bar and the field are redrawn with the clamped value.
     */
    private val minPriceEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        var consumed = false

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val input = v.text.toString()
            val parsedPrice = StringUtils.parseInputPrice(input)
            val price = Math.max(priceSeekBar.absoluteMinValue, Math.min(parsedPrice, priceSeekBar.selectedMaxValue))
            priceRange.minPrice = price
            updateFilter(filterSet, priceRange)
            executePriceChanged()
            priceSeekBar.selectedMinValue = price
            v.setText(formatMinPrice(price))
            InputMethodUtils.hideIme(v)
            consumed = true
        }
        consumed
    }

    /**
     * Mirrors the minimum handler, but clamps between the selected minimum and the bar's absolute
     * maximum. Typing below the selected minimum snaps the value up to it.
     */
    private val maxPriceEditorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        var consumed = false

        if (InputMethodUtils.isSubmitAction(actionId)) {
            val input = v.text.toString()
            val parsedPrice = StringUtils.parseInputPrice(input)
            val price = Math.max(priceSeekBar.selectedMinValue, Math.min(parsedPrice, priceSeekBar.absoluteMaxValue))
            priceRange.maxPrice = price
            updateFilter(filterSet, priceRange)
            executePriceChanged()
            priceSeekBar.selectedMaxValue = price
            v.setText(formatMaxPrice(price))
            InputMethodUtils.hideIme(v)
            consumed = true
        }

        consumed
    }

    /**
     * Losing focus commits the field as if Done were pressed. Gaining focus clears a default value
     * so the user types from scratch, or shows the raw number with the cursor at the end.
     */
    private val minPriceOnFocusChangeListener = View.OnFocusChangeListener { view: View?, focus: Boolean ->
        if (view is EditText) {
            if (!focus) {
                minPriceEditorActionListener.onEditorAction(view, EditorInfo.IME_ACTION_DONE, null)
            } else {
                if (isDefaultMinPrice()) {
                    view.setText("")
                } else {
                    val minPrice = priceRange.minPrice.toString()
                    view.setText(minPrice)
                    view.setSelection(minPrice.length)
                }
            }
        }
    }

    /**
     * Same focus behaviour for the maximum field, committing through the maximum editor listener.
     */
    private val maxPriceOnFocusChangeListener = View.OnFocusChangeListener { view: View?, focus: Boolean ->
        if (view is EditText) {
            if (!focus) {
                maxPriceEditorActionListener.onEditorAction(view, EditorInfo.IME_ACTION_DONE, null)
            } else {
                if (isDefaultMaxPrice()) {
                    view.setText("")
                } else {
                    val maxPrice = priceRange.maxPrice.toString()
                    view.setText(maxPrice)
                    view.setSelection(maxPrice.length)
                }
            }
        }
    }

    /**
     * Runs on every text change, including programmatic ones, keeping priceRange.minPrice equal to
     * the parsed text. It greys out the field when that value equals the default.
     */
    private val minPriceTextWatcher = object : TextWatcher {

        override fun afterTextChanged(text: Editable) {
            val minPrice = StringUtils.parseInputPrice(text.toString())
            priceRange.minPrice = minPrice
            updatePriceColor(minPriceEditText, minPrice == minDefaultPrice)
        }

        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Counterpart of the minimum watcher for the maximum field and its default.
     */
    private val maxPriceTextWatcher = object : TextWatcher {

        override fun afterTextChanged(text: Editable) {
            val maxPrice = StringUtils.parseInputPrice(text.toString())
            priceRange.maxPrice = maxPrice
            updatePriceColor(maxPriceEditText, maxPrice == maxDefaultPrice)
        }

        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * The layout must be inflated before the lazy views are first read, since they resolve their
     * children through findViewById.
     */
    init {
        inflate(context, R.layout.ymnc_filter_price_range, this)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.TOP
        val dialogInitializer: FilterDialogInitializer =
                getStyledAttrs(context).getAppProperty().filterManager.dialogInitializer
        maxDefaultPrice = dialogInitializer.defaultMaxPrice
        minDefaultPrice = dialogInitializer.defaultMinPrice
    }

    private fun executePriceChanged() {
        onPriceChangedListener.onPriceChanged(priceRange)
    }

    /**
     * A non-positive price shows an empty field, and the default maximum gets its own formatting
     * helper. Any other price uses the plain price format.
     */
    private fun formatMaxPrice(price: Int): String {
        return when {
            price <= 0 -> ""
            price == maxDefaultPrice -> StringUtils.getFilterPriceStart(context, price)
            else -> StringUtils.getFilterPrice(context, price)
        }
    }

    private fun formatMinPrice(price: Int): String {
        return StringUtils.getFilterPrice(context, price)
    }

    /**
     * Compares against the filter set's stored range, not the priceRange field. A missing range
     * yields false, so a null filter never counts as default.
     */
    private fun isDefaultMaxPrice(): Boolean {
        return filterSet.priceRange?.maxPrice == maxDefaultPrice
    }

    private fun isDefaultMinPrice(): Boolean {
        return filterSet.priceRange?.minPrice == minDefaultPrice
    }

    /**
     * Only the two concrete filter-set types receive the update; any other IMNCUiFilterSet
     * implementation is left unchanged.
     */
    private fun updateFilter(filterSet: IMNCUiFilterSet, filter: MNCUiFilter) {
        when (filterSet) {
            is MNCUiFilterSet -> filterSet.updateFilter(filter)
            is MNCPartnerUiFilterSet -> filterSet.updateFilter(filter)
        }
    }

    private fun updatePriceColor(editText: EditText, isDefaultPrice: Boolean) {
        editText.setTextColor(if (isDefaultPrice) hintColor else priceColor)
    }

    /**
     * Only one field is handled, and the minimum field is checked first; nothing happens if
     * neither has focus.
     */
    fun hideKeyboardAndLeaveFocus() {
        when {
            minPriceEditText.isFocused -> InputMethodUtils.hideIme(minPriceEditText)
            maxPriceEditText.isFocused -> InputMethodUtils.hideIme(maxPriceEditText)
        }
    }

    /**
     * The setText calls trigger the text watchers, so the defaults are assigned to priceRange
     * afterwards to win over parsed text. This path does not call updateFilter or the price
     * listener.
     */
    fun resetDefaultSetting() {
        priceSeekBar.apply {
            selectedMaxValue = maxDefaultPrice
            selectedMinValue = minDefaultPrice
        }
        minPriceEditText.setText(formatMinPrice(minDefaultPrice))
        maxPriceEditText.setText(formatMaxPrice(maxDefaultPrice))
        priceRange.maxPrice = maxDefaultPrice
        priceRange.minPrice = minDefaultPrice
    }

    fun setFilterSet(filterSet: IMNCUiFilterSet) {
        this.filterSet = filterSet
        // With no existing range, a default filter is built and pushed into the set right away, so
        // later isDefault checks find it.
        this.priceRange = filterSet.priceRange ?: MNCUiFilter.buildUiFilter {
            priceRange(minDefaultPrice, maxDefaultPrice)
        }.also { updateFilter(filterSet, it) }

        priceSeekBar.apply {
            setRange(minDefaultPrice, maxDefaultPrice)
            setNotifyWhileDragging(true)
            setOnRangeSeekBarChangeListener(rangeSeekBarChangeListener)
        }
        minPriceEditText.apply {
            setOnEditorActionListener(minPriceEditorActionListener)
            onFocusChangeListener = minPriceOnFocusChangeListener
        }
        maxPriceEditText.apply {
            setOnEditorActionListener(maxPriceEditorActionListener)
            onFocusChangeListener = maxPriceOnFocusChangeListener
        }

        // Text watchers are attached only after the initial text is set, so the formatted start-up
        // text never overwrites the values just loaded into priceRange.
        priceSeekBar.selectedMinValue = priceRange.minPrice
        priceSeekBar.selectedMaxValue = priceRange.maxPrice
        minPriceEditText.setText(formatMinPrice(priceRange.minPrice))
        maxPriceEditText.setText(formatMaxPrice(priceRange.maxPrice))
        minPriceEditText.addTextChangedListener(minPriceTextWatcher)
        maxPriceEditText.addTextChangedListener(maxPriceTextWatcher)
        // Colours follow the filter set's stored range at setup; afterwards the text watchers keep
        // them current.
        updatePriceColor(minPriceEditText, isDefaultMinPrice())
        updatePriceColor(maxPriceEditText, isDefaultMaxPrice())
    }

    fun setOnPriceChangedListener(onPriceChangedListener: OnPriceChangedListener) {
        this.onPriceChangedListener = onPriceChangedListener
    }

    /**
     * Receives the shared priceRange object itself, which this view keeps mutating after the call.
     */
    interface OnPriceChangedListener {
        fun onPriceChanged(filter: MNCUiFilter)
    }
}
