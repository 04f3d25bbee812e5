/*
 * A stepper widget that keeps an integer between minValue and maxValue, shows it in a text view
 * and changes it by one per tap on the plus or minus view. Holding either view sets a direction
 * flag and starts a RepetitiveUpdater chain on the main-thread handler, which steps every
 * REPEAT_DELAY ms and stops once a touch up or cancel clears the flag. Every change goes through
 * the value setter, which clamps, updates the text, notifies the listener and toggles each
 * button's activated state. The layout, bounds and button padding come from XML attributes read in
 * init.
 */
package com.yahoo.mobile.client.android.libs.auction.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.ecauction.core.R

@StabilityInferred(parameters = 0)
class AucNumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Bound to the main looper, so repeated steps run on the UI thread that owns the views.
     */
    private val repeatUpdateHandler = Handler(Looper.getMainLooper())
    /**
     * Set by a long click and cleared on touch up or cancel; RepetitiveUpdater stops reposting
     * once neither flag is set.
     */
    private var autoIncrement = false
    private var autoDecrement = false
    /**
     * Stays 0 until value is first assigned, because init never calls the setter, so it starts
     * below the default minimum of 1.
     */
    private var _value = 0
    /**
     * Not checked against maxValue; if min is greater than max, setting 4 with min 5 and max 3
     * yields 3, because the max check runs first.
     */
    var minValue = 0
    var maxValue = 0
    private val incrementView: View
    private val decrementView: View
    private var numberChangeListener: NumberChangeListener? = null
    private var buttonPadding = 0
    private val numberTV: TextView

    private fun initDecrementButton() {
        decrementView.setOnClickListener { decrement() }
        decrementView.setPadding(
            buttonPadding,
            buttonPadding, buttonPadding, buttonPadding
        )
        // Returning false leaves the long press unconsumed, so the view's click listener also
        // fires on release and adds one more step.
        decrementView.setOnLongClickListener {
            autoDecrement = true
            // Posted with no delay, so the first repeated step happens at once and the rest follow
            // every REPEAT_DELAY ms.
            repeatUpdateHandler.post(
                RepetitiveUpdater()
            )
            false
        }
        // Returns false so the view's own click and long-click handling still runs. ACTION_UP or
        // ACTION_CANCEL ends the repeat.
        decrementView.setOnTouchListener { _, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && autoDecrement) {
                autoDecrement = false
            }
            false
        }
    }

    private fun initIncrementButton() {
        incrementView.setOnClickListener { increment() }
        incrementView.setPadding(
            buttonPadding,
            buttonPadding, buttonPadding, buttonPadding
        )
        incrementView.setOnLongClickListener {
            autoIncrement = true
            repeatUpdateHandler.post(
                RepetitiveUpdater()
            )
            false
        }
        // Same release handling as the decrement view: clearing the flag ends the repeat chain.
        incrementView.setOnTouchListener { _, event ->
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && autoIncrement) {
                autoIncrement = false
            }
            false
        }
    }

    var value: Int
        get() = _value
        set(value) {
            // With max 999, assigning 1000 calls onNumberExceedMaxValue, stores 999, then reports
            // onNumberChange(999); onNumberChange fires even when the value did not change.
            var newValue = value
            if (value > maxValue) {
                numberChangeListener?.onNumberExceedMaxValue()
                newValue = maxValue
            } else if (value < minValue) {
                newValue = minValue
            }
            this._value = newValue
            numberTV.text = newValue.toString()
            numberChangeListener?.onNumberChange(_value)
            // At a bound the matching button is deactivated, for example decrement at minValue.
            decrementView.isActivated = _value > minValue
            incrementView.isActivated = _value < maxValue
        }

    fun decrement() {
        value = _value - 1
    }

    fun increment() {
        value = _value + 1
    }

    /**
     * Each run posts a new instance. Increment wins if both flags are set, and clamping holds the
     * value at the bound while the view is still pressed.
     */
    inner class RepetitiveUpdater : Runnable {
        override fun run() {
            if (autoIncrement) {
                increment()
                repeatUpdateHandler.postDelayed(
                    RepetitiveUpdater(),
                    REPEAT_DELAY
                )
            } else if (autoDecrement) {
                decrement()
                repeatUpdateHandler.postDelayed(
                    RepetitiveUpdater(),
                    REPEAT_DELAY
                )
            }
        }
    }

    interface NumberChangeListener {
        fun onNumberChange(value: Int)
        fun onNumberExceedMaxValue()
    }

    companion object {
        /**
         * 50 ms is about 20 steps per second while held.
         */
        private const val REPEAT_DELAY: Long = 50
        private const val DEFAULT_MINIMUM = 1
        private const val DEFAULT_MAXIMUM = 999
        private const val DEFAULT_BUTTON_PADDING = 0
    }

    init {
        val typedArray = context.theme
            .obtainStyledAttributes(attrs, R.styleable.AucNumberPicker, 0, 0)
        val resId: Int
        try {
            minValue =
                typedArray.getInteger(
                    R.styleable.AucNumberPicker_aucMinValue,
                    DEFAULT_MINIMUM
                )
            maxValue =
                typedArray.getInteger(
                    R.styleable.AucNumberPicker_aucMaxValue,
                    DEFAULT_MAXIMUM
                )
            buttonPadding =
                typedArray.getDimensionPixelOffset(
                    R.styleable.AucNumberPicker_aucNumberPickerBtnPadding,
                    DEFAULT_BUTTON_PADDING
                )
            resId =
                typedArray.getResourceId(
                    R.styleable.AucNumberPicker_aucNumberPickerLayout,
                    R.layout.auc_ui_number_picker_default
                )
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            typedArray.recycle()
        }
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches to this view, so the returned view is this picker and the chosen layout must
        // contain all three ids looked up below.
        val view = inflater.inflate(resId, this, true)
        incrementView = view.findViewById(R.id.btn_increase)
        decrementView = view.findViewById(R.id.btn_decrease)
        numberTV = view.findViewById(R.id.tv_number_picker_quantity)
        initIncrementButton()
        initDecrementButton()
    }
}
