/*
 * Loads the user preference for an ecid as soon as the view model is built and publishes it
 * through LiveData. It also lets callers insert a preference with a description. Both jobs run on
 * the IO dispatcher in a private scope. Its supervisor job stops one failed launch from cancelling
 * the other. Its handler absorbs uncaught exceptions, and clearing the view model cancels the
 * scope.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.models.ECUserPreference
import com.yahoo.mobile.client.android.ecauction.models.repositories.UserPreferencesRepository
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PostActionFragmentViewModel(
    ecid: String,
    private val userPreferencesRepository: UserPreferencesRepository
) : ViewModel() {

    companion object {
        internal val TAG = PostActionFragmentViewModel::class.java.simpleName
    }

    private val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val message = "caught coroutine exception: $exception"
        }
    }

    /**
     * The scope is separate from viewModelScope, so onCleared must cancel it. Main is only its
     * default, because every launch here overrides it with IO.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main +
                coroutineExceptionHandler +
                SupervisorJob()
    )

    private val _userPreferenceLiveData = MutableLiveData<ECUserPreference>()
    val userPreferenceLiveData: LiveData<ECUserPreference> = _userPreferenceLiveData

    init {
        getUserPreference(ecid)
    }

    private fun getUserPreference(ecid: String) {
        scope.launch(Dispatchers.IO) {
            // postValue is needed because this runs on an IO thread, where setting the value
            // directly would throw.
            _userPreferenceLiveData.postValue(userPreferencesRepository.getUserPreference(ecid))
        }
    }

    fun insertUserPreference(ecid: String, description: String) {
        scope.launch(Dispatchers.IO) {
            userPreferencesRepository.insertUserPreference(ecid, description)?.error?.takeIf { it.isNotEmpty() }?.let {
                val message = "insert user preference failed: ${ErrorHandleUtils.getFirstErrorMsg(it)}"
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
