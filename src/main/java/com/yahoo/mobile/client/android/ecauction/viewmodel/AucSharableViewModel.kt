package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel that can be used to refresh the state of Cart, Account and SellerInfo.
 *
 * Make sure you use the same [ViewModelStoreOwner] to create AucSharableViewModel
 * and consuming Views if you want to share the same instance of AucSharableViewModel.
 */
class AucSharableViewModel(
    private val shoppingCartRepository: ShoppingCartRepository = ShoppingCartRepository(),
    internal val sellerRepository: SellerRepository = SellerRepository(),
    internal val accountManager: AucAccountManager = AucAccountManager.getInstance()
) : ViewModel() {

    /**
     * Each refresh kind keeps its own job, and a new call cancels only that job, so an older
     * request of the same kind cannot write after a newer one.
     */
    private var cartRefreshJob: Job? = null
    private var accountRelatedInfoRefreshJob: Job? = null
    private var favoriteSellersRefreshJob: Job? = null
    private var followedItemsRefreshJob: Job? = null
    private var sellerInfoRefreshJob: Job? = null

    // the listing count in cart
    private val _listingCountInCart = MutableLiveData<Int>()
    internal val listingCountInCart: LiveData<Int> = _listingCountInCart

    // the seller info and social package info
    internal val _sellerInfo = MutableLiveData<Pair<BoothInfo?, SocialPackageInfo?>>()
    internal val sellerInfo: LiveData<Pair<BoothInfo?, SocialPackageInfo?>> = _sellerInfo

    // the event to set red dots in MyAccount view
    private val _myAccountRedDotEvent = MutableLiveData<Event<Unit>>()

    /**
     * Use accountManager.isLogin() to determine whether to observe this liveData
     */
    internal val myAccountRedDotEvent: LiveData<Event<Unit>> = _myAccountRedDotEvent

    /**
     * Fetches the user's age from the API; true only when it is known and at least 18
     */
    private suspend fun isMemberComeOfAgeFromApi(): Boolean = runCatching {
        val age = ApiClient.getUserInfo().age?.toIntOrNull()
        // This return leaves the whole function because runCatching is inline. Age "18" gives
        // true, "17" gives false, and null or "abc" gives false. An exception from the call gives
        // false via getOrDefault.
        return age?.let { it >= 18 } ?: false
    }.getOrDefault(false)

    /**
     * refresh the seller info and the age flag of the active account
     */
    fun refreshAccountRelatedInfo() {
        // only log in can use this function
        if (accountManager.isNotLogin()) {
            // When logged out this is a silent no-op, and earlier LiveData values are kept.
            return
        }
        // cancel the current running job
        accountRelatedInfoRefreshJob?.cancel()
        accountRelatedInfoRefreshJob = viewModelScope.launch {
            // Without an ecid, neither the seller info nor the age flag is refreshed.
            val ecid = runCatching { accountManager.getEcid() }.getOrNull() ?: return@launch
            // This launches a separate job and is not awaited, so the age check runs in parallel
            // with it.
            refreshSellerInfo(ecid)

            val activeGuid = runCatching { accountManager.getActiveAccountGuid() }.getOrNull()
                ?: return@launch
            // the locally stored value is used before asking the API
            val ageFlagFromJapi = runCatching {
                // The stored flag wins, and the API is asked only when it is null. The API path
                // never throws, so a failure here can only come from reading the preference.
                PreferenceUtil.isMemberComeOfAge(
                    activeGuid
                ) ?: isMemberComeOfAgeFromApi()
            }
            // On failure the stored flag is left untouched. On success the value is written back,
            // even when it came from the preference itself.
            if (ageFlagFromJapi.isSuccess) {
                PreferenceUtil.setMemberComeOfAge(activeGuid, ageFlagFromJapi.getOrThrow())
            }
        }
    }

    /**
     * Refresh favorite sellers data
     */
    fun refreshFavoriteSellers() {
        // only log in can use this function
        if (accountManager.isNotLogin()) {
            return
        }
        // cancel the current running job
        favoriteSellersRefreshJob?.cancel()

        // Runs on IO, so LiveData must be updated with postValue rather than value.
        favoriteSellersRefreshJob = viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // The returned ids are not used here. Only success triggers the red dot and the
                // cache event.
                ApiClient.getFavSellersIdCollection()
            }.onSuccess {
                // set the red dot to the my account view
                _myAccountRedDotEvent.postValue(Event(Unit))
                // Update favorite sellers cache
                AucEventManager.post(AucEvent.UpdateFavoriteSellersCache)
            }
        }
    }

    /**
     * Refresh followed items data
     */
    fun refreshFollowedItems() {
        // only log in can use this function
        if (accountManager.isNotLogin()) {
            return
        }
        // cancel the current running job
        followedItemsRefreshJob?.cancel()

        followedItemsRefreshJob = viewModelScope.launch(Dispatchers.IO) {
            // refresh the WSS id before the request
            accountManager.refreshWssId()
            runCatching {
                ApiClient.collectWatchlist()
            }.onSuccess {
                // set the red dot to the my account view
                _myAccountRedDotEvent.postValue(Event(Unit))
                // Update followed items count cache
                AucEventManager.post(AucEvent.UpdateFollowedItemsCount)
            }
        }
    }

    /**
     * refresh for the listing count in cart
     */
    fun refreshListingCountInCart() {
        // only log in can use this function
        if (accountManager.isNotLogin()) {
            return
        }
        // cancel the current running job
        cartRefreshJob?.cancel()
        // viewModelScope runs on the main thread, so value can be assigned directly.
        cartRefreshJob = viewModelScope.launch {
            // refresh the WSS id before the request
            val cartList = runCatching {
                accountManager.refreshWssId()
                shoppingCartRepository.getCartList()
            }.getOrNull() ?: return@launch

            // set new listing count in cart
            _listingCountInCart.value = cartList.resultsTotal
        }
    }

    /**
     * force to refresh the latest seller info and social package info
     *
     * @param sellerEcid chosen in which booth to show the details; the current account's ecid when null
     */
    fun refreshSellerInfo(sellerEcid: String? = null) {
        // only log in can use this function
        if (accountManager.isNotLogin()) {
            return
        }
        sellerInfoRefreshJob?.cancel()
        sellerInfoRefreshJob = viewModelScope.launch {
            // The ecid is read when the coroutine runs, not when the function is called.
            val ecid = sellerEcid ?: accountManager.ecid
            // get seller booth info
            val newSellerInfo = runCatching {
                // If the booth info fails, nothing is emitted and the previous pair stays.
                sellerRepository.getBoothInfo(ecid)
            }.getOrNull()
                ?: return@launch

            // get social package info
            val newSocialPackageInfo = runCatching {
                // A failure here still emits the pair, with null as the second element.
                sellerRepository.getSocialPackageInfo(ecid)
            }.getOrNull()

            _sellerInfo.value = newSellerInfo to newSocialPackageInfo
        }
    }

    /**
     * getter for listing count in cart
     */
    fun getListingCountInCart(): LiveData<Int> = listingCountInCart

    /**
     * getter for the red dot event for the My Account view
     */
    fun getMyAccountRedDotEvent(): LiveData<Event<Unit>> = myAccountRedDotEvent

    /**
     * getter for the shared seller info
     */
    fun getSellerInfo(): LiveData<Pair<BoothInfo?, SocialPackageInfo?>> = sellerInfo

    companion object {
        private const val TAG = "SharableViewModel"
    }
}
