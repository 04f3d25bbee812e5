/*
 * Holds a tab's display name, category id (defaulting to "na") and a mutable selection flag,
 * comparing instances by all three values.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel

import java.util.Objects

class ClusterTabUiModel constructor(
    val name: String,
    val catId: String = "na"
)  {

    var isSelected = false

    /**
     * Because isSelected takes part here and in hashCode, toggling it changes both results for the
     * same instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else {
            other is ClusterTabUiModel &&
                Objects.equals(name, other.name) &&
                Objects.equals(catId, other.catId) &&
                isSelected == other.isSelected
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(name, catId, isSelected)
    }
}
