/*
 * Backs a live host's profile screen with a paging flow of profile items, screen and video-click
 * tracking, and rollback of a failed follow. Each PagingSource reports whether the host is live
 * through a callback that completes a one-shot deferred. The screen log waits on that deferred, so
 * onLogScreen sends nothing until a page load has reported. Pages pass through a separator
 * generator that records the header's host and inserts a profile or setup-reminder item after it.
 * A failed follow request posts the button's isFollowed value as an event for the view to restore.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECLiveProfileDesc
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveProfileUiModel
import com.yahoo.mobile.client.android.ecauction.pagingsource.AucMyLiveProfilePagingSource
import com.yahoo.mobile.client.android.ecauction.tracking.LiveProfileTracker
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.utils.ParcelableUtils

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AucMyLiveProfileFragmentViewModel(
    private val hostEcid: String,
    private val liveRepository: LiveRepository = LiveRepository()
) : ViewModel(), AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> {

    /**
     * Set by the separator generator when it meets a header item, and null until then.
     */
    var liveHost: ECLiveHost? = null

    val restoreFollowStateEvent: LiveData<Event<Boolean>>
        get() = _restoreFollowStateEvent
    private val _restoreFollowStateEvent = MutableLiveData<Event<Boolean>>()

    // Passed down from PagingSource, wait for PagingData to be received first
    private val isLiveDeferred = CompletableDeferred<Boolean>()

    /**
     * The pager is cached in viewModelScope so that new collectors share the loaded pages.
     * Separators are inserted before caching, so cached pages already hold them.
     */
    val pageFlow: Flow<PagingData<LiveProfileUiModel>> = Pager(
        PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
        pagingSourceFactory = ::getPagingSource
    ).flow.map { pagingData ->
        pagingData.insertSeparators(
            generator = separatorGenerator()
        )
    }.cachedIn(viewModelScope)

    private val tracker: LiveProfileTracker by lazy { LiveProfileTracker() }

    private fun getPagingSource(): AucMyLiveProfilePagingSource {
        return AucMyLiveProfilePagingSource(hostEcid, liveRepository) {
            // Only the first report counts. Sources created on a later refresh find the deferred
            // already completed, and their value is dropped.
            if (isLiveDeferred.isActive) {
                isLiveDeferred.complete(it)
            }
        }
    }

    // A profile description counts only when at least one of its fields is filled in
    private fun isValidate(profileDesc: ECLiveProfileDesc?): Boolean {
        if (profileDesc == null) {
            return false
        }
        if (!profileDesc.selfIntro.isNullOrEmpty() ||
            !profileDesc.personalSite.isNullOrEmpty() ||
            !profileDesc.mailbox.isNullOrEmpty() ||
            !profileDesc.facebookId.isNullOrEmpty() ||
            !profileDesc.instagramId.isNullOrEmpty()
        ) {
            return true
        }

        return false
    }

    /**
     * Inserts the profile section, or a setup reminder on the user's own profile, right after the header item.
     */
    internal fun separatorGenerator(): suspend (LiveProfileUiModel?, LiveProfileUiModel?) -> LiveProfileUiModel? {
        // Only the gap directly after a Header produces an item. Every other pair, including the
        // leading pair with a null before, gets no separator.
        return { before, _ ->
            when (before) {
                is LiveProfileUiModel.Header -> {
                    liveHost = before.liveHost
                    // Malformed JSON in introDesc gives null instead of failing the page load.
                    val profileDesc = try {
                        ECSuperGsonRegistry.gson.fromJson(
                            before.liveHost.introDesc,
                            ECLiveProfileDesc::class.java
                        )
                    } catch (exception: Throwable) {
                        null
                    }
                    // For example, an intro with only instagramId set shows a Profile item. With
                    // every field empty, the reminder appears only when the viewer owns this
                    // profile, and otherwise nothing is inserted.
                    if (profileDesc != null && isValidate(profileDesc)) {
                        LiveProfileUiModel.Profile(profileDesc)
                    } else if (isMyProfile) {
                        LiveProfileUiModel.ProfileSetupReminder
                    } else {
                        null
                    }
                }
                else -> null
            }
        }
    }

    fun getLiveHostCopy(): ECLiveHost? {
        return liveHost?.let { ParcelableUtils.immediateDeepCopy(it) }
    }

    /**
     * Read anew on each access, so it follows the current account instead of caching the first
     * answer.
     */
    val isMyProfile: Boolean
        get() = AucAccountManager.getInstance().isCurrentUser(hostEcid)

    override fun onClicked(button: FollowCapsuleButton, isFollowed: Boolean, host: ECLiveHost?) {
        super.onClicked(button, isFollowed, host)
    }

    fun onLiveRoomClicked(liveRoom: ECLiveRoom) {
        // Any status other than exactly "live" is logged as a replay.
        val broadcastTypeValue = if (liveRoom.status != "live") {
            "replay"
        } else {
            "live"
        }
        tracker.logBroadcastVideoClick(hostEcid, liveRoom.id, broadcastTypeValue)
    }

    fun onLogScreen() {
        // Suspends until a page load reports the live flag. The launched log is cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch {
            tracker.logScreen(hostEcid, isLiveDeferred.await())
        }
    }

    fun onNowOnAirButtonClicked(roomId: String) {
        tracker.logBroadcastVideoClick(hostEcid, roomId, "live")
    }

    override fun onFollowStatusChanged(
        view: FollowCapsuleButton,
        isFollowed: Boolean,
        requestApiSuccess: Boolean,
        data: ECLiveHost?
    ) {
        // A successful request needs no rollback. On failure, isFollowed is posted, wrapped in an
        // Event, to restoreFollowStateEvent.
        if (requestApiSuccess) {
            return
        }

        _restoreFollowStateEvent.value = Event(isFollowed)
    }
}
