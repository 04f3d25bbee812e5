/*
 * Holds the flagship shown on the hot-news screen as a read-only StateFlow. The nested Factory
 * seeds it from a ShpFlagshipHotNewsArgs that it fetches from ECSuperLargeArgsManager, using the
 * id stored in the Bundle under large_args_id. The tracker is given the same flow, so every
 * updateFlagship call changes both what the UI collects and what the tracker can read.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking.ShpFlagshipHotNewsTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipHotNewsArgs
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperLargeArgsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpFlagshipHotNewsViewModel(cachedFlagship: ShpFlagship) : ViewModel() {

    private val _flagship: MutableStateFlow<ShpFlagship> = MutableStateFlow(cachedFlagship)
    val flagship = _flagship.asStateFlow()

    /**
     * The tracker gets the flow rather than the current value, so it can see flagships set later
     * by updateFlagship.
     */
    val tracker = ShpFlagshipHotNewsTracker(flagship)

    fun updateFlagship(flagship: ShpFlagship) {
        _flagship.value = flagship
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            with (args) {
                val argsId = getString("large_args_id")
                    ?: throw IllegalStateException("Can't get `large_args_id` from bundle")
                // If nothing is stored under this id, this throws here instead of building a
                // ViewModel with no flagship.
                val viewModelCachedArgs = ECSuperLargeArgsManager.removeArgs(argsId)
                    ?: throw IllegalStateException("Can't get args by `${argsId}`")

                // This is an unchecked cast: if the stored args are of another type, it throws
                // ClassCastException.
                val flagshipHotNewsArgs = viewModelCachedArgs as ShpFlagshipHotNewsArgs

                return ShpFlagshipHotNewsViewModel(flagshipHotNewsArgs.flagship) as T
            }
        }
    }
}
