/*
 * Models one parcelable filter with a title, a raw value and lists of cluster and attribute items,
 * plus mutable UI state such as expansion, update time and selected count. Instances can be made
 * through Builder, either by chaining its setters or through the buildSndFilter block, which
 * applies the block and then calls build. setAttributesFromValue reads the value already stored,
 * so setValue must come before it.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCSndFilter(
    val title: String = "",
    val value: String = "",
    val clusters: List<MNCSndFilterItem> = listOf(),
    val attributes: List<MNCSndFilterItem> = listOf(),
    val isClusterAttribute: Boolean = false,
    var isExpanded: Boolean = false,
    var updateUiTime: Long = 0L,
    var selectedCount: Int = 0
) : Parcelable {

    companion object {
        /**
         * For example, buildSndFilter { title = "Size"; value = "S,M"; setAttributesFromValue() }
         * yields two attributes, and build throws if title or value stays null.
         */
        fun buildSndFilter(init: Builder.() -> Unit) = Builder().apply(init).build()

        /**
         * Resolved from the string resource on every read; JvmStatic exposes it to Java as a
         * static getter.
         */
        @JvmStatic
        val clusterTitle: String
            get() = string(R.string.ymnc_category_layer_title)
    }

    /**
     * Clusters are not checked, so a filter with clusters but no attributes is invalid.
     */
    val isValid: Boolean
        get() = title.isNotEmpty() && attributes.isNotEmpty()

    class Builder {
        var title: String? = null
        var value: String? = null
        private val clusters = mutableListOf<MNCSndFilterItem>()
        private val attributes = mutableListOf<MNCSndFilterItem>()
        var isClusterAttribute = false
        // No setter assigns this, so built filters always start collapsed.
        private var isExpanded: Boolean = false
        private var updateUiTime: Long = 0
        private var selectedCount: Int = 0

        // to construct MNCSndFilterItem from value: comma separated string list
        fun setAttributesFromValue(): Builder {
            // For example, a value of "S, ,M" yields items "S" and "M" with count 0, because the
            // blank piece is dropped; a null value clears the attributes.
            return setAttributes(value?.split(",")
                ?.mapNotNull { if (it.isBlank()) null else MNCSndFilterItem(it, 0) })
        }

        // Replaces the whole list; passing null leaves it empty.
        fun setAttributes(attributes: List<MNCSndFilterItem>?): Builder {
            this.attributes.clear()
            this.attributes.addAll(attributes ?: listOf())
            return this
        }

        fun setClusters(clusters: List<MNCSndFilterItem>?): Builder {
            this.clusters.clear()
            this.clusters.addAll(clusters ?: listOf())
            return this
        }

        fun setValue(value: String): Builder {
            this.value = value
            return this
        }

        fun setIsClusterAttribute(clusterAttribute: Boolean): Builder {
            this.isClusterAttribute = clusterAttribute
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setUpdateUiTime(time: Long): Builder {
            this.updateUiTime = time
            return this
        }

        fun setSelectedCount(count: Int): Builder {
            this.selectedCount = count
            return this
        }

        fun build(): MNCSndFilter {
            // Both title and value are required; build throws IllegalStateException when either is
            // null.
            val title = this.title ?: throw IllegalStateException("title is missing")
            val value = this.value ?: throw IllegalStateException("value is missing")
            val isClusterAttribute = this.isClusterAttribute
            val updateUiTime = this.updateUiTime
            val selectedCount = this.selectedCount
            val isExpanded = this.isExpanded
            val clusters = this.clusters
            val attributes = this.attributes
            return MNCSndFilter(
                title,
                value,
                clusters,
                attributes,
                isClusterAttribute = isClusterAttribute,
                isExpanded = isExpanded,
                updateUiTime = updateUiTime,
                selectedCount = selectedCount
            )
        }
    }
}
