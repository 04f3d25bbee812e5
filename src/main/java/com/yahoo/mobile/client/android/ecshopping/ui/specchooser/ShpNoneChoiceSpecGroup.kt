/*
 * Spec group with no selection of its own: each row only hosts an optional sub-spec group, so
 * checking and clearing pass straight through to the enabled rows. addSpecView builds a row per
 * item and adds it to the container, while the child-added and child-removed callbacks keep
 * mutableSpecViews in step with that hierarchy.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.google.android.flexbox.FlexboxLayout

class ShpNoneChoiceSpecGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : ShpSpecGroup<ShpNoneChoiceSpecView>(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflateLayout()
        observeViewHierarchy()
    }

    override fun addSpecView(specItem: ShpSpecItemUiModel): ShpNoneChoiceSpecView {
        return ShpNoneChoiceSpecView(context).apply {
            layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTitle(specItem.specTitle)
            if (specItem.hasSubSpec()) {
                setSubSpecGroup(specItem.subSpecGroup)
            }
            // The item is kept as the tag so getCheckedItems can map the row back to it.
            tag = specItem
            specViewContainer.addView(this)
        }
    }

    override fun onChildViewAdded(parent: View, child: View) {
        mutableSpecViews.apply {
            when (child) {
                is ShpNoneChoiceSpecView -> add(child)
                else -> Unit
            }
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        mutableSpecViews.apply {
            when (child) {
                is ShpNoneChoiceSpecView -> remove(child)
                else -> Unit
            }
        }
    }

    override fun setDefaultChecked() {
        specViews.forEach { specView ->
            if (specView.isEnabled) {
                // reset before checking again
                specView.setChecked(false)
                // The false call clears any existing sub-spec choice, since setChecked(true) keeps
                // a choice already made; without it the default would not be reapplied.
                specView.setChecked(true)
            }
        }
    }

    override fun clearCheck() {
        specViews.forEach { specView ->
            if (specView.isEnabled) {
                specView.setChecked(false)
            }
        }
    }

    override fun isChecked(): Boolean {
        // An empty group, or one whose rows all lack a visible sub-spec, counts as checked.
        specViews.forEach {
            if (!it.isSubSpecChecked()) {
                return false
            }
        }

        return true
    }

    override fun setItemChecked(view: ShpNoneChoiceSpecView, checked: Boolean) = Unit

    override fun setItemChecked(specId: String, checked: Boolean) = Unit

    fun getCheckedItems(): List<ShpSpecItemUiModel>? {
        val views = specViews
        if (views.isEmpty()) {
            return null
        }
        // Returns the tagged models themselves after writing each row's sub-spec choice into them,
        // so the models change even if the list is dropped.
        return views.map { specView ->
            (specView.tag as ShpSpecItemUiModel).apply {
                subSpecCheckedItem = specView.getSubSpecCheckedItem()
            }
        }
    }
}
