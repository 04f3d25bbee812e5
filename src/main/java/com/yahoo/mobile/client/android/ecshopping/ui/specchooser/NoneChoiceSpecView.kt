/*
 * Spec item with no check state of its own. It counts as checked when its sub-spec group has a
 * choice, or when it has no sub-spec at all. Requests to check or uncheck it are passed on to that
 * group.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSpecNoneChoiceViewBinding

class NoneChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : NestedSingleChoiceSpecView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ShpSpecNoneChoiceViewBinding.inflate(LayoutInflater.from(context), this)

    // The older sub-spec group takes the layout's place for it.
    private val legacySubSpecGroup = binding.singleChoiceSpecGroup.replaceInParent(SingleChoiceSpecGroup(context))

    override val subSpecGroup: SingleChoiceSpecGroup
        get() = legacySubSpecGroup

    override fun isChecked(): Boolean = isSubSpecChecked()

    /**
     * With no visible sub-spec group this does nothing, and isChecked keeps returning true.
     */
    override fun setChecked(checked: Boolean) {
        if (hasSubSpec()) {
            subSpecGroup.apply {
                if (checked) {
                    // An existing choice is kept, and the default is applied only when nothing is
                    // checked yet.
                    if (!isChecked()) {
                        setDefaultChecked()
                    }
                } else {
                    clearCheck()
                }
            }
        }
    }

    /**
     * Toggle requests are ignored, so the state follows only the sub-spec group.
     */
    override fun toggle() {
        // do nothing
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }
}
