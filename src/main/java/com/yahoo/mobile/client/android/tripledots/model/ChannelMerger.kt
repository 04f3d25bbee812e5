/*
 * Combines two views of the same channel into one TDSChannel, field by field, and takes the
 * partner-side value wherever it is not null. The class keeps no state, so one instance can merge
 * any number of pairs.
 */
package com.yahoo.mobile.client.android.tripledots.model

/**
 * Merges the channel the partner (Juiker) service knows with the same channel from the papi host:
 * what the partner side holds wins, and every field it leaves out is taken from the papi channel.
 */
class ChannelMerger {

    /**
     * The result starts as a copy of papiChannel, so every field not listed below always comes
     * from papi. For example, a juiker unreadCount of 3 and a papi one of 5 give 3, while null and
     * 5 give 5.
     */
    fun merge(juikerChannel: TDSChannel, papiChannel: TDSChannel): TDSChannel {
        // A null on the juiker side never clears a papi value. An empty list or empty string on
        // the juiker side does win, because only null falls through to the papi value.
        return papiChannel.copy(
            id = juikerChannel.id ?: papiChannel.id,
            type = juikerChannel.type ?: papiChannel.type,
            category = juikerChannel.category ?: papiChannel.category,
            creatorId = juikerChannel.creatorId ?: papiChannel.creatorId,
            subject = juikerChannel.subject ?: papiChannel.subject,
            imageUrl = juikerChannel.imageUrl ?: papiChannel.imageUrl,
            unreadCount = juikerChannel.unreadCount ?: papiChannel.unreadCount,
            lastMessage = juikerChannel.lastMessage ?: papiChannel.lastMessage,
            lastMessageTimestamp = juikerChannel.lastMessageTimestamp ?: papiChannel.lastMessageTimestamp,
            lastReadTimestamp = juikerChannel.lastReadTimestamp ?: papiChannel.lastReadTimestamp,
            tags = juikerChannel.tags ?: papiChannel.tags,
            memo = juikerChannel.memo ?: papiChannel.memo,
            isVisible = juikerChannel.isVisible ?: papiChannel.isVisible,
            endTs = juikerChannel.endTs ?: papiChannel.endTs,
            rules = juikerChannel.rules ?: papiChannel.rules,
            memberTotal = juikerChannel.memberTotal ?: papiChannel.memberTotal,
            members = juikerChannel.members ?: papiChannel.members,
            users = juikerChannel.users ?: papiChannel.users,
            admins = juikerChannel.admins ?: papiChannel.admins,
            announcements = juikerChannel.announcements ?: papiChannel.announcements,
            hashTags = juikerChannel.hashTags ?: papiChannel.hashTags,
            guidMigration = juikerChannel.guidMigration ?: papiChannel.guidMigration
        )
    }
}
