/*
 * Maps each partner request to the fixed method name string it is reported under, so callers read
 * eventName rather than the enum name.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

/**
 * The requests made to the IM partner, by the method name reported with the partner traffic
 * telemetry ("jk_request" events).
 */
enum class PartnerTrackEventName(val eventName: String) {
    /**
     * The strings are sent as they are, so changing one changes what reports show, while renaming
     * a constant does not.
     */
    BroadcastMessage("jk_broadcast_message"),
    CreateChannel("jk_create_channel"),
    CreateSingleChannel("jk_create_single_channel"),
    DeleteMessages("jk_delete_messages"),
    InviteMembers("jk_invite_members"),
    JoinChannel("jk_join_channel"),
    KickMembers("jk_kick_members"),
    MarkRead("jk_mark_read"),
    PostMessageFeeling("jk_post_message_feeling"),
    QueryChannel("jk_query_channel"),
    QueryChannelByLastMsgTime("jk_query_channel_by_last_msg_time"),
    QueryChannelReadInfo("jk_query_channel_read_info"),
    QueryMessage("jk_query_message"),
    QueryMessageReadCount("jk_query_message_read_count"),
    /**
     * Querying scheduled messages and sending them report under separate names.
     */
    QueryScheduleMessage("jk_query_schedule_message"),
    QueryUnreadChannels("jk_query_unread_channels"),
    QueryUserProfile("jk_query_user_profile"),
    RecallMessage("jk_recall_message"),
    ScheduledMessage("jk_scheduled_message"),
    SendMessage("jk_send_message"),
    SetChannelUserAttr("jk_set_channel_user_attr"),
    SetChannelUserBehavior("jk_set_channel_user_behavior"),
    SetChannelUserSetting("jk_set_channel_user_setting")
}
