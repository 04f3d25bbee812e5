/*
 * Loads one IM user's profile and publishes it, together with friend, follower and following
 * state, through read-only LiveData backed by private MutableLiveData. getUserProfile resolves
 * ownerId, fetches the user, sets isOwner and the profile, then calls fetchFriendInfo, which
 * starts several requests in parallel and fills counts and status depending on whether the owner
 * is viewing their own profile. Friend and following actions call the repositories, and their
 * results go through handleUpdateFriendResult and handleUpdateFollowingResult, which may trigger
 * another fetchFriendInfo. ownerId, the cached friend and fetchFriendInfoJob are shared between
 * these paths, so friend actions depend on getFriend or getFriendId having resolved a friend.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.criteria.papi.PapiSort
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDataDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFollowingRepository
import com.yahoo.mobile.client.android.tripledots.fragment.repository.C2cFriendRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.FriendRequests
import com.yahoo.mobile.client.android.tripledots.model.FriendStatusType
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.UpdateFollowingResult
import com.yahoo.mobile.client.android.tripledots.model.UpdateFriendResult
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFollowings
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileSettingsState
import com.yahoo.mobile.client.android.tripledots.utils.C2cProfilePrivacySettingCacheUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInMillis
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * imUserId is the profile being shown; it is compared against ownerId to decide whether the viewer
 * is looking at their own profile.
 */
