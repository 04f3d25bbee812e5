/*
 * Looks up the store linked to a peer user id on the IO dispatcher. It publishes the first result,
 * or null, wrapped in an Event through storeLiveData. The nested Factory supplies that id, since
 * the view model has no no-argument constructor.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.network.GraphQLRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatListingProductPickerViewModel(private val peerUserId: String) : ViewModel() {

    private val _storeLiveData = MutableLiveData<Event<ECStore?>>()
    val storeLiveData: LiveData<Event<ECStore?>> = _storeLiveData

    fun getStore() {
        viewModelScope.launch {
            val eventPayload = withContext(Dispatchers.IO) {
                // This gives null both when the repository returns null and when it returns an
                // empty list.
                GraphQLRepository.getStoresByIMUUID(peerUserId)?.firstOrNull()
            }
            // A null store is still posted, so observers get an event for each completed lookup.
            _storeLiveData.postValue(
                Event(eventPayload)
            )
        }
    }

    class Factory(private val peerUserId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts this class or any supertype of it, such as ViewModel
            // itself; any other requested class throws.
            if (modelClass.isAssignableFrom(ChatListingProductPickerViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChatListingProductPickerViewModel(peerUserId) as T
            }
            throw IllegalStateException("Can't create ViewModel ${modelClass.canonicalName}")
        }
    }
}
