/*
 * Keeps the state of a flagship product-list screen: a nullable flagship and the current search
 * condition, each in a private MutableStateFlow exposed read-only. moduleId and isFromMainFragment
 * are passed through unchanged. The nested Factory builds all four constructor values from a
 * ShpFlagshipProductListArgs, which it fetches from ECSuperLargeArgsManager by the Bundle's
 * large_args_id. A search-log use case bound to viewModelScope is created first and then handed to
 * the tracker along with the flagship flow, so anything it launches in that scope is cancelled
 * when the ViewModel is cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking.ShpFlagshipProductListTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipProductListArgs
import com.yahoo.mobile.client.android.ecshopping.usecase.search.ShpSearchLogScreenUseCase
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperLargeArgsManager
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShpFlagshipProductListViewModel(
    conditionData: MNCSearchConditionData,
    cachedFlagship: ShpFlagship?,
    val moduleId: String?,
    val isFromMainFragment: Boolean
) : ViewModel() {

    /**
     * This stays null when the args carried no flagship, until updateFlagship is called;
     * updateFlagship only accepts non-null values, so once set it never returns to null.
     */
    private val _flagship: MutableStateFlow<ShpFlagship?> = MutableStateFlow(cachedFlagship)
    val flagship = _flagship.asStateFlow()

    private val _conditionData: MutableStateFlow<MNCSearchConditionData> = MutableStateFlow(conditionData)
    val conditionData = _conditionData.asStateFlow()

    /**
     * This must stay above tracker, which takes it as a constructor argument, because property
     * initializers run top to bottom.
     */
    val searchLogScreenUseCase: ShpSearchLogScreenUseCase =
        ShpSearchLogScreenUseCase(this@ShpFlagshipProductListViewModel.viewModelScope)

    val tracker: ShpFlagshipProductListTracker =
        ShpFlagshipProductListTracker(flagship, searchLogScreenUseCase)

    fun updateFlagship(flagship: ShpFlagship) {
        _flagship.value = flagship
    }

    fun updateSearchConditionData(conditionData: MNCSearchConditionData) {
        _conditionData.value = conditionData
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            with (args) {
                val argsId = getString("large_args_id")
                    ?: throw IllegalStateException("Can't get `large_args_id` from bundle")
                // A missing id or missing stored args both fail fast with IllegalStateException;
                // the cast below fails if the args have another type.
                val viewModelCachedArgs = ECSuperLargeArgsManager.removeArgs(argsId)
                    ?: throw IllegalStateException("Can't get args by `${argsId}`")

                val productListArgs = viewModelCachedArgs as ShpFlagshipProductListArgs

                return ShpFlagshipProductListViewModel(
                    productListArgs.conditionData,
                    productListArgs.flagship,
                    productListArgs.moduleId,
                    productListArgs.isFromMainFragment
                ) as T
            }
        }
    }
}
