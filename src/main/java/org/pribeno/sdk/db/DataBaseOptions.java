/*
 * Connects incoming IM 2.0 JSON payloads to the local ORMLite tables for channels, members,
 * messages, votes and vote options. Every public method other than getInstance first checks the
 * SDK database flag; when it is off, writes do nothing and reads return null or 0. Payloads are
 * turned into entities by parseToMessageEntity or parseToVoteMessageEntity, then passed to upsert
 * helpers that load the stored row, copy fields onto it and save it through JuikerDB20Helper,
 * VoteQueryer or VoteOptionQueryer. List payloads (channel lists, query messages, vote lists) are
 * unwrapped one element at a time into the same single-item handlers. All state lives in the
 * database; the class holds nothing beyond its lazily created singleton.
 */
package org.pribeno.sdk.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.ixravel.basehttp.JuikerAccount;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pribeno.Entity.table.ChannelEntity;
import org.pribeno.Entity.table.ChannelMemberEntity;
import org.pribeno.Entity.table.ChannelMessageEntity;
import org.pribeno.Entity.table.VoteEntity;
import org.pribeno.Entity.table.VoteMessageEntity;
import org.pribeno.Entity.table.VoteOptionEntity;
import org.pribeno.common.channel.ChannelRole;
import org.pribeno.common.channel.ChannelType;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.database.query.VoteOptionQueryer;
import org.pribeno.database.query.VoteQueryer;
import org.pribeno.im.IM20JsonMapping;
import org.pribeno.im.MessageParser;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.message.SendMessageOptions;
import org.pribeno.settings.JKLog;
import org.pribeno.util.PrefManager;

public class DataBaseOptions {
    /**
     * TAG
     */
    public static final String TAG = "DataBaseOptions";

    /**
     * Holder idiom: the nested class is initialised only on the first getInstance call, and JVM
     * class initialisation builds the instance once even with concurrent callers.
     */
    private static class LazyHolder {
        private static final DataBaseOptions instance = new DataBaseOptions();
    }

    public static DataBaseOptions getInstance() {
        return LazyHolder.instance;
    }

    /**
     * 新增檔案資訊
     * @param message
     * @return
     */
    private ChannelMessageEntity changeToIM20Msg(ChannelMessageEntity message) {
        // Rewrites an attachment message into the IM 2.0 shape in place and returns the same
        // object; non-attachments pass through unchanged. Example: a picture with plain content
        // "abc" and transID "t1" ends with content "fileUuid=abc" and extInfo
        // {"image":"file_name=t1.jpg"}.
        if(message.isAttachment()) {    // 若是檔案訊息
            if(Guava.Strings.isNullOrEmpty(message.getMsgContentPlain())) {    // 若是空的
                return message;
            }

            // Content that already mentions file_name counts as converted, so running this twice
            // on one message does not add the fileUuid= prefix a second time.
            if(message.getMsgContentPlain().contains("file_name")) {    // 若是iM20格式則直接出去
                return message;
            }

            // The plain content becomes the file id; extInfo is built below only for picture,
            // video, voice, location and contact kinds, and any other attachment keeps the extInfo
            // it had.
            message.setMsgContent("fileUuid=" + message.getMsgContentPlain());

            // 新增副檔名
            if(message.isPicture() || message.isVideo()) {
                message.setExtInfo(String.format("{\"image\":\"file_name=%s\"}", message.getTransID()+".jpg"));
            } else if(message.isVoice()) {
                // The fileName field is reused here as the duration value; for location it
                // supplies the address and for contacts the display name.
                message.setExtInfo(String.format("{\"duration\":\"%s\"}", message.getFileName()));
            } else if(message.isLocation()) {
                message.setExtInfo(String.format("{\"address\":\"%s\"}", message.getFileName()));
            } else if(message.isContact()) {
                message.setExtInfo(String.format("{\"image\":\"file_name=%s\",\"name\":\"%s\"}", message.getTransID()+".jpg", message.getFileName()));
            }
        }

        return message;
    }

    /**
     * 若為首次新增頻道, 需要呼叫iM2.0的查詢手機號碼
     * @param message
     */
    private void createChannelWhenFirst(final ChannelMessageEntity message) {
        // Asks SendMessageOptions for the sender's phone number and creates the channel only
        // inside the response callback, so channel creation depends on that listener being called.
        // returnCode is not checked; the phone number from the response is used as it is.
        // createChannel skips existing channels, so repeated calls for one channel only repeat the
        // lookup.
        Set<String> senders = new HashSet<String>();
        senders.add(message.getSenderID());
        SendMessageOptions.getInstance().queryPhoneNumberbyUserID(senders, new SendMessageOptions.OnIMResponseListener() {
            @Override
            public void onResponse(int returnCode, IM20JsonMapping message2) {
                getInstance().createChannel(message.getChannelID(), message.getChType(),
                        message.getSenderID(), message2.getPhoneNumber());
            }
        });
    }

