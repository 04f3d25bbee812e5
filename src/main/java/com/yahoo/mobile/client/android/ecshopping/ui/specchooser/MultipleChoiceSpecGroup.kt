/*
 * Lets the user check several spec views at once, up to maxCheckedItem. Each child
 * MultipleChoiceSpecView reports its checkbox changes to onCheckedChanged. That method keeps
 * checkedSpecViews as a queue in check order, evicts the oldest entry when the group is full, and
 * forwards every change to specCheckedChangeListener. addSpecView creates the views and stores
 * each one's SpecItemUiModel as its tag, and a view is tracked once it is attached.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.IntRange
import com.google.android.flexbox.FlexboxLayout
import java.util.ArrayDeque

/**
 * Spec group where you could select multiple spec
 */
class MultipleChoiceSpecGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : SpecGroup<MultipleChoiceSpecView>(
    context,
    attrs,
    defStyle,
    defStyleRes
), CompoundButton.OnCheckedChangeListener {

    /**
     * checked spec views, oldest first
     */
    private val checkedSpecViews = ArrayDeque<MultipleChoiceSpecView>()

    /**
     * Stays zero until setMaxCheckedItem is called, and while it is zero every check attempt is
     * rolled back.
     */
    private var maxCheckedItem = 0

    init {
        inflateLayout()
        observeViewHierarchy()
    }

    fun setMaxCheckedItem(@IntRange(from = 0L) maxCheckedItem: Int) {
        this.maxCheckedItem = maxCheckedItem
    }

    override fun clearCheck() {
        checkedSpecViews.forEach { specView ->
            specView.setChecked(false)
        }
        checkedSpecViews.clear()
    }

    override fun isChecked(): Boolean {
        // The group is complete only when exactly maxCheckedItem views are checked and each has
        // its sub-spec checked. With a limit of 2, two checked views with sub-specs chosen give
        // true, and one gives false.
        return if (checkedSpecViews.size == maxCheckedItem) {
            !checkedSpecViews.any { !it.isSubSpecChecked() }
        } else {
            false
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.parent !is MultipleChoiceSpecView) return
        val specView = buttonView.parent as MultipleChoiceSpecView

        if (isChecked) { // check the specView
            if(maxCheckedItem <= 0) {
                // nothing may be checked, rollback by unchecking the view
                specView.setChecked(false)
                return
            }
            specView.setChecked(true)
            // Unchecking the oldest view's checkbox fires this listener again with false, and that
            // pass removes the view from the queue. Example with a limit of 2 and A, B checked:
            // checking C unchecks A, which leaves B, C.
            if(checkedSpecViews.size >= maxCheckedItem) {
                // the group is already full, uncheck the oldest checked specView
                checkedSpecViews.peek()?.setChecked(false)
            }
            checkedSpecViews.add(specView)
            specCheckedChangeListener?.onSpecCheckedChange(specView, dimension, true)
        } else {
            // uncheck the specView
            specView.setChecked(false)
            checkedSpecViews.remove(specView)
            specCheckedChangeListener?.onSpecCheckedChange(specView, dimension, false)
        }
    }

    override fun onChildViewAdded(parent: View, child: View) {
        if (child is MultipleChoiceSpecView) {
            // Routes the child's checkbox changes into onCheckedChanged; on removal the listener
            // is detached, so a removed view no longer affects the queue.
            child.setOnCheckedChangeListener(this@MultipleChoiceSpecGroup)
            mutableSpecViews.add(child)
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if (child is MultipleChoiceSpecView) {
            child.setOnCheckedChangeListener(null)
            mutableSpecViews.remove(child)
        }
    }

    override fun setDefaultChecked() {
        clearCheck()
        // Because forEach is inline, the return exits setDefaultChecked itself. Enabled views are
        // checked in order until isChecked reports the group complete.
        specViews.forEach { specView ->
            if (isChecked()) {
                return
            } else {
                if (specView.isEnabled) {
                    specView.setChecked(true)
                }
            }
        }
    }

    override fun addSpecView(specItem: SpecItemUiModel): MultipleChoiceSpecView {
        val specView = MultipleChoiceSpecView(context).apply {
            layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            setTitle(specItem.specTitle)
            if (specItem.hasSubSpec()) {
                setSubSpecGroup(specItem.subSpecGroup)
            }
            // setItemChecked and checkedItems both cast this tag back to SpecItemUiModel.
            tag = specItem
        }
        specViewContainer.addView(specView)
        return specView
    }

    override fun setItemChecked(specId: String, checked: Boolean) {
        // An empty id matches nothing; otherwise only the first enabled view with that id changes.
        if (specId.isEmpty()) return

        for (specView in specViews) {
            val specItemUiModel = specView.tag as SpecItemUiModel
            if (specView.isEnabled && specId == specItemUiModel.specId) {
                specView.setChecked(checked)
                break
            }
        }
    }

    override fun setItemChecked(view: MultipleChoiceSpecView, checked: Boolean) {
        if (!view.isEnabled) return
        view.setChecked(checked)
    }

    val checkedItems: List<SpecItemUiModel>? get() {
        if (checkedSpecViews.isEmpty()) {
            return null
        }
        val checkedSpecList = mutableListOf<SpecItemUiModel>()
        checkedSpecViews.forEach { specView ->
            val specItemUiModel = specView.tag as SpecItemUiModel
            // Copies each view's current sub-spec choice into its model before the model is
            // returned.
            specItemUiModel.subSpecCheckedItem = specView.getSubSpecCheckedItem()
            checkedSpecList.add(specItemUiModel)
        }
        // The result follows SpecItemUiModel's natural order, not check order, and null rather
        // than an empty list means nothing is checked.
        checkedSpecList.sort()
        return checkedSpecList
    }

}
