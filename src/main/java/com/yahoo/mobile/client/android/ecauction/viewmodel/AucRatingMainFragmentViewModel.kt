/*
 * Holds a seller's user information and signals when a load or refresh has ended. On creation it
 * uses the supplied user information, or loads it from SellerRepository when none is given.
 * refreshAll reloads that information in parallel with the refreshes of the children stored at
 * keys 0 and 1. It then emits one refreshCompleted event after all of them finish, or after any of
 * them throws.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecauction.listener.DeferredRefresh
import com.yahoo.mobile.client.android.ecauction.models.AucInformationOfUsers.UserInformation
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class AucRatingMainFragmentViewModel(
        val ecid: String,
        userInformation: UserInformation?,
        private val sellerRepository: SellerRepository = SellerRepository()
) : ViewModel() {

    /**
     * Set once per fetch, whether it succeeded or failed, so observers can tell that loading has
     * ended.
     */
    private val _refreshCompleted = MutableLiveData<Event<Unit>>()
    val refreshCompleted: LiveData<Event<Unit>> = _refreshCompleted

    private val _userInformation = MutableLiveData<UserInformation>()
    val userInformation: LiveData<UserInformation> = _userInformation

    /**
     * Only a null argument triggers a fetch, which also emits refreshCompleted; a supplied value
     * is published right away and no event is sent.
     */
    init {
        if (userInformation == null) {
            fetchData()
        } else {
            _userInformation.value = userInformation
        }
    }

    private fun fetchData(isRefresh: Boolean = false, children: SparseArrayCompat<out DeferredRefresh>? = null) {
        viewModelScope.launch {
            try {
                fetchDataInParallel(isRefresh, children, ecid)
            } catch (t: Throwable) {
                _refreshCompleted.value = Event(Unit)
            }
        }
    }

    private suspend fun fetchDataInParallel(
            isRefresh: Boolean,
            children: SparseArrayCompat<out DeferredRefresh>?,
            sellerId: String
    ) = supervisorScope {

        listOf(
                async { getSellerDetail(sellerId) },
                if (isRefresh) children?.get(0)?.onRefreshAsync() else null,
                if (isRefresh) children?.get(1)?.onRefreshAsync() else null
        ).filterNotNull().awaitAll()

        _refreshCompleted.value = Event(Unit)
    }

    /**
     * runCatching swallows every failure and leaves the previous userInformation in place; the
     * returned flag is not read by the caller.
     */
    private suspend fun getSellerDetail(ecid: String): Boolean {
        return runCatching {
            sellerRepository.getUserInformation(ecid)
        }.onSuccess {
            _userInformation.value = it
        }.isSuccess
    }


    fun refreshAll(children: SparseArrayCompat<out DeferredRefresh>?) {
        fetchData(true, children)
    }
}
