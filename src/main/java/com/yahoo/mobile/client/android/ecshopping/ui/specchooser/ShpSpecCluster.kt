/*
 * A vertical LinearLayout that holds ShpSpecGroup children and answers check queries across all of
 * them. It caches the groups in specGroupList through its own hierarchy listener, so
 * observeViewHierarchy must be called before groups are added. Groups added before that call are
 * not cached, and clearCheck, isChecked and setDefaultChecked ignore them.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

abstract class ShpSpecCluster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ShpSpecViewParent,
    ViewGroup.OnHierarchyChangeListener {

    private val specGroupList = mutableListOf<ShpSpecGroup<*>>()

    val specGroups: List<ShpSpecGroup<*>>
        get() = specGroupList

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun addSpecGroup(specGroup: ShpSpecGroup<*>) {
        addView(specGroup)
    }

    override fun clearCheck() {
        specGroups.forEach {
            it.clearCheck()
        }
    }

    /**
     * True when every cached group is checked; with no cached groups, all returns true.
     */
    override fun isChecked() = specGroups.all {
        it.isChecked()
    }

    /**
     * observeViewHierarchy HierarchyChangeListener for caching added [ShpSpecGroup]s into [specGroupList]
     */
    fun observeViewHierarchy() {
        setOnHierarchyChangeListener(this)
    }

    /**
     * A child that isn't a ShpSpecGroup is still laid out but is never cached.
     */
    override fun onChildViewAdded(parent: View, child: View) {
        if (child is ShpSpecGroup<*>) {
            specGroupList.add(child)
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if (child is ShpSpecGroup<*>) {
            specGroupList.remove(child)
        }
    }

    override fun setDefaultChecked() {
        specGroups.forEach { it.setDefaultChecked() }
    }
}
