package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

// Orders image entries by the position of their key among the spec values; unknown keys sort first.
internal class SpecOrderComparator(
    private val specs: List<AucPostDataModel.Product.Spec.Value>
) : Comparator<Map.Entry<String, MutableState<ECEditPhoto>>> {

    override fun compare(
        first: Map.Entry<String, MutableState<ECEditPhoto>>,
        second: Map.Entry<String, MutableState<ECEditPhoto>>
    ): Int {
        val firstIndex = specs.indexOfFirst { first.key == it.value }
        val secondIndex = specs.indexOfFirst { second.key == it.value }

        // Example: spec values [red, blue] give red 0, blue 1 and green -1, so the order is green,
        // red, blue; unknown keys tie.
        return firstIndex.compareTo(secondIndex)
    }
}
