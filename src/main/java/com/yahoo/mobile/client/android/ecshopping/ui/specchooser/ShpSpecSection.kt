/*
 * A vertical section with an optional title. It records each ShpSpecCluster child as that child is
 * added or removed. It sends the default-check and clear calls to every recorded cluster and
 * combines their checked states.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpSpecSection @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ShpSpecViewParent, ViewGroup.OnHierarchyChangeListener {

    /**
     * Filled only by the hierarchy callbacks below, in the order the clusters were added.
     * Non-cluster children such as the title are never stored.
     */
    private val specClusters = mutableListOf<ShpSpecCluster>()

    private val titleTextView: TextView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.shp_spec_section, this)
        titleTextView = findViewById(R.id.title)

        // Registered after inflating, so views added by the inflate call itself never reach the
        // callbacks. Only children added later can enter specClusters.
        setOnHierarchyChangeListener(this)
    }

    fun setTitle(title: String) {
        // An empty title sets the view to GONE, so it takes no layout space, rather than showing
        // blank text.
        if (title.isEmpty()) {
            titleTextView.visibility = View.GONE
        } else {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = title
        }
    }

    override fun setDefaultChecked() = specClusters.forEach { it.setDefaultChecked() }

    override fun clearCheck() = specClusters.forEach { it.clearCheck() }

    /**
     * True only if every cluster is checked. With zero clusters, all() returns true.
     */
    override fun isChecked(): Boolean = specClusters.all { it.isChecked() }

    override fun onChildViewAdded(parent: View, child: View) {
        if (child is ShpSpecCluster) {
            specClusters += child
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if (child is ShpSpecCluster) {
            specClusters -= child
        }
    }
}
