/*
 * Lets the user check up to maxCheckedItem spec views at once inside a flexbox container. Spec
 * views join through onChildViewAdded, which makes this group their check listener. Every check
 * change flows into onCheckedChanged, which keeps checkedSpecViews in check order and evicts the
 * oldest at the limit. isChecked reports completion only at exactly the limit with every sub spec
 * chosen.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.annotation.IntRange

import com.google.android.flexbox.FlexboxLayout

import java.util.ArrayDeque

import kotlin.jvm.JvmOverloads

class ShpMultipleChoiceSpecGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ShpSpecGroup<ShpMultipleChoiceSpecView>(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
), CompoundButton.OnCheckedChangeListener {

    private var maxCheckedItem: Int = 0
    /**
     * Checked views in check order, oldest at the head; only onCheckedChanged adds to it.
     */
    private val checkedSpecViews = ArrayDeque<ShpMultipleChoiceSpecView>()

    init {
        inflateLayout()
        observeViewHierarchy()
    }

    /**
     * The default 0 makes onCheckedChanged undo every check attempt at once.
     */
    fun setMaxCheckedItem(@IntRange(from = 0) max: Int) {
        maxCheckedItem = max
    }

    /**
     * get all checked item
     */
    val checkedItems: List<ShpSpecItemUiModel>?
        get() {
            if (checkedSpecViews.isEmpty()) {
                return null
            }
            val list: MutableList<ShpSpecItemUiModel> = ArrayList()
            for (specView in checkedSpecViews) {
                // Relies on addSpecView having stored the model as the tag, and writes the view's
                // current sub spec choice into that model.
                val specModel = specView.tag as ShpSpecItemUiModel
                specModel.subSpecCheckedItem = specView.getSubSpecCheckedItem()
                list.add(specModel)
            }
            // Sorting uses the model's own ordering, so the result is not in check order.
            list.sort()
            return list
        }

    override fun isChecked(): Boolean {
        // With max 2 and one view checked, the group is incomplete even if that view's sub spec is
        // chosen.
        if (checkedSpecViews.size != maxCheckedItem) {
            return false
        }
        // check spec view and its sub spec view if it has sub spec group
        for (view in checkedSpecViews) {
            if (!view.isSubSpecChecked()) {
                return false
            }
        }
        return true
    }

    override fun clearCheck() {
        for (specView in checkedSpecViews) {
            specView.setChecked(false)
        }
        checkedSpecViews.clear()
    }

    override fun addSpecView(specItem: ShpSpecItemUiModel): ShpMultipleChoiceSpecView {
        val specView = ShpMultipleChoiceSpecView(context)
        specView.layoutParams = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        specView.setTitle(specItem.specTitle)
        if (specItem.hasSubSpec()) {
            specView.setSubSpecGroup(specItem.subSpecGroup)
        }
        // checkedItems and setItemChecked read this tag back as the view's model.
        specView.tag = specItem
        specViewContainer.addView(specView)
        return specView
    }

    /**
     * set default checked item
     *
     * for multiple choice spec group, the enabled items are checked in order until [maxCheckedItem] is reached
     */
    override fun setDefaultChecked() {
        // remove all checked state first
        clearCheck()
        for (view in specViews) {
            // Checks enabled views in list order, stopping as soon as isChecked reports the group
            // complete.
            if (isChecked()) {
                break
            }
            if (view.isEnabled) {
                view.setChecked(true)
            }
        }
    }

    override fun setItemChecked(view: ShpMultipleChoiceSpecView, checked: Boolean) {
        // Disabled views ignore the request in both directions.
        if (!view.isEnabled) {
            return
        }
        view.setChecked(checked)
    }

    override fun setItemChecked(specId: String, checked: Boolean) {
        // An empty id matches nothing, so it returns early.
        if (specId.isEmpty()) {
            return
        }
        for (view in specViews) {
            val spec: ShpSpecItemUiModel = view.tag as ShpSpecItemUiModel
            // Only the first enabled view with the id changes; a disabled match is skipped and the
            // search goes on.
            if (view.isEnabled && specId == spec.specId) {
                view.setChecked(checked)
                break
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Ignores buttons that are not directly inside a ShpMultipleChoiceSpecView.
        if (buttonView.parent !is ShpMultipleChoiceSpecView) {
            return
        }
        val view = buttonView.parent as ShpMultipleChoiceSpecView
        if (isChecked) {
            if (maxCheckedItem <= 0) {
                view.setChecked(false)
                return
            }
            view.setChecked(true)
            // When maxCheckedItem views are already checked, the earliest checked view is
            // unchecked before the new one is recorded.
            if (checkedSpecViews.size >= maxCheckedItem) {
                // we already reach maximum checked count
                checkedSpecViews.peek()?.setChecked(false)
            }
            // peek does not remove the oldest view; it leaves the deque only when its unchecking
            // comes back through this method's else branch.
            checkedSpecViews.add(view)
            // Listeners hear about the new check only after the eviction above has been issued.
            specCheckedChangeListener?.onSpecCheckedChange(view, dimension, true)
        } else {
            view.setChecked(false)
            checkedSpecViews.remove(view)
            specCheckedChangeListener?.onSpecCheckedChange(view, dimension, false)
        }
    }

    override fun onChildViewAdded(parent: View, child: View) {
        // Only spec views are tracked; other children added to the container are ignored.
        val views = mutableSpecViews
        if (child is ShpMultipleChoiceSpecView) {
            child.setOnCheckedChangeListener(this)
            views.add(child)
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        val views = mutableSpecViews
        if (child is ShpMultipleChoiceSpecView) {
            // Detaching the listener keeps a removed view from changing this group's checked
            // state.
            child.setOnCheckedChangeListener(null)
            views.remove(child)
        }
    }

}
