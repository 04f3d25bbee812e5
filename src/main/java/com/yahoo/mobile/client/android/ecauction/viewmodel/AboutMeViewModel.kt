/*
 * Loads one user's about-me description when the view model is created and exposes it as LiveData
 * holding either Success with the text or Error with the throwable. The init block calls refresh,
 * which launches a coroutine that waits on the API's Rx call and posts its outcome. Work runs in a
 * scope whose SupervisorJob is cancelled in onCleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AboutMeViewModel(val ecid: String) : ViewModel() {

    companion object {
        internal val TAG = AboutMeViewModel::class.java.simpleName
    }

    /**
     * Failures arrive as Error values rather than thrown exceptions, so observers get both
     * outcomes through the same LiveData.
     */
    sealed class Result {
        data class Success(val description: String) : Result()
        data class Error(val throwable: Throwable) : Result()
    }

    private val job = SupervisorJob()

    /**
     * Installed in the scope so an uncaught exception from a launched coroutine is swallowed
     * instead of reaching the thread's default handler.
     */
    private val coroutineExceptionHandler = object: AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Catch the exception here to avoid crash
        }
    }

    private val scope = CoroutineScope(job + Dispatchers.Main + coroutineExceptionHandler)

    private val _aboutMeDescriptionLiveData = MutableLiveData<Result>()
    val aboutMeDescriptionLiveData: LiveData<Result> = _aboutMeDescriptionLiveData

    init {
        refresh()
    }

    private fun refresh() {
        // Runs on the default dispatcher, overriding the scope's Main, so postValue is used
        // because setValue requires the main thread.
        scope.launch(Dispatchers.Default) {
            // get data from Api
            val aboutMeDescription = getAboutMeDescriptionFromApi(ecid)
            _aboutMeDescriptionLiveData.postValue(aboutMeDescription)
        }
    }

    // Bridges the Rx call into a coroutine; cancelling the coroutine disposes the subscription
    private suspend fun getAboutMeDescriptionFromApi(ecid: String) = suspendCancellableCoroutine<Result> { continuation ->
        ApiClient.getInstance().getUsersAboutMeDescription(ecid)
                .doOnSubscribe { disposable -> continuation.invokeOnCancellation { disposable.dispose() } }
                .subscribe(
                        { description -> continuation.resume(Result.Success(description)) },
                        { throwable -> continuation.resume(Result.Error(throwable)) }
                )
    }

    override fun onCleared() {
        // Cancelling the job cancels an in-flight fetch, whose invokeOnCancellation hook then
        // disposes the Rx subscription.
        job.cancel()
    }
}
