/*
 * Backs a screen where a seller picks a free advertisement type for one posted item and registers
 * it. On construction it loads the advertisement tables and drops invalid ones. Each kept table
 * gets a generated view id, stored in a sparse array that selection and confirmation later read.
 * It also loads the banner config. Radio selections flow through a subject that enables the
 * confirm button. The broadcast, power-pack and registration calls post one-shot Event results. Rx
 * subscriptions are added to one CompositeDisposable, which onCleared clears.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import android.annotation.SuppressLint
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisedPostedItem
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisementTable
import com.yahoo.mobile.client.android.ecauction.models.repositories.FreeAdRepository
import com.yahoo.mobile.client.android.ecauction.tracking.FreeAdvertisementTypeSelectionTracker
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.Instant
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.rx2.rxMaybe

class FreeAdvertisementTypeSelectionViewModel(
    private val postedItem: ECPostedItem,
    private val freeAdRepository: FreeAdRepository
) : ViewModel() {

    /**
     * Results posted by checkBroadcastState. A LastSentBeforeDays of 7 days or fewer is turned
     * into Passed before posting, so observers only see larger day counts.
     */
    sealed class BroadcastState {
        object Passed : BroadcastState()
        object NotActive : BroadcastState()
        object NotSend : BroadcastState()
        data class LastSentBeforeDays(val days: Long) : BroadcastState()
    }

    companion object {
        /**
         * Inclusive limit in days: LastSentBeforeDays(7) becomes Passed, LastSentBeforeDays(8) is
         * posted unchanged.
         */
        private const val CHECK_SENT_BROADCAST_DAYS = 7
        private val TAG = FreeAdvertisementTypeSelectionViewModel::class.java.simpleName

        /**
         * Stands for no selection; onConfirmButtonClicked does nothing while selectedViewId holds
         * it.
         */
        const val DEFAULT_SELECTED_VIEW_ID = 0
    }

    /**
     * checked is mutable so onRadioButtonCheckedChanged can update the wrappers already posted in
     * freeAdvertisementTablesLiveDataTable in place.
     */
    class FreeAdvertisementTableWrapper(val viewId: Int, val table: FreeAdvertisementTable, var checked: Boolean = false)

    val freeAdvertisementTablesLiveDataTable = MutableLiveData<List<FreeAdvertisementTableWrapper>>()
    val cmsFreeAdBannerConfigLiveData = MutableLiveData<CmsFreeAdBannerConfig>()
    val enableConfirmButtonLiveData = MutableLiveData<Boolean>()
    val registrationSuccessLiveData = MutableLiveData<FreeAdvertisedPostedItem>()

    private val _errorMessageLiveData = MutableLiveData<Event<String>>()
    val errorMessageLiveData = _errorMessageLiveData

    private val _broadcastStateLiveData = MutableLiveData<Event<BroadcastState>>()
    val broadcastStateLiveData: LiveData<Event<BroadcastState>> = _broadcastStateLiveData

    private val _createBroadcastRoomLiveData = MutableLiveData<Event<Unit>>()
    val createBroadcastRoomLiveData: LiveData<Event<Unit>> = _createBroadcastRoomLiveData

    private val _showCreateBroadcastMsgLiveData = MutableLiveData<Event<DialogFragment>>()
    val showCreateBroadcastMsgLiveData: LiveData<Event<DialogFragment>> = _showCreateBroadcastMsgLiveData

    private val _powerPackStatusLiveData = MutableLiveData<Event<Pair<SocialPackageInfo.Status, Instant?>>>()
    val powerPackStatusLiveData: LiveData<Event<Pair<SocialPackageInfo.Status, Instant?>>> =
        _powerPackStatusLiveData

    private val tracker = FreeAdvertisementTypeSelectionTracker()

    private val compositeDisposable = CompositeDisposable()
    private val radioButtonSelectionPublishSubject = PublishSubject.create<Int>()
    /**
     * Maps each generated view id to its table; filled by fetchValidFreeAdvertisements and read by
     * the button-enable check and by onConfirmButtonClicked.
     */
    private val idToDataSparseArray = SparseArray<FreeAdvertisementTable>()
    /**
     * Filled from outside this class; an id in this set resets the selection and keeps the confirm
     * button disabled.
     */
    val excludedViewIdSet: MutableSet<Int> = mutableSetOf()
    private var selectedViewId: Int = DEFAULT_SELECTED_VIEW_ID

    init {
        enableConfirmButtonLiveData.postValue(false)

        compositeDisposable.add(
            radioButtonSelectionPublishSubject
                .hide()
                .map { !excludedViewIdSet.contains(it) && idToDataSparseArray[it] != null }
                .startWith(false)
                .subscribe {
                    enableConfirmButtonLiveData.postValue(it)
                }
        )

        fetchValidFreeAdvertisements()
        fetchCmsFreeAdBanners()
    }

    /**
     * Any failure falls back to a default CmsFreeAdBannerConfig; if the repository returns null,
     * the Maybe completes empty and nothing is posted.
     */
    private fun fetchCmsFreeAdBanners() {
        compositeDisposable.add(
            rxMaybe { freeAdRepository.getCmsFreeAdBannerConfig() }
                .onErrorReturn { CmsFreeAdBannerConfig() }
                .subscribe {
                    cmsFreeAdBannerConfigLiveData.postValue(it)
                }
        )
    }

    private fun fetchValidFreeAdvertisements() {
        compositeDisposable.add(
            rxSingle { freeAdRepository.getFreeAdvertisementTable() }
                .flattenAsObservable { it.freeAdTables }
                .filter { isValidTable(it) }
                .map { FreeAdvertisementTableWrapper(View.generateViewId(), it) }
                .doOnNext {
                    // Entries are added as each wrapper is built, so their ids resolve by the time
                    // the list is posted.
                    idToDataSparseArray.append(it.viewId, it.table)
                }
                .toList()
                .onErrorReturn {
                    // On failure the screen gets an empty list, but entries appended before the
                    // error stay in idToDataSparseArray.
                    emptyList()
                }
                .doOnSubscribe {
                    // Runs before loading, so ids from an earlier subscription do not stay
                    // selectable.
                    idToDataSparseArray.clear()
                }
                .subscribe {
                    freeAdvertisementTablesLiveDataTable.postValue(it)
                }
        )
    }

    /**
     * Only an ApiRequestException with a non-blank user message reaches errorMessageLiveData; any
     * other throwable is dropped.
     */
    private fun handleRequestError(throwable: Throwable) {
        if (throwable is ApiRequestException) {
            ErrorHandleUtils.getErrorMsgToUser(
                throwable.errors,
                "RegisterFreeAdvertisement"
            )?.takeIf { it.isNotBlank() }?.let {
                _errorMessageLiveData.postValue(Event(it))
            }
        }
    }

    /**
     * Tables with an empty id or adName are left out of the list and the sparse array.
     */
    private fun isValidTable(table: FreeAdvertisementTable): Boolean =
        table.id.isNotEmpty() && table.adName.isNotEmpty()

    /**
     * When the feature flag is off, the state is Passed. Otherwise a blank channel id gives
     * NotActive, and any other id uses the repository's last-sent state. Errors also post Passed
     * and log a warning.
     */
    @SuppressLint("CheckResult")
    fun checkBroadcastState() {
        if (FeatureControlUtils.isEnableFreeAdQualificationCheck()) {
            freeAdRepository.broadcastChannelId
                .doOnSubscribe {
                    // The returned Disposable is not kept, so adding it here on subscribe is what
                    // lets onCleared cancel the request.
                    compositeDisposable.add(it)
                }
                .flatMap {
                    if (it.isBlank()) {
                        Single.just(BroadcastState.NotActive)
                    } else {
                        freeAdRepository.lastTimeSentBroadcastState
                    }
                }
                .map {
                    when {
                        it is BroadcastState.LastSentBeforeDays && it.days <= CHECK_SENT_BROADCAST_DAYS -> {
                            BroadcastState.Passed
                        }
                        else -> it
                    }
                }
                .subscribe(
                    {
                        _broadcastStateLiveData.postValue(Event(it))
                    },
                    {
                        // A failed check does not block the user; it is posted as Passed.
                        _broadcastStateLiveData.postValue(Event(BroadcastState.Passed))
                        Log.w(TAG, "Check broadcast state error: $it")
                    }
                )
        } else {
            _broadcastStateLiveData.postValue(Event(BroadcastState.Passed))
        }
    }

    /**
     * Posts the repository's status and optional instant as one Event; any exception from the
     * repository propagates to the calling coroutine.
     */
    @SuppressLint("CheckResult")
    suspend fun checkPowerPackStatus() {
        _powerPackStatusLiveData.postValue(Event(freeAdRepository.getPowerPackStatus()))
    }

    /**
     * Likes the official account and, on success, posts an Event that observers use as the signal
     * to create the broadcast room; errors go through handleRequestError.
     */
    @SuppressLint("CheckResult")
    fun createBroadcastRoom() {
        freeAdRepository.likeOfficialAccount()
            .doOnSubscribe {
                compositeDisposable.add(it)
            }
            .subscribe({
                _createBroadcastRoomLiveData.postValue(Event(Unit))
            }, { throwable ->
                handleRequestError(throwable)
            })
    }

    override fun onCleared() {
        // Cancels every pending request so no LiveData is posted after the ViewModel is gone.
        compositeDisposable.clear()
        idToDataSparseArray.clear()
        super.onCleared()
    }

    /**
     * Does nothing when no table is selected or the selected id has no table in
     * idToDataSparseArray.
     */
    fun onConfirmButtonClicked() {
        if (selectedViewId != DEFAULT_SELECTED_VIEW_ID &&
            idToDataSparseArray[selectedViewId] != null
        ) {
            tracker.logConfirmButtonClicked(idToDataSparseArray[selectedViewId].adName)

            // The table id is read now, so the request uses the selection made at the time of the
            // click.
            val id: String = idToDataSparseArray[selectedViewId].id

            compositeDisposable.add(
                rxSingle { freeAdRepository.registerFreeAdvertisement(id, postedItem.id.orEmpty()) }
                    .map { FreeAdvertisedPostedItem(it, ecPostedItem = postedItem) }
                    .subscribe({ freeAdvertisedPostedItem ->
                        registrationSuccessLiveData.postValue(freeAdvertisedPostedItem)
                    }, { throwable ->
                        handleRequestError(throwable)
                    })
            )
        }
    }

    fun onLogScreen() {
        tracker.logScreen()
    }

    /**
     * Builds the broadcast-create channel fragment for the stored channel id. If
     * createChannelFragment returns null, the !! makes the Single fail, and handleRequestError
     * then posts nothing because the error is not an ApiRequestException.
     */
    @SuppressLint("CheckResult")
    fun showCreateBroadcastMsg() {
        freeAdRepository.broadcastChannelId
            .doOnSubscribe {
                compositeDisposable.add(it)
            }
            .flatMap {
                rxSingle {
                    AucTripleDotsUtils.createChannelFragment(
                        it,
                        TDSChannelListFilter.DEFAULT,
                        AucTripleDotsUtils.ConfigType.Broadcast.SingleTab,
                        TripleDotsChannelDelegate.Action.BROADCAST_CREATE
                    )!!
                }
            }
            .subscribe({
                _showCreateBroadcastMsgLiveData.postValue(Event(it))
            }, { throwable ->
                handleRequestError(throwable)
            })
    }

    fun onRadioButtonCheckedChanged(id: Int) {
        // An excluded id resets the selection to DEFAULT_SELECTED_VIEW_ID, so
        // onConfirmButtonClicked ignores it.
        selectedViewId = if (excludedViewIdSet.contains(id)) {
            DEFAULT_SELECTED_VIEW_ID
        } else {
            id
        }

        //update the checked status
        freeAdvertisementTablesLiveDataTable.value?.forEach {
            it.checked = selectedViewId == it.viewId
        }
        // Passes the raw id rather than selectedViewId; the subject's map checks exclusion again,
        // so the button state still matches.
        radioButtonSelectionPublishSubject.onNext(id)
    }
}
