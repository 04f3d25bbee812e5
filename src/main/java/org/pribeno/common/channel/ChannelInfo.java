/*
 * Holds one chat channel's state for the current user and answers permission and type questions
 * from it. The constructor taking a ChannelEntity copies the stored row, turning null numeric
 * columns into 0, and reads the channel's members through JuikerDB20Helper to fill memberIDs,
 * phoneNumbers and channelMemberCount. Permission checks AND the long bit masks declared below
 * with affPriv, rolePriv, availCategory and canSendMsgType. Type checks compare channelType with
 * ChannelType constants. Loader turns a list of entities into ChannelInfo objects and drops the
 * time-to-send channel unless scheduled messages or votes exist.
 */
package org.pribeno.common.channel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.pribeno.Entity.table.ChannelEntity;
import org.pribeno.Entity.table.ChannelMemberEntity;
import org.pribeno.Entity.table.MessageTypeBasic;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.juiker.response.Guava;

public class ChannelInfo {

    /**
     * Bits of affPriv, read by hasAffPrivOf. A mask may OR several, e.g.
     * AFF_PRIV_BIT4_LEAVE_CHANNEL | AFF_PRIV_BIT5_DISMISS_CHANNEL is 0x10 | 0x20 = 0x30.
     */
    public static final long AFF_PRIV_BIT0_ASSIGN_MODERATORS = 1L << 0;
    public static final long AFF_PRIV_BIT1_SHOW_MEMBER_LIST = 1L << 1;
    public static final long AFF_PRIV_BIT2_LIST_CHANNEL_CONFIG = 1L << 2;
    public static final long AFF_PRIV_BIT3_CHANGE_CHANNEL_CONFIG = 1L << 3;
    public static final long AFF_PRIV_BIT4_LEAVE_CHANNEL = 1L << 4;
    public static final long AFF_PRIV_BIT5_DISMISS_CHANNEL = 1L << 5;
    public static final long AFF_PRIV_BIT6_JOIN_CHANNEL = 1L << 6;
    public static final long AFF_PRIV_BIT7_EMAIL_MESSAGE = 1L << 7;
    public static final long AFF_PRIV_BIT8_DELETE_CHANNEL_MESSAGE = 1L << 8;
    public static final long AFF_PRIV_BIT9_NOTIFICATION_SETTING = 1L << 9;
    public static final long AFF_PRIV_BIT10_SOUND_SETTING = 1L << 10;
    public static final long AFF_PRIV_BIT11_BROADCAST_MEMBERS = 1L << 11;
    public static final long AFF_PRIV_BIT12_SEND_SCHEDULE_MESSAGE = 1L << 12;
    public static final long AFF_PRIV_BIT13_SEND_UNREAD_SMS = 1L << 13;
    public static final long AFF_PRIV_BIT14_FORWARD_MESSAGE = 1L << 14;
    public static final long AFF_PRIV_BIT15_ASSIGN_ADMIN = 1L << 15;
    public static final long AFF_PRIV_BIT16_SET_CHAT_ROOM_BACKGROUND = 1L << 16;

    /**
     * Bits of availCategory, read by hasAvailCategoryOf.
     */
    public static final long AVAIL_CATEGORY_BIT0_CHATROOM = 1L << 0;
    public static final long AVAIL_CATEGORY_BIT1_VOTE = 1L << 1;

    /**
     * Bits of canSendMsgType, read by canSendMsgTypeOf, e.g. TEXT | PICTURE is 0x1 | 0x4 = 0x5.
     */
    public static final long CAN_SEND_MSG_TYPE_BIT0_TEXT = 1L << 0;
    public static final long CAN_SEND_MSG_TYPE_BIT1_STICKER = 1L << 1;
    public static final long CAN_SEND_MSG_TYPE_BIT2_PICTURE = 1L << 2;
    public static final long CAN_SEND_MSG_TYPE_BIT3_VIDEO = 1L << 3;
    public static final long CAN_SEND_MSG_TYPE_BIT4_VOICE = 1L << 4;
    public static final long CAN_SEND_MSG_TYPE_BIT5_CONTACT = 1L << 5;
    public static final long CAN_SEND_MSG_TYPE_BIT6_LOCATION = 1L << 6;
    public static final long CAN_SEND_MSG_TYPE_BIT7_DOCUMENT = 1L << 7;
    public static final long CAN_SEND_MSG_TYPE_BIT8_CREATE_VOTE = 1L << 8;
    public static final long CAN_SEND_MSG_TYPE_BIT9_CAST_VOTE = 1L << 9;

