/*
 * A vertical layout that shows an optional title above spec clusters and acts as their group
 * parent. It tracks SpecCluster children as they are added or removed and forwards clear,
 * default-check and checked queries to each one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.yahoo.mobile.client.android.ecshopping.core.R

class SpecSection @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SpecViewParent, ViewGroup.OnHierarchyChangeListener {

    private val titleTextView: TextView
    private val specClusters = mutableListOf<SpecCluster>()

    init {

        orientation = VERTICAL
        View.inflate(context, R.layout.shp_spec_section, this)

        titleTextView = findViewById(R.id.title)

        // Registered after inflation, so only direct SpecCluster children added later are tracked,
        // not views from the inflated layout.
        setOnHierarchyChangeListener(this)
    }

    override fun onChildViewAdded(parent: View, child: View) {
        if (child is SpecCluster) {
            specClusters.add(child)
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if (child is SpecCluster) {
            specClusters.remove(child)
        }
    }

    override fun clearCheck() {
        specClusters.forEach { it.clearCheck() }
    }

    override fun isChecked(): Boolean {
        // Returns true when no clusters are tracked, since all over an empty list is true.
        return specClusters.all { it.isChecked() }
    }

    override fun setDefaultChecked() {
        specClusters.forEach { it.setDefaultChecked() }
    }

    fun setTitle(title: String) {
        // An empty title hides the view with GONE, so it takes no space.
        if (title.isEmpty()) {
            titleTextView.visibility = View.GONE
        } else {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = title
        }
    }
}
