/*
 * Maps one row of the Channel table through ORMLite annotations, holding a chat channel's
 * settings, permission values, invite and meeting data, and a summary of its latest message. The
 * string constants repeat column names, which ORMLite takes from the field names, so query code
 * can name columns without literals; the int constants list values for defaultButton and
 * meetingStatus. The no-arg constructor mirrors most column defaults, and createSingleChannel adds
 * fixed settings for a one-to-one channel. The last message is held twice: encoded in the
 * persisted lastMessage column and as a plain-text cache, not persisted, that is filled lazily.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.pribeno.common.channel.ChannelType;
import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "Channel")
public class ChannelEntity {

    /**
     * Column-name constants: each string here and further down equals the name of a persisted
     * field, so it can be passed to ORMLite query builders wherever a column name is expected.
     */
    public final static String AFFID_PRIV = "affPriv";
    public final static String BAN_MEMBERS = "banMembers";
    public final static String CAN_SEND_MSG_TYPE = "canSendMsgType";
    public final static String CHPROPERTIES = "chProperties";
    public final static String CREATE_TIME = "createTime";
    public final static String CREATE_USER_ID = "createUserID";
    public final static String FILE_SIZE_LIMIT = "fileSizeLimit";
    public final static String READ_TIME = "readTime";
    public final static String ROLE_PRIV = "rolePriv";
    public final static String SUBJECT = "subject";
    public final static String UPDATE_TIME = "updateTime";
    public final static String VOTE_MARK_TS = "voteMarkTS";
    public final static String CHANNEL_ID = "channelID";
    public final static String AVAIL_CATEGORY = "availCategory";
    public final static String BACKGROUND_ID = "backgroundID";
    public final static String BACKGROUND_PATH = "backgroundPath";
    public final static String AFFID = "affID";
    public final static String ROLE_ID = "roleID";

    /**
     * Column name plus the four values for defaultButton; SEND_BUTTON (0) is also the column
     * default and the value the constructor assigns, so a new channel starts on the send button.
     */
    public final static String DEFAULT_BUTTON = "defaultButton";
    public static final int SEND_BUTTON = 0;
    public static final int CALL_BUTTON = 1;
    public static final int CALL_MORE_BUTTON = 2;
    public static final int RECORD_BUTTON = 3;
    public final static String GET_MEMBER_LIST = "getMemberList";
    public final static String INPUT_FIELD = "inputField";
    public final static String INVITE_TIME = "inviteTime";
    public final static String IS_DELETE_CHANNEL = "isDeleteChannel";
    public final static String IS_FAVORITE = "isFavorite";
    public final static String IS_ME_SEND = "isMeSend";
    public final static String IS_MUTE = "isMute";
    public final static String IS_SEEN = "isSeen";
    public final static String IS_SEND_FAIL = "isSendFail";
    public static final String CHTYPE = "chType";
    public final static String LAST_MESSAGE = "lastMessage";
    public final static String LAST_MESSAGE_SENDER_NICKNAME = "lastMsgSenderNickname";
    public final static String LAST_MESSAGE_TIME = "lastMessageTime";
    /**
     * Column names and named values for meetingStatus; the column default and the value of a new
     * object are both 0, which none of the four named statuses uses.
     */
    public static String MEETING_DURATION_TIME = "meetingDurationTime";
    public static String MEETING_STATUS = "meetingStatus";
    public static final int MEETING_STATUS_SUCCESSED = 1;
    public static final int MEETING_STATUS_MISS = 2;
    public static final int MEETING_STATUS_CLOSED = 3;
    public static final int MEETING_STATUS_CLOSED_AND_MISS = 4;
    public final static String MSG_TYPE = "msgType";
    public final static String NEW_COUNT = "newCount";
    public final static String PROFILE_IMAGE_ID = "profileImageID";
    public final static String PROFILE_BACK_IMAGE_ID = "profileBackImageID";
    public final static String RING_TONE_ID = "ringToneID";
    public final static String SEARCH_CONTENT = "searchContent";
    public final static String SENDER = "sender";
    public final static String SET_MEMBER_AFFID = "setMemberAffID";
    public static final String CORP_NAME = "corpName";
    public static final String CORPID = "corpID";

    /**
     * Each defaultValue goes into the table definition; the constructor assigns the same values in
     * Java, so objects built in code match rows that were created with column defaults.
     */
    @DatabaseField(defaultValue = "")
    private String inviteUserID;
    @DatabaseField(defaultValue = "0")
    private Long inviteTime;
    @DatabaseField(defaultValue = "0")
    private Long inviteRoleID;
    @DatabaseField(defaultValue = "0")
    private Long kickRoleID;
    /**
     * Primitive int, so unlike the Long fields it can never be null; it starts at 0 without the
     * constructor touching it.
     */
    @DatabaseField(defaultValue = "0")
    private int meetingStatus;
    @DatabaseField(defaultValue = "0")
    private Long updateTime;
    /** 搜尋的內容 */
    @DatabaseField(defaultValue = "")
    private String searchContent;
    /** 背景圖片的編號 */
    @DatabaseField(defaultValue = "0")
    private int backgroundID;
    /** 群頭像圖片 */
    @DatabaseField(defaultValue = "")
    private String profileImageID;
    @DatabaseField(defaultValue = "")
    private String profileBackImageID;
    /** 新的訊息數量 */
    @DatabaseField(defaultValue = "0", index = true)
    private int newCount;
    @DatabaseField(defaultValue = "0")
    private Long getMemberList;
    @DatabaseField(defaultValue = "0")
    private Long rolePriv;
    /** 群組名稱 */
    @DatabaseField(defaultValue = "")
    private String subject;
    /** 上次已讀時間點 */
    @DatabaseField(defaultValue = "0")
    private Long readTime;
    /**
     * The flags are Boolean wrappers, so a setter can store null; the constructor starts each one
     * at false except isSeen, which starts at true like its column default.
     */
    @DatabaseField(defaultValue = "false")
    private Boolean isDeleteChannel;
    /** 背景圖片(圖片路徑) */
    @DatabaseField(defaultValue = "")
    private String backgroundPath;
    @DatabaseField(defaultValue = "0")
    private Long voteMarkTS;
    @DatabaseField(defaultValue = "0")
    private Long availCategory;
    /** 可發送的訊息種類 */
    @DatabaseField(defaultValue = "255")
    private Long canSendMsgType = 255L;
    @DatabaseField(defaultValue = "0")
    private Long meetingDurationTime;
    @DatabaseField(defaultValue = "0")
    private int defaultButton;
    // is Me Send
    @DatabaseField(defaultValue = "false")
    private Boolean isMeSend;
    //Me send fail
    @DatabaseField(defaultValue = "false")
    private Boolean isSendFail;
    //MsgType
    @DatabaseField(defaultValue = "0")
    private int msgType;
    //lastmessege (encoded)
    @DatabaseField(defaultValue = "")
    private String lastMessage;
    /**
     * Not annotated, so ORMLite neither stores nor loads it; it caches the decoded form of
     * lastMessage and is filled by setLastMessage, by setLastMessagePlain or on first read in
     * getLastMessagePlain.
     */
    private String lastMessagePlain;
    //sender nickname
    @DatabaseField(defaultValue = "")
    private String lastMsgSenderNickname;
    //sender id
    @DatabaseField(defaultValue = "")
    private String sender;
    //Last Message Time
    @DatabaseField(defaultValue = "0", index = true)
    private Long lastMessageTime;

    @DatabaseField(defaultValue = "true")
    private Boolean isSeen;
    @DatabaseField(defaultValue = "false")
    private Boolean isFavorite;
    /**
     * Primary key that ORMLite uses to locate the row on update, refresh and delete; it is not
     * generated, so callers supply it before saving, as createSingleChannel does first.
     */
    @DatabaseField(id = true)
    private String channelID;
    @DatabaseField
    private Long createTime;
    /** 角色 */
    @DatabaseField(defaultValue = "0")
    private Long roleID;
    @DatabaseField
    private ChannelType chType;
    @DatabaseField
    private Long affID;
    @DatabaseField
    private Long affPriv;
    @DatabaseField(defaultValue = "0")
    private Long setMemberAffID;
    @DatabaseField(defaultValue = "0")
    private Long setMemberRoleID;
    @DatabaseField
    private Long banMembers;
    @DatabaseField(defaultValue = "")
    private String inputField;
    @DatabaseField
    private Long fileSizeLimit;
    /** 是否被禁言 */
    @DatabaseField(defaultValue = "false")
    private Boolean isMute;

    @DatabaseField
    private String createUserID;
    @DatabaseField(defaultValue = "")
    private String ringToneID;
    @DatabaseField
    private Long chProperties;

    /**
     * corpName and corpID, like backgroundPath, have an empty-string column default but are not
     * assigned by the constructor, so they are null on an object built in code.
     */
    @DatabaseField(defaultValue = "")
    private String corpName;

    @DatabaseField(defaultValue = "")
    private String corpID;


    /**
     * ORMLite needs this no-arg constructor to create objects when reading rows and then
     * overwrites the fields with column values; starting lastMessagePlain as an empty string is
     * what makes getLastMessagePlain decode the loaded lastMessage on first use.
     */
    public ChannelEntity() {
        this.availCategory = 0L;
        this.voteMarkTS = 0L;
        this.meetingDurationTime = 0L;
        this.defaultButton = 0;
        this.getMemberList = 0L;
        this.inputField = "";
        this.inviteUserID = "";
        this.inviteTime = 0L;
        this.updateTime = 0L;
        this.isDeleteChannel = false;
        this.isFavorite = false;
        this.isMeSend = false;
        this.isMute = false;
        this.isSendFail = false;
        this.isSeen = true;
        this.lastMessage = "";
        this.lastMessagePlain = "";
        this.lastMessageTime = 0L;
        this.lastMsgSenderNickname = "";
        this.msgType = 0;
        this.newCount = 0;
        this.profileImageID = "";
        this.profileBackImageID = "";
        this.readTime = 0L;
        this.ringToneID = "";
        this.roleID = 0L;
        this.rolePriv = 0L;
        this.sender = "";
        this.setMemberAffID = 0L;
        this.setMemberRoleID = 0L;
        this.subject = "";
        this.inviteRoleID = 0L;
        this.kickRoleID = 0L;
        this.searchContent = "";
    }

    /**
     * Builds a channel of type SINGLE for the given ID and creator with a fixed set of
     * affiliation, permission, category, property, file-size, member-list and role values; it only
     * fills the object and writes nothing to the database, so the caller persists it.
     */
    public static ChannelEntity createSingleChannel(String channelID, String createUserID) {
        ChannelEntity channelEntity = new ChannelEntity();
        channelEntity.setChannelID(channelID);
        channelEntity.setAffID(4L);
        channelEntity.setAffPriv(87940L);
        channelEntity.setCanSendMsgType(255L);
        channelEntity.setAvailCategory(1L);
        channelEntity.setBanMembers(0L);
        channelEntity.setChProperties(1728L);
        channelEntity.setChType(ChannelType.SINGLE);
        // createTime, readTime and lastMessageTime each call System.currentTimeMillis separately,
        // so the three values can differ by a few milliseconds.
        channelEntity.setCreateTime(System.currentTimeMillis());
        channelEntity.setCreateUserID(createUserID);
        channelEntity.setFileSizeLimit(102400L);
        channelEntity.setGetMemberList(4L);
        channelEntity.setReadTime(System.currentTimeMillis());
        channelEntity.setRoleID(4L);
        channelEntity.setRolePriv(99L);
        // Using the current time instead of the default 0 places a new, still empty channel by its
        // creation time in any ordering on the indexed lastMessageTime column.
        channelEntity.setLastMessageTime(System.currentTimeMillis());
        return channelEntity;
    }

    public Long getAffID() {
        return this.affID;
    }

    public Long getAffPriv() {
        return this.affPriv;
    }

    public Long getAvailCategory() {
        return this.availCategory;
    }

    public int getBackgroundID() {
        return this.backgroundID;
    }

    public String getBackgroundPath() {
        return this.backgroundPath;
    }

    public Long getBanMembers() {
        return this.banMembers;
    }

    public Long getCanSendMsgType() {
        return this.canSendMsgType;
    }

    public Long getChProperties() {
        return this.chProperties;
    }

    public ChannelType getChType() {
        return this.chType;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public String getCorpID() {
        return corpID;
    }

    public String getCorpName() {
        return corpName;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public String getCreateUserID() {
        return this.createUserID;
    }

    public int getDefaultButton() {
        return this.defaultButton;
    }

    public Long getFileSizeLimit() {
        return this.fileSizeLimit;
    }

    public Long getGetMemberList() {
        return this.getMemberList;
    }

    public String getInputField() {
        return this.inputField;
    }

    public Long getInviteRoleID() {
        return this.inviteRoleID;
    }

    public Long getInviteTime() {
        return this.inviteTime;
    }

    public String getInviteUserID() {
        return this.inviteUserID;
    }

    public Boolean getIsDeleteChannel() {
        return this.isDeleteChannel;
    }

    public Boolean getIsFavorite() {
        return this.isFavorite;
    }

    public Boolean getIsMeSend() {
        return this.isMeSend;
    }

    public Boolean getIsMute() {
        return this.isMute;
    }

    public Boolean getIsSeen() {
        return this.isSeen;
    }

    public Boolean getIsSendFail() {
        return this.isSendFail;
    }

    public Long getKickRoleID() {
        return this.kickRoleID;
    }

    /**
     * Returns the stored encoded text as kept in the column; getLastMessagePlain gives the decoded
     * form.
     */
    public String getLastMessage() {
        return this.lastMessage;
    }

    /**
     * Returns the cached plain text when it passes the isNullOrEmpty check; otherwise decodes the
     * persisted lastMessage with MessageEncryptUtil.messageDecode, caches the result and returns
     * it. When both are null or empty it returns the cache as it is, so callers can get an empty
     * string or null.
     */
    public String getLastMessagePlain() {
        if (!Guava.Strings.isNullOrEmpty(this.lastMessagePlain)) {
            return this.lastMessagePlain;
        } else if (!Guava.Strings.isNullOrEmpty(this.lastMessage)) {
            // Keeping the decoded text means later calls skip the decode; a refresh that reloads
            // lastMessage into an object whose cache is already filled leaves the earlier plain
            // text in place.
            this.lastMessagePlain = MessageEncryptUtil.messageDecode(this.lastMessage);
            return this.lastMessagePlain;
        } else {
            return this.lastMessagePlain;
        }
    }

    public Long getLastMessageTime() {
        return this.lastMessageTime;
    }

    public String getLastMsgSenderNickname() {
        return this.lastMsgSenderNickname;
    }

    public Long getMeetingDurationTime() {
        return this.meetingDurationTime;
    }

    public int getMeetingStatus() {
        return this.meetingStatus;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getNewCount() {
        return this.newCount;
    }

    public String getProfileBackImageID() {
        return this.profileBackImageID;
    }

    public String getProfileImageID() {
        return this.profileImageID;
    }

    public Long getReadTime() {
        return this.readTime;
    }

    public String getRingToneID() {
        return this.ringToneID;
    }

    public Long getRoleID() {
        return this.roleID;
    }

    public Long getRolePriv() {
        return this.rolePriv;
    }

    public String getSearchContent() {
        return this.searchContent;
    }

    public String getSender() {
        return this.sender;
    }

    public Long getSetMemberAffID() {
        return this.setMemberAffID;
    }

    public Long getSetMemberRoleID() {
        return this.setMemberRoleID;
    }

    public String getSubject() {
        return this.subject;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public Long getVoteMarkTS() {
        return this.voteMarkTS;
    }

    public void setAffID(Long affID) {
        this.affID = affID;
    }

    public void setAffPriv(Long affPriv) {
        this.affPriv = affPriv;
    }

    public void setAvailCategory(Long availCategory) {
        this.availCategory = availCategory;
    }

    public void setBackgroundID(int backgroundID) {
        this.backgroundID = backgroundID;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public void setBanMembers(Long banMembers) {
        this.banMembers = banMembers;
    }

    public void setCanSendMsgType(Long canSendMsgType) {
        this.canSendMsgType = canSendMsgType;
    }

    public void setChProperties(Long chProperties) {
        this.chProperties = chProperties;
    }

    public void setChType(ChannelType chType) {
        this.chType = chType;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setCorpID(String corpID) {
        this.corpID = corpID;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    /**
     * Any int is accepted; the named choices are SEND_BUTTON through RECORD_BUTTON, 0 to 3.
     */
    public void setDefaultButton(int defaultButton) {
        this.defaultButton = defaultButton;
    }

    public void setFileSizeLimit(Long fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public void setGetMemberList(Long getMemberList) {
        this.getMemberList = getMemberList;
    }

    public void setInputField(String inputField) {
        this.inputField = inputField;
    }

    public void setInviteRoleID(Long inviteRoleID) {
        this.inviteRoleID = inviteRoleID;
    }

    public void setInviteTime(Long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setInviteUserID(String inviteUserID) {
        this.inviteUserID = inviteUserID;
    }

    public void setIsDeleteChannel(Boolean isDeleteChannel) {
        this.isDeleteChannel = isDeleteChannel;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsMeSend(Boolean isMeSend) {
        this.isMeSend = isMeSend;
    }

    public void setIsMute(Boolean isMute) {
        this.isMute = isMute;
    }

    public void setIsSeen(Boolean isSeen) {
        this.isSeen = isSeen;
    }

    public void setIsSendFail(Boolean isSendFail) {
        this.isSendFail = isSendFail;
    }

    public void setKickRoleID(Long kickRoleID) {
        this.kickRoleID = kickRoleID;
    }

    /**
     * Takes plain text despite the name: the encoded form from MessageEncryptUtil.messageEncode
     * goes to the persisted lastMessage column and the plain text to the cache, keeping both views
     * in step. If encoding throws, neither field changes, since the assignment to lastMessage
     * happens only after the call returns.
     */
    public void setLastMessage(String lastMessagePlain) {
        this.lastMessage = MessageEncryptUtil.messageEncode(lastMessagePlain);
        this.lastMessagePlain = lastMessagePlain;
    }

    /**
     * Replaces only the cache; the persisted lastMessage keeps its old value, so after saving and
     * reloading, getLastMessagePlain returns the decode of the earlier message. setLastMessage
     * changes both.
     */
    public void setLastMessagePlain(String lastMessagePlain) {
        this.lastMessagePlain = lastMessagePlain;
    }

    public void setLastMessageTime(Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastMsgSenderNickname(String lastMsgSenderNickname) {
        this.lastMsgSenderNickname = lastMsgSenderNickname;
    }

    public void setMeetingDurationTime(Long meetingDurationTime) {
        this.meetingDurationTime = meetingDurationTime;
    }

    /**
     * No range check: any int is stored, not only the MEETING_STATUS constants.
     */
    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setProfileBackImageID(String profileBackImageID) {
        this.profileBackImageID = profileBackImageID;
    }

    public void setProfileImageID(String profileImageID) {
        this.profileImageID = profileImageID;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public void setRingToneID(String ringToneID) {
        this.ringToneID = ringToneID;
    }

    public void setRoleID(Long roleID) {
        this.roleID = roleID;
    }

    public void setRolePriv(Long rolePriv) {
        this.rolePriv = rolePriv;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSetMemberAffID(Long setMemberAffID) {
        this.setMemberAffID = setMemberAffID;
    }

    public void setSetMemberRoleID(Long setMemberRoleID) {
        this.setMemberRoleID = setMemberRoleID;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVoteMarkTS(Long voteMarkTS) {
        this.voteMarkTS = voteMarkTS;
    }
}
