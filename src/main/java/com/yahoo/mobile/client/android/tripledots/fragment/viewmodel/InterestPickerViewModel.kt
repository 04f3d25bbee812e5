package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.model.gql.DeclaredCategory
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.utils.now
import kotlinx.coroutines.launch

/**
 * The interest categories the user declared: the saved ones, and the ones saved after the user
 * picked new ones.
 */
internal class InterestPickerViewModel : ViewModel() {

    companion object {
        private const val TAG = "InterestPickerViewModel"
    }

    private val _interestCategories = MutableLiveData<List<DeclaredCategory>>()
    val interestCategories: LiveData<List<DeclaredCategory>> = _interestCategories

    private val _updatedCategories = MutableLiveData<List<DeclaredCategory>>()
    val updatedCategories: LiveData<List<DeclaredCategory>> = _updatedCategories

    /**
     * A failure leaves the picker without preselected interests.
     */
    fun fetchInterestCategories() {
        viewModelScope.launch {
            try {
                _interestCategories.value = ApiClient.getDeclaredCategories()
            } catch (t: Throwable) {
                TDSLog.e(TAG, "fetchInterestCategories(): $t")
            }
        }
    }

    /**
     * Saves [categoryIds] as the declared interests. Categories declared before keep their
     * count; new ones are declared now. A failure publishes nothing, so the picker stays open.
     */
    fun updateInterestCategories(categoryIds: List<String>) {
        val saved = _interestCategories.value.orEmpty()
        val declared = categoryIds.map { id ->
            saved.firstOrNull { it.categoryId == id } ?: DeclaredCategory(categoryId = id, count = null, lastUpdateTime = now())
        }
        viewModelScope.launch {
            try {
                _updatedCategories.value = ApiClient.updateDeclaredCategories(declared)
            } catch (t: Throwable) {
                TDSLog.e(TAG, "updateInterestCategories(): $t")
            }
        }
    }
}