    /**
     * Creates a group-style channel row only when none exists for chID, storing senderID as
     * sender; an existing channel, members included, is left as it is.
     */
    private void createMultiChannel(final String chID, final ChannelType chType, String senderID, String senderPhoneNumber) {
        JKLog.d(TAG, "createMultiChannel chID : " + chID);

        if(Guava.Strings.isNullOrEmpty(chID)) {
            return;
        }

        // 若沒有頻道則新增
        try {
            if(!JuikerDB20Helper.getInstance().getChannelDao().idExists(chID)) {
                JKLog.d(TAG, "channel not exitst");
                ChannelEntity ch = new ChannelEntity();
                ch.setChannelID(chID);
                ch.setChType(chType);
                ch.setSender(senderID);

                try {
                    // On insert failure the method returns before the member writes, so no member
                    // rows are added for a channel that was not stored.
                    JuikerDB20Helper.getInstance().getChannelDao().create(ch);
                } catch (SQLException e) {
                    e.printStackTrace();
                    JKLog.d(TAG, "handleCreateChannelMessage insert channel failed : " + e.toString());
                    return;
                }

                // Without a phone number no member rows are written at all.
                if(Guava.Strings.isNullOrEmpty(senderPhoneNumber)) {
                    return;
                }

                // 同時更新member
                // 自己
                Set<String> members = new HashSet<String>();
                // The set holds one entry when the sender is the current user. Both members get
                // senderPhoneNumber and an empty nickname, and createOrUpdate replaces any row
                // with the same id.
                members.add(JuikerAccount.getUserID());
                // 對方
                members.add(senderID);
                for(String member : members) {
                    ChannelMemberEntity memberEntity = ChannelMemberEntity.createChannelMember(chID, member, senderPhoneNumber, "");
                    JuikerDB20Helper.getInstance().getChannelMemberDao().createOrUpdate(memberEntity);
                }
            }
        } catch (SQLException e) {
            JKLog.e(TAG, "createMultiChannel : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 建立單一人聊天室
     * @param chID 頻道ID
     * @param chType 頻道類型
     * @param senderID 訊息發送者userID
     */
    private void createSingleChannel(String chID, ChannelType chType,
                                     String senderID, String senderPhoneNumber) {
        JKLog.d(TAG, "createSingleChannel chID : " + chID);

        // Follows the same flow as createMultiChannel but builds the row through
        // ChannelEntity.createSingleChannel and also needs a non-empty senderID; a failed insert
        // here is caught by the outer handler, which likewise skips the member writes.
        if(Guava.Strings.isNullOrEmpty(chID) || Guava.Strings.isNullOrEmpty(senderID)) {
            return;
        }

        // 若沒有頻道則新增
        try {
            if(!JuikerDB20Helper.getInstance().getChannelDao().idExists(chID)) {
                ChannelEntity ch = ChannelEntity.createSingleChannel(chID, senderID);
                ch.setChType(chType);

                JuikerDB20Helper.getInstance().getChannelDao().create(ch);

                if(Guava.Strings.isNullOrEmpty(senderPhoneNumber)) {
                    return;
                }

                // 同時更新member
                // 自己
                Set<String> members = new HashSet<String>();
                members.add(JuikerAccount.getUserID());
                // 對方
                members.add(senderID);
                for(String member : members) {
                    ChannelMemberEntity memberEntity =
                            ChannelMemberEntity.createChannelMember(chID, member, senderPhoneNumber, "");
                    JuikerDB20Helper.getInstance().getChannelMemberDao().createOrUpdate(memberEntity);
                }
            }
        } catch (SQLException e) {
            JKLog.e(TAG, "createSingleChannel : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 若為一對一, 則由頻道取得userID
     * 規列如下
     *  1. {創建者}:{對方}
     *  2. {msg:xxxxx}:{自己}:{對方}
     *  3. {對方}:{自己}
     * @param chID
     * @return
     */
    private String getUserIDFromSingleChID(String chID) {
        // Returns the first segment that differs from the current user's id, skipping the first
        // segment when there are three or more. Examples with own id "me": "a:me" gives "a";
        // "me:b" gives "b"; "m:me:b" skips "m", passes "me" and gives "b"; "x" gives "x"; "me:me"
        // gives null.
        if(Guava.Strings.isNullOrEmpty(chID)) {
            return null;
        }

        // String.split drops trailing empty segments, so "a:" yields a single segment and is
        // returned as it is.
        String[] spilt = chID.split(":");
        if(spilt == null) {
            return null;
        }

        if(spilt.length < 2) {
            return spilt[0];
        } else {
            for(int i=0; i<spilt.length; i++) {
                // 超過兩段時略過第一段
                if(spilt.length > 2 && i == 0) {
                    continue;
                }

                if( !spilt[i].equals(JuikerAccount.getUserID())) {
                    return spilt[i];
                }
            }
        }

        return null;
    }

    /**
     * 處理修改為IM 2.0訊息
     *
     * @param datas
     */
    private void handleQueryMessage(List<ChannelMessageEntity> datas) {
        // Only chat and monitoring messages are converted, given a channel and stored; every other
        // entry in the batch is dropped.
        for(ChannelMessageEntity message : datas) {
            if(!message.isMessage() && !message.isMonitoringMsg()) {    // 若不是訊息則check下一個
                continue;
            }

            // changeToIM20Msg mutates and returns the same entity, so the list element itself is
            // updated.
            message = changeToIM20Msg(message);

            // 為首次新增頻道
            createChannelWhenFirst(message);

            // Storing the message does not wait for the channel creation requested above, which
            // runs from the phone-number callback.
            getInstance().createOrUpdateMessage(message);
        }
    }

    /**
     * 處理創建or更新投票
     *
     * @param message
     */
    private void handleVoteMessage(IM20JsonMapping message) {
        // parseToVoteMessageEntity returns a VoteMessageEntity or null, and as a side effect
        // already upserts the vote row, so the cast holds and the vote table is written before the
        // channel step.
        VoteMessageEntity messageEntity = (VoteMessageEntity) parseToVoteMessageEntity(message);

        // 如果沒有訊息msgId, 則不存入db
        String parentMsgId = messageEntity == null ? null : messageEntity.getMsgID();
        // A vote without a msgID is dropped entirely, with no channel, vote, option or message
        // rows written. createOrUpdateChannel then gets the vote payload itself; unless it carries
        // a channels list, updateChannelInfo treats it as one channel description.
        if(Guava.Strings.isNullOrEmpty(parentMsgId)) {
            return;
        }

        // 新增渠道資料
        createOrUpdateChannel(message);

        // 新增投票資料
        insertIntoVoteTable(messageEntity);

        // 新增投票子項目
        int index = 0;
        // Options are numbered by their position in the payload from 0; createOrUpdateVoteOption
        // uses that index as its fallback key when no row matches an option's msgID.
        for(Map<String, Object> map : message.getOptions()) {
            IM20JsonMapping imMsg = new IM20JsonMapping(map);
            createOrUpdateVoteOption(imMsg, index, parentMsgId);
            index++;
        }

        // 新增投票訊息到DB
        createOrUpdateMessage(parseToVoteMessageEntity(message));
    }

    /**
     * 新增投票Entity
     *
     * @param voteMessageEntity
     */
    private void insertIntoVoteTable(VoteMessageEntity voteMessageEntity) {
        // 如果沒有訊息msgId, 則不存入db
        if(Guava.Strings.isNullOrEmpty(voteMessageEntity.getMsgID())) {
            return;
        }

        // 從DB取得投票Entity
        VoteEntity entity = VoteQueryer.getInstance().getVoteEntity(voteMessageEntity.getMsgID());
        if(entity == null) {
            entity = new VoteEntity();
        }

        // 若是排程投票
        if(voteMessageEntity.isScheduleVote()) {
            // A scheduled vote is filed under the channel and parent it came from (fromChID,
            // fromParentID), not the channel it arrived on; for a normal vote parentMsgID keeps
            // whatever the stored row had.
            entity.setChID(voteMessageEntity.getFromChID());
            entity.setParentMsgID(voteMessageEntity.getFromParentID());
            // 若不是排程投票
        } else {
            entity.setChID(voteMessageEntity.getChannelID());
        }
        // These fields are copied on every call, so the latest payload always wins.
        entity.setMsgID(voteMessageEntity.getMsgID());
        entity.setMsgContent(voteMessageEntity.getMsgContentPlain());
        entity.setMsgType(voteMessageEntity.getMsgType());
        entity.setShowVoter(voteMessageEntity.getShowVoter());
        entity.setShowVotingResult(voteMessageEntity.getShowVotingResult());
        entity.setUpdateVotingResult(voteMessageEntity.getUpdateVotingResult());
        entity.setTimeToCloseVote(voteMessageEntity.getTimeToCloseVote());
        entity.setTimeToStartVote(voteMessageEntity.getTimeToStartVote());
        entity.setCreator(voteMessageEntity.getSenderID());
        entity.setVotingTimes(voteMessageEntity.getVotingTimes());

        VoteQueryer.getInstance().createOrUpdateVote(entity);
    }

    /**
     * 插入query channel list 後會收到的固定訊息
     * @param updateTime
     */
    private void insertSelfChatRoomCommand(long updateTime) {
        // Adds a fixed placeholder message to the self channel, dated at the channel's update
        // time, and refreshes the channel's last-message fields from it.
        JKLog.d(TAG, "insertSelfChatRoomCommand");

        ChannelMessageEntity message = new ChannelMessageEntity();
        message.setChannelID(SendMessageOptions.getInstance().createSelfChannelID());
        message.setSendTime(updateTime);
        message.setMsgContentPlain("");
        // The placeholder always carries the same type and id, and the existence check below stops
        // a second copy from being written.
        message.setMsgType(99999);
        message.setMsgID("99999");
        message.setChType(ChannelType.SELF);
        message.setSendStatus(2);
        message.setTransID("");

        if(JuikerDB20Helper.getInstance().isMessageExist(message)) {
            return;
        }

        try {
            JuikerDB20Helper.getInstance().getChannelMessageDao().createOrUpdate(message);

            // The channel summary is refreshed only if the write did not throw.
            updateChannelLastMsgInfo(message);
        } catch (SQLException e) {
            e.printStackTrace();
            JKLog.d(TAG, "insertSelfChatRoomCommand insert message failed : " + e.toString());
        }


    }

    /**
     * 處理query channel list, 若有channel則一筆一筆更新,
     * @param message
     */
    private IM20JsonMapping parseQueryChannelList(IM20JsonMapping message) {
        // Returns null after applying each entry of a non-empty channels list, or the message
        // itself when there is no list. The caller's single updateChannelInfo call then either
        // does nothing, because null is rejected there, or treats the message as one channel.
        IM20JsonMapping map = null;
        List<Map<String, Object>> channels = message.getChannels();
        // 若有頻道則一筆一筆更新
        if(channels != null && channels.size() > 0) {
            for(Map<String, Object> channel : channels) {
                updateChannelInfo(new IM20JsonMapping(channel));
            }
        } else {
            map = message;
        }

        return map;
    }

    /**
     * 轉存為ChatMessage
     * @param msg
     * @return
     */
    public static ChannelMessageEntity parseToMessageEntity(IM20JsonMapping msg) {
        // Maps one IM 2.0 message to an entity: sendStatus is always set to 2, and isMeSend
        // compares the sender with the logged-in user id. It returns null when the flag is off or
        // msg is null, and callers have to handle that.
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        if(msg == null) {
            return null;
        }

        ChannelMessageEntity entity = new ChannelMessageEntity();
        entity.setTransID(msg.getTransID());
        entity.setChannelID(msg.getChID());
        entity.setChType(ChannelType.create(msg.getChType()));
        entity.setMsgID(msg.getMsgID());
        entity.setMsgContent(msg.getMsgContent());
        entity.setMsgType(msg.getMsgType());
        entity.setSenderID(msg.getSenderID());
        entity.setIsMeSend(JuikerAccount.getUserID().equals(msg.getSenderID()));
        entity.setSendTime(msg.getSendTime());
        entity.setIsRead(msg.isRead());
        entity.setExtInfo(msg.getExtInfo());
        entity.setFileName(msg.getFilename());
        entity.setSendStatus(2);
        entity.setSenderNickname(msg.getSenderNickname());
        entity.setSenderProfileID(msg.getSenderProfileID());

        return entity;
    }



    /**
     * 同步刪除成員 (從系統訊息)
     *
     * @param chId
     * @param members
     */
    private void syncChannelMember(String chId, List<Map<String, Object>> members) {
        // Reconciles one channel's stored members with the server list: each server member is
        // updated or created, and each stored user id missing from the list is deleted. Example:
        // stored {A,B,C} and server {A,C,D} update A and C, create D and delete B. members must
        // not be null.
        JKLog.i(TAG, "syncChannelMember size=" + members.size());

        // 找出DB中所有的member userId, 再走訪server所傳回來的member, 之後找到刪除的member, 再刪除
        List<String> dbMemberUserIds = JuikerDB20Helper.getInstance().getAllMemberUserIDsByChannel(chId);
        for(Map<String, Object> member: members) {
            IM20JsonMapping map = new IM20JsonMapping(member);
            // 從資料庫取出的多餘資料刪除, 剩下刪除用
            if(!Guava.Strings.isNullOrEmpty(map.getUserID()) && dbMemberUserIds != null) {
                dbMemberUserIds.remove(map.getUserID());
            }

            // 成員已存在則更新, 否則新增
            if(JuikerDB20Helper.getInstance().isChannelMemberExist(chId, map.getUserID())) {
                // affID, roleID and joinTime are unboxed here and below, so each server member
                // entry is expected to carry them.
                JuikerDB20Helper.getInstance().updateMemberInfo(chId, map.getUserID(), map.getPhoneNumber(),
                        (long) map.getAffID().intValue(), (long) map.getRoleID().intValue(), map.getNickname(),
                        map.getJoinTime().longValue(), map.isChNickname(), map.isChProfileImage());
            } else {
                ChannelMemberEntity channelMemberEntity = ChannelMemberEntity.createChannelMember(chId,
                        map.getUserID(), map.getPhoneNumber(), map.getNickname());
                channelMemberEntity.setRoleID((long) map.getRoleID().intValue());
                channelMemberEntity.setAffID((long) map.getAffID().intValue());
                channelMemberEntity.setJoinTime(map.getJoinTime().longValue());
                channelMemberEntity.setIsChNickname(map.isChNickname());
                channelMemberEntity.setIsChProfileImage(map.isChProfileImage());
                createOrUpdateMember(channelMemberEntity);
            }
        }

        // Only ids that no server entry matched are left here.
        for(String member : dbMemberUserIds) {
            JKLog.d(TAG, "同步刪除 chID : " + chId + ", member : " + member);
            JuikerDB20Helper.getInstance().deleteMemberByChannel(chId, member);
        }
    }

    /**
     * 更新channel資訊
     * @param message
     */
    private void updateChannelInfo(IM20JsonMapping message) {
        // 略過system channel
        if(message == null || "system".equals(message.getChType())) {
            return;
        }
        // Null messages and "system" channels are ignored above, and that is where the null
        // returned by parseQueryChannelList ends; a payload without a channel id is ignored here.
        if(Guava.Strings.isNullOrEmpty(message.getChID())) {
            return;
        }
        JKLog.d(TAG, "updateChannelInfo " + message.getChID() + ", type = " + message.getChType());
        // Loads the existing channel so server fields are layered onto it. isSeen and
        // lastMessageTime are set only when the row is new, so later updates never reset them.
        ChannelEntity entity = JuikerDB20Helper.getInstance().getChannelEntity(message.getChID());
        boolean newChannel = entity == null;
        // 如果沒有就新增一個
        if(newChannel) {
            entity = new ChannelEntity();
            entity.setChannelID(message.getChID());
            entity.setIsSeen(false);

            entity.setLastMessageTime(message.getLastMsgTime());
        }

        // Each field from here on is overwritten on every update.
        entity.setAvailCategory(message.getAvailCategory());
        entity.setChType(ChannelType.create(message.getChType()));
        entity.setUpdateTime(message.getUpdateTime());
        entity.setSubject(message.getSubject());
        entity.setProfileImageID(message.getProfileImageID());
        // getChProperties is unboxed, so the payload is expected to include it.
        entity.setChProperties((long) message.getChProperties().intValue());
        entity.setIsMute(message.getIsMute());
        entity.setRingToneID(message.getRingToneID());
        entity.setInviteTime(message.getInviteTime());
        entity.setInviteUserID(message.getInviteUserID());
        entity.setCorpID(message.getCorpID());
        entity.setCorpName(message.getCorpName());
        entity.setProfileBackImageID(message.getProfileBackImageID());

        // 一對一頻道由頻道ID取得對方userID
        if(ChannelType.isOneToOneChannel(entity.getChType())) {
            // For one-to-one channels the peer comes from the channel id. For other types
            // createUserID goes through the same splitter, which returns an id without colons
            // unchanged.
            entity.setCreateUserID(getUserIDFromSingleChID(message.getChID()));
        } else {
            entity.setCreateUserID(getUserIDFromSingleChID(message.getCreateUserID()));
        }

        // 處理角色權限
        Map<String, Object> p = message.getPrivilege();
        // A non-empty privilege map supplies every role and permission field, each unboxed.
        // Without it only roleID is reset to ChannelRole.NONE, and the other permission fields
        // keep their stored values.
        if(p != null && p.size() != 0) {
            IM20JsonMapping map = new IM20JsonMapping(p);
            entity.setAffID((long) map.getAffID().intValue());
            entity.setAffPriv((long) map.getAffPriv().intValue());
            entity.setBanMembers((long) map.getBanMembers().intValue());
            entity.setGetMemberList((long) map.getGetMemberList().intValue());
            entity.setSetMemberAffID((long) map.getSetMemberAffID().intValue());
            entity.setRoleID((long) map.getRoleID().intValue());
            entity.setSetMemberRoleID((long) map.getSetMemberRoleID().intValue());
            entity.setRolePriv((long) map.getRolePriv().intValue());
            entity.setInviteRoleID((long) map.getInviteRoleID().intValue());
            entity.setKickRoleID((long) map.getKickRoleID().intValue());
            entity.setCanSendMsgType((long) map.getCanSendMsgType().intValue());
        } else {
            entity.setRoleID((long) ChannelRole.NONE.getValue());
        }

        // 同步刪除成員
        if(message.getMemberPrivilege() != null) {
            // Member sync runs before the channel row is saved and only when the payload includes
            // memberPrivilege; without that list the members stay as stored.
            syncChannelMember(entity.getChannelID(), message.getMemberPrivilege());
        }

        boolean isSuccess = JuikerDB20Helper.getInstance().createOrUpdateChannel(entity);

        // 若是新增的自已自問自答
        if(newChannel && isSuccess) {
            // The self-chat placeholder is added only when this call created the channel and the
            // save succeeded, so an existing self channel does not get another one.
            if(entity.getChType() == ChannelType.SELF) {
                insertSelfChatRoomCommand(entity.getUpdateTime());
            }
        }
    }
    /**
     * 新增頻道, 若已存在則略過
     * @param chID
     */
    public void createChannel(String chID, ChannelType chType, String senderID, String senderPhoneNumber) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // 若是一對一 or 定時發送訊息
        if(ChannelType.isOneToOneChannel(chType) || ChannelType.isTimeToSend(chType)) {
            // One-to-one and time-to-send channels take the peer from the channel id and ignore
            // senderID; every other type uses senderID directly.
            createSingleChannel(chID, chType, getUserIDFromSingleChID(chID), senderPhoneNumber);
        } else {
            createMultiChannel(chID, chType, senderID, senderPhoneNumber);
        }
    }

    /**
     * 合併新增/修改渠道
     *
     * @param msg
     */
    public void createOrUpdateChannel(IM20JsonMapping msg) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // Handles both a channel-list response and a single channel payload; parseQueryChannelList
        // decides which one it is.
        updateChannelInfo(parseQueryChannelList(msg));
    }

    /**
     * 新增/修改Member, 若id不存在則新增, 存在則修改
     * @param member
     */
    public void createOrUpdateMember(ChannelMemberEntity member) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        try {
            // createOrUpdate inserts, or replaces by the member entity's id. A failure is only
            // printed, and the caller is not told.
            JuikerDB20Helper.getInstance().getChannelMemberDao().createOrUpdate(member);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增或者更新聊天訊息
     *
     * @param message
     */
    public void createOrUpdateMessage(ChannelMessageEntity message) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // 如果沒有訊息id, 則不存入db
        if(Guava.Strings.isNullOrEmpty(message.getMsgID())) {
            return;
        }

        JuikerDB20Helper.getInstance().createOrUpdateMessage(message);
    }

    /**
     * 處理創建or更新投票
     *
     * @param message
     */
    public void createOrUpdateVoteMessage(IM20JsonMapping message) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // 若為queryMsg
        List<Map<String, Object>> votes = message.getVotes();
        // Each element of a non-empty votes list is wrapped in its own mapping and goes through
        // the same path as a single vote.
        if(votes != null && votes.size() > 0) {
            // 走訪投票資料
            for(Map<String, Object> vote : votes) {
                IM20JsonMapping imMsg = new IM20JsonMapping(vote);
                handleVoteMessage(imMsg);
            }
        // 若為正常情境
        } else {
            handleVoteMessage(message);
        }
    }

    /**
     * 更新or新增VoteOption
     *
     */
    public void createOrUpdateVoteOption(IM20JsonMapping voteOption, int optionIndex, String parentMsgId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        if(Guava.Strings.isNullOrEmpty(voteOption.getMsgID())) {
            return;
        }

        // Looks for the row to update first by the option's own msgID, then by parent vote id plus
        // position, and only then starts a new entity, so an option already stored at the same
        // position under the same vote is reused, not duplicated.
        VoteOptionEntity entity = VoteOptionQueryer.getInstance().getVoteOptionByMsgID(voteOption.getMsgID());
        if(entity == null) {
            // 如果裡面找不到, 則從外面找看有無voteOption
            entity = VoteOptionQueryer.getInstance().getVoteOptionByMsgID(parentMsgId, optionIndex);
            if(entity == null) {
                entity = new VoteOptionEntity();
            }
        }
        // The parent id is set even on a row that was found, which places that row under
        // parentMsgId.
        entity.setParentMsgID(parentMsgId);
        entity.setMsgID(voteOption.getMsgID());
        entity.setMsgType(voteOption.getMsgType());
        entity.setMsgContent(voteOption.getMsgContent());
        entity.setIsOpen(voteOption.isOpen());
        entity.setFileInfos(voteOption.getFileInfos());
        int count = voteOption.getCount();
        // A count below 0 leaves the stored count as it is; 0 and above replace it. Example: count
        // -1 keeps a stored 5, and count 0 sets it to 0.
        if(count > -1) {
            entity.setCount(count);
        }

        try {
            JuikerDB20Helper.getInstance().getVoteOptionDao().createOrUpdate(entity);
        } catch (SQLException e) {
            JKLog.e(TAG, "createOrUpdateVote : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 刪除所有的渠道
     */
    public void deleteAllChannels() {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        JuikerDB20Helper.getInstance().deleteAllChannelLastMessageAndCleanChannel();
    }

    /**
     * 刪除所有頻道成員
     *
     * @param chID
     */
    public void deleteAllMembersByChannel(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        JuikerDB20Helper.getInstance().deleteAllMembersByChannel(chID);
    }

    /**
     * 刪除所有的msg訊息
     */
    public void deleteAllMessages() {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        JuikerDB20Helper.getInstance().deleteAllMessages();
    }

    /**
     * 根據頻道ID刪除頻道
     *
     * @param chID
     */
    public void deleteChannelByChID(String chID) {
        // Removes the channel row, then its messages up to the current time, its members, and its
        // votes together with their options, in that order; no step depends on the result of an
        // earlier one.
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // 刪除頻道
        JuikerDB20Helper.getInstance().deleteChannel(chID);
        // 刪除訊息
        deleteChannelMessage(chID, System.currentTimeMillis());
        // 刪除所有成員
        JuikerDB20Helper.getInstance().deleteAllMembersByChannel(chID);
        // 刪除投票資訊
        deleteLocalVoteList(chID);
    }

    /**
     * 刪除聊天訊息
     * @param chID
     * @param timestamp 指定刪除的時間
     */
    public void deleteChannelMessage(String chID, long timestamp) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // 刪除頻道的訊息
        boolean isSuccess = JuikerDB20Helper.getInstance().deleteMessagesByChannel(chID, timestamp);

        // 如果有刪除訊息才把最後一筆訊息刪除
        if(isSuccess) {
            // The channel's last-message fields are cleared only when the helper reports that
            // messages were deleted; otherwise the channel summary stays as it is.
            JuikerDB20Helper.getInstance().deleteChannelLastMessage(chID);
        }
    }

    /**
     * 刪除localVoteList
     *
     * @param chID
     */
    public void deleteLocalVoteList(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // For each vote stored under chID, its options are removed by parent msgID first and then
        // the vote itself.
        List<VoteEntity> voteList = VoteQueryer.getInstance().getVoteListbyChID(chID);
        // 刪除的投票
        for(VoteEntity entity : voteList) {
            String msgId = entity.getMsgID();

            // 刪除投票選項
            VoteOptionQueryer.getInstance().deleteVoteOptionByParentMsgID(msgId);

            // 刪除VoteEntity
            VoteQueryer.getInstance().deleteVoteEntityByMsgID(msgId);
        }
    }

    /**
     * 根據userID刪除成員
     *
     * @param chID
     * @param userID
     */
    public void deleteMemberByID(String chID, String userID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        JuikerDB20Helper.getInstance().deleteMemberByChannel(chID, userID);
    }

    /**
     * 刪除該頻道的聊天訊息
     *
     * @param chID
     */
    public void deleteMessagesByChannel(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // Uses the current time as the timestamp and, unlike deleteChannelMessage, leaves the
        // channel's last-message fields as they are.
        JuikerDB20Helper.getInstance().deleteMessagesByChannel(chID, System.currentTimeMillis());
    }

    /**
     * 根據MsgID刪除單筆訊息
     *
     * @param msgId
     */
    public void deleteMessagesByMsgID(String msgId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        JuikerDB20Helper.getInstance().deleteMessagesByMsgID(msgId);
    }

    /**
     * 刪除VoteEntity
     *
     * @param msgId
     */
    public void deleteVoteEntityByMsgID(String msgId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        VoteQueryer.getInstance().deleteVoteEntityByMsgID(msgId);
    }

    /**
     * 刪除VoteOption
     *
     * @param voteOptionEntity
     */
    public void deleteVoteOption(VoteOptionEntity voteOptionEntity) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        try {
            // Deletes by the entity's id; a failure is logged and not passed on.
            JuikerDB20Helper.getInstance().getVoteOptionDao().delete(voteOptionEntity);
        } catch (SQLException e) {
            JKLog.e(TAG, "DeleteVoteOption : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 刪除VoteOption
     *
     * @param parentMsgId
     */
    public void deleteVoteOptionByParentMsgID(String parentMsgId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        if(Guava.Strings.isNullOrEmpty(parentMsgId)) {
            return;
        }

        try {
            // Builds one DELETE statement filtered on VoteOptionEntity.PARENT_MSG_ID, so all
            // options of one vote go in a single call.
            DeleteBuilder<VoteOptionEntity, Integer> deleteBuilder = JuikerDB20Helper.getInstance().getVoteOptionDao().deleteBuilder();
            deleteBuilder.where().eq(VoteOptionEntity.PARENT_MSG_ID, parentMsgId); // 制定條件

            PreparedDelete<VoteOptionEntity> preparedDelete = deleteBuilder.prepare();

            JuikerDB20Helper.getInstance().getVoteOptionDao().delete(preparedDelete);
        } catch (SQLException e) {
            JKLog.e(TAG, "deleteVoteOptionByParentMsgID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 取出所有Channel
     * @return
     */
    public List<ChannelEntity> getAllChannels() {
        // Reads in this class return null, or 0 for counts, when the database flag is off, so
        // callers have to tell that apart from an empty result.
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getAllChannelList();
    }

    /**
     * 查找該渠道中所有成員
     *
     * @param chID
     * @return
     */
    public List<ChannelMemberEntity> getAllMembersByChannel(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getAllMembersByChannel(chID);
    }

    /**
     * 根據CHID取得訊息列表
     *
     * @param chID
     * @return
     */
    public List<ChannelMessageEntity> getAllMessagesByChID(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getAllMessages(chID, true, 0L);
    }

    /**
     * 根據CHID取得總訊息數
     *
     * @param chID
     * @return
     */
    public long getAllMessagesCountByChID(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return 0;
        }

        return JuikerDB20Helper.getInstance().getAllMessagesCount(chID);
    }

    /**
     * 取得投票的option
     *
     * @param parentMsgID
     * @return
     */
    public List<VoteOptionEntity> getAllVoteOptionsByParentMsgID(String parentMsgID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return VoteOptionQueryer.getInstance().getVoteOptionListByParentMsgID(parentMsgID);
    }

    /**
     * 取出所有VoteList
     *
     * @return
     */
    public List<VoteEntity> getAllVotes() {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return VoteQueryer.getInstance().getVoteList();
    }

    /**
     * 取出所有VoteList by ChID
     *
     * @param chId
     * @return
     */
    public List<VoteEntity> getAllVotesByChID(String chId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return VoteQueryer.getInstance().getVoteListbyChID(chId);
    }

    /**
     * Returns the number of votes stored for chID, or 0 when the database flag is off.
     */
    public int getAllVotesCountByChID(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return 0;
        }

        return VoteQueryer.getInstance().getVoteCount(chID);
    }

    /**
     * 根據CHID取得ChannelEntity
     *
     * @param chID
     * @return
     */
    public ChannelEntity getChannelByChID(String chID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getChannelEntity(chID);
    }

    /**
     * 根據ChType取得List
     * @param chType
     * @return
     */
    public List<ChannelEntity> getChannelListByChType(ChannelType chType) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getChannelListByChType(chType);
    }

    /**
     * 根據ChID與UserID取得成員
     *
     * @param chID
     * @param userID
     * @return
     */
    public ChannelMemberEntity getMemberByChIDAndUserID(String chID, String userID) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getChannelMemberByID(chID, userID);
    }

    /**
     * 根據MsgID取得聊天訊息
     *
     * @param msgId
     * @return
     */
    public ChannelMessageEntity getMessageByMsgID(String msgId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getMessage(msgId);
    }

    /**
     * 根據msgId取得VoteEntity
     *
     * @param msgId
     * @return
     */
    public VoteEntity getVoteEntityByMsgID(String msgId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return VoteQueryer.getInstance().getVoteEntity(msgId);
    }

    /**
     * 根據MsgId取得VoteOption
     *
     * @param msgId
     * @return
     */
    public VoteOptionEntity getVoteOptionByMsgID(String msgId) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return VoteOptionQueryer.getInstance().getVoteOptionByMsgID(msgId);
    }

    /**
     * 轉存DB VoteMessageEntity
     *
     * @param msg
     * @return
     */
    public ChannelMessageEntity parseToVoteMessageEntity(IM20JsonMapping msg) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        if(msg == null) {
            return null;
        }

        // Fields are read inside the try, so a payload value of an unexpected type ends in a
        // ClassCastException, which is logged and turned into a null result.
        VoteMessageEntity entity = null;
        try {
            entity = new VoteMessageEntity();
            entity.setTransID(msg.getTransID());
            entity.setChannelID(msg.getChID());
            entity.setChType(ChannelType.create(msg.getChType()));
            entity.setMsgID(msg.getMsgID());
            entity.setMsgContent(msg.getMsgContent());
            // msgType is copied only when present; otherwise the entity keeps its default.
            if ( msg.getMsgType()!=null) entity.setMsgType(msg.getMsgType());
            entity.setSenderID(msg.getSenderID());
            entity.setIsMeSend(JuikerAccount.getUserID().equals(msg.getSenderID()));
            entity.setSendTime(msg.getSendTime());
            entity.setIsRead(msg.isRead());
            entity.setExtInfo(msg.getExtInfo());
            entity.setFileName(msg.getFilename());
            entity.setSendStatus(2);
            entity.setSenderNickname(msg.getSenderNickname());
            entity.setSenderProfileID(msg.getSenderProfileID());

            // Vote-specific fields follow. Building the entity also upserts the vote row through
            // insertIntoVoteTable, so each call here with a msgID writes to the vote table.
            entity.setReturnCode(msg.getReturnCode());
            entity.setTimeToCloseVote(msg.getTimeToCloseVote());
            entity.setTimeToStartVote(msg.getTimeToStartVote());
            entity.setShowVoter(msg.isShowVoter());
            entity.setShowVotingResult(msg.isShowVotingResult());
            entity.setUpdateVotingResult(msg.isUpdateVotingResult());
            entity.setVotingTimes(msg.getVotingTimes());
            entity.setOptions(msg.getOptions());

            // 新增排程投票欄位
            entity.setTimeToSend(msg.getTimeToSend());
            // insert Vote Table
            insertIntoVoteTable(entity);

        } catch (ClassCastException e) {
            JKLog.e(TAG, "ClassCastException " + msg.toString());
            return null;
        }

        return entity;
    }

    /**
     * 依照頻道ID查詢該頻道所有訊息
     *
     * @param chId
     * @param justSend
     * @param queryTimeStamp
     * @return
     */
    public List<ChannelMessageEntity> queryMessagesByChID(String chId, boolean justSend, Long queryTimeStamp) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return null;
        }

        return JuikerDB20Helper.getInstance().getMessages(chId, justSend, queryTimeStamp);
    }

    /**
     * 更新最後訊息時間與文字
     * @param message
     */
    public void updateChannelLastMsgInfo(ChannelMessageEntity message) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        if(message == null) {
            return;
        }

        // 最後訊息
        ChannelEntity entity = JuikerDB20Helper.getInstance().getChannelEntity(message.getChannelID());
        // With no channel row there is nothing to update; the channel is not created here.
        if(entity == null) {
            return;
        }

        String lastMessage = entity.getLastMessagePlain();
        long lastMessageTime = entity.getLastMessageTime();

        // The channel summary only moves forward. It is replaced when the message is newer than
        // the stored last-message time or when no last-message text is stored yet. Example: with
        // stored time 1000 and text present, a message at 900 is ignored and one at 1200 replaces
        // the summary.
        if(message.getSendTime() > lastMessageTime || Guava.Strings.isNullOrEmpty(lastMessage)) {
            JuikerDB20Helper.getInstance().updateChannelLastMessage(message.getChannelID(), message.getMsgContent(),
                    message.getSendTime(), message.getMsgType(), message.getSenderID(),
                    message.getSenderNickname());
        }
    }

    /**
     * 更新QueryVote的選到次數
     *
     * @param msgId
     * @param count
     */
    public void updateVoteOptionCount(String msgId, int count) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        if(Guava.Strings.isNullOrEmpty(msgId)) {
            return;
        }

        try {
            // Sets the count column on every option row whose msgID matches, in one UPDATE; with
            // no matching row nothing changes and no error is raised.
            UpdateBuilder<VoteOptionEntity, Integer> builder = JuikerDB20Helper.getInstance().getVoteOptionDao().updateBuilder();
            builder.updateColumnValue(VoteOptionEntity.COUNT, count);
            builder.where().eq(VoteOptionEntity.MSG_ID, msgId);
            builder.update();
        } catch (SQLException e) {
            JKLog.e(TAG, "updateCount : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Batch form of deleteMessagesByMsgID that passes the whole id list to the helper in one call.
     */
    public void deleteMessagesByMsgID(List<String> msgIDs) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        JuikerDB20Helper.getInstance().deleteMessagesByMsgID(msgIDs);
    }

    /**
     * Entry point for raw message payloads. A non-empty messages list (a query response) is parsed
     * and handled as a batch; anything else is treated as one message and stored directly, with no
     * attachment conversion or channel creation.
     */
    public void createOrUpdateMessage(IM20JsonMapping message) {
        if(!PrefManager.SDKInitPref.getUseJuikerDBStatus()) {
            return;
        }

        // 若為query message
        List<Map<String, Object>> messages = message.getMessages();
        if(messages != null && messages.size() > 0) {
            List<ChannelMessageEntity> datas = new ArrayList<>();
            for(Map<String, Object> msg : messages) {
                // Batch entries are parsed by MessageParser, not by this class's static
                // parseToMessageEntity.
                datas.add(MessageParser.parseToMessageEntity(new IM20JsonMapping(msg)));
            }
            handleQueryMessage(datas);
        // 為一般新增聊天訊息
        } else {
            // The static parser returns a ChannelMessageEntity, so this call resolves to the
            // entity overload of createOrUpdateMessage and not back to this method.
            createOrUpdateMessage(parseToMessageEntity(message));
        }
    }
}
