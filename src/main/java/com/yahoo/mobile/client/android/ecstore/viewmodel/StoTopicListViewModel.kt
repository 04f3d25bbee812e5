/*
 * Loads one module's topic list once, when the ViewModel is created, and publishes the list and
 * its size as LiveData. runCatching swallows any exception from the load, which leaves both values
 * unset.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import kotlinx.coroutines.launch

class StoTopicListViewModel(
    val moduleId: String?,
    val moduleName: String?
) : ViewModel() {

    private val _topics = MutableLiveData<List<Topic>>()
    val topics: LiveData<List<Topic>> = _topics

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    init {
        viewModelScope.launch {
            runCatching { loadItems() }
        }
    }

    private suspend fun loadItems() {

        val topics = ECStoreClient.getTopicList(moduleId)
        topics?.run {
            // sort() is called on the response before its list is published, and a null list is
            // published as empty.
            sort()
            _topics.value = this.topics ?: emptyList()
        }

        // A null response or list gives 0, so the count is still set even when the topic list
        // stays unset.
        _totalCount.value = topics?.topics?.size ?: 0

    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            if (!modelClass.isAssignableFrom(StoTopicListViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoTopicListViewModel")
            }

            // Missing keys yield null, and that null is passed to the constructor unchanged.
            val moduleId = args.getString("moduleId")
            val moduleName = args.getString("moduleName")

            return StoTopicListViewModel(
                moduleId,
                moduleName
            ) as T

        }
    }
}
