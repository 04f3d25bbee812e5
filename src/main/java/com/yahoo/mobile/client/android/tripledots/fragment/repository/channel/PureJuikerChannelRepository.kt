/*
 * Supplies the channel operations of BaseChannelRepository for one channel, passing every
 * constructor argument except userDataSource up to the base class. Message recall and channel
 * existence checks go through partnerService. Member lookup and banning go through getService().
 * User profiles come from the optional userDataSource. Lookup failures become empty lists or
 * default UserInfo values instead of exceptions; ensureChannelExists is the exception, as it
 * throws.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository.channel

import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.tripledots.TDSBadWordTreatment
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.config.TDSChannelHeaderDelegateConfig
import com.yahoo.mobile.client.android.tripledots.database.WebPageMetaLocalDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.TDSUserDataSource
import com.yahoo.mobile.client.android.tripledots.datasource.loadUserProfilesFromApp
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDataDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSApiResult
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.getDefaultActionSet
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

internal class PureJuikerChannelRepository(
    channelId: String,
    channelLiveData: MutableLiveData<TDSChannel>,
    dataDelegate: TDSChannelDataDelegate? = null,
    spec: TDSChannelTabUiSpec,
    channelCache: ChannelCache,
    webPageMetaLocalDataSource: WebPageMetaLocalDataSource,
    private val userDataSource: TDSUserDataSource? = null,
    mediaUploader: MediaUploader? = null,
    progressUpdateHandler: ((Int) -> Unit)? = null,
    onMessageAppended: () -> Unit
) : BaseChannelRepository(
    channelId,
    channelLiveData,
    /* dataDelegate = */ dataDelegate,
    spec,
    channelCache,
    webPageMetaLocalDataSource,
    mediaUploader,
    progressUpdateHandler,
    onMessageAppended
) {

    /**
     * Uses the configured action set, or the channel type's default set when the config has none;
     * the second value is true whatever isPreviewMode is.
     */
    override fun computeHeaderConfig(
        channelType: TDSChannelType,
        config: TDSChannelHeaderDelegateConfig,
        isPreviewMode: Boolean
    ): Pair<Set<TDSChannelAction>, Boolean> =
        (config.actionSet ?: channelType.getDefaultActionSet()) to true

    override suspend fun deleteMessage(messageId: String) {
        // Deletion is a recall of a one-element id list.
        partnerService.recallMessage(listOf(messageId))
    }

    /**
     * Never creates a channel: it returns the current id only if the partner service confirms it
     * exists, and throws otherwise, including when channel or its id is null.
     */
    override suspend fun ensureChannelExists(channelType: TDSChannelType): String {
        channel?.id?.let {
            if (partnerService.isChannelExist(it)) {
                return it
            }
        }
        throw IllegalStateException("Can not ensure channel exists with type $channelType")
    }

    /**
     * Returns the message unchanged, so no bad-word treatment is applied here.
     */
    override suspend fun validateMessage(
        message: TDSMessage,
        peerUserId: String?,
        badWordTreatment: TDSBadWordTreatment,
        channelId: String
    ) = message

    override suspend fun getChannelMembers(
        channelId: String,
        userId: String?
    ): List<TDSChannel.Member> {
        // userId is not used. A failed call and a null members list both give an empty list.
        return when (val result = getService().getChannel(channelId)) {
            is TDSApiResult.Success -> {
                result.response.members
            }
            is TDSApiResult.Failure -> emptyList()
        } ?: emptyList()
    }

    override suspend fun getUserInfo(userId: String) =
        try {
            // Only the first loaded profile is used. A missing data source, an empty result or any
            // thrown error all give a default UserInfo.
            userDataSource?.let {
                it.loadUserProfilesFromApp(listOf(userId))
            }?.map { UserInfo.fromImUser(it) }?.firstOrNull() ?:
                UserInfo.newDefaultInstance()
        } catch (throwable: Throwable) {
            UserInfo.newDefaultInstance()
        }

    override suspend fun banChannelMembers(userIds: List<String>, isBanned: Boolean) {
        val channelMembers = getChannelMembers(channelId, null)
        // Skips the service call when no requested id is a current member, e.g. ids ["a"] against
        // members b and c; if any id matches, the whole userIds list is sent.
        if (userIds.intersect(channelMembers.mapNotNull { it.userId }.toSet()).isEmpty()) {
            return
        }
        getService().banChannelMembers(channelId, userIds, isBanned)
    }

    override suspend fun getUserInfoList(userIds: List<String>) = try {
        // Empty input returns at once without calling the data source; a null data source also
        // yields an empty list.
        if (userIds.isEmpty()) emptyList()
        else {
            userDataSource?.let {
                it.loadUserProfilesFromApp(userIds)
            }?.map { UserInfo.fromImUser(it) }
                .orEmpty()
        }
    } catch (throwable: Throwable) {
        // Errors are logged with the stack trace and then mapped to an empty list.
        TDSLog.e(TAG, throwable.getStackTraceString())
        emptyList()
    }

    companion object {
        private const val TAG = "PureJuikerChannelRepository"
    }
}
