/*
 * Checks whether the current member may edit member info by asking the seller repository for its
 * suspension status in a coroutine, then reports the outcome through a LiveData of Event-wrapped
 * results. A reply whose message is exactly "success" becomes Success. Any other reply becomes a
 * Failure holding a Throwable whose message is the first error code. A thrown exception becomes a
 * Failure holding that exception.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import kotlinx.coroutines.launch

class SettingsFragmentViewModel(
    private val sellerRepository: SellerRepository = SellerRepository()
) : ViewModel() {

    /**
     * Outcome of one permission check: either Success, or a Failure that holds the exception that
     * was thrown or a Throwable built from the server's error code.
     */
    sealed class RoleCheckResult {
        object Success: RoleCheckResult()
        data class Failure(val throwable: Throwable): RoleCheckResult()
    }

    private val _roleCheckResultLiveData = MutableLiveData<Event<RoleCheckResult>>()
    val roleCheckResultLiveData: LiveData<Event<RoleCheckResult>> =
        _roleCheckResultLiveData

    /**
     * Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared. Observers
     * get the result only through roleCheckResultLiveData.
     */
    fun checkEditMemberInfoPermission() {
        viewModelScope.launch {
            runCatching {
                sellerRepository.checkSellerSuspended()
            }.onSuccess { response ->
                if (response.message == "success") {
                    // 會員狀態正常
                    _roleCheckResultLiveData.postValue(Event(RoleCheckResult.Success))
                } else {
                    // 會員狀態未通過，回傳第一個錯誤碼
                    val errorCode = ErrorHandleUtils.getFirstErrorCode(response.error)
                    // postValue hands the update to the main thread, whichever thread the
                    // coroutine resumed on.
                    _roleCheckResultLiveData.postValue(
                        Event(
                            RoleCheckResult.Failure(
                                Throwable(errorCode)
                            )
                        )
                    )
                }
            }.onFailure { throwable ->
                _roleCheckResultLiveData.postValue(
                    Event(
                        RoleCheckResult.Failure(
                            throwable
                        )
                    )
                )
            }
        }
    }
}
