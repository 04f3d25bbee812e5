/*
 * Turns selected listing ids into one chat message inside a coroutine and publishes the outcome
 * through messageProcessResultLiveData, each result wrapped in an Event. The result is either
 * Success with the built message or Failure with the thrown error. Success can carry null when the
 * lookup returns no listings.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatListingBubbleEditorFragmentViewModel(
    private val productRepository: ProductRepository = ProductRepository()
) : ViewModel() {
    private val _messageProcessResultLiveData = MutableLiveData<Event<MessageProcessResult>>()
    val messageProcessResultLiveData: LiveData<Event<MessageProcessResult>>
        get() = _messageProcessResultLiveData

    /**
     * Creates a message from the selected listings; only the first listing is turned into a message.
     */
    @SuppressLint("LongLogTag")
    fun createListingMessage(selectedListings: List<String>): Job {
        // The returned Job is tied to viewModelScope, so it is cancelled when the view model is
        // cleared, and a caller can use it to wait for or cancel the work.
        return viewModelScope.launch {
            // Any exception thrown by the lookup or the message conversion becomes a Failure
            // result and does not crash the coroutine.
            runCatching {
                // Because asSequence is lazy and firstOrNull stops after one element, only the
                // first fetched listing is converted. For example, three fetched listings lead to
                // one toMessageContent call, and an empty list leads to Success(null).
                productRepository
                    .getMultipleItemInformation(selectedListings)
                    .asSequence()
                    .map { listing -> AucTripleDotsUtils.toMessageContent(listing).createMessage(TAG) }
                    .firstOrNull()
            }.onSuccess {
                Log.d(TAG, "messageContentListing created: $it")
                // Assigning value directly relies on viewModelScope resuming on the main thread.
                _messageProcessResultLiveData.value = Event(MessageProcessResult.Success(it))
            }.onFailure {
                Log.d(TAG, "messageContentListing creation failed: $it")
                _messageProcessResultLiveData.value = Event(MessageProcessResult.Failure(it))
            }
        }
    }

    /**
     * Being sealed, the result type lets observers handle exactly these two outcomes with an
     * exhaustive when.
     */
    sealed class MessageProcessResult {
        data class Success(val message: TDSMessage?) : MessageProcessResult()
        data class Failure(val throwable: Throwable) : MessageProcessResult()
    }

    companion object {
        private const val TAG: String = "ChatListingBubbleEditorFragmentViewModel"
    }
}