    /**
     * Bits of rolePriv, read by hasRolePrivOf.
     */
    public static final long ROLE_PRIV_BIT0_SHOW_PRESENCE = 1L << 0;
    public static final long ROLE_PRIV_BIT1_CHANGE_STATUS = 1L << 1;
    public static final long ROLE_PRIV_BIT2_CHANGE_NICK_NAME = 1L << 2;
    public static final long ROLE_PRIV_BIT3_CHANGE_SUBJECT = 1L << 3;
    public static final long ROLE_PRIV_BIT4_CHANGE_PROFILE_IMAGE = 1L << 4;
    public static final long ROLE_PRIV_BIT5_CHANGE_RECEIVE_CHANNEL_CONFIG_CHANEGE = 1L << 5;
    public static final long ROLE_PRIV_BIT6_SEND_MESSAGE = 1L << 6;
    public static final long ROLE_PRIV_BIT7_SEND_PRIVATE_MSG = 1L << 7;
    public static final long ROLE_PRIV_BIT8_GRANT_VOICE = 1L << 8;
    public static final long ROLE_PRIV_BIT9_REVOKE_VOICE = 1L << 9;

    /**
     * The entity constructor fills these with the user IDs and plain phone numbers of members
     * whose affID lies in the listed range. As sets they keep a repeated ID or number once, and
     * the setters replace the set objects outright.
     */
    private Set<String> memberIDs = new HashSet<>();
    private Set<String> phoneNumbers = new HashSet<>();
    /**
     * Counts members from ChannelRole.PARTICIPANT up to getMemberList, so it can differ from
     * memberIDs.size(), whose lower bound is ChannelRole.INVITED.
     */
    private int channelMemberCount = 0;
    /**
     * Starts as an empty string rather than null, so createSearchContent can lower-case it on an
     * instance that never had setDisplaySubject called.
     */
    private String displaySubject = "";
    private String searchContent = "";
    private String id;
    private String subject; //group chat subject
    /**
     * The entity constructor also uses this as the inclusive upper bound on member affID, and sets
     * it to 0 when the column is null.
     */
    private long getMemberList; //This channel can get other channel's member list which channel role between 1 and this value.
    private String createUserID;
    private String inviteUserID;
    private long roleID; //role of current user in this channel
    private long rolePriv; //管理者或創例安排成員所訂的權限 由管理者或創建者審批
    private long affID;
    private long affPriv;
    private long availCategory; //availCategory，表示是否可以開關群組聊天室等功能
    private long canSendMsgType;
    private ChannelType channelType;
    private boolean isFavorite;
    private boolean mute;
    private boolean isSeen;
    private boolean isSendfail;
    private long kickRoleID; //can kick other user which channel role large than this.
    private long inviteRoleID; //can invite other user which channel role large than this.
    private long setMemberRoleID; //can change other user's channel role which large than this.
    /**
     * Copied as stored by the entity constructor; no method here changes it.
     */
    private int newCount;
    /**
     * Loaded from the entity's input field column and readable and writable through getDraft and
     * setDraft.
     */
    private String draft;
    /**
     * The entity constructor builds a new one from the row's last-message columns; it stays null
     * after the id-only constructor.
     */
    private LastMessage lastMessage;
    private int meetingStatus;//0:會議未開始, 1:會議已開始
    private long meetingDurationTime; //會議時間

    /**
     * Leaves every other field at its default: channelType stays null, so each type check returns
     * false, and every bit mask is 0, so each permission check returns false.
     */
    public ChannelInfo(String id) {
        this.id = id;
    }

    /**
     * True for any positive inviteRoleID. 0, which the entity constructor also stores for a null
     * column, means inviting is off.
     */
    public boolean canInviteMember() {
        return inviteRoleID > 0;
    }

    /**
     * True when any bit of the mask is also set in canSendMsgType, e.g. a mask of 0x5 against a
     * value of 0x4 gives 0x4 > 0, so true. A mask of 0 is always false.
     */
    public boolean canSendMsgTypeOf(long messageTypePriv) {
        return (messageTypePriv & canSendMsgType) > 0;
    }

