/*
 * Runs MboxClient requests in coroutines on viewModelScope and reports each outcome through a new
 * LiveData per call. Each method creates its own MutableLiveData, launches the request, and then
 * sets either MboxResult.Succeed with the response or MboxResult.Failed with the caught throwable.
 * The returned LiveData holds no value until the request finishes. Calls share no state, so
 * callers observe the LiveData returned by each call.
 */
package com.yahoo.mobile.client.android.mbox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.network.MboxClient
import kotlinx.coroutines.launch

class TabViewModel : ViewModel() {
    fun loadMessages(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null,
        limit: Int
    ): LiveData<MboxResult> {
        val result = MutableLiveData<MboxResult>()
        // viewModelScope dispatches on the main thread, so setting result.value inside the
        // coroutine is allowed; if the ViewModel is cleared first, the coroutine is cancelled and
        // result may never receive a value.
        viewModelScope.launch {
            try {
                val response = MboxClient.getMessages(
                    cookie, categories, tags, limit
                )
                // Filter out invalid messages if any
                val filteredMessages = response.messages?.filter { message ->
                    message.isValid()
                }
                // copy keeps every other field of the response and replaces only messages, so five
                // messages with two invalid ones yield a response holding the three valid ones.
                val filteredResponse = response.copy(messages = filteredMessages)
                result.value = MboxResult.Succeed(filteredResponse)
            } catch (t: Throwable) {
                result.value = MboxResult.Failed(t)
            }
        }
        return result
    }

    /**
     * Passes offset through to the client and returns its response as is, with no isValid
     * filtering.
     */
    fun loadNextPage(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null,
        limit: Int,
        offset: String?
    ): LiveData<MboxResult> {
        val result = MutableLiveData<MboxResult>()
        viewModelScope.launch {
            try {
                val response = MboxClient.getMessages(
                    cookie, categories, tags, limit, offset
                )
                result.value = MboxResult.Succeed(response)
            } catch (t: Throwable) {
                result.value = MboxResult.Failed(t)
            }
        }
        return result
    }

    /**
     * Results are delivered as MboxResult, so observers must check for Succeed or Failed before
     * reading the count.
     */
    fun loadUnseenMessagesCount(
        cookie: String,
        categories: List<MboxCategory>,
        tags: String? = null
    ): LiveData<MboxResult> {
        val result = MutableLiveData<MboxResult>()
        viewModelScope.launch {
            try {
                val unseenResponse = MboxClient.getUnseenMessagesCount(
                    cookie, categories, tags
                )
                result.value = MboxResult.Succeed(unseenResponse)
            } catch (t: Throwable) {
                result.value = MboxResult.Failed(t)
            }
        }
        return result
    }

    fun updateMessageStatus(
        cookie: String,
        messageId: String,
        status: MboxMessageStatus
    ): LiveData<MboxResult> {
        val result = MutableLiveData<MboxResult>()
        viewModelScope.launch {
            try {
                val updatedMessage = MboxClient.updateMessageStatus(cookie, messageId, status)
                result.value = MboxResult.Succeed(updatedMessage)
            } catch (t: Throwable) {
                result.value = MboxResult.Failed(t)
            }
        }
        return result
    }

    fun updateSeenTimestamp(
        cookie: String,
        categories: List<MboxCategory>,
        timestamp: Long
    ): LiveData<MboxResult> {
        val result = MutableLiveData<MboxResult>()
        viewModelScope.launch {
            try {
                // The timestamp and categories go to the client unchanged, and the client's reply
                // is wrapped in Succeed as is.
                val message = MboxClient.updateSeenTimestamp(cookie, categories, timestamp)
                result.value = MboxResult.Succeed(message)
            } catch (t: Throwable) {
                result.value = MboxResult.Failed(t)
            }
        }
        return result
    }
}
