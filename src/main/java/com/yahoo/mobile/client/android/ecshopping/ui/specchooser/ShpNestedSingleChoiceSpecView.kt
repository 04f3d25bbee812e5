/*
 * Base for spec rows that may host a single-choice sub-spec group, whose visibility is what marks
 * a sub-spec as present.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

abstract class ShpNestedSingleChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : ShpSpecView, ConstraintLayout(context, attrs, defStyle, defStyleRes) {

    abstract val subSpecGroup: ShpSingleChoiceSpecGroup

    // Returns true by default if hasSubSpec() returns false.
    fun isSubSpecChecked(): Boolean {
        // Example: a hidden group gives true, while a visible group with nothing checked gives
        // false.
        return !hasSubSpec() || getSubSpecCheckedItem() != null
    }

    fun hasSubSpec(): Boolean {
        return subSpecGroup.isVisible
    }

    fun getSubSpecCheckedItem(): ShpSpecItemUiModel? {
        return subSpecGroup.getCheckedItem()
    }

    fun setSubSpecGroup(specGroup: ShpSpecGroupUiModel?) {
        // A null group, null item list or empty list all hide the group; a non-empty list shows
        // it, adds one view per item and returns before the hide step.
        specGroup?.specItems?.apply {
            if (isNotEmpty()) {
                subSpecGroup.isVisible = true
                forEach(subSpecGroup::addSpecView)
                return
            }
        }
        subSpecGroup.isVisible = false
    }
}
