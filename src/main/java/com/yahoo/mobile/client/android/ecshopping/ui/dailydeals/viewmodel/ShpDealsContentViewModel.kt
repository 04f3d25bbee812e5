/*
 * Holds one deals tab's index, name and tracker, and builds them from fragment arguments through
 * the factory from produceFactory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.viewmodel

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.tracking.ShpDealsContentTracker

class ShpDealsContentViewModel(
    val tabIndex: Int,
    val tabName: String,
    val tracker: ShpDealsContentTracker = ShpDealsContentTracker(tabName)
) : ViewModel() {

    companion object {
        fun produceFactory(args: Bundle): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // The tracker keeps its default and is built from the same tab name. A missing
                    // "tag_index" reads as 0 and a missing "tab_name" becomes an empty string, so
                    // the name is never null.
                    ShpDealsContentViewModel(
                        tabIndex = args.getInt("tag_index"),
                        tabName = args.getString("tab_name").orEmpty()
                    )
                }
            }
        }
    }
}
