/*
 * Runs two account checks against the injected repository in viewModelScope and reports each
 * outcome through its own LiveData stream of Event objects. Each perform call cancels any earlier
 * job of the same kind before launching a new one, so at most one permission check and one
 * second-login check are in flight at a time. The caller's Bundle travels with the result so the
 * observer can continue whatever action triggered the check. clearLoginRelatedJobs, which
 * onCleared also calls, cancels both jobs and drops their references.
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
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AucPermissionCheckViewModel(
    private val permissionRepository: PermissionRepository = PermissionRepository()
) : ViewModel() {

    companion object {
        private const val TAG = "PermissionCheckViewModel"

        const val KEY_PERMISSION_CHECK_POST_ARGS = "key_permission_check_post_args"
    }

    private val _permissionCheckEventLiveData =
        MutableLiveData<Event<DataModelWrapper<Set<PermissionError>>>>()
    val permissionCheckEventLiveData: LiveData<Event<DataModelWrapper<Set<PermissionError>>>>
        get() = _permissionCheckEventLiveData

    private val _secondLoginChallengeCheckEventLiveData =
        MutableLiveData<Event<SecondLoginChallengeCheckEvent>>()
    val secondLoginChallengeCheckEventLiveData: LiveData<Event<SecondLoginChallengeCheckEvent>>
        get() = _secondLoginChallengeCheckEventLiveData

    /**
     * Held only so that a later call or clearLoginRelatedJobs can cancel the running check; it is
     * null when no check has been started or after clearing.
     */
    private var permissionCheckJob: Job? = null
    private var secondLoginChallengeCheckJob: Job? = null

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

    /**
     * isDoubleCheck is not read here; it is only copied into the success event so the observer can
     * tell which pass produced it.
     */
    fun perform2ndLoginChallengeCheck(args: Bundle?, isDoubleCheck: Boolean) {
        secondLoginChallengeCheckJob?.cancel()
        secondLoginChallengeCheckJob = viewModelScope.launch {
            try {
                val result = permissionRepository.performSecondLoginChallengeCheck()
                // postValue hands the value to the main thread, so if two results arrive before it
                // runs, observers see only the last one.
                _secondLoginChallengeCheckEventLiveData.postValue(
                    Event(
                        SecondLoginChallengeCheckEvent.SecondLoginChallengeCheckSucceed(
                            checkResult = result,
                            args = args,
                            isDoubleCheck = isDoubleCheck
                        )
                    )
                )
            } catch (e: Throwable) {
                // failures are swallowed; no event is posted
            }
        }
    }

    fun performPermissionCheck(args: Bundle?) {
        permissionCheckJob?.cancel()
        permissionCheckJob = viewModelScope.launch {
            try {
                val result = permissionRepository.performPermissionCheck()
                _permissionCheckEventLiveData.postValue(
                    Event(
                        DataModelWrapper<Set<PermissionError>>(targetObject = result).apply {
                            // The caller's Bundle, possibly null, is attached under
                            // KEY_PERMISSION_CHECK_POST_ARGS so the observer can read it back
                            // alongside the set of permission errors.
                            addParameter(KEY_PERMISSION_CHECK_POST_ARGS, args)
                        }
                    )
                )
            } catch (e: Throwable) {
                // failures are swallowed; no event is posted
            }
        }
    }
}
