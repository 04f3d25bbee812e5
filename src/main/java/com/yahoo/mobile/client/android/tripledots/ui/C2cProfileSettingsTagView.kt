/*
 * Builds one editable profile tag: it inflates its layout into itself, tints the tag container
 * with a half-transparent theme color, and wires up the name field. While the name field has
 * focus, a "current/max" length counter is shown and the remove button and divider are hidden.
 * Losing focus reverses this. Owners set and read the text, clear focus, open the keyboard, and
 * register a remove callback that receives this whole tag view.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewC2cProfileSettingsTagBinding
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils

class C2cProfileSettingsTagView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init. Because inflate is called with attachToRoot true, the layout's views
     * become children of this view.
     */
    private val binding: TdsViewC2cProfileSettingsTagBinding

    init {
        val layoutInflater = LayoutInflater.from(context)

        binding = TdsViewC2cProfileSettingsTagBinding.inflate(layoutInflater, this, true)

        initTagBackgroundColor()
        initEditAction()
    }

    private fun initEditAction() {
        // This is the only place that toggles the counter against the remove controls, so
        // clearFocus and showRemoveButton both depend on this mapping.
        binding.tdsTagName.setOnFocusChangeListener {
            _, hasFocus ->
            binding.tdsTagLength.visibility = if (hasFocus) View.VISIBLE else View.GONE
            binding.tdsTagRemove.visibility = if (hasFocus) View.GONE else View.VISIBLE
            binding.tdsTagDivider.visibility = if (hasFocus) View.GONE else View.VISIBLE
        }

        binding.tdsTagName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                // The max comes from the first LengthFilter on the field, falling back to 0 if
                // there is none. For example, typing "abc" with a filter max of 10 passes 3 and 10
                // to the format string.
                val maxLength = binding.tdsTagName.filters.find {
                    it is InputFilter.LengthFilter
                }.let {
                    (it as? InputFilter.LengthFilter)?.max
                } ?: 0
                binding.tdsTagLength.text = string(R.string.tds_c2c_profile_settings_tag_count, length, maxLength)
            }
        })

        // Done hides the keyboard and consumes the action. Other actions return false, so the
        // default editor handling still runs.
        binding.tdsTagName.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideSoftInput(v)
                true
            } else {
                false
            }
        }

        // Tapping the field reopens the keyboard, through the library's throttle wrapper, even if
        // the field already had focus.
        binding.tdsTagName.throttle.setOnClickListener {
            KeyboardUtils.showSoftInput(binding.tdsTagName)
        }
    }

    private fun initTagBackgroundColor() {
        val drawable = drawable(R.drawable.tds_bg_c2c_tag) as GradientDrawable
        // mutate gives this drawable its own state, so the tint below does not change other users
        // of the same resource.
        drawable.mutate()

        // An alpha of 127 out of 255 gives roughly half opacity of the color resolved from the
        // theme attribute.
        drawable.setColor(ColorUtils.setAlphaComponent(color(context.styledAttrs.getColorRes(R.attr.tdsBottomBarIconOnState)), 127))
        binding.tdsTagContainer.background = drawable
    }

    fun clearEditFocus() {
        // Clearing focus fires the focus listener, which hides the counter and shows the remove
        // button and divider again.
        if (binding.tdsTagName.hasFocus()) {
            binding.tdsTagName.clearFocus()
        }
    }

    fun getText() = binding.tdsTagName.text.toString()

    fun setOnRemoveClickListener(onClickListener: (View) -> Unit) {
        // The listener receives this tag view, not the remove button
        binding.tdsTagRemove.throttle.setOnClickListener {
            onClickListener(this)
        }
    }

    fun setText(text: String?) {
        binding.tdsTagName.setText(text)
    }

    /**
     * This changes only visibility. A later focus gain on the name field hides both views again.
     */
    fun showRemoveButton() {
        binding.tdsTagRemove.visibility = View.VISIBLE
        binding.tdsTagDivider.visibility = View.VISIBLE
    }

    fun showSoftInput() {
        KeyboardUtils.showSoftInput(binding.tdsTagName)
    }
}
