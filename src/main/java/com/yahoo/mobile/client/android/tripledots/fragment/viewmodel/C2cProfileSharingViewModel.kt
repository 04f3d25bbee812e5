/*
 * Loads one chat user's profile for a sharing screen and exposes it through LiveData, along with a
 * loading flag, an owner flag and an optional background image. getUserProfile runs in
 * viewModelScope and fetches the profile with three count fields. It then resolves the viewer's
 * own id once and caches it in ownerId, and overwrites the avatar and nickname from a second
 * user-info call before publishing. Failures are logged and sent to telemetry, and the finally
 * block returns loading to false.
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

import java.util.Locale

import kotlinx.coroutines.launch

class C2cProfileSharingViewModel(private val imUserId: String, private val telemetryTracker: TelemetryTracker) : ViewModel() {

    /**
     * Resolved only while null or empty, so a lookup that yielded null is retried on the next
     * getUserProfile call.
     */
    private var ownerId: String? = null

    private val _c2cProfile = MutableLiveData<TDSImUser>()
    val c2cProfile: LiveData<TDSImUser> = _c2cProfile

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _isOwner = MutableLiveData<Boolean>()
    val isOwner: LiveData<Boolean> = _isOwner

    private val _backgroundImage = MutableLiveData<C2cProfileBackgroundImage>()
    val backgroundImage: LiveData<C2cProfileBackgroundImage> = _backgroundImage

    init {
        if (Constants.isFunctionalTest) {
            // Functional tests wait while the loading state is true
            BusyResourceConfig.configBusyResource(TAG) {
                register("loading").busyOn(loading, true)
            }
        }
    }

    fun getUserProfile() {
        viewModelScope.launch {
            try {
                _loading.value = true
                val c2cProfile = ApiClient.getImUser(
                    imUserId,
                    listOf("myFollowListCount", "friendCount", "myFansCount").joinToString(",")
                )
                // The image is set only when the profile has one; otherwise any earlier value
                // stays published.
                c2cProfile.backgroundImage?.let {
                    _backgroundImage.value = C2cProfileBackgroundImage(it)
                }

                if (ownerId.isNullOrEmpty()) {
                    // The registry id wins when non-empty; the "@me" lookup is the fallback.
                    ownerId = if (UserProfileRegistry.getCurrentRegisterId().isNullOrEmpty()) {
                        getOwnerUserId()
                    } else {
                        UserProfileRegistry.getCurrentRegisterId()
                    }
                }
                // Exact, case-sensitive match: the "@me" id is uppercased with Locale.US, so the
                // flag depends on the profile's userId using the same case.
                _isOwner.value = ownerId == c2cProfile.userId
                // An empty or null user list gives (null, null), which replaces the profile's
                // avatar and nickname. If this call throws, the catch runs and the profile is not
                // published.
                val (avatar, nickName) = updateAvatarUrl()
                c2cProfile.avatarUrl = avatar
                c2cProfile.nickname = nickName
                _c2cProfile.value = c2cProfile
            } catch (e: Throwable) {
                e.printStackTrace()
                TDSLog.e("C2cProfileViewModel", "$e")
                telemetryTracker.logEvent(e)
            } finally {
                _loading.value = false
            }
        }
    }

    private suspend fun updateAvatarUrl(): Pair<String?, String?> {
        val users = ApiClient.getUserInfo(listOf(imUserId)).users
        val user = users?.getOrNull(0)
        val avatar: String? = user?.avatar
        val nickName : String? = user?.nickname
        return Pair(avatar, nickName)
    }

    /**
     * Swallows errors and returns null, so the owner check then compares null with the profile's
     * userId.
     */
    private suspend fun getOwnerUserId(): String? {
        var ownerUserId: String? = null
        try {
            val imUser = ApiClient.getImUser("@me")
            ownerUserId = imUser.userId
                ?.uppercase(Locale.US)
        } catch (e: Throwable) {
            e.printStackTrace()
            TDSLog.e("C2cProfileViewModel", "$e")
        }
        return ownerUserId
    }

    override fun onCleared() {
        // Clears the busy state so functional tests waiting on loading are not held after the
        // model is destroyed.
        _loading.value = false
    }

    companion object {
        const val TAG = "C2cProfileSharingViewModel"
    }
}
