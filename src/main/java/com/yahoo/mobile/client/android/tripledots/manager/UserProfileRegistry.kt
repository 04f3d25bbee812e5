package com.yahoo.mobile.client.android.tripledots.manager

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSB2bUser
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.Token
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.isSame
import com.yahoo.mobile.client.android.tripledots.model.isValid
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds the signed-in user of the chat: the profile of each type (Yahoo or B2b), which type is
 * current, the IM token and crumb of the current profile, and the observers of profile changes.
 */
object UserProfileRegistry {

    private const val TAG = "UserProfileRegistry"

    private val userProfiles = mutableMapOf<TDSUserProfileType, TDSUserProfile?>()

    private val userProfileWatcher: MutableLiveData<TDSUserProfile> = MutableLiveData()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The profile type in use; null until a profile was set or switched to.
     */
    @get:JvmName("currentUserProfileTypeValue")
    var currentUserProfileType: TDSUserProfileType? = null
        private set

    fun getCurrentUserProfileType(): TDSUserProfileType? = currentUserProfileType

    @get:JvmName("currentUserProfileValue")
    val currentUserProfile: TDSUserProfile?
        get() = currentUserProfileType?.let { userProfiles[it] }

    fun getCurrentUserProfile(): TDSUserProfile? = currentUserProfile

    @get:JvmName("currentRegisterIdValue")
    val currentRegisterId: String?
        get() = currentUserProfile?.registerId

    fun getCurrentRegisterId(): String? = currentRegisterId

    @get:JvmName("currentTokenValue")
    val currentToken: Token?
        get() = currentUserProfile?.token

    var currentCrumb: String? = null
        private set

    val lastLoginUserEntityId: String
        get() = PreferenceUtils.lastLoginUserEntityId

    /**
     * OneIM is the chat of Yahoo users; a B2b user chats through the partner service.
     */
    @get:JvmName("isOneIMValue")
    val isOneIM: Boolean
        get() = currentUserProfileType == TDSUserProfileType.Yahoo

    fun isOneIM(): Boolean = isOneIM

    @get:JvmName("isYahooLoggedInValue")
    val isYahooLoggedIn: Boolean
        get() = userProfiles[TDSUserProfileType.Yahoo]?.isValid(TDSUserProfileType.Yahoo) == true

    fun isYahooLoggedIn(): Boolean = isYahooLoggedIn

    val isB2bLoggedIn: Boolean
        get() = userProfiles[TDSUserProfileType.B2b]?.isValid(TDSUserProfileType.B2b) == true

    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean
        get() = currentUserProfile?.isValid(currentUserProfileType) == true

    fun isLoggedIn(): Boolean = isLoggedIn

    /**
     * True while a B2b user views the chat as its biz connect entity.
     */
    @get:JvmName("isViewAsBizConnectValue")
    val isViewAsBizConnect: Boolean
        get() = currentUserProfileType == TDSUserProfileType.B2b && isB2bLoggedIn

    fun isViewAsBizConnect(): Boolean = isViewAsBizConnect

    fun getCurrentToken(): Token? = currentToken

    fun hasUserProfile(): Boolean = currentUserProfile != null

    fun requireUserProfileType(): TDSUserProfileType =
        currentUserProfileType ?: throw IllegalStateException("UserProfileType is null")

    fun requireRegisterId(): String =
        currentRegisterId ?: throw IllegalStateException("registerId is null, the IM token is not ready")

    /**
     * A single channel id holds the ids of both members, so the current user may open it only
     * when the id holds the current register id.
     */
    fun isAccessibleSingleChannel(channelId: String): Boolean {
        val registerId = currentRegisterId ?: return false
        return channelId.contains(registerId, ignoreCase = true)
    }

    /**
     * True when [userProfile] is the profile already in use for the current type.
     */
    fun isMatchCurrentProfile(userProfile: TDSUserProfile?): Boolean =
        currentUserProfile?.isSame(userProfile, currentUserProfileType) == true

    /**
     * Stores the profile of [type] and makes [type] the current one. A profile equal to the one
     * in use keeps its token; any other profile starts without token and crumb.
     */
    @Synchronized
    fun updateUserProfile(userProfile: TDSUserProfile?, type: TDSUserProfileType?) {
        TDSLog.i(TAG, "updateUserProfile: type=$type, hasProfile=${userProfile != null}")
        if (type == null) {
            currentUserProfileType?.let { userProfiles[it] = null }
            currentCrumb = null
            notifyUserProfileChanged()
            return
        }
        val oldProfile = userProfiles[type]
        if (userProfile != null && oldProfile != null && oldProfile.isSame(userProfile, currentUserProfileType)) {
            userProfile.token = oldProfile.token
        } else {
            currentCrumb = null
        }
        userProfiles[type] = userProfile
        currentUserProfileType = type
        PreferenceUtils.lastLoginUserProfileType = type.value
        notifyUserProfileChanged()
    }

    @Synchronized
    fun switchUserProfileType(type: TDSUserProfileType) {
        if (currentUserProfileType == type) return
        TDSLog.i(TAG, "switchUserProfileType: $currentUserProfileType -> $type")
        currentUserProfileType = type
        currentCrumb = null
        PreferenceUtils.lastLoginUserProfileType = type.value
        notifyUserProfileChanged()
    }

    fun setLastLoginUserEntityId(entityId: String) {
        PreferenceUtils.lastLoginUserEntityId = entityId
    }

