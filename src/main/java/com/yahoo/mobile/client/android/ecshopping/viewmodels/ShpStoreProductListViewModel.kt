/*
 * Holds the state for a store's product-list screen: the store record and the current search
 * conditions. The store starts from a cached copy when one is given and is otherwise loaded once
 * on creation, then published through LiveData. Search conditions live in a StateFlow that the
 * screen replaces through updateSearchConditionData. The companion factory builds the model from a
 * bundle that carries only a key, which it uses to get the full arguments from
 * ECSuperLargeArgsManager.
 */
package com.yahoo.mobile.client.android.ecshopping.viewmodels

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.store.tracking.ShpStoreProductListTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpStoreProductListArgs
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperLargeArgsManager
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ShpStoreProductListViewModel(
    private val storeId: String,
    conditionData: MNCSearchConditionData,
    val isFromMainFragment: Boolean,
    cachedStore: ShpStore?,
    val tracker: ShpStoreProductListTracker = ShpStoreProductListTracker()
) : ViewModel() {

    /**
     * Seeded with cachedStore, so a non-null cached store makes fetchStore skip the network
     * entirely.
     */
    private val _store = MutableLiveData(cachedStore)
    val store = _store as LiveData<ShpStore?>

    private val _conditionData = MutableStateFlow(conditionData)
    val conditionData = _conditionData.asStateFlow()

    /**
     * Runs after the property initializers above, so store.value already holds cachedStore when
     * fetchStore checks it.
     */
    init {
        fetchStore()
    }

    private fun fetchStore() {
        if (store.value == null) {
            viewModelScope.launch {
                // Store and template are fetched in parallel; the template is only applied when a store was found
                val storeDeferred = async { ShpStoreClient.getStore(storeId) }
                val templateDeferred = async { ShpStoreClient.getStoreTemplate(storeId) }
                // A null store publishes nothing, leaving store null, and the template result is
                // then never read.
                storeDeferred.await()?.also { store ->
                    store.storeTemplate = templateDeferred.await()
                    _store.value = store
                }
            }
        }
    }

    fun updateSearchConditionData(conditionData: MNCSearchConditionData) {
        // StateFlow ignores a value equal to the current one, so collectors are not notified again
        // for an equal condition object.
        _conditionData.value = conditionData
    }

    companion object {
        fun provideFactory(
            args: Bundle
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass.isAssignableFrom(ShpStoreProductListViewModel::class.java)) {
                        // A missing key throws IllegalStateException through checkNotNull.
                        val argsId = checkNotNull(args.getString("large_args_id")) {
                            "Can't get `large_args_id` from bundle"
                        }
                        // Also fails if no entry exists for the key or the entry is not a
                        // ShpStoreProductListArgs.
                        val extra =
                            checkNotNull(ECSuperLargeArgsManager.removeArgs(argsId) as? ShpStoreProductListArgs) {
                                "Can't get args by `$argsId`"
                            }

                        // The tracker is not passed here, so it takes its default instance.
                        return ShpStoreProductListViewModel(
                            extra.storeId,
                            extra.conditionData,
                            extra.isFromMainFragment,
                            extra.cachedStore
                        ) as T
                    } else {
                        throw IllegalStateException(
                            "Can't cast ${modelClass.canonicalName} to ShpStoreProductListViewModel"
                        )
                    }
                }
            }
        }
    }
}
