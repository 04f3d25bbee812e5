/*
 * Loads two independent pieces of content for a store booth's purchasing screen and exposes each
 * as LiveData. On creation, one coroutine reads a bundled HTML asset on the IO dispatcher and
 * publishes its decoded text. Another publishes note data, taken from the constructor if supplied
 * or else built from the store's seller page via ECStoreClient. Failures are swallowed by
 * runCatching, so the matching LiveData just never gets a value. The nested factory builds the
 * view model from a Bundle.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.StoPurchasingNoteData
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StoBoothPurchasingViewModel(
    private val storeId: String,
    private val defaultPurchasingNoteData: StoPurchasingNoteData?
) : ViewModel() {

    private val _purchasingNote = MutableLiveData<CharSequence>()

    val purchasingNote: LiveData<CharSequence> = _purchasingNote

    private val _purchasingNoteData = MutableLiveData<StoPurchasingNoteData>()

    val purchasingNoteData: LiveData<StoPurchasingNoteData> = _purchasingNoteData

    init {
        viewModelScope.launch {
            runCatching {
                val note = withContext(Dispatchers.IO) { readPurchasingNote() }
                // This runs after withContext returns, so the value is set back on
                // viewModelScope's main dispatcher.
                _purchasingNote.value = note
            }
        }

        viewModelScope.launch {
            runCatching {
                _purchasingNoteData.value = loadPurchasingNoteData()
            }
        }
    }

    private suspend fun loadPurchasingNoteData(): StoPurchasingNoteData {
        // Preset data short-circuits the lookup, so no seller-page request is made when the Bundle
        // carried it.
        defaultPurchasingNoteData?.let { return it }
        val spaceId = YI13NTracker.SCREENNAME_STORE_PURCHASE_INFO.spaceId
        // A null page or a null booth both throw, and the init block's runCatching turns that into
        // an empty purchasingNoteData.
        val sellerPage = ECStoreClient.getStoreSellerPage(storeId, spaceId)
            ?: throw IllegalStateException("Can't load seller page by id: $storeId")
        return sellerPage.data?.booth?.let { booth ->
            StoPurchasingNoteData.createFrom(booth)
        } ?: throw IllegalStateException("booth is null")
    }

    private fun readPurchasingNote(): CharSequence {
        return ContextRegistry.getApplicationContext().assets.open("sto_purchasing_note.html")
            .bufferedReader()
            .use { reader -> reader.readText().decodeHtmlText() }
    }

    class Factory(
        private val args: Bundle
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast below relies on this check.
            if (!modelClass.isAssignableFrom(StoBoothPurchasingViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoBoothPurchasingViewModel")
            }

            // storeId is required and throws if absent, while purchasing_note_data is optional and
            // becomes null when missing.
            return StoBoothPurchasingViewModel(
                storeId = args.getString("storeId")
                    ?: throw IllegalStateException("missing storeId"),
                defaultPurchasingNoteData =
                    BundleCompat.getParcelable(args, "purchasing_note_data", StoPurchasingNoteData::class.java)
            ) as T
        }
    }
}
