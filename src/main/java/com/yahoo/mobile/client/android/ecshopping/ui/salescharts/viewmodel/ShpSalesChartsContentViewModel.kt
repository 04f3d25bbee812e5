/*
 * Holds the category id and title for one sales-charts content page, read from a Bundle by the
 * companion factory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.salescharts.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.tracking.ShpSalesChartsContentTracker

/**
 * The tracker defaults to one built from the title, so tracking always uses the title given here
 * unless another tracker is passed in.
 */
class ShpSalesChartsContentViewModel(
    val categoryId: String,
    val categoryTitle: String,
    val tracker: ShpSalesChartsContentTracker = ShpSalesChartsContentTracker(categoryTitle)
) : ViewModel() {

    companion object {

        fun produceFactory(args: Bundle): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Missing keys become empty strings, so the ViewModel is still built from an empty
                // Bundle, and its default tracker then logs an empty content name.
                val categoryId = args.getString("category_id") ?: ""
                val categoryTitle = args.getString("category_title") ?: ""

                ShpSalesChartsContentViewModel(categoryId, categoryTitle)
            }
        }
    }
}
