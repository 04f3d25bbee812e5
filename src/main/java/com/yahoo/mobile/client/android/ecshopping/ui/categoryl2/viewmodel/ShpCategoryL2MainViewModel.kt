/*
 * Holds the L1/L2 IDs, an optional title and a tracker for the L2 main screen; the nested Factory
 * reads these values from a Bundle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.tracking.ShpCategoryL2MainTracker

class ShpCategoryL2MainViewModel(
    val categoryL1Id: String,
    val categoryL2Id: String,
    val categoryTitle: String?,
    val tracker: ShpCategoryL2MainTracker = ShpCategoryL2MainTracker()
) : ViewModel() {
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Missing IDs become empty strings and a missing title stays null; modelClass is
            // ignored, so the cast assumes this class was requested.
            return ShpCategoryL2MainViewModel(
                args.getString("category_l1_id", ""),
                args.getString("category_l2_id", ""),
                args.getString("category_title", null)
            ) as T
        }
    }
}