    /**
     * Splits the id on a literal '*' and returns the text before it when there are at least two
     * parts, e.g. "9*abc" gives "9", which ChannelType.create turns into COMPANY_ENTERPRISE. With
     * no '*', or only a trailing one as in "9*" (split drops trailing empty strings), it returns
     * channelType's own value.
     */
    public static String getFatherType(String meetingChId, ChannelType channelType) {
        String[] meetingChIds = meetingChId.split("\\*");
        if (1 < meetingChIds.length) {
            return meetingChIds[0];
        }
        return channelType.getValue();
    }

    /**
     * Overwrites searchContent from getDisplaySubject, so call it after setDisplaySubject. The
     * entity constructor loads searchContent as stored and does not call this.
     */
    public String createSearchContent() {

        //讓聯絡人中的搜尋可以搜尋到該筆資料
        searchContent = getDisplaySubject(); //group chat has subject, single chat has no subject, we should use DiaplaySubject
        if (Guava.Strings.isNullOrEmpty(searchContent)) {
            searchContent = getDisplaySubject();
        }
        // Locale.US keeps case mapping independent of the device's default locale, where for
        // example Turkish would map 'I' to a dotless 'ı' and break matching.
        searchContent = searchContent.toLowerCase(Locale.US);
        searchContent = searchContent.replace("'", "'");

        return searchContent;
    }

