/*
 * Holds one chat user's editable profile settings as LiveData, starting from the given TDSImUser.
 * Each remote edit starts a coroutine in viewModelScope and PUTs a partial TDSImUser carrying only
 * the userId and the changed field. The new value is copied into the state only after that call
 * returns. The loading flag wraps the cache-clear, introduction and profile id calls, but not
 * tags. Phone and background image change only locally, and failures are logged and sent to
 * telemetry.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileSettingsState
import com.yahoo.mobile.client.android.tripledots.utils.now
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class C2cProfileSettingsViewModel(
    private val telemetryTracker: TelemetryTracker,
    private val imUser: TDSImUser,
) :
    ViewModel() {

    /**
     * The initial state mirrors imUser: nullable profile id, description, avatar and hashtags
     * become empty values, while nickname, change time and phone pass through unchanged.
     */
    private val _state = MutableLiveData(
        C2cProfileSettingsState(
            nickname = imUser.nickname,
            profileId = imUser.profileId.orEmpty(),
            introduction = imUser.description.orEmpty(),
            tags = imUser.hashtags.orEmpty(),
            profileIdChangeAvailableTimeMillis = imUser.profileIdChangeAvailableTimeMillis,
            avatarUrl = imUser.avatarUrl.orEmpty(),
            backgroundImage = imUser.backgroundImage?.let {
                C2cProfileBackgroundImage(it)
            },
            phoneNumber = imUser.phone
        )
    )
    /**
     * The cast exposes a read-only view of the same object, so only this class can post new
     * states.
     */
    val state = _state as LiveData<C2cProfileSettingsState>

    private val _loading = MutableLiveData<Boolean>()
    val loading = _loading as LiveData<Boolean>

    /**
     * This stays empty until updateBackgroundImage is first called.
     */
    private val _backgroundImage = MutableLiveData<C2cProfileBackgroundImage>()
    val backgroundImage = _backgroundImage as LiveData<C2cProfileBackgroundImage>

    /**
     * ViewModel Error handler
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    init {
        // For functional test mode: set busy resource config
        if (Constants.isFunctionalTest) {
            // In functional tests this registers the loading LiveData as busy while it holds true,
            // so tests wait on in-flight calls.
            BusyResourceConfig.configBusyResource(TAG) {
                register(::_loading.name).busyOn(_loading, true)
            }
        }
    }

    fun clearUserProfileCache() {
        // Without a userId nothing runs, and loading is never set.
        val imUserId = imUser.userId ?: return
        viewModelScope.launch {
            try {
                _loading.value = true
                ApiClient.clearUserProfileCache(listOf(imUserId))
                // Pauses one second between clearing the cache and refetching.
                delay(1000)
                updateUser()
            } catch (error: Throwable) {
                error.printStackTrace()
                TDSLog.e("C2cProfileViewModel", error.toString())
                telemetryTracker.logEvent(error)
            } finally {
                // Runs on success and failure alike, so the spinner never stays on.
                _loading.value = false
            }
        }
    }

    /**
     * The refetch uses the guid of UserProfileRegistry's current user, not imUser, and any missing
     * link ends it silently. Only the first returned user is read: a missing nickname sets it to
     * null, and a missing avatar becomes an empty string. All other fields keep their old values.
     */
    private suspend fun updateUser() {
        val old = _state.value ?: return
        val userProfile = UserProfileRegistry.currentUserProfile ?: return
        val guid = userProfile.yahooUser?.guid ?: return

        val update = ApiClient.getUserInfo(listOf(guid))
        val nickname = update.users?.getOrNull(0)?.nickname
        val avatarUrl = update.users?.getOrNull(0)?.avatar
        _state.value = old.copy(nickname = nickname, avatarUrl = avatarUrl.orEmpty())
    }

    fun updateIntroduction(intro: String) {
        val userId = imUser.userId ?: return
        viewModelScope.launch {
            try {
                _loading.value = true
                // Only userId and description are set, so the PUT carries just this one change.
                val update = TDSImUser(
                    userId = userId,
                    description = intro
                )
                ApiClient.putImUser(userId, update)
                // This is reached only if the PUT did not throw; if the state is null, nothing
                // changes.
                _state.value = _state.value?.copy(introduction = intro)
            } catch (error: Throwable) {
                error.printStackTrace()
                TDSLog.e(TAG, error.toString())
                onErrorOccurred?.invoke(error)
                telemetryTracker.logEvent(error)
            } finally {
                _loading.value = false
            }
        }
    }

    fun updatePhone(phone: String?) {
        // This is a local change only; nothing is sent to the server.
        _state.value = _state.value?.copy(phoneNumber = phone)
    }

    fun updateProfileId(profileId: String) {
        val userId = imUser.userId ?: return
        viewModelScope.launch {
            try {
                _loading.value = true
                val update = TDSImUser(
                    userId = userId,
                    profileId = profileId
                )
                ApiClient.putImUser(userId, update)
                // The next allowed change time is now plus 14 days, that is now + 1,209,600,000
                // ms.
                _state.value = _state.value?.copy(
                    profileId = profileId,
                    profileIdChangeAvailableTimeMillis = now() + NEXT_PROFILE_ID_CHANGE_INTERVAL
                )
            } catch (error: Throwable) {
                error.printStackTrace()
                TDSLog.e(TAG, error.toString())
                onErrorOccurred?.invoke(error)
                telemetryTracker.logEvent(error)
            } finally {
                _loading.value = false
            }
        }
    }

    fun updateTags(tags: List<String>) {
        viewModelScope.launch {
            // The guard sits inside the coroutine, and unlike the other edits this one sets no
            // loading flag.
            val guid = imUser.userId ?: return@launch
            try {
                val update = TDSImUser(
                    userId = guid,
                    hashtags = tags
                )
                ApiClient.putImUser(guid, update)
                _state.value = _state.value?.copy(tags = tags)
            } catch (error: Throwable) {
                error.printStackTrace()
                TDSLog.e(TAG, error.toString())
                telemetryTracker.logEvent(error)
            }
        }
    }

    fun updateBackgroundImage(backgroundImage: C2cProfileBackgroundImage) {
        // This mutates the current state object in place without reassigning _state, so state
        // observers are not notified; the change is published through _backgroundImage instead.
        _state.value?.backgroundImage = backgroundImage
        _backgroundImage.value = backgroundImage
    }

    companion object {
        private const val TAG = "C2cProfileSettingsViewModel"
        /**
         * 14 × 24 × 3600 × 1000 = 1,209,600,000, which still fits in an Int.
         */
        private const val NEXT_PROFILE_ID_CHANGE_INTERVAL = 14 * 24 * 3600 * 1000 // 14 days
    }

}
