/*
 * Spec group whose items are never chosen between. Every item stays shown, and any choice is made
 * only inside each item's own sub-spec group. addSpecView builds one view per model, stores the
 * model as the view's tag and adds the view to the container. onChildViewAdded and
 * onChildViewRemoved keep specViews in step with the container. getCheckedItems then reads each
 * tag back and attaches that item's sub-spec choice.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.google.android.flexbox.FlexboxLayout

class NoneChoiceSpecGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SpecGroup<NoneChoiceSpecView>(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflateLayout()
        observeViewHierarchy()
    }

    override fun addSpecView(specItem: SpecItemUiModel): NoneChoiceSpecView =
        NoneChoiceSpecView(context)
            .apply {
                layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                setTitle(specItem.specTitle)
                if (specItem.hasSubSpec()) {
                    setSubSpecGroup(specItem.subSpecGroup)
                }

                tag = specItem
                specViewContainer.addView(this)
            }

    /**
     * Disabled items keep their current sub-spec choice.
     */
    override fun clearCheck() {
        specViews
            .forEach {
                if (it.isEnabled) {
                    it.isChecked = false
                }
            }
    }

    override fun setDefaultChecked() {
        specViews
            .forEach {
                if (it.isEnabled) {
                    // Setting false first makes the item clear its sub-spec group. Setting true
                    // then finds nothing checked and applies the group's default, so any earlier
                    // choice is replaced.
                    it.isChecked = false
                    it.isChecked = true
                }
            }
    }

    /**
     * The group is complete only when every item's sub-spec has a choice. Items without a sub-spec
     * count as chosen, and an empty group gives true.
     */
    override fun isChecked(): Boolean =
        specViews
            .all {
                it.isSubSpecChecked()
            }

    /**
     * There is no choice among items at this level, so per-item check requests are ignored.
     */
    override fun setItemChecked(view: NoneChoiceSpecView, checked: Boolean) {
        // do nothing
    }

    override fun setItemChecked(specId: String, checked: Boolean) {
        // do nothing
    }

    override fun onChildViewAdded(parent: View, child: View) {
        if (child is NoneChoiceSpecView) {
            mutableSpecViews.add(child)
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if (child is NoneChoiceSpecView) {
            mutableSpecViews.remove(child)
        }
    }

    /**
     * An empty group returns null rather than an empty list.
     */
    fun getCheckedItems(): List<SpecItemUiModel>? {
        if (specViews.isEmpty()) {
            return null
        }

        return specViews
            .map {
                // The cast relies on addSpecView having stored the model as the tag. The model is
                // changed in place, so the returned list holds the same objects that were passed
                // in.
                val item = it.tag as SpecItemUiModel
                item.subSpecCheckedItem = it.getSubSpecCheckedItem()
                item
            }
    }
}
