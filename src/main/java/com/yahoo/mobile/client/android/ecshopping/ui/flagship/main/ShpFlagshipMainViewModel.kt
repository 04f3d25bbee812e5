/*
 * Loads a flagship for a module ID off the main thread and publishes it through LiveData as a
 * DisplayInfo or Error view state. fetchFlagshipTask takes the first value of the client's
 * flagship flow. It may then replace that value's channel ID with one from a locally stored brand,
 * found by the category ID. The companion factory lets a ViewModelProvider build this view model
 * with a given client.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ShpBrandDataManager
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking.ShpFlagshipMainTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class ShpFlagshipMainViewModel(
    private val shpShoppingClient: ShpShoppingClient,
    val tracker: ShpFlagshipMainTracker = ShpFlagshipMainTracker()
) : ViewModel() {

    private val _flagshipLiveData = MutableLiveData<FlagshipInfoViewState>()
    val flagshipLiveData: LiveData<FlagshipInfoViewState> = _flagshipLiveData

    sealed class FlagshipInfoViewState {
        data class DisplayInfo(val flagship: ShpFlagship) : FlagshipInfoViewState()
        data object Error : FlagshipInfoViewState()
    }

    companion object {
        fun provideFactory(
            shpShoppingClient: ShpShoppingClient
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is not checked, and every call builds this view model with the
                    // given client and the default tracker.
                    return ShpFlagshipMainViewModel(shpShoppingClient = shpShoppingClient) as T
                }
            }
        }
    }

    fun fetchFlagshipTask(moduleId: String, categoryId: String) {
        // An empty module ID starts no request and posts nothing, so observers keep their last
        // state.
        if (moduleId.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                // Any exception while requesting or collecting becomes null, so a failure and an
                // empty flow both end in Error.
                val flagship = runCatching {
                    shpShoppingClient.getFlagship(moduleId).firstOrNull()
                }.getOrNull()

                if (flagship != null) {
                    // A non-numeric category ID, such as "abc", skips the brand lookup and keeps
                    // the channel ID from the server response.
                    val brandId = categoryId.toIntOrNull()
                    if (brandId != null) {
                        val brand = ShpBrandDataManager.queryBrand(
                            2,
                            brandId
                        )

                        val channelId = brand?.channelId
                        // Shared DB channel ID has a higher priority than server response.
                        if (channelId != null && channelId.isNotEmpty()) {
                            flagship.setChannelId(channelId)
                        }
                    }

                    // postValue is needed because this runs on the IO dispatcher, and several
                    // posts made before the main thread runs may collapse into the last one.
                    _flagshipLiveData.postValue(
                        FlagshipInfoViewState.DisplayInfo(flagship = flagship)
                    )
                } else {
                    _flagshipLiveData.postValue(FlagshipInfoViewState.Error)
                }
            }
        }
    }
}
