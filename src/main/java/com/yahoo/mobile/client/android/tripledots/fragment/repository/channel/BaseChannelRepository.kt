package com.yahoo.mobile.client.android.tripledots.fragment.repository.channel

import androidx.lifecycle.MutableLiveData
import com.yahoo.mobile.client.android.tripledots.database.WebPageMetaLocalDataSource
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDataDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.repository.ChannelRepository as CommonChannelRepository
import com.yahoo.mobile.client.android.tripledots.manager.ChannelCache
import com.yahoo.mobile.client.android.tripledots.manager.MediaUploader
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.partner.PartnerService
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec

/**
 * The channel repository that the variants for each backend extend; they override only what
 * their backend does differently.
 */
internal abstract class BaseChannelRepository(
    channelId: String,
    channelLiveData: MutableLiveData<TDSChannel>,
    dataDelegate: TDSChannelDataDelegate? = null,
    tabSpec: TDSChannelTabUiSpec,
    channelCache: ChannelCache,
    webPageMetaLocalDataSource: WebPageMetaLocalDataSource,
    mediaUploader: MediaUploader? = null,
    progressUpdateHandler: ((Int) -> Unit)? = null,
    onMessageAppended: () -> Unit,
) : CommonChannelRepository(
    channelId,
    channelLiveData,
    dataDelegate,
    tabSpec,
    channelCache,
    webPageMetaLocalDataSource,
    mediaUploader,
    progressUpdateHandler,
    onMessageAppended
) {
    /**
     * Looked up on each use, so it follows the core service currently in charge.
     */
    protected val partnerService: PartnerService
        get() = TDSCoreServiceManager.getInternalCoreService().partnerService
}
