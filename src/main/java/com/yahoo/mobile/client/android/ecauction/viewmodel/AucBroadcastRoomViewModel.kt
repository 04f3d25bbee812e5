/*
 * Runs two network calls in viewModelScope and reports each outcome through one-shot Event
 * LiveData. createBroadcastRoom likes the official account and signals success on its own stream.
 * onCreateBroadcastClicked loads the user's channels and either asks for the create dialog or
 * hands back the first channel id with the SingleTab config. Both calls report failures on the
 * same error stream as the first error code they can read, or an empty string when none is
 * available.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.repositories.BroadcastRoomRepository
import com.yahoo.mobile.client.android.ecauction.tracking.BroadcastTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import kotlinx.coroutines.launch

class AucBroadcastRoomViewModel : ViewModel() {

    /**
     * One repository per ViewModel instance, used by both launched calls.
     */
    private val repository = BroadcastRoomRepository()
    /**
     * Fed by both failure paths, so observers cannot tell from this stream alone which call
     * failed.
     */
    private val showErrorLiveData = MutableLiveData<Event<String>>()
    private val showCreateBroadcastDialogLiveData = MutableLiveData<Event<Unit>>()
    private val createBroadcastChannelLiveData =
        MutableLiveData<Event<Pair<String, AucTripleDotsUtils.ConfigType.Broadcast>>>()
    private val onLikeOfficialIdSuccessLiveData = MutableLiveData<Event<Unit>>()
    fun createBroadcastRoom() {
        viewModelScope.launch {
            runCatching { repository.likeOfficialAccount() }
                .onSuccess { onLikeOfficialIdSuccessLiveData.postValue(Event(Unit)) }
                .onFailure {
                    // Only an ApiRequestException yields a code, taken from its first error; any
                    // other throwable, or an empty or null errors list, gives an empty string.
                    val errorCode = (it as? ApiRequestException)?.errors?.getOrNull(0)?.code ?: ""
                    showErrorLiveData.postValue(Event(errorCode))
                }
        }
    }

    fun logChannelBroadcastClicked() {
        BroadcastTracker.logChannelBroadcastClicked()
    }

    fun logStatusPopupViewScreen() {
        BroadcastTracker.logStatusPopupViewScreen(
            BroadcastTracker.SCREEN_NAME_CHAT_STREAM,
            "chatstream_bcst_popup_view"
        )
    }


    fun onCreateBroadcastClicked() {
        viewModelScope.launch {
            runCatching {
                repository.getChannels()
            }.onSuccess {
                // Only the first channel is checked; a null list, an empty list, or a null or
                // empty id all lead to the dialog, e.g. channels = [] makes firstOrNull() null and
                // the dialog event is posted.
                val id = it.channels?.firstOrNull()?.id
                if (id.isNullOrEmpty()) {
                    showCreateBroadcastDialogLiveData.postValue(Event(Unit))
                } else {
                    createBroadcastChannelLiveData.postValue(
                        Event(Pair(id, AucTripleDotsUtils.ConfigType.Broadcast.SingleTab))
                    )
                }
            }.onFailure {
                // A code is read only when the exception is a TDSRequestException whose type is
                // ErrorResponse; other types or exceptions fall back to an empty string.
                val errorCode =
                    ((it as? TDSRequestException)?.type as? TDSRequestException.Type.ErrorResponse)?.errors?.errors?.getOrNull(
                        0
                    )?.code ?: ""
                showErrorLiveData.postValue(Event(errorCode))
            }
        }
    }

    /**
     * Callers get the MutableLiveData itself, so they can post to it as well as observe it.
     */
    fun createBroadcastChannelLiveData(): MutableLiveData<Event<Pair<String, AucTripleDotsUtils.ConfigType.Broadcast>>> =
        createBroadcastChannelLiveData

    fun onLikeOfficialIdSuccessLiveData(): MutableLiveData<Event<Unit>> = onLikeOfficialIdSuccessLiveData

    fun showCreateBroadcastDialogLiveData(): MutableLiveData<Event<Unit>> = showCreateBroadcastDialogLiveData

    fun showErrorLiveData(): MutableLiveData<Event<String>> = showErrorLiveData
}
