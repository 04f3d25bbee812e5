/*
 * Spec row pairing a checkbox with a nested single-choice sub-spec group and keeping the two in
 * step. Ticking the box through setChecked or toggle picks a default sub-spec if none is chosen,
 * and unticking clears the group; in the other direction, checking a sub-spec ticks the box. The
 * row counts as checked only when the box is ticked and, if the sub-spec group is visible, that
 * group has a choice.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecMultipleChoiceViewBinding

class ShpMultipleChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : ShpNestedSingleChoiceSpecView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ShpSpecMultipleChoiceViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        this.binding.singleChoiceSpecGroup.setOnSpecCheckedChangeListener(object : OnSpecCheckedChangeListener {
            override fun onSpecCheckedChange(view: View, dimension: Int, isChecked: Boolean) {
                // select checkbox automatically when one of the subspec is checked
                if (!this@ShpMultipleChoiceSpecView.isChecked() && isChecked) {
                    // Sets the checkbox directly rather than calling setChecked, so the sub-spec
                    // the user just checked is kept instead of being reset to a default.
                    this@ShpMultipleChoiceSpecView.binding.checkbox.isChecked = true
                }
            }
        })
    }

    override val subSpecGroup: ShpSingleChoiceSpecGroup
        get() = this.binding.singleChoiceSpecGroup

    override fun isChecked(): Boolean {
        // With no visible sub-spec group isSubSpecChecked is true, so the checkbox alone decides.
        return this.binding.checkbox.isChecked && isSubSpecChecked()
    }

    override fun setChecked(checked: Boolean) {
        this.binding.checkbox.isChecked = checked
        if (hasSubSpec()) {
            if (checked) {
                // Keeps an existing sub-spec choice; only a group with nothing checked gets its
                // default.
                if (!this.binding.singleChoiceSpecGroup.isChecked()) {
                    this.binding.singleChoiceSpecGroup.setDefaultChecked()
                }
            } else {
                this.binding.singleChoiceSpecGroup.clearCheck()
            }
        }
    }

    override fun toggle() {
        this.binding.checkbox.toggle()
        setChecked(this.binding.checkbox.isChecked)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.binding.checkbox.setOnCheckedChangeListener(listener)
    }

    fun setTitle(title: String?) {
        this.binding.checkbox.text = title
    }
}
