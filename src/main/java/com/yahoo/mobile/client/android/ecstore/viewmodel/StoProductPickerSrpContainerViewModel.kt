/*
 * ViewModel that carries the search conditions for a product-picker result container, built by its
 * Factory from a Bundle.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class StoProductPickerSrpContainerViewModel(
    val conditionData: MNCSearchConditionData
) : ViewModel() {
    class Factory(
        private val args: Bundle
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            // The Factory builds only this type; a request for any other class throws.
            if (!modelClass.isAssignableFrom(
                    StoProductPickerSrpContainerViewModel::class.java)) {
                throw IllegalStateException("Can't cast " + modelClass.canonicalName +
                    " to StoProductPickerSrpContainerViewModel")
            }

            // Reads the Parcelable stored under "search_condition" with the expected class. Unlike
            // the channel id in the other picker factory, a missing value throws instead of
            // falling back to a default.
            return StoProductPickerSrpContainerViewModel(
                BundleCompat.getParcelable(
                    args,
                    "search_condition",
                    MNCSearchConditionData::class.java)
                    ?: throw IllegalStateException("conditionData is missing")
            ) as T
        }
    }
}
