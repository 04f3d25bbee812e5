/*
 * Shows one spec as a checkbox with an optional single-choice sub-spec group and keeps the two in
 * step. setChecked drives both: it fills in a default sub-spec when checking and clears the
 * sub-spec when unchecking. The sub-spec group's listener checks the box when a sub-spec is
 * picked. The view counts as checked only when both the box and its sub-spec are checked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecMultipleChoiceViewBinding

class MultipleChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : NestedSingleChoiceSpecView(
    context,
    attrs,
    defStyle,
    defStyleRes
) {
    private val binding: ShpSpecMultipleChoiceViewBinding
    private val legacySubSpecGroup: SingleChoiceSpecGroup

    /**
     * setup checkbox, check me and my subSpec if [options]
     */
    override fun setChecked(options: Boolean) {
        binding.checkbox.isChecked = options

        if (hasSubSpec()) {
            val subSpecGroup = legacySubSpecGroup

            // check my subSpec, or uncheck my subSpec
            if (options) {
                // An existing sub-spec choice is kept, and only an empty group gets its default.
                if (!subSpecGroup.isChecked()) {
                    subSpecGroup.setDefaultChecked()
                }
            } else {
                subSpecGroup.clearCheck()
            }
        }
    }

    override fun isChecked(): Boolean = binding.checkbox.isChecked && isSubSpecChecked()

    override fun toggle() {
        binding.checkbox.let {
            it.toggle()
            // Re-applies the new box state so the sub-spec is filled or cleared to match it.
            setChecked(it.isChecked)
        }
    }

    override val subSpecGroup: SingleChoiceSpecGroup
        get() = legacySubSpecGroup

    fun setOnCheckedChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        binding.checkbox.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun setTitle(titleStr: String?) {
        binding.checkbox.text = titleStr
    }

    init {
        binding = ShpSpecMultipleChoiceViewBinding.inflate(LayoutInflater.from(context), this)
        // The older sub-spec group takes the layout's place for it.
        legacySubSpecGroup = binding.singleChoiceSpecGroup.replaceInParent(SingleChoiceSpecGroup(context))
        legacySubSpecGroup.setOnSpecCheckedChangeListener(object : OnSpecCheckedChangeListener {
            override fun onSpecCheckedChange(specView: View, dimension: Int, isChecked: Boolean) {
                if(!this@MultipleChoiceSpecView.isChecked() && isChecked) {
                    // Setting the checkbox directly, not through setChecked, keeps the sub-spec
                    // the user just picked instead of resetting it to the default.
                    binding.checkbox.isChecked = true // should be checked if child is checked
                }
            }
        })
    }
}