class C2cProfileViewModel(
    internal val imUserId: String,
    private val dataDelegate: TDSC2cProfileDataDelegate,
    private val telemetryTracker: TelemetryTracker
) : ViewModel() {

    companion object {
        /**
         * Also used as the log tag and as the busy-resource name registered in init.
         */
        const val TAG = "C2cProfileViewModel"
    }

    private val _c2cProfile = MutableLiveData<TDSImUser>()
    val c2cProfile: LiveData<TDSImUser> = _c2cProfile

    private val _shortcuts = MutableLiveData<List<TDSC2cProfileShortcut>>()
    val shortcuts: LiveData<List<TDSC2cProfileShortcut>> = _shortcuts

    private val _previewImage = MutableLiveData<TDSImage?>()
    val previewImage: LiveData<TDSImage?> = _previewImage

    private val _backgroundImage = MutableLiveData<C2cProfileBackgroundImage?>()
    val backgroundImage: LiveData<C2cProfileBackgroundImage?> = _backgroundImage

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _isOwner = MutableLiveData<Boolean>()
    val isOwner: LiveData<Boolean> = _isOwner

    private val _friendCount = MutableLiveData<Int>()
    val friendCount: LiveData<Int> = _friendCount

    private val _friendStatus = MutableLiveData<FriendStatusType?>()
    val friendStatus: LiveData<FriendStatusType?> = _friendStatus

    private val _friendRequestGreeting = MutableLiveData<String?>()
    val friendRequestGreeting: LiveData<String?> = _friendRequestGreeting

    private val _friendRequests = MutableLiveData<FriendRequests?>()
    val friendRequests: LiveData<FriendRequests?> = _friendRequests

    private val _followerCount = MutableLiveData<Int?>()
    val followerCount: LiveData<Int?> = _followerCount

    private val _followingCount = MutableLiveData<Int?>()
    val followingCount: LiveData<Int?> = _followingCount

    private val _isFollowing = MutableLiveData<Boolean>()
    val isFollowing: LiveData<Boolean> = _isFollowing

    /**
     * Epoch millis of the newest follower's createdTs; fetchFriendInfo sets it only on the owner's
     * own profile when there is at least one follower.
     */
    private val _lastFollowedTs = MutableLiveData<Long>()
    val lastFollowedTs: LiveData<Long> = _lastFollowedTs

    /**
     * Optional UI hooks; while they are null, success messages and errors from the actions are
     * dropped without notice.
     */
    var showToastHandler: ((String, TDSToastType) -> Unit)? = null
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    private val friendRepository by lazy { C2cFriendRepository() }
    /**
     * Cached by getFriend and read by getFriendId and isInvitee; it keeps the last non-null result
     * until getFriend returns a new one.
     */
    private var friend: PapiFriend? = null
    private val followingRepository by lazy { C2cFollowingRepository() }
    /**
     * Set once by getUserProfile, only while null or empty, then compared with == against user
     * ids, so the letter case matters.
     */
    private var ownerId: String? = null
    /**
     * Kept so a new fetchFriendInfo call can cancel a fetch that is still running.
     */
    private var fetchFriendInfoJob: Job? = null

    /**
     * Reads invited friends, newest invite first, from offset 0. The count comes from
     * pagination.resultsTotal and the latest time from the first entry only. Any failure yields a
     * default FriendRequests().
     */
    internal suspend fun getFriendRequests(): FriendRequests {
        return try {
            val papiFriendRequests = ApiClient.getFriends(
                FriendStatusType.Invited,
                offset = 0,
                sort = PapiSort.InviteTimeDesc
            )
            FriendRequests(
                papiFriendRequests?.pagination?.resultsTotal ?: 0,
                papiFriendRequests?.friends?.firstOrNull()?.inviteTime?.let {
                    parseEpochTimeInMillis(it)
                }
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            FriendRequests()
        }
    }

    /**
     * A null targetUserId is passed straight to the API; fetchFriendInfo passes null for the
     * owner's own count and imUserId otherwise. A failure returns 0.
     */
    internal suspend fun getFriendCount(targetUserId: String? = null): Int {
        return try {
            val papiFriend = ApiClient.getFriends(
                FriendStatusType.Accepted,
                targetUserId
            )
            papiFriend?.pagination?.resultsTotal ?: 0
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Has no try/catch, so any failure propagates to the caller, where fetchFriendInfo's catch
     * handles it.
     */
    internal suspend fun getIsFollowing(): Boolean {
        return followingRepository.getIsFollowing(ownerId, imUserId)
    }

    /**
     * Returns null on failure, so callers skip updating the follower count instead of showing
     * zero.
     */
    internal suspend fun getFollowers() : PapiFollowings? {
        try {
            return followingRepository.getFollowers(imUserId)
        } catch (t: Throwable) {
            t.printStackTrace()
            return null
        }
    }

    /**
     * Failure and an empty list both give 0, so the caller cannot tell them apart.
     */
    internal suspend fun getFollowingCount() : Int {
        try {
            return followingRepository.getFollowings(imUserId)?.pagination?.resultsTotal ?: 0
        } catch (t: Throwable) {
            t.printStackTrace()
            return 0
        }
    }

    /**
     * Caches only a non-null result; a null response leaves the earlier friend in place.
     */
    internal suspend fun getFriend(): PapiFriend? {
        return friendRepository.getFriend(imUserId)?.also {
            friend = it
        }
    }

    /**
     * Uses the cached friend first and goes to the network only when nothing is cached.
     */
    private suspend fun getFriendId(): String? {
        return friend?.id ?: getFriend()?.id
    }

    private suspend fun getOwnerUserId(): String? {
        return try {
            // Uppercases with Locale.US so the result does not depend on the device locale before
            // it is compared with profile user ids.
            ApiClient.getImUser("@me").userId?.uppercase(Locale.US)
        } catch (t: Throwable) {
            t.printStackTrace()
            TDSLog.e(TAG, t.toString())
            null
        }
    }

    /**
     * On success this updates isFollowing, shows any message and then refreshes the follower count
     * in a separate coroutine.
     */
    private fun handleUpdateFollowingResult(then: UpdateFollowingResult) {
        when (then) {
            is UpdateFollowingResult.Success -> {
                _isFollowing.value = then.isFollowing
                if (!then.message.isNullOrEmpty()) {
                    showToastHandler?.invoke(then.message, TDSToastType.SUCCESS)
                }
                viewModelScope.launch {
                    // If getFollowers fails it returns null, and the previous follower count is
                    // left unchanged.
                    getFollowers()?.let { _followerCount.value = it.pagination?.resultsTotal ?: 0 }
                }
            }
            is UpdateFollowingResult.Failed -> onErrorOccurred?.invoke(then.error)
        }
    }

    private fun handleUpdateFriendResult(then: UpdateFriendResult) {
        when (then) {
            is UpdateFriendResult.Success -> {
                // A missing type becomes an empty string before FriendStatusType.from maps it.
                val friendType = FriendStatusType.from(then.friend?.type ?: "")
                when (friendType) {
                    // Accepted and None change the friendship, so all counts are reloaded; other
                    // statuses only update the status below.
                    FriendStatusType.Accepted, FriendStatusType.None -> fetchFriendInfo()
                    else -> {}
                }
                // Set right away; a refresh launched above runs later on viewModelScope and, for a
                // visitor, writes friendStatus again from its own result.
                _friendStatus.value = friendType
                if (!then.message.isNullOrEmpty()) {
                    showToastHandler?.invoke(then.message, TDSToastType.SUCCESS)
                }
            }
            is UpdateFriendResult.Failed -> onErrorOccurred?.invoke(then.error)
        }
    }

    private suspend fun getShortcuts(): List<TDSC2cProfileShortcut>? {
        // Bridges the delegate callback into a suspend call. Failure resumes with null instead of
        // throwing, the isActive checks skip resuming after cancellation, and cancelling the
        // coroutine cancels the delegate request.
        return suspendCancellableCoroutine { continuation ->
            val request = dataDelegate.getShortcuts(object : TDSCallback<List<TDSC2cProfileShortcut>> {
                override fun onSuccess(response: List<TDSC2cProfileShortcut>) {
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            })
            continuation.invokeOnCancellation { request.cancel() }
        }
    }

    /**
     * Takes only the first user of the response; if there is none, both avatar and nickname are
     * null. Errors are not caught here.
     */
    private suspend fun updateAvatarUrl(): Pair<String?, String?> {
        val user = ApiClient.getUserInfo(listOf(imUserId)).users?.getOrNull(0)
        return Pair(user?.avatar, user?.nickname)
    }

    /**
     * Does nothing when no friend id can be resolved; the same guard applies to cancel, delete and
     * reject.
     */
    fun acceptFriendRequest() {
        viewModelScope.launch {
            val friendId = getFriendId() ?: return@launch
            val then = friendRepository.acceptFriendRequest(friendId)
            handleUpdateFriendResult(then)
        }
    }

    fun addFollowing() {
        viewModelScope.launch {
            val then = followingRepository.addFollowing(imUserId)
            handleUpdateFollowingResult(then)
        }
    }

    /**
     * greeting is passed as-is, and the new status is taken from the returned friend's type. On
     * failure the error goes to the log and to onErrorOccurred, with no toast.
     */
    fun addFriend(greeting:String?) {
        viewModelScope.launch {
            try {
                val papiFriend = ApiClient.addFriend(imUserId, greeting)
                _friendStatus.value = FriendStatusType.from(papiFriend?.type ?: "")
                showToastHandler?.invoke(
                    string(R.string.tds_c2c_profile_friend_request_sent),
                    TDSToastType.SUCCESS
                )
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[addFriend]: ${t.getStackTraceString()}")
                onErrorOccurred?.invoke(t)
            }
        }
    }

    fun cancelFriendRequest() {
        viewModelScope.launch {
            val friendId = getFriendId() ?: return@launch
            val then = friendRepository.cancelFriendRequest(friendId)
            handleUpdateFriendResult(then)
        }
    }

    /**
     * Clears the server cache, waits 1000 ms, then reads avatar and nickname back. The current
     * profile object is changed in place; if no profile is loaded yet, apply is skipped and the
     * value stays null.
     */
    fun clearUserProfileCache() {
        viewModelScope.launch {
            _loading.value = true
            try {
                ApiClient.clearUserProfileCache(listOf(imUserId))
                delay(1000L)
                val (imageUrl, nickname) = updateAvatarUrl()
                c2cProfile.value?.apply {
                    avatarUrl = imageUrl
                    this.nickname = nickname
                }
                // Setting the same instance again still notifies observers, because setValue
                // dispatches whether or not the value is equal.
                _c2cProfile.value = c2cProfile.value
            } catch (t: Throwable) {
                t.printStackTrace()
                TDSLog.e(TAG, t.toString())
                telemetryTracker.logEvent(t)
            } finally {
                _loading.value = false
            }
        }
    }

    fun deleteFollowing() {
        viewModelScope.launch {
            val then = followingRepository.deleteFollowing(imUserId)
            handleUpdateFollowingResult(then)
        }
    }

    fun deleteFriend() {
        viewModelScope.launch {
            val friendId = getFriendId() ?: return@launch
            val then = friendRepository.deleteFriend(friendId)
            handleUpdateFriendResult(then)
        }
    }

    /**
     * Cancels an active earlier fetch so that two fetches cannot write these LiveData values in an
     * interleaved order.
     */
    fun fetchFriendInfo() {
        val oldJob = fetchFriendInfoJob
        if (oldJob != null && oldJob.isActive) {
            oldJob.cancel()
        }

        fetchFriendInfoJob = viewModelScope.launch {
            try {
                // Prefers the isOwner value set by getUserProfile and falls back to comparing
                // ownerId with the loaded profile's userId.
                val isOwner = _isOwner.value ?: (ownerId == _c2cProfile.value?.userId)
                // Parallel Decomposition
                val asyncFriendCount = async { getFriendCount(if (isOwner) null else imUserId) }
                val asyncGetFollowers = async { getFollowers() }
                val followingCount = async { getFollowingCount() }
                val asyncGetFriendRequests = async { getFriendRequests() }
                val asyncGetFriend = async { getFriend() }
                val asyncGetIsFollowing = async { getIsFollowing() }

                _friendCount.value = asyncFriendCount.await()
                _followingCount.value = followingCount.await()

                asyncGetFollowers.await()?.let {
                    val followerCount = it.pagination?.resultsTotal ?: 0
                    _followerCount.value = followerCount
                    // Only the owner sees when the newest follower arrived; the timestamp is kept
                    // only if parseEpochTimeInMillis returns a value.
                    if (isOwner && followerCount > 0) {
                        it.followings?.firstOrNull()?.createdTs?.let {
                            parseEpochTimeInMillis(it)?.let {
                                _lastFollowedTs.value = it
                            }
                        }
                    }
                }

                // The owner gets pending request info, while a visitor gets friend status,
                // greeting and follow state.
                if (isOwner) {
                    _friendRequests.value = asyncGetFriendRequests.await()
                } else {
                    val papiFriend = asyncGetFriend.await()
                    val friendStatus = FriendStatusType.from(papiFriend?.type ?: "")
                    _friendStatus.value = friendStatus
                    _friendRequestGreeting.value =
                        if (friendStatus == FriendStatusType.Invited) papiFriend?.greeting else null
                    _isFollowing.value = asyncGetIsFollowing.await()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                TDSLog.e(TAG, "[getFriendInfo]: ${t.getStackTraceString()}")
                telemetryTracker.logEvent(t)
            }
        }
    }

    /**
     * Depends on friend having been fetched by getFriend, fetchFriendInfo or getFriendId.
     */
    fun isInvitee(): Boolean {
        return ownerId == friend?.inviteeId
    }

    /**
     * A delegate failure posts null as the shortcut list, because getShortcuts resumes with null
     * rather than throwing.
     */
    fun loadShortcuts() {
        viewModelScope.launch {
            try {
                _shortcuts.value = getShortcuts()
            } catch (t: Throwable) {
                TDSLog.e(TAG, "[loadShortcuts]: ${t.getStackTraceString()}")
            }
        }
    }

    /**
     * Takes ownerId from UserProfileRegistry when it has an id, otherwise from getOwnerUserId,
     * which returns null on failure.
     */
    fun getUserProfile() {
        viewModelScope.launch {
            _loading.value = true
            try {
                if (ownerId.isNullOrEmpty()) {
                    ownerId = if (UserProfileRegistry.currentRegisterId.isNullOrEmpty()) {
                        getOwnerUserId()
                    } else {
                        UserProfileRegistry.currentRegisterId
                    }
                }
                // Sent joined as "myFollowListCount,friendCount,myFansCount".
                val keys = listOf(
                    "myFollowListCount",
                    "friendCount",
                    "myFansCount"
                )
                val tdsImUser = ApiClient.getImUser(imUserId, keys.joinToString(","))
                // Privacy preferences are cached only for the owner's own profile, and null
                // preferences are saved as an empty map.
                if (ownerId == tdsImUser.userId) {
                    C2cProfilePrivacySettingCacheUtils.saveAll(tdsImUser.privacyPreferences ?: emptyMap())
                }

                _isOwner.value = (ownerId == tdsImUser.userId)
                // A profile without a background image leaves the previous backgroundImage value
                // unchanged.
                tdsImUser.backgroundImage?.let {
                    _backgroundImage.value = C2cProfileBackgroundImage(it)
                }
                // Avatar and nickname from the separate user-info call replace those returned by
                // getImUser before the profile is published.
                val (imageUrl, nickname) = updateAvatarUrl()
                tdsImUser.avatarUrl = imageUrl
                tdsImUser.nickname = nickname
                _c2cProfile.value = tdsImUser
                // Called after isOwner and the profile are set, so the fetch reads the fresh
                // ownership value.
                fetchFriendInfo()
            } catch (t: Throwable) {
                t.printStackTrace()
                TDSLog.e(TAG, t.toString())
                telemetryTracker.logEvent(t)
            } finally {
                _loading.value = false
            }
        }
    }

    fun rejectFriendRequest() {
        viewModelScope.launch {
            val friendId = getFriendId() ?: return@launch
            val then = friendRepository.rejectFriendRequest(friendId)
            handleUpdateFriendResult(then)
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 on the IO dispatcher and turns the file URI into a
     * TDSImage at the bitmap's size; any failure inside runCatching posts a null preview.
     */
    fun saveBitmap(file: File, bitmap: Bitmap) {
        viewModelScope.launch {
            val urlStr = withContext(TDSDispatchers.IO) {
                runCatching {
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    file.toURI().toString()
                }.getOrNull()
            }
            val image = if (urlStr != null) {
                TDSImage(
                    bitmap.width,
                    bitmap.height,
                    urlStr
                )
            } else {
                null
            }
            _previewImage.value = image
        }
    }

    /**
     * Sends only userId and description, and the local c2cProfile is not updated here;
     * updateImUser does that from settings state.
     */
    fun updateDescription(description: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                val tdsImUser = TDSImUser(userId = imUserId, description = description)
                ApiClient.putImUser(imUserId, tdsImUser)
            } catch (t: Throwable) {
                t.printStackTrace()
                TDSLog.e(TAG, t.toString())
                telemetryTracker.logEvent(t)
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Does nothing until a profile is loaded. copy publishes a new instance, and backgroundImage
     * LiveData changes only when the state carries one.
     */
    fun updateImUser(state: C2cProfileSettingsState) {
        _c2cProfile.value = (c2cProfile.value ?: return).copy(
            avatarUrl = state.avatarUrl,
            nickname = state.nickname,
            description = state.introduction,
            profileId = state.profileId,
            hashtags = state.tags,
            backgroundImage = state.backgroundImage?.image,
            privacyPreferences = state.preferences
        )
        state.backgroundImage?.let {
            _backgroundImage.value = it
        }
    }

    /**
     * Leaves loading at false when the view model is cleared.
     */
    override fun onCleared() {
        _loading.value = false
    }

    init {
        // In functional-test mode, loading is registered as a busy resource that counts as busy
        // while it holds true.
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("loading").busyOn(loading, true)
            }
        }
    }
}
