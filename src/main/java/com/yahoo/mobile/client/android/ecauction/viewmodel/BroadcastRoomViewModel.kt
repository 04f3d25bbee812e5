/*
 * Drives the broadcast room entry screen through two Rx flows that wrap suspend repository calls
 * in rxSingle and deliver results on the main thread. Creating a broadcast first fetches channels.
 * If the first channel has an id, that id is posted with a single-tab config so the view can open
 * it; otherwise a create-dialog event is posted. Liking the official account posts either a
 * success event or an error code. Results are wrapped in Event and exposed as MutableLiveData
 * through accessor functions. Every subscription goes into one CompositeDisposable, which is
 * cleared when the ViewModel is cleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.repositories.BroadcastRoomRepository
import com.yahoo.mobile.client.android.ecauction.tracking.BroadcastTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.rx2.rxSingle

class BroadcastRoomViewModel : ViewModel() {

    private val repository = BroadcastRoomRepository()
    /**
     * Collects the subscriptions from getChannels and createBroadcastRoom so onCleared can dispose
     * all of them at once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Both flows post their error codes here, so the value alone does not show which action
     * failed.
     */
    private val showErrorLiveData = MutableLiveData<Event<String>>()
    private val showCreateBroadcastDialogLiveData = MutableLiveData<Event<Unit>>()
    private val createBroadcastChannelLiveData = MutableLiveData<Event<Pair<String, AucTripleDotsUtils.ConfigType.Broadcast>>>()
    private val onLikeOfficialIdSuccessLiveData = MutableLiveData<Event<Unit>>()

    /**
     * The Disposable returned by subscribe is ignored here because doOnSubscribe already registers
     * it.
     */
    @SuppressLint("CheckResult")
    private fun getChannels(
        doOnSuccess: (TDSChannels) -> Unit,
        doOnFailure: (Throwable) -> Unit
    ) {
        // doOnSubscribe adds the disposable before the suspend call runs, so clearing the
        // container also cancels an in-flight fetch.
        rxSingle { repository.getChannels() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> compositeDisposable.add(disposable) }
            .subscribe(
                { doOnSuccess(it) },
                { doOnFailure(it) })
    }

    fun createBroadcastChannelLiveData(): MutableLiveData<Event<Pair<String, AucTripleDotsUtils.ConfigType.Broadcast>>> =
        createBroadcastChannelLiveData

    fun createBroadcastRoom() {
        // Unlike getChannels, the disposable here is added only after subscribe returns.
        rxSingle { repository.likeOfficialAccount() }.observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                onLikeOfficialIdSuccessLiveData.postValue(Event(Unit))
            },
            {
                // Only the first error code of an ApiRequestException is shown; any other failure
                // posts an empty string. An empty errors list also posts an empty string.
                showErrorLiveData.postValue(Event((it as? ApiRequestException)?.errors?.getOrNull(0)?.code.orEmpty()))
            }
        ).also {
            compositeDisposable.add(it)
        }
    }

    fun logChannelBroadcastClicked() {
        BroadcastTracker.logChannelBroadcastClicked()
    }

    fun logStatusPopupViewScreen() {
        BroadcastTracker.Companion.logStatusPopupViewScreen(
            BroadcastTracker.SCREEN_NAME_CHAT_STREAM,
            "chatstream_bcst_popup_view"
        )
    }

    override fun onCleared() {
        // Clearing before super disposes pending subscriptions so that no callback posts after the
        // ViewModel is gone.
        compositeDisposable.clear()
        super.onCleared()
    }

    fun onCreateBroadcastClicked() {
        // Success looks only at the first channel. Failure takes a code only from a
        // TDSRequestException whose type is ErrorResponse, using the first entry of its error
        // list.
        getChannels(
            doOnSuccess = {
                val channelId = it.channels?.firstOrNull()?.id

                if (channelId.isNullOrEmpty()) {
                    // This branch is reached when the channel list is null or empty, or when the
                    // first channel's id is null or empty.
                    showCreateBroadcastDialogLiveData.postValue(Event(Unit))
                } else {
                    // For example, a first channel with id "abc" posts Pair("abc", SingleTab).
                    createBroadcastChannelLiveData.postValue(
                        Event(Pair(channelId, AucTripleDotsUtils.ConfigType.Broadcast.SingleTab))
                    )
                }
            },
            doOnFailure = {
                showErrorLiveData.postValue(
                    Event(
                        (it as? TDSRequestException)?.type
                            ?.let {
                                (it as? TDSRequestException.Type.ErrorResponse)
                            }?.errors?.errors?.getOrNull(0)?.code.orEmpty()
                    )
                )
            })
    }

    /**
     * These accessors hand out the mutable instances themselves, so the view observes the same
     * objects this class posts to.
     */
    fun onLikeOfficialIdSuccessLiveData(): MutableLiveData<Event<Unit>> = onLikeOfficialIdSuccessLiveData

    fun showCreateBroadcastDialogLiveData(): MutableLiveData<Event<Unit>> = showCreateBroadcastDialogLiveData

    fun showErrorLiveData(): MutableLiveData<Event<String>> = showErrorLiveData
}
