/*
 * Shows a bottom sheet that lists the cancel reasons from its arguments as radio buttons, with the
 * last reason standing for free text typed into the edit field. onViewCreated builds the radio
 * group, then wires the input field and the confirm button, all of which rely on a radio button id
 * equalling its reason's index. The confirm button acts only while activated. That happens when a
 * fixed reason is picked, or when the typed text is non-blank and at most MAX_INPUT_SIZE
 * characters. Confirming passes the chosen or typed text to doOnConfirm and dismisses the sheet.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentLotteryCancelReasonPickerBinding
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils

class LotteryCancelReasonPickerFragment :
    BottomSheetDialogFragment(R.layout.tds_fragment_lottery_cancel_reason_picker) {

    var doOnConfirm: ((String) -> Unit)? = null
    var doOnDismiss: (() -> Unit)? = null

    private val binding by viewBinding(TdsFragmentLotteryCancelReasonPickerBinding::bind)

    /**
     * Resolved lazily so the themed context is read on first use rather than when the fragment is
     * constructed. It is used for the underline of a focused field that is within the limit.
     */
    private val tabBackgroundColor by lazy {
        requireThemedContext().getStyledAttrs().getColor(R.attr.tdsTabBackgroundColor)
    }

    private fun setTextCount(count: Int) {
        binding.tdsTvFragmentLotteryCancelReasonPickerCount.text = string(
            R.string.tds_lottery_cancel_input_field_count,
            count
        )
    }

    private fun setupButtonConfirm(cancelReasons: Array<String>) {
        binding.tdsBtnFragmentLotteryCancelReasonPicker.setOnClickListener {
            with(binding) {
                // Taps are ignored while the button is not activated. The checked id is the reason
                // index, so the last index sends the typed text instead of that reason's label.
                if (tdsBtnFragmentLotteryCancelReasonPicker.isActivated) {
                    doOnConfirm?.invoke(
                        with(tdsRadioGroupFragmentLotteryCancelReasonPicker) {
                            val checkedId = checkedRadioButtonId
                            if (checkedId == cancelReasons.lastIndex) {
                                tdsEtFragmentLotteryCancelReasonPicker.text.toString()
                            } else {
                                cancelReasons[checkedId]
                            }
                        }
                    ) ?: return@setOnClickListener
                    // Reached only when doOnConfirm is set, because a null callback makes the safe
                    // call yield null and the elvis above returns before dismissing.
                    dismiss()
                }
            }
        }
    }

    private fun setupCloseIcon() {
        binding.tdsIvFragmentLotteryCancelReasonPickerClose.setOnClickListener {
            dismiss()
        }
    }

    private fun setupInputField(cancelReasons: Array<String>) {
        // Starts the counter at 0 and, since the field is not yet focused, in grey.
        setTextCount(0)
        tintTextCount()

        binding.tdsEtFragmentLotteryCancelReasonPicker.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.tdsRadioGroupFragmentLotteryCancelReasonPicker.check(cancelReasons.lastIndex)
                binding.tdsBtnFragmentLotteryCancelReasonPicker.isActivated =
                    binding.tdsEtFragmentLotteryCancelReasonPicker.text.isInputTextLegal()
            }

            tintEditTextUnderLine()
            tintTextCount()
        }

        binding.tdsEtFragmentLotteryCancelReasonPicker.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // ignore
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // ignore
            }

            // Runs after every edit. For example, 21 characters deactivates the button and turns
            // both the underline and the counter red while focused, whereas 20 keeps it activated.
            override fun afterTextChanged(editable: Editable?) {
                editable ?: return

                binding.tdsBtnFragmentLotteryCancelReasonPicker.isActivated = editable.isInputTextLegal()

                tintEditTextUnderLine()
                setTextCount(editable.length)
                tintTextCount()
            }
        })
    }

    private fun setupRadioGroup(cancelReasons: Array<String>) {
        cancelReasons.forEachIndexed { index, cancelReason ->
            (layoutInflater.inflate(
                R.layout.tds_item_lottery_cancel_reason,
                binding.tdsRadioGroupFragmentLotteryCancelReasonPicker, false
            ) as RadioButton).apply {
                // Using the array index as the view id lets the checked id map straight back to
                // cancelReasons.
                id = index
                text = cancelReason
            }.also {
                binding.tdsRadioGroupFragmentLotteryCancelReasonPicker.addView(it)
            }
        }
        // The last option opens the keyboard, and its activation is decided by the text checks.
        // Any other option drops focus, hides the keyboard and activates confirm at once, since a
        // fixed reason needs no validation.
        binding.tdsRadioGroupFragmentLotteryCancelReasonPicker.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == cancelReasons.lastIndex) {
                KeyboardUtils.showSoftInput(binding.tdsEtFragmentLotteryCancelReasonPicker)
            } else {
                binding.tdsEtFragmentLotteryCancelReasonPicker.clearFocus()
                KeyboardUtils.hideSoftInput(binding.tdsEtFragmentLotteryCancelReasonPicker)
                binding.tdsBtnFragmentLotteryCancelReasonPicker.isActivated = true
            }
        }
    }

    private fun tintEditTextUnderLine() {
        with(binding.tdsEtFragmentLotteryCancelReasonPicker) {
            val underlineColor = if (isFocused) {
                // A focused field gets the tab colour within the limit and red beyond it, while an
                // unfocused field stays grey.
                when (text.length) {
                    in 0..MAX_INPUT_SIZE -> tabBackgroundColor
                    !in 0..MAX_INPUT_SIZE -> color(R.color.tds_palette_price_red)
                    else -> color(R.color.tds_palette_grey_light)
                }
            } else {
                color(R.color.tds_palette_grey_light)
            }
            background.setTint(underlineColor)
        }
    }

    private fun tintTextCount() {
        with(binding) {
            val textCountColor = if (tdsEtFragmentLotteryCancelReasonPicker.isFocused) {
                val count = tdsEtFragmentLotteryCancelReasonPicker.text.length
                // Only an over-limit count turns red, e.g. 21 against the limit of 20.
                if (count > MAX_INPUT_SIZE) {
                    color(R.color.tds_palette_price_red)
                } else {
                    color(R.color.tds_palette_grey_light)
                }
            } else {
                color(R.color.tds_palette_grey_light)
            }
            tdsTvFragmentLotteryCancelReasonPickerCount.setTextColor(textCountColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after every dismissal, whether from the close icon, a confirm, or the dialog
        // itself.
        doOnDismiss?.invoke()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Everything inflated through this inflater, including the radio buttons built in
        // setupRadioGroup, uses the tds-styled context.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments give an empty array, which leaves the group with no options.
        val cancelReasons = arguments?.getStringArray("arg_cancel_reasons") ?: emptyArray()

        setupCloseIcon()
        // All three setups read the same array, so its last index means the free-text option
        // everywhere.
        setupRadioGroup(cancelReasons)
        setupInputField(cancelReasons)
        setupButtonConfirm(cancelReasons)
    }

    companion object {
        private val TAG = LotteryCancelReasonPickerFragment::class.java.simpleName

        private const val MAX_INPUT_SIZE = 20

        private fun Editable.isInputTextLegal(): Boolean {
            // Text made only of spaces fails even when its length fits, and the length must be
            // from 1 to 20.
            return this.isNotBlank() && this.length in 1..MAX_INPUT_SIZE
        }

        @JvmStatic
        fun newInstance(cancelReasons: Array<String>): LotteryCancelReasonPickerFragment {
            return LotteryCancelReasonPickerFragment().apply {
                arguments = Bundle().apply {
                    putStringArray("arg_cancel_reasons", cancelReasons)
                }
            }
        }
    }
}
