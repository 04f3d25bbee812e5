/*
 * Holds the custom category selection for the post picker screen and keeps the shared post data
 * model and a replaying flow in step. The selected id is seeded from the post data when the view
 * model is created. Each selection change writes the model first and then emits the new id, so
 * collectors and the confirm-button state see the same value. The nested factory builds the view
 * model from fragment arguments and fails fast when either required argument is missing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class AucPostCustomCategoryPickerFragmentViewModel(
    val postDataUiModel: AucPostDataUiModel,
    val customCategories: List<AucCustomCategories.CustomCategory>
) : ViewModel() {

    /**
     * A replay of one lets late collectors, and the first() call in onSelectionChange, read the
     * current id; until the init emission arrives, first() suspends.
     */
    private val mutableSelectedCustomCategoryIdShareFlow = MutableSharedFlow<String?>(replay = 1)
    val selectedCustomCategoryIdSharedFlow = mutableSelectedCustomCategoryIdShareFlow.asSharedFlow()
    /**
     * True only for a non-null, non-empty id, so an empty string disables confirm just as null
     * does.
     */
    val confirmButtonActivatedState = selectedCustomCategoryIdSharedFlow.map { it.isNullOrEmpty().not() }

    init {
        viewModelScope.launch {
            mutableSelectedCustomCategoryIdShareFlow.emit(postDataUiModel.customCategoryId)
        }
    }

    @VisibleForTesting
    internal suspend fun resetCustomCategoryId() {
        postDataUiModel.customCategoryId = null
        mutableSelectedCustomCategoryIdShareFlow.emit(null)
    }

    @VisibleForTesting
    internal suspend fun setCustomCategoryId(customCategoryId: String) {
        postDataUiModel.customCategoryId = customCategoryId
        mutableSelectedCustomCategoryIdShareFlow.emit(customCategoryId)
    }

    /**
     * Runs in viewModelScope, so the update happens asynchronously and is cancelled if the view
     * model is cleared first.
     */
    fun onSelectionChange(customCategoryId: String, isSelected: Boolean) {
        viewModelScope.launch {
            if (isSelected) {
                setCustomCategoryId(customCategoryId)
            } else {
                // Only clear the selection if the deselected item is the currently selected one
                if (selectedCustomCategoryIdSharedFlow.first() == customCategoryId) {
                    resetCustomCategoryId()
                }
            }
        }
    }

    class Factory(private val bundle: Bundle) : ViewModelProvider.Factory {
        companion object {
            const val ARG_CUSTOM_CATEGORIES = "arg_store_custom_categories"
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(AucPostCustomCategoryPickerFragmentViewModel::class.java)) {
                // The post data is read under a literal key rather than a constant; a missing
                // value for either argument throws IllegalArgumentException from requireNotNull.
                val postDataUiModel = requireNotNull(BundleCompat.getParcelable(bundle, "key_post_data_model", AucPostDataUiModel::class.java)) {
                    "AucPostDataUiModel shouldn't be null"
                }

                val customCategories = requireNotNull(BundleCompat.getParcelableArrayList(bundle, ARG_CUSTOM_CATEGORIES, AucCustomCategories.CustomCategory::class.java)) {
                    "null custom categories"
                }

                return AucPostCustomCategoryPickerFragmentViewModel(postDataUiModel, customCategories) as T
            }

            throw IllegalArgumentException("Unsupported ViewModel class ${modelClass.canonicalName}")
        }
    }
}
