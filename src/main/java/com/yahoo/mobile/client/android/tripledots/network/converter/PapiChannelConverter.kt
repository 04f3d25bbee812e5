/*
 * Converts a network channel model into the app's TDSChannel. Plain fields are copied straight
 * across, and nested parts go through private helpers. The last message is delegated to a
 * PapiMessageConverter and announcements to a PapiAnnouncementConverter, both held for the
 * converter's lifetime. Every list helper maps through a safe call, so a null source list stays
 * null rather than becoming empty. Enum-like codes that match nothing become null instead of
 * throwing.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiChannel
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiMember

internal class PapiChannelConverter {
    /**
     * Only convertLastMessage uses this converter, and only convertAnnouncements uses the one on
     * the next line.
     */
    private val messageConverter = PapiMessageConverter()
    private val announcementConverter = PapiAnnouncementConverter()

    /**
     * Builds the whole channel in one pass. isReadOnly turns the nullable readonly flag into a
     * plain boolean, so a null readonly reads the same as false.
     */
    fun toChannel(papiChannel: PapiChannel): TDSChannel {
        return TDSChannel(
            id = papiChannel.channelId,
            type = convertChannelType(papiChannel),
            category = convertCategory(papiChannel),
            creatorId = papiChannel.creatorId,
            subject = papiChannel.subject,
            imageUrl = papiChannel.imageUrl,
            unreadCount = papiChannel.unreadCount,
            lastMessage = convertLastMessage(papiChannel),
            lastMessageTimestamp = papiChannel.lastMessageTimestamp,
            lastReadTimestamp = papiChannel.lastReadTimestamp,
            memo = papiChannel.memo,
            isVisible = papiChannel.isVisible,
            endTs = papiChannel.endTs,
            rules = convertRules(papiChannel),
            memberTotal = papiChannel.memberTotal,
            members = convertMembers(papiChannel),
            users = convertUsers(papiChannel),
            admins = convertAdmins(papiChannel),
            announcements = convertAnnouncements(papiChannel),
            hashTags = papiChannel.hashTags,
            guidMigration = papiChannel.guidMigration,
            isReadOnly = papiChannel.readonly == true
        )
    }

    /**
     * Scans every TDSChannelType linearly for one whose value equals the raw channelType. A code
     * the enum does not know yields null, so new server types do not break parsing.
     */
    private fun convertChannelType(papiChannel: PapiChannel): TDSChannelType? {
        return TDSChannelType.values().find { type ->
            type.value == papiChannel.channelType
        }
    }

    /**
     * Only the category id is carried over; a missing category stays null.
     */
    private fun convertCategory(papiChannel: PapiChannel): TDSChannel.Category? {
        return papiChannel.category?.let { category ->
            TDSChannel.Category(id = category.id)
        }
    }

    private fun convertLastMessage(papiChannel: PapiChannel): TDSMessage? {
        return papiChannel.lastMessage?.let { messageConverter.toMessage(it) }
    }

    /**
     * Copies each rule field by field, and a missing rawData stays null. When colors is present,
     * both the channel and popup themes are always built, even if one side is absent. For example,
     * colors with popup = null still gives a popup RuleColorTheme whose four fields are all null.
     */
    private fun convertRules(papiChannel: PapiChannel): List<TDSChannel.Rule>? {
        return papiChannel.rules?.map { rule ->
            TDSChannel.Rule(
                message = rule.message,
                avatar = rule.avatar,
                name = rule.name,
                createdTs = rule.createdTs,
                isDefault = rule.isDefault,
                rawData = rule.rawData?.let { rawData ->
                    TDSChannel.RuleRawData(
                        title = rawData.title,
                        contents = rawData.contents,
                        moreText = rawData.moreText,
                        moreLink = rawData.moreLink
                    )
                },
                colors = rule.colors?.let { color ->
                    TDSChannel.RuleColor(
                        channel = TDSChannel.RuleColorTheme(
                            background = color.channel?.background,
                            title = color.channel?.title,
                            content = color.channel?.content,
                            link = color.channel?.link
                        ),
                        popup = TDSChannel.RuleColorTheme(
                            background = color.popup?.background,
                            title = color.popup?.title,
                            content = color.popup?.content,
                            link = color.popup?.link
                        )
                    )
                }
            )
        }
    }

    /**
     * Shares convertMember with convertAdmins, so members and admins come out in the same shape.
     */
    private fun convertMembers(papiChannel: PapiChannel): List<TDSChannel.Member>? {
        return papiChannel.members?.map { member -> member.convertMember() }
    }

    /**
     * Only the user id survives the conversion.
     */
    private fun convertUsers(papiChannel: PapiChannel): List<TDSChannel.User>? {
        return papiChannel.users?.map { user ->
            TDSChannel.User(
                id = user.id
            )
        }
    }

    private fun convertAdmins(papiChannel: PapiChannel): List<TDSChannel.Member>? {
        return papiChannel.admins?.map { member -> member.convertMember() }
    }

    /**
     * Announcements keep the order of the source list, one output per input.
     */
    private fun convertAnnouncements(papiChannel: PapiChannel): List<Announcement>? {
        return papiChannel.announcements?.map { papiAnnouncement ->
            announcementConverter.toAnnouncement(papiAnnouncement)
        }
    }

    /**
     * Copies the six member fields unchanged. It is an extension function on PapiMember, visible
     * only inside this converter.
     */
    private fun PapiMember.convertMember(): TDSChannel.Member {
        return TDSChannel.Member(
            userId = userId,
            nickname = nickname,
            avatar = avatar,
            subscription = subscription,
            role = role,
            status = status
        )
    }
}
