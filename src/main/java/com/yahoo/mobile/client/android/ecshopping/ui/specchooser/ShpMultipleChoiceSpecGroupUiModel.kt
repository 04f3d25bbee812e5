/*
 * Spec group model adding a non-negative checked-item cap, default 0.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.annotation.IntRange

class ShpMultipleChoiceSpecGroupUiModel : ShpSpecGroupUiModel() {
    @IntRange(from = 0)
    var maxCheckedItem: Int = 0
}
