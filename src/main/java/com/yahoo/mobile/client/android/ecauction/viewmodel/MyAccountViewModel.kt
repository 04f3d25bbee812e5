/*
 * Backs an account screen by exposing login state, the user's ecid, rating info, wallet figures
 * and withdraw eligibility as LiveData, plus one-shot Event streams for login prompts, navigation,
 * errors and refresh completion. On creation it records the login state and, if logged in, fetches
 * the ecid through an Rx Single bridged into a coroutine. It then runs the seller, rating, user,
 * withdraw and wallet fetches, plus any child refreshes, side by side. The click handlers read
 * what those fetches stored (sellerInfo, _withdraw, the ecid and rating values), so each handler
 * does nothing until its data has arrived.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.RatingMainFragment
import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.ECWithdraw
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.tracking.MyAccountFragmentTracker
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Each dependency has a default, so the class can be built with no arguments or with replacements
 * for these three collaborators.
 */
class MyAccountViewModel constructor(
    private val accountManager: ECAccountManager = ECAccountManager.getInstance(),
    private val ratingRepository: RatingRepository = RatingRepository(),
    private val sellerRepository: SellerRepository = SellerRepository()
) : ViewModel() {

    companion object {
        private const val TAG = "MyAccountViewModel"
    }

    /**
     * A plain field rather than LiveData, because only onRatingButtonClicked reads it; it stays
     * null until getSellerInfo succeeds.
     */
    private var sellerInfo: ECSellerInfo? = null

    val loginState: LiveData<LoginState>
        get() = _loginState
    private val _loginState = MutableLiveData<LoginState>()

    val ecid: LiveData<String>
        get() = _ecid
    private val _ecid = MutableLiveData<String>()

    val ratingInfo: LiveData<ECRatingInfo>
        get() = _ratingInfo
    private val _ratingInfo = MutableLiveData<ECRatingInfo>()

    val shouldDisplayWithdraw: LiveData<Boolean>
        get() = _shouldDisplayWithdraw
    private val _withdraw = MutableLiveData<ECWithdraw>()
    /**
     * Emits true only when a withdraw record exists and has qualification, and recomputes each
     * time getWithdraw posts a new record.
     */
    private val _shouldDisplayWithdraw: LiveData<Boolean> = _withdraw.map {
        it != null && it.hasQualification
    }

    val easyPay: LiveData<Int>
        get() = _easyPay
    private val _easyPay = MutableLiveData<Int>()

    val rewardPoint: LiveData<Int>
        get() = _rewardPoint
    private val _rewardPoint = MutableLiveData<Int>()

    val withdrawQualificationState: LiveData<Event<WithdrawQualificationState>>
        get() = _withdrawQualificationState
    private val _withdrawQualificationState = MutableLiveData<Event<WithdrawQualificationState>>()

    val refreshCompleted: LiveData<Event<Unit?>>
        get() = _refreshCompleted
    private val _refreshCompleted = MutableLiveData<Event<Unit?>>()

    val askUserLogin: LiveData<Event<Unit?>>
        get() = _askUserLogin
    private val _askUserLogin = MutableLiveData<Event<Unit?>>()

    val errors: LiveData<Event<List<ECError>?>>
        get() = _errors
    private val _errors = MutableLiveData<Event<List<ECError>?>>()

    val pushFragment: LiveData<Event<ECBaseFragment>>
        get() = _pushFragment
    private val _pushFragment = MutableLiveData<Event<ECBaseFragment>>()

    val isRegisterButtonVisible: LiveData<Event<Boolean>>
        get() = _isRegisterButtonVisible
    private val _isRegisterButtonVisible = MutableLiveData<Event<Boolean>>()

    val profileClicked: LiveData<Event<String>>
        get() = _profileClicked
    private val _profileClicked = MutableLiveData<Event<String>>()

    /**
     * Only the functional-test busy resource in init observes this flag. It is set true when a
     * fetch starts and false once the parallel stage returns or throws.
     */
    private val isFetching = MutableLiveData<Boolean>()

    private val tracker: MyAccountFragmentTracker = MyAccountFragmentTracker()

    init {
        // The busy resource is registered only in functional tests, so test code can wait while
        // isFetching is true.
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isFetching").busyOn(isFetching, true)
            }
        }
        // Login state is set before fetchData, and fetchData returns at once when logged out, so a
        // logged-out user triggers no network calls here.
        updateLoginState()
        fetchData()
    }

    /**
     * Returns true when it has asked the user to log in, so each click handler returns early
     * instead of acting without an account.
     */
    private fun askLoginIfNotYet(): Boolean {
        if (accountManager.isLogin) {
            return false
        }

        _askUserLogin.value = Event(Unit)
        return true
    }

    /**
     * isRefresh and children come only from onRefresh; the initial fetch from init uses the
     * defaults and refreshes no children.
     */
    private fun fetchData(
        isRefresh: Boolean = false,
        children: SparseArrayCompat<out DeferredRefresh>? = null
    ) {
        if (accountManager.isNotLogin()) {
            return
        }

        isFetching.value = true
        // viewModelScope cancels this job when the ViewModel is cleared, and cancellation also
        // disposes the ecid subscription through getEcid.
        viewModelScope.launch {
            // request ecid first,
            // if requesting ecid fails, no need to continue
            val ecid = try {
                getEcid()
            } catch (ignore: Throwable) {
                // Event(null) reports a failure without any ECError list; the remaining fetches
                // are skipped because each one needs the ecid.
                _errors.value = Event(null)
                return@launch
            }

            _ecid.value = ecid
            // Any exception from the parallel stage is printed and swallowed, so the next line
            // still clears isFetching.
            try {
                fetchDataInParallel(isRefresh, children, ecid)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            isFetching.value = false
        }
    }

    /**
     * supervisorScope stops one failed child from cancelling its siblings. Every get-function here
     * reports failure as false instead of throwing. A child's onRefreshAsync can still throw from
     * awaitAll, which skips refreshCompleted. listOfNotNull drops missing children. Children are
     * looked up by keys 0 and 1, not by position. Example: a refresh whose array holds only key 0
     * awaits 6 deferreds, while the initial fetch awaits 5.
     */
    internal suspend fun fetchDataInParallel(
        isRefresh: Boolean,
        children: SparseArrayCompat<out DeferredRefresh>?,
        ecid: String
    ) {
        supervisorScope {
            val deferreds = listOfNotNull(
                async { getSellerInfo(ecid) },
                async { getRatingInfo(ecid) },
                async { getUserInfo(ecid) },
                async { getWithdraw() },
                async { getWallet() },
                children?.get(0)?.takeIf { isRefresh }?.onRefreshAsync(),
                children?.get(1)?.takeIf { isRefresh }?.onRefreshAsync()
            )
            deferreds.awaitAll()
            // Emitted only when every awaited call finished without throwing, even if some
            // returned false.
            _refreshCompleted.value = Event(Unit)
        }
    }

    /**
     * Turns the Rx Single into a suspend call. doOnSubscribe ties disposal to coroutine
     * cancellation, observeOn resumes on the main thread, and an Rx error is rethrown into
     * fetchData's catch.
     */
    private suspend fun getEcid() = suspendCancellableCoroutine<String> { cont ->
        accountManager.getEcidSingle()
            .doOnSubscribe { disposable -> cont.invokeOnCancellation { disposable.dispose() } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(cont::resume, cont::resumeWithException)
    }

    /**
     * Stores the result in sellerInfo and returns whether the call succeeded, so a failure leaves
     * any earlier value in place.
     */
    internal suspend fun getSellerInfo(ecid: String): Boolean {
        return runCatching { sellerRepository.getSellerInfo(ecid) }
            .onSuccess { sellerInfo = it }
            .isSuccess
    }

    /**
     * postValue is used, so observers receive the rating after a main-thread hop rather than at
     * once.
     */
    internal suspend fun getRatingInfo(ecid: String): Boolean {
        return runCatching { ratingRepository.getRatingInfo(ecid) }
            .onSuccess { _ratingInfo.postValue(it) }
            .isSuccess
    }

    internal suspend fun getUserInfo(ecid: String): Boolean =
        runCatching { ApiClient.getInstance().getUserInfo(ecid) }
            .onSuccess {
                // The register button shows when the user's v3 terms have no accepted date, that
                // is when it is null or empty.
                _isRegisterButtonVisible.postValue(Event(it.tos?.v3?.acceptedDateTime.isNullOrEmpty()))
            }
            // Errors give false instead of throwing, so one failed call never aborts the others.
            .isSuccess

    /**
     * Bridges the wallet Rx stream and resumes with false on error instead of throwing. easyPay is
     * cash plus credit, so 300 cash and 200 credit post 500, while reward points are posted
     * separately.
     */
    internal suspend fun getWallet(): Boolean = suspendCancellableCoroutine { cont ->
        ApiClient.wallet
            .doOnSubscribe { disposable -> cont.invokeOnCancellation { disposable.dispose() } }
            .subscribe({
                _easyPay.postValue(it.c2cCash + it.c2cCredit)
                _rewardPoint.postValue(it.point)
                cont.resume(true)
            }, { e ->
                val message = "getWallet failed: $e"
                cont.resume(false)
            })
    }

    /**
     * A successful result feeds _withdraw, which drives shouldDisplayWithdraw and is read later by
     * onEasyPayWithdrawClicked.
     */
    internal suspend fun getWithdraw(): Boolean =
        runCatching { ApiClient.getAccountWithdraw() }
            .onSuccess { _withdraw.postValue(it) }
            .isSuccess

    fun logScreen(tabIndex: Int) {
        tracker.logScreen(tabIndex)
    }

    /**
     * Does nothing if the withdraw record has not loaded yet. It emits Qualified when the user
     * qualifies and does nothing when there is no reason. Otherwise it maps the reason to a
     * message resource, so "BANK_ACCOUNT_NOT_SET" yields NotQualified with the
     * bank-account-not-set string.
     */
    fun onEasyPayWithdrawClicked() {
        if (askLoginIfNotYet()) {
            return
        }

        val withdrawInfo = _withdraw.value ?: return
        if (withdrawInfo.hasQualification) {
            _withdrawQualificationState.value = Event(WithdrawQualificationState.Qualified)
            return
        }

        if (withdrawInfo.reason.isNullOrEmpty()) {
            return
        }

        // Any reason not listed falls back to the generic error string, so new server codes still
        // produce a message.
        val errorMsgRes: Int = when (withdrawInfo.reason) {
            "BALANCE_AMOUNT_NOT_MATCH" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_balance_amount_not_match
            "NO_FREE_HANDLE_FEE" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_no_free_handle_fee
            "BANK_ACCOUNT_NOT_SET" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_bank_account_not_set
            "USER_HAS_BEEN_BLOCK" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_user_has_been_block
            "NO_AGREE_AUC_TOS" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_no_agree_auc_tos
            "NATIONAL_ID_OR_TAX_ID_NO_AUTH" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_national_id_or_tax_id_no_auth
            "USER_HAS_ESCROW_AMOUNT" -> R.string.auc_myauction_management_easypay_withdraw_error_msg_user_has_escrow_amount
            else -> R.string.auc_common_error
        }

        _withdrawQualificationState.value = Event(WithdrawQualificationState.NotQualified(errorMsgRes))
    }

    fun onPointsClicked() {
        if (askLoginIfNotYet()) {
            return
        }

        // With the point feature disabled, the click is ignored after the login check.
        if (FeatureControlUtils.isEnablePoint()) {
            val fragment =
                ECPromotionWebPageFragment.newInstance("https://shop.example/my/point?isApp=1",
                    string(R.string.auc_reward_points),
                    false)
            _pushFragment.value = Event(fragment)
        }
    }

    fun onProfileClicked() {
        if (askLoginIfNotYet()) {
            return
        }
        // A logged-in user with no active account, or with a null userName, gets no event.
        val userName = accountManager.getActiveAccount()?.userName ?: return
        _profileClicked.value = Event(userName)
    }

    fun onRatingButtonClicked() {
        if (askLoginIfNotYet()) {
            return
        }

        // The ecid, rating info and seller info must all be loaded; if any is missing the click is
        // silently ignored.
        val currentEcid = ecid.value ?: return
        val currentRatingInfo = ratingInfo.value ?: return
        val sellerInfo = this.sellerInfo ?: return
        val fragment =
            RatingMainFragment.newInstance(
                ECConstants.OrderViewType.BUYER,
                currentRatingInfo,
                sellerInfo,
                currentEcid
            )
        _pushFragment.value = Event(fragment)
    }

    /**
     * When logged out this fetches nothing, so refreshCompleted is not emitted and the caller's
     * refresh indicator gets no completion event.
     */
    fun onRefresh(children: SparseArrayCompat<out DeferredRefresh>?) {
        fetchData(isRefresh = true, children = children)
    }

    /**
     * Only recomputes the state and does not start a fetch. LoggedIn carries whatever
     * getActiveAccount returns at this moment.
     */
    fun updateLoginState() {
        _loginState.value = if (accountManager.isLogin) {
            LoginState.LoggedIn(accountManager.getActiveAccount())
        } else {
            LoginState.LoggedOut
        }
    }
}
