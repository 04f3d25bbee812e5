package com.yahoo.mobile.client.android.tripledots.manager

import com.yahoo.mobile.client.android.tripledots.model.L10nString
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.WebPageMeta
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSOrderMessageExtra
import java.util.concurrent.ConcurrentHashMap

/**
 * The in-memory cache of one open channel: the channel itself, and what its bubbles show that is
 * loaded apart from the messages (users, replied messages, lotteries, link previews, order and
 * campaign extras, read times, localized strings). It lives as long as the channel screen.
 */
class ChannelCache {

    @Volatile
    private var currentChannel: TDSChannel? = null

    private val userInfos = ConcurrentHashMap<String, UserInfo>()
    private val messages = ConcurrentHashMap<String, TDSMessage>()
    private val lotteries = ConcurrentHashMap<String, TDSLottery>()
    private val webPageMetas = ConcurrentHashMap<Int, WebPageMeta>()
    private val orderExtras = ConcurrentHashMap<TDSMessageContentOrder, TDSOrderMessageExtra>()
    private val campaignExtras = ConcurrentHashMap<TDSMessageContentCampaign, TDSCampaignMessageExtra>()
    private val readTimestamps = ConcurrentHashMap<String, Long>()
    private val l10nStrings = ConcurrentHashMap<L10nString.KeyType, String>()

    fun setCurrentChannel(channel: TDSChannel) {
        currentChannel = channel
    }

    /**
     * The channel shown; throws while none is set.
     */
    fun requireCurrentChannel(): TDSChannel =
        checkNotNull(currentChannel) { "ChannelCache: no current channel" }

    /**
     * A legacy channel still keeps messages from before it moved to the IM partner (it has a
     * migration time); those are read from the legacy store.
     */
    val isLegacy: Boolean
        @JvmName("isLegacyChannel") get() = currentChannel?.guidMigration != null

    fun isLegacy(): Boolean = isLegacy

    fun getUserInfoOrNull(userId: String): UserInfo? = userInfos[userId]

    fun saveCachedUserInfo(userId: String, userInfo: UserInfo) {
        userInfos[userId] = userInfo
    }

    fun getMessageOrNull(messageId: String): TDSMessage? = messages[messageId]

    fun saveCachedMessage(messageId: String, message: TDSMessage) {
        messages[messageId] = message
    }

    fun saveCachedLottery(lotteryId: String, lottery: TDSLottery) {
        lotteries[lotteryId] = lottery
    }

    /**
     * @param urlKey the hash code of the url
     */
    fun getWebPageMetaOrNull(urlKey: Int): WebPageMeta? = webPageMetas[urlKey]

    fun saveCachedWebPageMeta(urlKey: Int, webPageMeta: WebPageMeta) {
        webPageMetas[urlKey] = webPageMeta
    }

    fun getOrderExtraOrNull(content: TDSMessageContentOrder): TDSOrderMessageExtra? = orderExtras[content]

    fun saveCachedOrderExtra(content: TDSMessageContentOrder, extra: TDSOrderMessageExtra) {
        orderExtras[content] = extra
    }

    fun getCampaignExtraOrNull(content: TDSMessageContentCampaign): TDSCampaignMessageExtra? =
        campaignExtras[content]

    fun saveCachedCampaignExtra(content: TDSMessageContentCampaign, extra: TDSCampaignMessageExtra) {
        campaignExtras[content] = extra
    }

    /**
     * Keeps the last time [userId] read the channel.
     */
    fun saveCachedReadInfo(userId: String, readTimestamp: Long) {
        readTimestamps[userId] = readTimestamp
    }

    /**
     * @param readInfo the last read time of each member, by user id
     */
    fun saveCachedReadInfo(readInfo: Map<String, Long>) {
        readTimestamps.putAll(readInfo)
    }

    /**
     * The last read time of each member, by user id.
     */
    fun getCachedReadInfo(): Map<String, Long> = readTimestamps.toMap()

    fun getL10nStringOrNull(keyType: L10nString.KeyType): String? = l10nStrings[keyType]

    fun saveCachedL10String(keyType: L10nString.KeyType, value: String) {
        l10nStrings[keyType] = value
    }
}
