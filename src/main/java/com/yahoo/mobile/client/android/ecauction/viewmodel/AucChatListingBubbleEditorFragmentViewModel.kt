/*
 * Turns selected listing ids into one chat message and reports the outcome through a one-shot
 * event stream. createListingMessage runs in viewModelScope and asks the product repository for
 * the items' information. It converts the first returned item into message content and publishes
 * Success or Failure, wrapped in an Event, on messageProcessResultLiveData for the UI to observe.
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
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import kotlinx.coroutines.launch

class AucChatListingBubbleEditorFragmentViewModel(
    private val productRepository: ProductRepository = ProductRepository()
) : ViewModel() {
    companion object {
        private const val TAG = "ChatListingBubbleEditorFragmentViewModel"
    }

    /**
     * Success carries a null message when the repository returns no items; Failure carries the
     * throwable caught from the repository call.
     */
    sealed class MessageProcessResult {
        data class Success(val message: TDSMessage?) : MessageProcessResult()
        data class Failure(val throwable: Throwable) : MessageProcessResult()
    }

    private val _messageProcessResultLiveData = MutableLiveData<Event<MessageProcessResult>>()
    val messageProcessResultLiveData: LiveData<Event<MessageProcessResult>> =
        _messageProcessResultLiveData

    /**
     * Retrieve the selected listing item information based on the list of listing item ids, and
     * prepare a product message for the Auction listing.
     */
    @SuppressLint("LongLogTag")
    fun createListingMessage(selectedListings: List<String>) = viewModelScope.launch {
        // Only the repository call sits inside runCatching. For ids ["a", "b"] that return two
        // items, only the first item becomes a message, and an empty list maps to null.
        val messageContentListing = selectedListings.runCatching {
            productRepository.getMultipleItemInformation(this)
        }.map { listingItemList ->
            // Handle only one item at this moment
            listingItemList.asSequence().map { listingItem ->
                AucTripleDotsUtils.toMessageContent(listingItem)
                    .createMessage(TAG)
            }.firstOrNull()
        }

        // Assigning value directly relies on viewModelScope dispatching on the main thread by
        // default.
        messageContentListing.onSuccess {
            Log.d(TAG, "messageContentListing created: $it")
            _messageProcessResultLiveData.value = Event(MessageProcessResult.Success(it))
        }.onFailure {
            Log.w(TAG, "messageContentListing creation failed: $it")
            _messageProcessResultLiveData.value = Event(MessageProcessResult.Failure(it))
        }
    }
}
