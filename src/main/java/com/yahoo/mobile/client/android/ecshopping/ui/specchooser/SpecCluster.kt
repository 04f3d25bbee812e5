/*
 * A vertical layout that collects its SpecGroup children and forwards clear, default-check and
 * checked queries to each of them. The group list is kept only through the hierarchy listener.
 * observeViewHierarchy must therefore run before addSpecGroup, or earlier groups are never
 * tracked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

abstract class SpecCluster @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), SpecViewParent, ViewGroup.OnHierarchyChangeListener {

    init {
        orientation = VERTICAL
    }

    private val mutableSpecGroups = mutableListOf<SpecGroup<*>>()

    val specGroups: List<SpecGroup<*>> get() = mutableSpecGroups

    override fun clearCheck() {
        for (specGroup in mutableSpecGroups) {
            specGroup.clearCheck()
        }
    }

    /**
     * True only when every tracked group reports checked, and also true when there are no groups.
     */
    override fun isChecked(): Boolean {
        for (specGroup in mutableSpecGroups) {
            if (!specGroup.isChecked()) return false
        }
        return true
    }

    /**
     * Views that are not SpecGroup instances are ignored, so they take no part in check handling.
     */
    override fun onChildViewAdded(parent: View, child: View) {
        if (child is SpecGroup<*>) {
            mutableSpecGroups += child
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if (child is SpecGroup<*>) {
            mutableSpecGroups -= child
        }
    }

    override fun setDefaultChecked() {
        for (specGroup in mutableSpecGroups) {
            specGroup.setDefaultChecked()
        }
    }

    /**
     * The group is tracked only through onChildViewAdded, which fires only after
     * observeViewHierarchy has set the listener.
     */
    fun addSpecGroup(specGroup: SpecGroup<*>) {
        addView(specGroup)
    }

    fun observeViewHierarchy() {
        setOnHierarchyChangeListener(this)
    }
}
