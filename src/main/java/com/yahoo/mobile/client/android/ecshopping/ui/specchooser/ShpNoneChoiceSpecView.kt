/*
 * Spec row with a title but no checkbox, whose checked state is just that of its nested sub-spec
 * group. Checking fills in a default sub-spec only when none is chosen, unchecking clears it, and
 * toggling does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecNoneChoiceViewBinding

class ShpNoneChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : ShpNestedSingleChoiceSpecView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ShpSpecNoneChoiceViewBinding.inflate(LayoutInflater.from(context), this)

    override val subSpecGroup: ShpSingleChoiceSpecGroup
        get() = this.binding.singleChoiceSpecGroup

    override fun isChecked(): Boolean {
        // A row with no visible sub-spec group always reports true.
        return isSubSpecChecked()
    }

    override fun setChecked(checked: Boolean) {
        // Without a visible sub-spec group this is a no-op for both true and false.
        if (hasSubSpec()) {
            if (checked) {
                if (!this.binding.singleChoiceSpecGroup.isChecked()) {
                    this.binding.singleChoiceSpecGroup.setDefaultChecked()
                }
            } else {
                this.binding.singleChoiceSpecGroup.clearCheck()
            }
        }
    }

    override fun toggle() = Unit

    fun setTitle(title: String?) {
        binding.title.text = title
    }
}
