/*
 * Holds one cluster tab's name, category id (defaulting to "na") and a mutable selection flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.uimodel

import androidx.compose.runtime.internal.StabilityInferred
import java.util.Objects

@StabilityInferred(parameters = 0)
class ShpClusterTabUiModel(
    val name: String,
    val catId: String = "na"
) {
    var isSelected: Boolean = false

    /**
     * Selection is part of equality, so two tabs with the same name and catId compare unequal when
     * only one is selected.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is ShpClusterTabUiModel &&
            Objects.equals(name, other.name) &&
            Objects.equals(catId, other.catId) &&
            isSelected == other.isSelected
    }

    override fun hashCode(): Int {
        return Objects.hash(name, catId, isSelected)
    }
}
