/*
 * Holds the current SRP ad as observable state, loads it through ApiClient in viewModelScope, and
 * clears it on request or when the view model is cleared.
 */
package com.yahoo.mobile.client.android.monocle.ads.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd
import com.yahoo.mobile.client.android.monocle.ads.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MNCSrpAdViewModel : ViewModel() {

    /**
     * Resolved once on first use; any app property other than Auction and Sas gives null, and then
     * getSrpAd does nothing.
     */
    private val srpModuleId by lazy {
        when (MonocleEnvironment.appProperty) {
            MNCAppProperty.Auction -> "Auc_marketingSrpAd"
            MNCAppProperty.Sas -> "d_marketingSrpAd"
            else -> null
        }
    }

    private val _ad = MutableStateFlow<MNCSrpAd?>(null)

    val ad: StateFlow<MNCSrpAd?> = _ad

    fun clearAd() {
        _ad.value = null
    }

    fun getSrpAd(includeDraft: Boolean = false) {
        val moduleId = srpModuleId ?: return
        viewModelScope.launch {
            // Any throwable from the call sets the state to null rather than keeping the previous
            // ad.
            _ad.value = try {
                ApiClient.getSrpAd(moduleId, includeDraft)
            } catch (err: Throwable) {
                null
            }
        }
    }

    override fun onCleared() {
        clearAd()
    }
}
