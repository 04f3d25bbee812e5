/*
 * Quantity picker with a minus button, a plus button and an editable number. Every value change
 * goes through the editor's text. The buttons and setValue write clamped text. The text watcher
 * parses it back into value, sends out-of-range numbers through setValue again, and notifies the
 * listener only for in-range or empty input. Bounds come from attributes, default 1 to 999. The
 * picker starts disabled until enabled(true) is called.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.WindowInsetsCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucNumberPickerCapsuleBinding

@StabilityInferred(parameters = 0)
class AucCapsuleNumberPicker @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    companion object {
        const val TAG = "ECCapsuleNumberPicker"
        private const val DEFAULT_MINIMUM = 1
        private const val DEFAULT_MAXIMUM = 999
    }

    private var onNumberChangeListener: OnNumberChangedListener? = null
    private var onNumberOverflowListener: OnNumberOverflowListener? = null

    /**
     * Null when the editor text is not an integer, such as when it is empty; number then reads 0.
     */
    private var value: Int? = null
    private var enabled = true
    private var minValue = 0
    private var maxValue = 0

    private val binding: AucNumberPickerCapsuleBinding

    val number: Int
        get() = value ?: 0

    init {
        with(context.obtainStyledAttributes(attributeSet, R.styleable.ECNumberPicker, 0, 0)) {
            minValue = getInteger(R.styleable.ECNumberPicker_auc_minValue, DEFAULT_MINIMUM)
            maxValue = getInteger(R.styleable.ECNumberPicker_auc_maxValue, DEFAULT_MAXIMUM)
            enabled = getBoolean(R.styleable.ECNumberPicker_android_enabled, true)
            recycle()
        }

        // Inflating with this as root attaches the capsule layout to the picker.
        binding = AucNumberPickerCapsuleBinding.inflate(LayoutInflater.from(context), this)

        initIncrementButton()
        initDecrementButton()
        initValueEditText()
        // Every control starts disabled, even when the enabled attribute is true.
        enabled(false)

        isFocusableInTouchMode = true
        // Lets the picker itself take focus ahead of its children in touch mode.
        descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    private fun changeButtonsEnabledIfNeeded() {
        // With bounds 1 to 999 and number 1, minus is disabled and plus is enabled.
        binding.btnDecrease.isEnabled = enabled && number > minValue
        binding.btnIncrease.isEnabled = enabled && number < maxValue
    }

    private fun initDecrementButton() {
        binding.btnDecrease.setOnClickListener {
            binding.etValueEditor.clearFocus()
            // Focus is cleared first. The decremented value is clamped by setValue.
            setValue(number - 1)
        }
    }

    private fun initIncrementButton() {
        binding.btnIncrease.setOnClickListener {
            binding.etValueEditor.clearFocus()
            setValue(number + 1)
        }
    }

    private fun initValueEditText() {
        setValue(minValue)

        binding.etValueEditor.let { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Empty, non-numeric or out-of-Int text gives null, and the else branch then
                    // notifies with 0.
                    val newNumber = s.toString().toIntOrNull()
                    this@AucCapsuleNumberPicker.value = newNumber
                    // With max 999, typing 1200 reports 999 as the overflow limit and rewrites the
                    // text to 999. That re-enters this watcher in range and notifies 999. Below
                    // min, for example 0 with min 1, the text is reset without an overflow call.
                    if (newNumber != null && (newNumber > maxValue || newNumber < minValue)) {
                        if (newNumber > maxValue) {
                            onNumberOverflowListener?.onNumberOverMaximum(maxValue)
                        }
                        setValue(newNumber)
                    } else {
                        changeButtonsEnabledIfNeeded()
                        onNumberChangeListener?.onNumberChanged(number)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    private fun notifyImeInvisible() {
        binding.etValueEditor.clearFocus()
        // When the keyboard hides, an empty or zero entry is replaced with 1, a fixed value rather
        // than minValue.
        if (number < 1) {
            binding.etValueEditor.setText("1")
        }
    }

    /**
     * Clamps to the bounds, so 1000 with max 999 becomes 999. setText fires the watcher at once,
     * and the cursor is moved to the end in a posted step.
     */
    private fun setValue(value: Int) {
        when {
            value > maxValue -> maxValue
            value < minValue -> minValue
            else -> value
        }.let { validNumber ->
            binding.etValueEditor.setText(validNumber.toString())
            binding.etValueEditor.post {
                binding.etValueEditor.setSelection(binding.etValueEditor.text.length)
            }
        }
    }

    fun enabled(enabled: Boolean) {
        this.enabled = enabled
        binding.btnIncrease.isEnabled = enabled
        binding.btnDecrease.isEnabled = enabled
        binding.etValueEditor.isEnabled = enabled
        // Narrows the button states by the current number after everything was set to the same
        // flag.
        changeButtonsEnabledIfNeeded()
    }

    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets {
        insets?.let {
            // Runs on each insets dispatch while the keyboard is not visible.
            if (!WindowInsetsCompat.toWindowInsetsCompat(it).isVisible(WindowInsetsCompat.Type.ime())) {
                notifyImeInvisible()
            }
        }
        return super.onApplyWindowInsets(insets)
    }

    fun reset() {
        binding.etValueEditor.clearFocus()
        // Always writes 1, regardless of minValue.
        binding.etValueEditor.setText("1")
    }

    fun setMaxValue(max: Int) {
        // The new bound applies from the next text change or button press; the current value and
        // buttons are not rechecked.
        maxValue = max
    }

    fun setMinValue(min: Int) {
        minValue = min
    }

    fun setOnNumberChangedListener(listener: OnNumberChangedListener) {
        onNumberChangeListener = listener
    }

    fun setOnNumberOverflowListener(listener: OnNumberOverflowListener) {
        onNumberOverflowListener = listener
    }

    fun interface OnNumberChangedListener {
        fun onNumberChanged(number: Int)
    }

    fun interface OnNumberOverflowListener {
        fun onNumberOverMaximum(max: Int)
    }
}
