/*
 * Runs two separate permission checks through the repository on viewModelScope and sends each
 * result, wrapped in an Event, to its own LiveData. Each check keeps its Job in a field, so a new
 * request cancels the earlier one of the same kind. clearLoginRelatedJobs cancels both checks, and
 * onCleared calls it. A failed check is only logged, so its observers receive nothing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PermissionCheckViewModel(private val permissionRepository: PermissionRepository) : ViewModel() {

    companion object {
        const val KEY_PERMISSION_CHECK_POST_ARGS = "key_permission_check_post_args"

        private val TAG = PermissionCheckViewModel::class.java.simpleName
    }

    /**
     * Tracks the running permission check so that a repeat call or clearLoginRelatedJobs can
     * cancel it; it is null before the first call and after clearing.
     */
    private var permissionCheckJob: Job? = null
    private var secondLoginChallengeCheckJob: Job? = null

    private val _permissionCheckEventLiveData = MutableLiveData<Event<DataModelWrapper<Set<PermissionError>>>>()
    val permissionCheckEventLiveData: LiveData<Event<DataModelWrapper<Set<PermissionError>>>>
        get() = _permissionCheckEventLiveData

    private val _secondLoginChallengeCheckEventLiveData = MutableLiveData<Event<SecondLoginChallengeCheckEvent>>()
    val secondLoginChallengeCheckEventLiveData: LiveData<Event<SecondLoginChallengeCheckEvent>>
        get() = _secondLoginChallengeCheckEventLiveData

    /**
     * Cancels both checks and drops their references, so any later call starts a fresh Job.
     */
    fun clearLoginRelatedJobs() {
        permissionCheckJob?.cancel()
        permissionCheckJob = null

        secondLoginChallengeCheckJob?.cancel()
        secondLoginChallengeCheckJob = null
    }

    override fun onCleared() {
        super.onCleared()
        clearLoginRelatedJobs()
    }

    fun perform2ndLoginChallengeCheck(args: Bundle?, isDoubleCheck: Boolean) {
        // An earlier check that is still running is cancelled, so it cannot post its result after
        // this newer request's result.
        secondLoginChallengeCheckJob?.cancel()
        secondLoginChallengeCheckJob = viewModelScope.launch {
            try {
                val result = permissionRepository.performSecondLoginChallengeCheck()
                // args and isDoubleCheck pass through unchanged, so the observer can match the
                // result to the request that started it.
                val event = Event(SecondLoginChallengeCheckEvent.SecondLoginChallengeCheckSucceed(result, args, isDoubleCheck))
                _secondLoginChallengeCheckEventLiveData.postValue(event)
            } catch (throwable: Throwable) {
                logE(TAG, "check ylc permission failed, reason: $throwable")
            }
        }
    }

    fun performPermissionCheck(args: Bundle?) {
        permissionCheckJob?.cancel()
        permissionCheckJob = viewModelScope.launch {
            try {
                val result = permissionRepository.performPermissionCheck()
                // The caller's Bundle rides along with the result under
                // KEY_PERMISSION_CHECK_POST_ARGS, so the observer can read it back from the
                // wrapper.
                val event = Event(DataModelWrapper(result).apply { addParameter(KEY_PERMISSION_CHECK_POST_ARGS, args) })
                _permissionCheckEventLiveData.postValue(event)
            } catch (throwable: Throwable) {
                logE(TAG, "check permission failed, reason: $throwable")
            }
        }
    }
}
