/*
 * Holds a store page's id, its initial tab, a default-sort use case and the current store. The
 * store is kept as a StateFlow seeded with a cached store, which may be null, and updateStore
 * replaces it. The nested Factory rebuilds these values from page args held in
 * ECSuperLargeArgsManager. The Bundle carries only their key under "large_args_id".
 */
package com.yahoo.mobile.client.android.ecshopping.viewmodels

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpStoreMainPageArgs
import com.yahoo.mobile.client.android.ecshopping.usecase.store.ShpStoreDefaultSortUseCase
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperLargeArgsManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpStoreMainPageViewModel(
    val storeId: String,
    val initTabType: ShpStoreMainPageFragment.TabType?,
    cachedStore: ShpStore?,
    val defaultSortUseCase: ShpStoreDefaultSortUseCase,
) : ViewModel() {

    /**
     * With no cached store, collectors see null until updateStore supplies one.
     */
    private val _store = MutableStateFlow(cachedStore)

    val store: StateFlow<ShpStore?> = _store.asStateFlow()

    fun updateStore(store: ShpStore?) {
        _store.value = store
    }

    class Factory(private val args: Bundle): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this class or a supertype of it is accepted; any other requested class falls
            // through to the throw at the end.
            if (modelClass.isAssignableFrom(ShpStoreMainPageViewModel::class.java)) {

                // A missing key fails fast with IllegalStateException instead of building a page
                // with no args.
                val argsId = args.getString("large_args_id") ?: throw IllegalStateException("Can't get `large_args_id` from bundle")
                // A null lookup throws, and a stored object of another type fails the cast with
                // ClassCastException.
                val pageArgs = (ECSuperLargeArgsManager.removeArgs(argsId)
                    ?: throw IllegalStateException("Can't get args by `$argsId`")) as ShpStoreMainPageArgs

                @Suppress("UNCHECKED_CAST")
                return ShpStoreMainPageViewModel(
                    pageArgs.storeId,
                    pageArgs.initTabType,
                    pageArgs.cachedStore,
                    ShpStoreDefaultSortUseCase()
                ) as T
            }
            throw IllegalStateException("Can't cast ${modelClass.canonicalName} to ShpStoreMainPageViewModel")
        }
    }
}
