/*
 * Wraps MboxClient calls in a callback style. Each request method launches a coroutine in one
 * shared scope, runs the matching MboxClient call and passes the result or the thrown error to a
 * ResponseListener. The scope runs on the main dispatcher, so listeners are called on the main
 * thread. cleanUp cancels that scope; requests made afterwards never start and never call their
 * listener.
 */
package com.yahoo.mobile.client.android.mbox.network

import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Adapter class of [MboxClient], an asynchronous callback based interface for calling Mbox APIs
 */
class MboxClientAdapter {

    /**
     * onFailed also receives any exception thrown by onSucceed, because both calls sit in the same
     * try block.
     */
    interface ResponseListener {
        fun onSucceed(response: MboxApiResponse)
        fun onFailed(error: Throwable)
    }

    /**
     * Acts as the scope's fallback handler. Every launch body catches Throwable, so only an
     * exception thrown from inside onFailed reaches it.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            // TODO: handle it in a better way!
        }
    }

    /**
     * MainScope supplies a SupervisorJob and Dispatchers.Main. The supervisor keeps one failing
     * request from cancelling the other requests.
     */
    private val coroutineScope = MainScope() + exceptionHandler

    /**
     * A cancelled scope cannot be restarted, so this adapter instance accepts no further work
     * after this call.
     */
    fun cleanUp() {
        coroutineScope.cancel()
    }

    /**
     * Fetches messages with given input parameters and passes the response to [callback].
     */
    fun getMessages(cookie: String,
                    categories: List<MboxCategory>,
                    tags: String?,
                    limit: Int,
                    offset: String?,
                    callback: ResponseListener
    ) {
        coroutineScope.launch {
            // Catching Throwable also catches CancellationException, so a request still running
            // when cleanUp is called may report that cancellation through onFailed.
            try {
                val response = MboxClient.getMessages(cookie, categories, tags, limit, offset)
                callback.onSucceed(response)
            } catch (error: Throwable) {
                callback.onFailed(error)
            }
        }
    }

    /**
     * Fetches unseen messages count with given input parameters and passes the response to [callback].
     */
    fun getUnseenMessagesCount(cookie: String,
                               categories: List<MboxCategory>,
                               tags: String?,
                               callback: ResponseListener
    ) {
        coroutineScope.launch {
            try {
                val response = MboxClient.getUnseenMessagesCount(cookie, categories, tags)
                callback.onSucceed(response)
            } catch (error: Throwable) {
                callback.onFailed(error)
            }
        }
    }

    /**
     * Update message status to given status
     */
    fun updateMessageStatus(cookie: String,
                            messageId: String,
                            status: MboxMessageStatus,
                            callback: ResponseListener
    ) {
        coroutineScope.launch {
            try {
                val response = MboxClient.updateMessageStatus(cookie, messageId, status)
                callback.onSucceed(response)
            } catch (error: Throwable) {
                callback.onFailed(error)
            }
        }
    }

    /**
     * Follows the same launch, try and catch pattern as the other request methods, passing
     * categories and timestamp straight to MboxClient.
     */
    fun updateSeenTimestamp(cookie: String,
                            categories: List<MboxCategory>,
                            timestamp: Long,
                            callback: ResponseListener
    ) {
        coroutineScope.launch {
            try {
                val response = MboxClient.updateSeenTimestamp(cookie, categories, timestamp)
                callback.onSucceed(response)
            } catch (error: Throwable) {
                callback.onFailed(error)
            }
        }
    }
}