    /**
     * Equality is by id only; null or a non-ChannelInfo argument gives false. hashCode is derived
     * from id, so hash-based collections match equal instances.
     */
    @Override
    public boolean equals(Object ch) {
        if (!(ch instanceof ChannelInfo)) {
            return false;
        }
        return Objects.equals(((ChannelInfo) ch).getId(), id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    public long getAffID() {
        return affID;
    }

    public long getAffPriv() {
        return affPriv;
    }

    public long getAvailCategory() {
        return availCategory;
    }

    public long getCanSendMsgType() {
        return canSendMsgType;
    }

    /**
     * Returns the same field as getId.
     */
    public String getChId() {
        return id;
    }

    public int getChannelMemberCount() {
        return channelMemberCount;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public String getDisplaySubject() {
        return displaySubject;
    }

    public String getDraft() {
        return draft;
    }

    public long getGetMemberList() {
        return getMemberList;
    }

    public String getId() {
        return id;
    }

    public long getInviteRoleID() {
        return inviteRoleID;
    }

    public String getInviteUserID() {
        return inviteUserID;
    }

    public long getKickRoleID() {
        return kickRoleID;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public long getMeetingDurationTime() {
        return meetingDurationTime;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    /**
     * Returns the live set, not a copy, so a caller that adds to it changes this object.
     */
    public Set<String> getMemberIDs() {
        return memberIDs;
    }

    public int getNewCount() {
        return newCount;
    }

    /**
     * Live set, like getMemberIDs.
     */
    public Set<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public long getRoleID() {
        return roleID;
    }

    public long getRolePriv() {
        return rolePriv;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public long getSetMemberRoleID() {
        return setMemberRoleID;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * A combined mask passes when only one of its bits is held. To require several rights at once,
     * call this once per bit.
     */
    public boolean hasAffPrivOf(long affPriv) {
        return (affPriv & this.affPriv) > 0L; //匹配到任何一個affPriv就回傳true
    }

    /**
     * Same any-bit rule as hasAffPrivOf, applied to availCategory.
     */
    public boolean hasAvailCategoryOf(long availCategoryConf) {
        return (availCategoryConf & availCategory) > 0; //匹配到任何一個就回傳true
    }

    /**
     * Same any-bit rule as hasAffPrivOf, applied to rolePriv.
     */
    public boolean hasRolePrivOf(long rolePriv) {
        return (rolePriv & this.rolePriv) > 0; //匹配到任何一個就回傳true
    }

    public boolean isAOTP() {
        return channelType == ChannelType.AOTP;
    }

    public boolean isChatroom() {
        return channelType == ChannelType.CHATROOM;
    }

    public boolean isCommunity() {
        return channelType == ChannelType.COMMUNITY;
    }

    /**
     * COMPANY_SINGLE counts as both company and single (see isSingle), and COMPANY_ENTERPRISE
     * counts as both company and enterprise (see isEnterprise).
     */
    public boolean isCompanyChannel() {
        return channelType == ChannelType.COMPANY_SINGLE || channelType == ChannelType.COMPANY_ENTERPRISE;
    }

    public boolean isCompanyEnterprise() {
        return channelType == ChannelType.COMPANY_ENTERPRISE;
    }

    public boolean isEnterprise() {
        return channelType == ChannelType.ENTERPRISE || channelType == ChannelType.COMPANY_ENTERPRISE;
    }

    public boolean isEnterpriseCommunity() {
        return channelType == ChannelType.ENTERPRISE_COMMUNITY;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isGroup() {
        return channelType == ChannelType.GROUP;
    }

    /**
     * Checks only this instance's type. ChannelType.isMeetingChannel accepts more types and also
     * checks a preference.
     */
    public boolean isMeetingChannel() {
        return channelType == ChannelType.MEETING;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isNormalEnterprise() {
        return channelType == ChannelType.ENTERPRISE;
    }

    /**
     * Delegates to ChannelType, which treats SYSTEM_TO_USER, SINGLE, AOTP and COMPANY_SINGLE as
     * one-to-one.
     */
    public boolean isOneToOneChannel() {
        return ChannelType.isOneToOneChannel(channelType);
    }

    public boolean isSeen() {
        return isSeen;
    }

    public boolean isSelfChannel() {
        return ChannelType.isSelfChannel(channelType);
    }

    public boolean isSendfail() {
        return isSendfail;
    }

    public boolean isSingle() {
        return channelType == ChannelType.SINGLE || channelType == ChannelType.COMPANY_SINGLE;
    }

    public boolean isSingleEnterprise() {
        return channelType == ChannelType.COMPANY_SINGLE;
    }

    public boolean isSystemToUser() {
        return channelType == ChannelType.SYSTEM_TO_USER;
    }

    public boolean isTimeToSend() {
        return ChannelType.isTimeToSend(channelType);
    }

    public void setAffID(long affID) {
        this.affID = affID;
    }

    public void setAffPriv(long affPriv) {
        this.affPriv = affPriv;
    }

    public void setAvailCategory(long availCategory) {
        this.availCategory = availCategory;
    }

    public void setCanSendMsgType(long canSendMsgType) {
        this.canSendMsgType = canSendMsgType;
    }

    public void setChannelMemberCount(int channelMemberCount) {
        this.channelMemberCount = channelMemberCount;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public void setDisplaySubject(String displaySubject) {
        this.displaySubject = displaySubject;
    }

    public void setDraft(String inputField) {
        draft = inputField;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setGetMemberList(long getChannelMemberConf) {
        this.getMemberList = getChannelMemberConf;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInviteRoleID(long inviteChannelMemberConf) {
        this.inviteRoleID = inviteChannelMemberConf;
    }

    public void setInviteUserID(String inviteUserID) {
        this.inviteUserID = inviteUserID;
    }

    public void setKickRoleID(long kickChannelMemberConf) {
        this.kickRoleID = kickChannelMemberConf;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMeetingDurationTime(long meetingDurationTime) {
        this.meetingDurationTime = meetingDurationTime;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public void setMemberIDs(Set<String> memberIDs) {
        this.memberIDs = memberIDs;
    }

    public void setMute(boolean isMute) {
        mute = isMute;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setPhoneNumbers(Set<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setRoleID(long roleID) {
        this.roleID = roleID;
    }

    public void setRolePriv(long rolePriv) {
        this.rolePriv = rolePriv;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    public void setSendfail(boolean sendfail) {
        isSendfail = sendfail;
    }

    public void setSetMemberRoleID(long changeChannelMemberConf) {
        this.setMemberRoleID = changeChannelMemberConf;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Uses the same three types as ChannelType.showWaterMark but does not resolve a meeting
     * channel's parent type from its id.
     */
    public boolean showWaterMark() {
        return channelType == ChannelType.ENTERPRISE || channelType == ChannelType.COMPANY_ENTERPRISE || channelType == ChannelType.COMPANY_SINGLE;
    }

    /**
     * Copies a stored row. On null it returns at once, leaving id null and every field at its
     * default, like the id-only constructor with a null id.
     */
    public ChannelInfo(ChannelEntity ch) {
        if (ch == null) {
            return;
        }

        id = ch.getChannelID();
        subject = ch.getSubject();
        // Read before the member loop, which uses it as the upper bound on affID.
        getMemberList = ch.getGetMemberList() == null ? 0 : ch.getGetMemberList();
        createUserID = ch.getCreateUserID();
        inviteUserID = ch.getInviteUserID();
        roleID  = ch.getRoleID() == null ? 0 : ch.getRoleID();
        rolePriv = ch.getRolePriv() == null ? 0 : ch.getRolePriv();
        affID = ch.getAffID() == null ? 0 : ch.getAffID();
        affPriv = ch.getAffPriv() == null ? 0 : ch.getAffPriv();
        availCategory = ch.getAvailCategory() == null ? 0 : ch.getAvailCategory();
        canSendMsgType = ch.getCanSendMsgType() == null ? 0 : ch.getCanSendMsgType();
        channelType = ch.getChType();

        isFavorite = ch.getIsFavorite();

        // Runs one member query per constructed instance, so building many infos costs one query
        // each. Both checks include getMemberList itself; they differ only in their lower bound,
        // so a member can be listed without being counted.
        for (ChannelMemberEntity member : JuikerDB20Helper.getInstance().getAllMembersByChannel(id)) {
            if ((member.getAffID() >= ChannelRole.INVITED.getValue()) && (member.getAffID() <= getMemberList)) {
                memberIDs.add(member.getUserID());
                phoneNumbers.add(member.getPhoneNumberPlain());
            }
            if ((member.getAffID() >= ChannelRole.PARTICIPANT.getValue()) && (member.getAffID() <= getMemberList)) {
                channelMemberCount++;
            }
        }

        mute = ch.getIsMute();
        isSeen = ch.getIsSeen();
        isSendfail = ch.getIsSendFail();
        kickRoleID = ch.getKickRoleID() == null ? 0 : ch.getKickRoleID();
        inviteRoleID = ch.getInviteRoleID() == null ? 0 : ch.getInviteRoleID();
        setMemberRoleID = ch.getSetMemberRoleID() == null ? 0 : ch.getSetMemberRoleID();
        newCount = ch.getNewCount();
        draft = ch.getInputField();
        searchContent = ch.getSearchContent();

        // Always a new LastMessage, so getLastMessage never returns null after this constructor
        // has run on a non-null entity.
        lastMessage = new LastMessage();
        lastMessage.setContent(ch.getLastMessagePlain());
        lastMessage.setDate(ch.getLastMessageTime());
        lastMessage.setMsgType(ch.getMsgType());
        lastMessage.setSender(ch.getSender());
        lastMessage.setSenderNickname(ch.getLastMsgSenderNickname());

        meetingStatus = ch.getMeetingStatus();
        meetingDurationTime = ch.getMeetingDurationTime();
    }

    /**
     * Last-message summary for a channel row. getMessageBasicType and getMsgType return the same
     * msgType, and extInfo is set only through setExtInfo because the entity constructor does not
     * fill it.
     */
    public static class LastMessage extends MessageTypeBasic {

        private String content;
        private long date;
        private String extInfo;
        private int msgType;
        private String sender;
        private String senderNickname;

        public String getContent() {
            return content;
        }

        public long getDate() {
            return date;
        }

        public String getExtInfo() {
            return extInfo;
        }

        @Override
        public int getMessageBasicType() {
            return msgType;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getSender() {
            return sender;
        }

        @Override
        public String getSenderNickname() {
            return senderNickname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        @Override
        public void setSenderNickname(String senderNickname) {
            this.senderNickname = senderNickname;
        }

        @Override
        public void parserFileInfo() {

        }

    }

    /**
     * Wraps a non-null entity list. Each loadAll call builds new ChannelInfo objects in input
     * order, so the results of two calls are different instances, though equals matches them by
     * id.
     */
    public static class Loader {

        List<ChannelEntity> channelList;

        public Loader(List<ChannelEntity> chatList) {
            if (chatList == null) {
                throw new IllegalArgumentException("chat list cannot be null");
            }
            this.channelList = chatList;
        }

        public ArrayList<ChannelInfo> loadAll() {
            ArrayList<ChannelInfo> chatInfoList = new ArrayList<>();
            ChannelInfo ownerChInfo;
            for (ChannelEntity owner : channelList) {
                ownerChInfo = new ChannelInfo(owner);
                if (!ownerChInfo.isTimeToSend()) { //Other channels, just add to list
                    chatInfoList.add(ownerChInfo);
                } else { //Time-to-send channel, only listed when scheduled messages or votes exist
                    // Both counts are queried for each TIME_TO_SEND entity. Because ||
                    // short-circuits, the vote count is read only when scheduleCount is 0.
                    int scheduleCount = JuikerDB20Helper.getInstance().getScheduleCount();
                    if (0 < scheduleCount || 0 < JuikerDB20Helper.getInstance().getSchedueVoteCount()) {
                        chatInfoList.add(ownerChInfo);
                    }
                }
            }
            return chatInfoList;
        }

    }

}
