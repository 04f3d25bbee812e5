package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewC2cPrivacySettingSwitchBinding

/**
 * One privacy preference of the profile: a title, an optional summary and a switch. Only a change
 * made by the user reaches the [OnSwitchChangedListener]; [setChecked] does not report.
 */
class C2cPrivacySettingSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    fun interface OnSwitchChangedListener {
        fun onSwitchChanged(value: Boolean)
    }

    private val binding = TdsViewC2cPrivacySettingSwitchBinding.inflate(LayoutInflater.from(context), this)

    private var listener: OnSwitchChangedListener? = null

    init {
        binding.tdsSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            // Programmatic changes (setChecked) are not reported.
            if (buttonView.isPressed) {
                listener?.onSwitchChanged(isChecked)
            }
        }
        // A tap anywhere on the row toggles the switch like a tap on the switch itself.
        setOnClickListener {
            if (binding.tdsSwitch.isEnabled) {
                binding.tdsSwitch.isPressed = true
                binding.tdsSwitch.toggle()
                binding.tdsSwitch.isPressed = false
            }
        }
    }

    fun setTitle(title: String?) {
        binding.tdsTitle.text = title
    }

    /**
     * An empty summary hides its line.
     */
    fun setSummary(summary: String?) {
        binding.tdsSummary.text = summary
        binding.tdsSummary.isVisible = !summary.isNullOrEmpty()
    }

    fun setChecked(checked: Boolean) {
        binding.tdsSwitch.isChecked = checked
    }

    fun setSwitchEnabled(enabled: Boolean) {
        binding.tdsSwitch.isEnabled = enabled
    }

    fun setOnSwitchChangedListener(listener: OnSwitchChangedListener?) {
        this.listener = listener
    }
}
