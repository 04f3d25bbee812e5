/*
 * Draws a quantity stepper: a number between minus and plus buttons. Assigning value clamps it to
 * 0..maxValue, shows it and sets each button's enabled and selected state. The buttons do not
 * change the value themselves; callers attach click listeners and assign value in response. Touch
 * areas of both buttons are enlarged each time the view is attached.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

import kotlin.math.max
import kotlin.math.min

class QuantityPickerUnfold @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private enum class ViewStyle {
        SELECTED,
        ENABLE,
        DISABLED
    }

    private val valueView: TextView
    val decreaseButton: View
    val increaseButton: View

    /**
     * Changing this neither re-clamps nor restyles the current value; the next assignment to value
     * applies it.
     */
    var maxValue = Int.MAX_VALUE

    init {
        View.inflate(context, R.layout.shp_view_quantity_picker_unfold, this)
        valueView = findViewById(R.id.quantity_picker_value)
        decreaseButton = findViewById(R.id.quantity_picker_decrease_button)
        increaseButton = findViewById(R.id.quantity_picker_increase_button)
    }

    /**
     * The initial 0 does not pass through the setter, so button and text states come from the
     * layout until value is first assigned.
     */
    var value: Int = 0
        set(v) {
            // With maxValue 5, assigning 7 stores 5 and assigning -2 stores 0.
            field = min(max(0, v), maxValue)

            valueView.text = field.toString()

            // Zero is checked first, so with maxValue 0 the plus button still stays enabled.
            if (field == 0) {
                setButtonStyle(decreaseButton, ViewStyle.DISABLED)
                setButtonStyle(increaseButton, ViewStyle.ENABLE)
                setTextStyle(ViewStyle.DISABLED)
            } else if (field < maxValue) {
                setButtonStyle(decreaseButton, ViewStyle.SELECTED)
                setButtonStyle(increaseButton, ViewStyle.SELECTED)
                setTextStyle(ViewStyle.ENABLE)
            } else {
                setButtonStyle(decreaseButton, ViewStyle.SELECTED)
                setButtonStyle(increaseButton, ViewStyle.DISABLED)
                setTextStyle(ViewStyle.ENABLE)
            }
        }

    private fun setButtonStyle(view: View, style: ViewStyle) {
        when (style) {
            ViewStyle.SELECTED -> {
                view.isEnabled = true
                view.isSelected = true
            }
            ViewStyle.ENABLE -> {
                view.isEnabled = true
                view.isSelected = false
            }
            ViewStyle.DISABLED -> {
                view.isEnabled = false
                view.isSelected = false
            }
        }
    }

    /**
     * The setter only passes ENABLE or DISABLED here; SELECTED would disable the text.
     */
    private fun setTextStyle(style: ViewStyle) {
        when (style) {
            ViewStyle.ENABLE -> valueView.isEnabled = true
            ViewStyle.DISABLED -> valueView.isEnabled = false
            else -> valueView.isEnabled = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        ViewUtils.expandTouchArea(increaseButton)
        ViewUtils.expandTouchArea(decreaseButton)
    }

    fun setClickOnDecreaseButtonListener(listener: OnClickListener) {
        decreaseButton.setOnClickListener(listener)
    }

    fun setClickOnIncreaseButtonListener(listener: OnClickListener) {
        increaseButton.setOnClickListener(listener)
    }
}
