/*
 * Specializes the my-orders view model for a search that also carries an order query period, kept
 * in Compose MutableState so composables reading it recompose when it changes. The archived flag
 * is derived from that period on each read rather than fixed. The nested Factory lets
 * ViewModelProvider build this class from a role and a period.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.AucOrderQueryPeriod
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole

@StabilityInferred(parameters = 1)
class AucMyOrdersSearchFragmentViewModel(
    userRole: AucUserRole,
    queryPeriod: AucOrderQueryPeriod
) : AucMyOrdersFragmentV2ViewModel(
    userRole
) {
    private val _queryPeriod: MutableState<AucOrderQueryPeriod> = mutableStateOf(queryPeriod)
    /**
     * Exposes the MutableState itself, so callers can both read and replace the period.
     */
    val queryPeriod get() = _queryPeriod

    /**
     * Read on every access, so assigning a new period switches isArchived immediately.
     */
    override val isArchived: Boolean
        get() {
            return _queryPeriod.value.isArchived
        }

    class Factory(
        private val userRole: AucUserRole,
        private val queryPeriod: AucOrderQueryPeriod
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts requests for a supertype of this view model.
            if (!modelClass.isAssignableFrom(AucMyOrdersSearchFragmentViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }

            @Suppress("UNCHECKED_CAST")
            return AucMyOrdersSearchFragmentViewModel(userRole, queryPeriod) as T
        }
    }
}
