/*
 * Base for a spec view that may hold a nested single-choice sub-spec group. setSubSpecGroup fills
 * the group and shows it, or hides it when there are no items. The other checks read that
 * visibility, so they depend on setSubSpecGroup having run first.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

abstract class NestedSingleChoiceSpecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes),
    SpecView {

    abstract val subSpecGroup: SingleChoiceSpecGroup

    fun hasSubSpec(): Boolean = subSpecGroup.isVisible

    /**
     * A view with no visible sub-spec group counts as checked, so the parent group's every-item
     * check still passes for it.
     */
    fun isSubSpecChecked(): Boolean = if (hasSubSpec()) {
        getSubSpecCheckedItem() != null
    } else {
        true
    }

    fun getSubSpecCheckedItem(): SpecItemUiModel? = subSpecGroup.getCheckedItem()

    fun setSubSpecGroup(model: SpecGroupUiModel?) {
        val specItems = model?.specItems
        // A null model and an empty item list both hide the group.
        if (specItems.isNullOrEmpty()) {
            subSpecGroup.isVisible = false
        } else {
            subSpecGroup.isVisible = true
            specItems.forEach {
                subSpecGroup.addSpecView(it)
            }
        }
    }
}
