/*
 * Serves a channel repository's user lookups and message validation through ApiClient, and passes
 * all other state to BaseChannelRepository. The user lookups pick an IM profile endpoint or the
 * general user-info endpoint depending on configuration. They turn any failure into a default user
 * or an empty list, while validation passes the server's answer or error straight back.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository.channel

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.database.WebPageMetaLocalDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDataDelegate
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient

/**
 * Every constructor argument is forwarded unchanged to the base class, with spec passed as
 * tabSpec.
 */
internal class DefaultChannelRepository(
    channelId: String,
    channelLiveData: MutableLiveData<TDSChannel>,
    dataDelegate: TDSChannelDataDelegate? = null,
    spec: TDSChannelTabUiSpec,
    channelCache: ChannelCache,
    webPageMetaLocalDataSource: WebPageMetaLocalDataSource,
    mediaUploader: MediaUploader? = null,
    progressUpdateHandler: ((Int) -> Unit)? = null,
    onMessageAppended: () -> Unit,
) : BaseChannelRepository(
    channelId = channelId,
    channelLiveData = channelLiveData,
    dataDelegate = dataDelegate,
    tabSpec = spec,
    channelCache = channelCache,
    webPageMetaLocalDataSource = webPageMetaLocalDataSource,
    mediaUploader = mediaUploader,
    progressUpdateHandler = progressUpdateHandler,
    onMessageAppended = onMessageAppended,
) {

    companion object {
        private const val TAG = "DefaultChannelRepository"
    }

    /**
     * The IM endpoint is used only when the global profile flag is on and isOneIM is false;
     * otherwise the batch endpoint is called with a one-element list. For example, asking for "a"
     * and getting users [b, a] caches both and returns a.
     */
    override suspend fun getUserInfo(userId: String): UserInfo {
        return try {
            if (TDSEnvironment.configProvider.useImGlobalProfile &&
                !UserProfileRegistry.isOneIM()) {
                ApiClient.getImUser(userId).let(UserInfo::fromImUser)
            } else {
                val data = ApiClient.getUserInfo(listOf(userId))
                // Cache every returned user, then pick the requested one
                data.users?.forEach { u ->
                    u.id?.let { channelCache.saveCachedUserInfo(it, u) }
                }
                // No match or a null user list yields null, which the elvis below turns into a
                // default instance.
                data.users?.find { it.id == userId }
            } ?: UserInfo.newDefaultInstance()
        } catch (e: Throwable) {
            // Unlike getUserInfoList, a failure here is not logged.
            UserInfo.newDefaultInstance()
        }
    }

    /**
     * An empty id list returns at once without a network call. The IM branch here ignores isOneIM,
     * and results are returned as the server lists them, without caching.
     */
    override suspend fun getUserInfoList(userIds: List<String>): List<UserInfo> {
        return try {
            if (userIds.isEmpty()) emptyList()
            else {
                val data = if (TDSEnvironment.configProvider.useImGlobalProfile) {
                    ApiClient.getImUsersV2(userIds)
                } else {
                    ApiClient.getUserInfo(userIds)
                }
                data.users ?: emptyList()
            }
        } catch (e: Throwable) {
            // Callers get the same empty list for a failure as for no users.
            TDSLog.e(TAG, e.getStackTraceString())
            emptyList()
        }
    }

    /**
     * Validation is scoped by the channelId argument, which need not match the one given at
     * construction.
     */
    override suspend fun validateMessage(
        message: TDSMessage,
        peerUserId: String?,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String
    ): TDSMessage {
        // Errors propagate to the caller here, unlike the user lookups, and
        // enableMediaLongExpiryDate is always false.
        return ApiClient.postValidateMessage(
            message = message,
            peerId = peerUserId,
            channelId = channelId,
            badWordTreatment = badWordTreatment,
            enableMediaLongExpiryDate = false,
        )
    }

}
