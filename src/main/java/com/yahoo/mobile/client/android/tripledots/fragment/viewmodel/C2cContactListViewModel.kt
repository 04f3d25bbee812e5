/*
 * Backs a contact list screen: it fetches the current IM user's profile on creation, reads device
 * contacts through the profile delegate, and matches their phone numbers to IM users and friend
 * records. Matched users are split into incoming requests and other users, and contacts without a
 * matching user are published separately. Friend actions go to the repository, and each outcome is
 * written to one shared LiveData. Every step runs in viewModelScope, so LiveData values are set on
 * the main thread and the work is cancelled when the ViewModel is cleared.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFriendRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSContact
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSReadContactsResult
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cUserItem
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class C2cContactListViewModel(
    private val imUserId: String,
    private val c2cProfileDelegate: TDSC2cProfileDelegate,
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {

    companion object {
        private const val TAG = "C2cContactListViewModel"
    }

    /**
     * Created on first use, which is the first friend action or the first loadData call.
     */
    private val friendRepository by lazy { C2cFriendRepository("C2cContactListViewModel") }

    private val _c2cProfile = MutableLiveData<TDSImUser?>()
    val c2cProfile: LiveData<TDSImUser?> = _c2cProfile

    private val _contacts = MutableLiveData<List<TDSContact>>()
    val contacts: LiveData<List<TDSContact>> = _contacts

    private val _userItems = MutableLiveData<List<C2cUserItem>>()
    val userItems: LiveData<List<C2cUserItem>> = _userItems

    private val _requestItems = MutableLiveData<List<C2cUserItem>>()
    val requestItems: LiveData<List<C2cUserItem>> = _requestItems

    private val _updateFriendResult = MutableLiveData<UpdateFriendResult>()
    val updateFriendResult: LiveData<UpdateFriendResult> = _updateFriendResult

    private val _readContactsResult = MutableLiveData<TDSReadContactsResult>()
    val readContactsResult: LiveData<TDSReadContactsResult> = _readContactsResult

    /**
     * The profile fetch starts at construction, so callers never need to request it.
     */
    init {
        viewModelScope.launch {
            getUserProfile()
        }
    }

    /**
     * On failure the error is logged and reported, and c2cProfile keeps its previous value.
     */
    private fun getUserProfile() {
        viewModelScope.launch {
            try {
                _c2cProfile.value = ApiClient.getImUser(imUserId)
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[getUserProfile]: ${t.getStackTraceString()}")
                telemetryTracker.logEvent(t)
            }
        }
    }

    /**
     * Accept, add, cancel and reject all write to updateFriendResult, so an observer sees only the
     * latest outcome when calls overlap.
     */
    fun acceptFriendRequest(friendId: String) {
        viewModelScope.launch {
            _updateFriendResult.value = friendRepository.acceptFriendRequest(friendId)
        }
    }

    fun addFriend(imUserId: String, greeting: String?) {
        viewModelScope.launch {
            _updateFriendResult.value = friendRepository.addFriend(imUserId, greeting)
        }
    }

    fun cancelFriendRequest(friendId: String) {
        viewModelScope.launch {
            _updateFriendResult.value = friendRepository.cancelFriendRequest(friendId)
        }
    }

    /**
     * A null friend publishes nothing, leaving the previous result in place.
     */
    fun getFriend(imUserId: String) {
        viewModelScope.launch {
            friendRepository.getFriend(imUserId)?.also { friend: PapiFriend ->
                _updateFriendResult.value = UpdateFriendResult.Success(friend)
            }
        }
    }

    /**
     * Publishes requestItems, userItems and contacts before readContactsResult, so an observer
     * reacting to the result finds the lists already filled. On a non-Success read, only the
     * result is published.
     */
    fun loadData() {
        viewModelScope.launch {
            val readContactsResult = getContacts()
            if (readContactsResult is TDSReadContactsResult.Success) {
                val contactList = readContactsResult.contacts
                val phoneNumbers = contactList.map { it.mobileNumber }

                // Phone number of the current user, left out of the contact list
                var myPhone = ""
                val userItems =
                    if (phoneNumbers.isNotEmpty()) {
                        try {
                            // All numbers are looked up in one call. Any exception from this call
                            // or from getFriendMap yields an empty user list, so every contact
                            // except the user's own number stays in contacts.
                            val userList = ApiClient.getImUsersByPhones(phoneNumbers).users.orEmpty()
                            val userIds = userList.mapNotNull { it.userId }
                            val friendMap = friendRepository.getFriendMap(userIds)
                            // Remembers the current user's phone so that number is removed from
                            // contacts below.
                            myPhone = userList.find { it.userId == imUserId }?.phone.orEmpty()
                            // Drops users with a null id and the current user. For example, users
                            // with ids "7", imUserId and null leave only the item for "7".
                            userList.mapNotNull { user ->
                                if (user.userId == imUserId || user.userId == null) {
                                    null
                                } else {
                                    Pair(user.userId, user)
                                }
                            }.map { pair ->
                                val user = pair.second
                                val friend = friendMap[pair.first]
                                C2cUserItem(
                                    user = user,
                                    FriendStatusType.from(friend?.type.orEmpty()),
                                    friend?.id
                                )
                            }
                        } catch (t: Throwable) {
                            TDSLog.e(TAG, "[getImUsersByPhones]: ${t.getStackTraceString()}")
                            telemetryTracker.logEvent(t)
                            emptyList()
                        }
                    } else {
                        // With no numbers to look up, the null branch becomes an empty list
                        // through orEmpty.
                        null
                    }.orEmpty()
                // Invited users go to requestItems only. Subtracting the set removes every equal
                // item from userItems.
                val requestItems = userItems.filter {
                    it.friendStatusType == FriendStatusType.Invited
                }
                _requestItems.value = requestItems
                _userItems.value = userItems - requestItems.toSet()

                // Keeps only contacts with no IM account. Matched users, including those in
                // requestItems, are excluded. For example, contacts 111, 222 and 333, with a user
                // whose phone is 222 and myPhone 333, leave only 111.
                val filteredContacts = contactList.filter {
                    it.mobileNumber != myPhone &&
                            userItems.firstOrNull { item -> item.user.phone == it.mobileNumber } == null
                }
                _contacts.value = filteredContacts
                _readContactsResult.value = readContactsResult
            } else {
                _readContactsResult.value = readContactsResult
            }
        }
    }

    fun rejectFriendRequest(friendId: String) {
        viewModelScope.launch {
            _updateFriendResult.value = friendRepository.rejectFriendRequest(friendId)
        }
    }

    /**
     * Turns the delegate's callback into a suspend call. A failure comes back as an Error result
     * rather than being thrown, so loadData only has to branch on the result type.
     */
    private suspend fun getContacts() = suspendCoroutine<TDSReadContactsResult> { cont ->
        c2cProfileDelegate.getContacts(object : TDSCallback<TDSReadContactsResult> {
            override fun onFailure(throwable: Throwable) {
                cont.resume(TDSReadContactsResult.Error(throwable))
            }

            override fun onSuccess(response: TDSReadContactsResult) {
                cont.resume(response)
            }
        })
    }
}