    /**
     * Takes the type of the last sign-in (stored in the preferences) as the current type, and
     * asks the app for its profile.
     */
    fun updateUserProfileFromLastLogin() {
        val type = TDSUserProfileType.from(PreferenceUtils.lastLoginUserProfileType) ?: return
        TDSLog.i(TAG, "updateUserProfileFromLastLogin: $type")
        currentUserProfileType = type
        requestAndUpdateUserProfile(type)
    }

    /**
     * Asks the app (through the login user profile delegate) for the profile of [type] and
     * stores what it answers.
     */
    fun requestAndUpdateUserProfile(type: TDSUserProfileType) {
        val delegate = TDSEnvironment.config.loginUserProfileDelegate
        if (delegate == null) {
            TDSLog.w(TAG, "requestAndUpdateUserProfile: no loginUserProfileDelegate")
            return
        }
        val callback = object : TDSCallback<TDSUserProfile?> {
            override fun onSuccess(response: TDSUserProfile?) {
                updateUserProfile(response, type)
            }

            override fun onFailure(throwable: Throwable) {
                TDSLog.e(TAG, "requestAndUpdateUserProfile($type): ${throwable.getStackTraceString()}")
            }
        }
        when (type) {
            TDSUserProfileType.Yahoo -> delegate.onRequireYahooProfile(callback)
            TDSUserProfileType.B2b -> delegate.onRequireB2bProfile(object : TDSCallback<TDSUserProfile> {
                override fun onSuccess(response: TDSUserProfile) = callback.onSuccess(response)
                override fun onFailure(throwable: Throwable) = callback.onFailure(throwable)
            })
        }
    }

    /**
     * Asks for the profile again only when there is none, or it is not valid for its type.
     */
    fun requestAndUpdateUserProfileIfNeed(userProfile: TDSUserProfile?) {
        val type = currentUserProfileType ?: return
        if (userProfile == null || !userProfile.isValid(type)) {
            requestAndUpdateUserProfile(type)
        }
    }

    /**
     * Suspends until a profile of the current type is there, asking the app for it when missing.
     */
    suspend fun ensureUserProfile() {
        if (hasUserProfile()) return
        val type = currentUserProfileType
            ?: TDSUserProfileType.from(PreferenceUtils.lastLoginUserProfileType)
            ?: TDSUserProfileType.Yahoo
        val delegate = TDSEnvironment.config.loginUserProfileDelegate ?: return
        val profile = suspendCancellableCoroutine<TDSUserProfile?> { cont ->
            val callback = object : TDSCallback<TDSUserProfile?> {
                override fun onSuccess(response: TDSUserProfile?) {
                    if (cont.isActive) cont.resume(response)
                }

                override fun onFailure(throwable: Throwable) {
                    TDSLog.e(TAG, "ensureUserProfile: ${throwable.getStackTraceString()}")
                    if (cont.isActive) cont.resume(null)
                }
            }
            when (type) {
                TDSUserProfileType.Yahoo -> delegate.onRequireYahooProfile(callback)
                TDSUserProfileType.B2b -> delegate.onRequireB2bProfile(object : TDSCallback<TDSUserProfile> {
                    override fun onSuccess(response: TDSUserProfile) = callback.onSuccess(response)
                    override fun onFailure(throwable: Throwable) = callback.onFailure(throwable)
                })
            }
        }
        if (profile != null && !hasUserProfile()) {
            updateUserProfile(profile, type)
        }
    }

    /**
     * Asks the app for the B2b profile and keeps its new passport token on the current B2b user.
     */
    suspend fun requestB2bUserPassportToken() {
        val delegate = TDSEnvironment.config.loginUserProfileDelegate ?: return
        val profile = suspendCancellableCoroutine<TDSUserProfile?> { cont ->
            delegate.onRequireB2bProfile(object : TDSCallback<TDSUserProfile> {
                override fun onSuccess(response: TDSUserProfile) {
                    if (cont.isActive) cont.resume(response)
                }

                override fun onFailure(throwable: Throwable) {
                    TDSLog.e(TAG, "requestB2bUserPassportToken: ${throwable.getStackTraceString()}")
                    if (cont.isActive) cont.resume(null)
                }
            })
        }
        val newUser: TDSB2bUser = profile?.b2bUser ?: return
        val b2bUser = userProfiles[TDSUserProfileType.B2b]?.b2bUser
        if (b2bUser != null) {
            b2bUser.passportToken = newUser.passportToken
        } else {
            userProfiles[TDSUserProfileType.B2b] = profile
        }
    }

    fun updateToken(token: Token, type: TDSUserProfileType) {
        userProfiles[type]?.token = token
    }

    fun resetToken() {
        currentUserProfile?.token = null
    }

    fun updateCrumb(crumb: String?) {
        currentCrumb = crumb
    }

    fun observeUserProfile(lifecycleOwner: LifecycleOwner, observer: Observer<in TDSUserProfile>) {
        userProfileWatcher.removeObserver(observer)
        userProfileWatcher.observe(lifecycleOwner, observer)
    }

    fun removeObserveUserProfile(observer: Observer<in TDSUserProfile>) {
        userProfileWatcher.removeObserver(observer)
    }

    private fun notifyUserProfileChanged() {
        val profile = currentUserProfile ?: TDSUserProfile()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            userProfileWatcher.value = profile
        } else {
            mainHandler.post { userProfileWatcher.value = profile }
        }
    }
}
