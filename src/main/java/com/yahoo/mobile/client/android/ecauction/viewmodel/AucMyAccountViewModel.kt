/*
 * Backs the account screen by loading the user's account data and publishing each result through
 * LiveData. Creation records the login state and, if logged in, looks up the ecid and then fetches
 * seller detail, user info, withdraw qualification and balance concurrently, with each fetch
 * writing into its own LiveData. A user refresh runs the same path and also awaits up to two child
 * refreshers. One-shot signals such as the login prompt, withdraw result, profile click, errors
 * and refresh completion are wrapped in Event. The screen must call updateLoginState to re-read
 * the login state, because fetchData does not update it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECWithdraw
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.MyAccountFragmentTracker
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class AucMyAccountViewModel(
    private val accountManager: AucAccountManager = AucAccountManager.getInstance(),
    private val sellerRepository: SellerRepository = SellerRepository()
) : ViewModel() {
    companion object {
        private const val TAG = "MyAccountViewModel"
    }

    private val _loginState = MutableLiveData<LoginState>()
    val loginState = _loginState as LiveData<LoginState>

    private val _ecid = MutableLiveData<String>()
    val ecid = _ecid as LiveData<String>

    private val _userInformation = MutableLiveData<AucInformationOfUsers.UserInformation>()
    val userInformation = _userInformation as LiveData<AucInformationOfUsers.UserInformation>

    private val _withdraw = MutableLiveData<ECWithdraw>()
    /**
     * Missing withdraw data maps to false, so this is true only after a withdraw with
     * hasQualification set has been stored.
     */
    val shouldDisplayWithdraw: LiveData<Boolean> = _withdraw.map { it?.hasQualification ?: false }

    private val _easyPay = MutableLiveData<Int>()
    val easyPay = _easyPay as LiveData<Int>

    private val _rewardPoint = MutableLiveData<Int>()
    val rewardPoint = _rewardPoint as LiveData<Int>

    private val _rewardPointUpcomingExpireDateTime = MutableLiveData<ECSuperInstant>()
    val rewardPointUpcomingExpireDateTime = _rewardPointUpcomingExpireDateTime as LiveData<ECSuperInstant>

    private val _credit = MutableLiveData<Int>()
    val credit = _credit as LiveData<Int>

    private val _creditUpcomingExpireDateTime = MutableLiveData<ECSuperInstant>()
    val creditUpcomingExpireDateTime = _creditUpcomingExpireDateTime as LiveData<ECSuperInstant>

    private val _withdrawQualificationState = MutableLiveData<Event<WithdrawQualificationState>>()
    val withdrawQualificationState = _withdrawQualificationState as LiveData<Event<WithdrawQualificationState>>

    private val _refreshCompleted = MutableLiveData<Event<Unit>>()
    val refreshCompleted = _refreshCompleted as LiveData<Event<Unit>>

    private val _askUserLogin = MutableLiveData<Event<Unit>>()
    val askUserLogin = _askUserLogin as LiveData<Event<Unit>>

    /**
     * Only the ecid lookup failure in fetchData emits here, and always with an empty list.
     */
    private val _errors = MutableLiveData<Event<List<ECError>>>()
    val errors = _errors as LiveData<Event<List<ECError>>>

    private val _isRegisterButtonVisible = MutableLiveData<Boolean>()
    val isRegisterButtonVisible: LiveData<Boolean> = _isRegisterButtonVisible

    private val _profileClicked = MutableLiveData<Event<String>>()
    val profileClicked = _profileClicked as LiveData<Event<String>>

    /**
     * Set to true before the fetch coroutine starts and back to false once fetchDataInParallel
     * returns or throws. In functional tests it is registered as a busy resource that is busy
     * while true.
     */
    private val isFetching = MutableLiveData<Boolean>()

    private val tracker = MyAccountFragmentTracker()

    init {
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isFetching").busyOn(isFetching, true)
            }
        }
        // The login state is set first, so observers get a value even when fetchData returns early
        // for a logged-out user.
        updateLoginState()
        fetchData()
    }

    private fun fetchData(isRefresh: Boolean = false, children: SparseArrayCompat<out DeferredRefresh>? = null) {
        // A logged-out user still gets a completion event, so anything waiting on a refresh is
        // released without any requests being made.
        if (accountManager.isNotLogin()) {
            _refreshCompleted.value = Event(Unit)
            return
        }
        isFetching.value = true

        viewModelScope.launch {
            // If the ecid lookup fails, an error event with an empty error list is reported and none of
            // the account requests run.
            val ecid = runCatching { getEcid() }.getOrElse {
                _errors.value = Event(emptyList())
                return@launch
            }

            _ecid.value = ecid

            try {
                // Exceptions are printed and swallowed, so the isFetching reset below still runs.
                fetchDataInParallel(isRefresh, children, ecid)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            isFetching.value = false
        }
    }

    private suspend fun fetchDataInParallel(
        isRefresh: Boolean,
        children: SparseArrayCompat<out DeferredRefresh>?,
        ecid: String
    ) {
        // Under supervisorScope, a failing async does not cancel its siblings. If any awaited
        // deferred fails, awaitAll throws, the completion event below is skipped and the exception
        // reaches the catch in fetchData. The four account fetches catch their own failures with
        // runCatching, so only the child refreshers can fail here.
        supervisorScope {
            // Child refreshes only take part when the user explicitly refreshes
            val deferredList = listOfNotNull(
                async { getSellerDetail(ecid) },
                async { getUserInfo() },
                async { getWithdraw() },
                async { getBalance() },
                children?.get(0)?.takeIf { isRefresh }?.onRefreshAsync(),
                children?.get(1)?.takeIf { isRefresh }?.onRefreshAsync(),
            )
            // All deferreds are awaited together, and their Boolean success results are ignored.
            deferredList.awaitAll()
            _refreshCompleted.value = Event(Unit)
        }
    }

    private suspend fun getEcid(): String = accountManager.getEcid()

    /**
     * On success the seller's user information is posted; the Boolean only reports whether the
     * call succeeded.
     */
    private suspend fun getSellerDetail(ecid: String): Boolean = runCatching {
        sellerRepository.getUserInformation(ecid)
    }.onSuccess { _userInformation.postValue(it) }
        .isSuccess

    private suspend fun getUserInfo(): Boolean {
        // A failed call or a null result returns false and leaves the previous button visibility
        // unchanged.
        val userInfo = runCatching {
            ApiClient.getUserInfo()
        }.getOrNull() ?: return false
        val acceptedDateTime = userInfo.tos?.v3?.acceptedDateTime
        // The register button shows when the ToS v3 accepted time is null or empty. For example, a
        // null tos or an empty string gives true, and any non-empty timestamp gives false.
        _isRegisterButtonVisible.postValue(acceptedDateTime.isNullOrEmpty())
        return true
    }

    private suspend fun getWithdraw(): Boolean {
        // On failure the previous withdraw value stays in place, so shouldDisplayWithdraw keeps
        // its last state.
        val withdraw = runCatching {
            ApiClient.getAccountWithdraw()
        }.getOrNull() ?: return false
        _withdraw.postValue(withdraw)
        return true
    }

    /**
     * Unlike the other fetches, this one assigns value directly. It runs in an async started from
     * viewModelScope, which uses the main dispatcher.
     */
    private suspend fun getBalance(): Boolean {
        val balance = runCatching {
            ApiClient.getBalance()
        }.getOrNull() ?: return false

        // Amounts are parsed as floats and then truncated, and missing or unparsable values become
        // 0. For example, cash "100.5" and creditCard "20" give an easy pay total of 100 + 20 =
        // 120.
        val cash = balance.c2c?.cash?.toFloatOrNull()?.toInt() ?: 0
        val creditCard = balance.c2c?.creditCard?.toFloatOrNull()?.toInt() ?: 0
        _easyPay.value = cash + creditCard
        _rewardPoint.value = balance.rewardPoint?.points?.toFloatOrNull()?.toInt() ?: 0
        _credit.value = balance.credit?.credits?.toFloatOrNull()?.toInt() ?: 0

        _creditUpcomingExpireDateTime.value = ECSuperInstant.parseDateTimeString(balance.credit?.upcomingExpireDateTime ?: "")
        _rewardPointUpcomingExpireDateTime.value = ECSuperInstant.parseDateTimeString(balance.rewardPoint?.upcomingExpireDateTime ?: "")

        return true
    }

    /**
     * Returns true when it has just emitted a login prompt, which tells callers to stop. Returns
     * false when the user is already logged in.
     */
    fun askLoginIfNotYet(): Boolean {
        if (accountManager.isLogin()) {
            return false
        }
        _askUserLogin.value = Event(Unit)
        return true
    }

    fun logScreen(tabIndex: Int) {
        tracker.logScreen(tabIndex)
    }

    fun onEasyPayWithdrawClicked() {
        if (askLoginIfNotYet()) {
            return
        }
        // Does nothing until withdraw data has been loaded.
        val withdraw = _withdraw.value ?: return
        if (withdraw.hasQualification) {
            _withdrawQualificationState.value = Event(WithdrawQualificationState.Qualified)
            return
        }
        // A null or empty reason emits no event. Known reason codes map to specific messages, and
        // any other code falls back to the generic error string.
        withdraw.reason.let {
            if (!it.isNullOrEmpty()) {
                val errorMessage = when (it) {
                    "BALANCE_AMOUNT_NOT_MATCH" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_balance_amount_not_match
                    "NO_FREE_HANDLE_FEE" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_no_free_handle_fee
                    "BANK_ACCOUNT_NOT_SET" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_bank_account_not_set
                    "USER_HAS_BEEN_BLOCK" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_user_has_been_block
                    "NO_AGREE_AUC_TOS" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_no_agree_auc_tos
                    "NATIONAL_ID_OR_TAX_ID_NO_AUTH" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_national_id_or_tax_id_no_auth
                    "USER_HAS_ESCROW_AMOUNT" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_user_has_escrow_amount
                    else -> R.string.auc_common_error
                }
                _withdrawQualificationState.value = Event(WithdrawQualificationState.NotQualified(errorMessage))
            }
        }
    }

    fun onProfileClicked() {
        if (askLoginIfNotYet()) {
            return
        }
        // No event is emitted when there is no active account or it has no user name.
        val userName = accountManager.getActiveAccount()?.userName ?: return
        _profileClicked.value = Event(userName)
    }

    /**
     * Only the refreshers stored at keys 0 and 1 are run alongside the account fetches; entries at
     * any other key are ignored.
     */
    fun onRefresh(children: SparseArrayCompat<out DeferredRefresh>?) {
        fetchData(true, children)
    }

    fun updateLoginState() {
        // The active account is read at call time, so calling this again after a login or logout
        // updates observers.
        _loginState.value = if (accountManager.isLogin()) {
            LoginState.LoggedIn(accountManager.getActiveAccount())
        } else {
            LoginState.LoggedOut
        }
    }
}
