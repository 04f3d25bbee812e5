/*
 * Base for message records: it turns one integer type code, supplied by each subclass through
 * getMessageBasicType, into category checks. The code constants fall in numeric bands. Predicates
 * such as isMessage, isCommand and isAttachment test either a band or a fixed set of codes built
 * from isTypeOf. A shared FileInfo holder carries local, temporary and remote paths for an
 * attachment and its thumbnail. Subclasses fill it in parserFileInfo, and isThumbnailExsit reads
 * its thumbnail path to look for a file on disk.
 */
package org.pribeno.Entity.table;

import java.io.File;

import org.pribeno.juiker.response.Guava;

public abstract class MessageTypeBasic {
    /**
     * Plain content codes 1 to 9. isMessage accepts exactly this band by testing greater than 0
     * and less than 10, so a new content code must stay below 10 or isMessage must change.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_VOICE = 5;
    public static final int TYPE_CONTACT = 6;
    public static final int TYPE_LOCATION = 7;
    public static final int TYPE_DOCUMENT = 8;
    /**
     * Check-in counts as an attachment and as having a thumbnail, like an image or a location.
     */
    public static final int TYPE_CHECKIN = 9; // 簽到

    /**
     * Vote codes sit at 100 plus the matching content code, for example 103 beside TYPE_IMAGE 3.
     * They fall outside isMessage's band and are not attachments.
     */
    public static final int TYPE_VOTE_TEXT = 101;
    public static final int TYPE_VOTE_STICKER = 102;
    public static final int TYPE_VOTE_IMAGE = 103;
    public static final int TYPE_VOTE_VIDEO = 104;
    public static final int TYPE_VOTE_VOICE = 105;
    public static final int TYPE_VOTE_CONTACT = 106;
    public static final int TYPE_VOTE_LOCATION = 107;
    public static final int TYPE_CAST_VOTE = 108;
    public static final int TYPE_VOTE_DOCUMENT = 108;

    /**
     * Codes 1101 to 1106 lie inside isCommand's range of greater than 1000 and less than 2000, so
     * each is treated as a command.
     */
    public static final int TYPE_MARK_READ = 1101;
    public static final int TYPE_DELETE_MESSAGE = 1102;
    public static final int TYPE_DELETE_CHANNEL_MESSAGE = 1103; // 清空聊天室內容且保留聊天室
    public static final int TYPE_DELETE_ALL_MESSAGE = 1104;
    public static final int TYPE_RECALL_MESSAGE = 1104; // 訊息收回
    public static final int TYPE_PUSH_CHANNEL_ACTIVE_USER = 1106;

    /**
     * Channel management codes from 1001 to 1018 are commands by range alone. Of these, only
     * TYPE_INVITE_MEMBER has its own predicate here.
     */
    public static final int TYPE_CREATE_CHANNEL = 1001;
    public static final int TYPE_CREATE_CHANNEL_V2 = 1017;
    public static final int TYPE_DISMISS_CHANNEL = 1002;
    public static final int TYPE_LEAVE_CHANNEL = 1003;
    public static final int TYPE_INVITE_MEMBER = 1004;
    public static final int TYPE_ANSWER_INVITATION = 1005;
    public static final int TYPE_KICK_MEMBERS = 1006; // 踢除成員
    public static final int TYPE_BAN_MEMBERS = 1007; // 不准成員重新加入
    public static final int TYPE_MODIFY_CHANNEL_SUBJECT = 1008;
    public static final int TYPE_MODIFY_CHANNEL_PROFILE_ID = 1009;
    public static final int TYPE_MODIFY_MEMBER_ROLE_ID = 1010;
    public static final int TYPE_MODIFY_MEMBER_ROLE_ID_V2 = 1018;
    public static final int TYPE_SET_CHANNEL_PREF = 1011;

    public static final int TYPE_SET_USER_PROFILE = 1012;
    public static final int TYPE_SET_CHANNEL_PROFILE = 1015;
    public static final int TYPE_MODIFY_JOIN_VOTE = 1016;


    /**
     * 74 lies outside every band, so isCommand names it explicitly.
     */
    public static final int TYPE_AOTP_VERIFY_STATUS_CHANGE = 74;

    public static final int TYPE_MULTI_DEVICE_CHANGE_SOUND = 76;
    public static final int TYPE_MULTI_DEVICE_MODIFY_PHONEBOOK = 77;
    public static final int TYPE_MULTI_DEVICE_CHANGE_AVATAR = 78;
    public static final int TYPE_MULTI_DEVICE_DELETE_MESSAGE = 79;

    public static final int OLD_TYPE_DECLINE_INVITATION = 86;
    public static final int OLD_TYPE_OTHER_DEVICE_LOGIN = 87;
    public static final int OLD_TYPE_CH_MEMBER_PRIVILEGE_CHANGE = 88;
    public static final int OLD_TYPE_CHANNEL_DISMISS = 89;
    public static final int OLD_TYPE_KICK_FROM_CHANNEL = 90;
    public static final int OLD_TYPE_INVITE_TO_CHANNEL= 91;
    public static final int TYPE_NATIVE_INCOMING_CALL = 92;
    public static final int OLD_TYPE_NATIVE_INCOMING_CALL = 92;
    public static final int OLD_TYPE_CHANGE_AVATAR = 93;
    public static final int OLD_TYPE_HANG_CALL = 94;
    public static final int OLD_TYPE_INCOMING_CALL = 95;
    public static final int OLD_TYPE_JOIN_ROOM = 96;
    public static final int OLD_TYPE_CREATE_ROOM = 99;
    public static final int OLD_TYPE_EXIT_ROOM = 98;
    public static final int OLD_TYPE_CHANGE_SUBJECT = 97;

    public static final int OLD_TYPE_JOIN_VOTE = 109;

    /**
     * All four monitoring codes make isMonitoringMsg, and therefore isCommand, true.
     * TYPE_MONITORING_SCREENSHOT is also treated as a picture, so hasThumbnail and isAttachment
     * are true for it as well.
     */
    public static final int TYPE_MONITORING_SCREENSHOT = 221;
    public static final int TYPE_MONITORING_FORWARD = 223;
    public static final int TYPE_MONITORING_COPY_TEXT = 222;
    public static final int TYPE_MONITORING_SAVE_IMAGE = 224;

    /**
     * Meeting codes 2021 and 2022 are commands through isMeetingMessage. The call codes 2001 to
     * 2003 below are above isCommand's range and match no predicate in this class.
     */
    public static final int TYPE_MEETING_INVITE_MESSAGE = 2021;
    public static final int TYPE_MEETING_CLOSE_MESSAGE = 2022;
    public static final int TYPE_INCOMING_CALL= 2001;
    public static final int TYPE_HANG_CALL = 2002;
    public static final int TYPE_CALL_LOG = 2003;

    public static final int TYPE_CUSTOM_MESSAGE = 3000;
    public static final int TYPE_CUSTOM_CONTENT_MESSAGE_NO_NOTIFICATION = 3001;
    public static final int TYPE_CUSTOM_CONTENT_MESSAGE = 3002;

    //Schedule message
    public static final int TYPE_SCHEDULE_MSG_IN_DUE_TIME = 202;
    public static final int TYPE_SCHEDULE_MSG_IN_DUE_TIME_V2 = 206;
    public static final int TYPE_SCHEDULE_VOTE = 203;
    public static final int TYPE_SCHEDULE_VOTE_IN_DUE_TIME = 204;
    /**
     * isScheduleMessage and its siblings compare exact codes, so the V2 codes 205 and 206 satisfy
     * none of the four schedule predicates.
     */
    public static final int TYPE_SCHEDULE_MSG = 201;
    public static final int TYPE_SCHEDULE_MSG_V2 = 205;

    //MQTT
    public static final int TYPE_MQ_QUERYCONTACTSTATUS  = 9101;
    public static final int TYPE_MQ_UPDATEPHONEBOOKV3  = 9102;
    public static final int TYPE_MQ_UPDATEWHITEPAGEBOOK  = 9103;
    public static final int TYPE_MQ_UPDATESAVINGRATE  = 9104;
    public static final int TYPE_MQ_UPDATEOFFICILACCOUNT  = 9105;
    public static final int TYPE_MQ_UPDATEPUBLICPHOMEBOOK = 9106;

    public static final int TYPE_SET_QUERY_MESSAGE_TIME = 9001;
    public static final int TYPE_SET_LINPHONE_JITTCOMP = 9004;
    public static final int TYPE_LOG_COMMAND = 9005;
    public static final int TYPE_KEEP_GCM_ALIVE = 9006;
    //GCM
    public static final int TYPE_RESEND_GCMTOKEN = 9002;
    public static final int TYPE_KEEP_XMMP_ALWAYS_ALIVE = 9003;

    //SelfChannelTip
    public static final int TYPE_SELF_CHANNEL_TIP = 99999;

    /**
     * The one type code every predicate compares against. A code that matches no constant is
     * caught only by the range tests in isMessage and isCommand; for example, 1500 still counts as
     * a command.
     */
    public abstract int getMessageBasicType();
    private String senderNickname;

    private Integer returnCode;
    private Integer good;
    private Integer bad;

    /**
     * Hook for subclasses to fill fileInfo. Nothing in this class calls it or reads FileInfo's
     * parsered flag.
     */
    public abstract void parserFileInfo();

    /**
     * Created eagerly, so getFileInfo and isThumbnailExsit find a holder without any parse step
     * until setFileInfo replaces it. isThumbnailExsit reads the field directly and would throw on
     * a null holder.
     */
    protected FileInfo fileInfo = new FileInfo();
    /**
     * Remembers the File built from the thumbnail path on the first lookup in isThumbnailExsit
     * that finds a non-empty path.
     */
    private File cacheThumbnailFile;

    /**
     * Path and ownership data for one attachment and its thumbnail, kept as parallel file and
     * thumbnail fields. String fields start empty, except the owner ids, owner domains and
     * fileUuid, which start null.
     */
    public static class FileInfo {
        private String displayFilename = "";
        private String filename = "";
        private String thumbnailFilename = "";
        private String ownerId;
        private String ownerDomain;
        private String thumbnailOwnerId;
        private String thumbnailOwnerDomain;
        private String path = "";
        private String tempPath = "";
        private String thumbnailPath = "";
        private String remotePath = "";
        private String thumbnailRemotePath = "";
        private String contentType = "";
        private String thumbnailContentType = "";
        private String fileUuid;
        private boolean parsered = false;

        public String getContentType() {
            return contentType;
        }

        public String getDisplayFilename() {
            return displayFilename;
        }

        public String getFileUuid() {
            return fileUuid;
        }

        public String getFilename() {
            return filename;
        }

        public String getOwnerDomain() {
            return ownerDomain;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getPath() {
            return path;
        }

        public String getRemotePath() {
            return remotePath;
        }

        public String getTempPath() {
            return tempPath;
        }

        public String getThumbnailContentType() {
            return thumbnailContentType;
        }

        public String getThumbnailFilename() {
            return thumbnailFilename;
        }

        public String getThumbnailOwnerDomain() {
            return thumbnailOwnerDomain;
        }

        public String getThumbnailOwnerId() {
            return thumbnailOwnerId;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public String getThumbnailRemotePath() {
            return thumbnailRemotePath;
        }

        public boolean isParsered() {
            return parsered;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setDisplayFilename(String displayFilename) {
            this.displayFilename = displayFilename;
        }

        public void setFileUuid(String fileUuid) {
            this.fileUuid = fileUuid;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setOwnerDomain(String ownerDomain) {
            this.ownerDomain = ownerDomain;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public void setParsered(boolean parsered) {
            this.parsered = parsered;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRemotePath(String remotePath) {
            this.remotePath = remotePath;
        }

        public void setTempPath(String tempPath) {
            this.tempPath = tempPath;
        }

        public void setThumbnailContentType(String thumbnailContentType) {
            this.thumbnailContentType = thumbnailContentType;
        }

        public void setThumbnailFilename(String thumbnailFilename) {
            this.thumbnailFilename = thumbnailFilename;
        }

        public void setThumbnailOwnerDomain(String thumbnailOwnerDomain) {
            this.thumbnailOwnerDomain = thumbnailOwnerDomain;
        }

        public void setThumbnailOwnerId(String thumbnailOwnerId) {
            this.thumbnailOwnerId = thumbnailOwnerId;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public void setThumbnailRemotePath(String thumbnailRemotePath) {
            this.thumbnailRemotePath = thumbnailRemotePath;
        }

    }

    public Integer getBad() {
        return bad;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public Integer getGood() {
        return good;
    }


    public Integer getReturnCode() {
        return returnCode;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    /**
     * Defined purely as isAttachment, so any change to the attachment set changes this too.
     */
    public boolean hasExtInfo() {
        return isAttachment();
    }

    /**
     * Narrower than isAttachment: voice and document have no thumbnail, so code 5 or 8 returns
     * false here while isAttachment returns true.
     */
    public boolean hasThumbnail() {
        return isPicture() || isVideo() || isContact() || isCheckIn() || isLocation();
    }

    /**
     * Attachment kinds are images (including monitoring screenshots), video, voice, contact,
     * location, document and check-in. Text, sticker and every vote code are not attachments.
     */
    public boolean isAttachment() {
        return isPicture() || isVideo() || isVoice() || isContact() || isLocation() || isDocument() || isCheckIn();
    }

    public boolean isCheckIn() {
        return isTypeOf(TYPE_CHECKIN);
    }

    /**
     * True for any code greater than 1000 and less than 2000, or for 74, 99999, a monitoring code
     * or a meeting code. Example: 1104 is a command by range and 2021 is one through
     * isMeetingMessage, while 2001 fails the range and every other test, so it is not.
     */
    public boolean isCommand() {
        return getMessageBasicType() > 1000 && getMessageBasicType() < 2000
                || getMessageBasicType() == TYPE_AOTP_VERIFY_STATUS_CHANGE
                || getMessageBasicType() == TYPE_SELF_CHANNEL_TIP
                || isMonitoringMsg() || isMeetingMessage();
    }

    public boolean isContact() {
        return isTypeOf(TYPE_CONTACT);
    }

    public boolean isDocument() {
        return isTypeOf(TYPE_DOCUMENT);
    }

    public boolean isInviteToGroup() {
        return isTypeOf(TYPE_INVITE_MEMBER) || isTypeOf(TYPE_INVITE_MEMBER);
    }

    public boolean isLocation() {
        return isTypeOf(TYPE_LOCATION);
    }

    public boolean isMarkRead() {
        return isTypeOf(TYPE_MARK_READ);
    }

    public boolean isMeetingMessage() {
        return isTypeOf(TYPE_MEETING_INVITE_MESSAGE) || isTypeOf(TYPE_MEETING_CLOSE_MESSAGE);
    }

    /**
     * Tests the content band 1 to 9 by range, not by constant, so 0, negative codes and 10 or more
     * are never messages.
     */
    public boolean isMessage() {
        return getMessageBasicType() < 10 && getMessageBasicType() > 0;
    }

    public boolean isMonitoringMsg() {
        return isTypeOf(TYPE_MONITORING_COPY_TEXT) || isTypeOf(TYPE_MONITORING_FORWARD)
                || isTypeOf(TYPE_MONITORING_SAVE_IMAGE) || isTypeOf(TYPE_MONITORING_SCREENSHOT);
    }

    /**
     * Besides TYPE_IMAGE, a TYPE_MONITORING_SCREENSHOT message counts as a picture, which feeds
     * hasThumbnail and isAttachment.
     */
    public boolean isPicture() {
        return isTypeOf(TYPE_IMAGE) || isTypeOf(TYPE_MONITORING_SCREENSHOT);
    }

    public boolean isScheduleMessage(){
        return getMessageBasicType() == TYPE_SCHEDULE_MSG;
    }

    public boolean isScheduleMessageOnDueTime(){
        return getMessageBasicType() == TYPE_SCHEDULE_MSG_IN_DUE_TIME;
    }

    public boolean isScheduleVote(){
        return getMessageBasicType() == TYPE_SCHEDULE_VOTE;
    }

    public boolean isScheduleVoteOnDueTime(){
        return getMessageBasicType() == TYPE_SCHEDULE_VOTE_IN_DUE_TIME;
    }

    public boolean isSticker() {
        return isTypeOf(TYPE_STICKER);
    }

    public boolean isText() {
        return isTypeOf(TYPE_TEXT);
    }

    /**
     * Builds a File from fileInfo's thumbnailPath on the first call where that path passes the
     * null-or-empty check, then keeps it. Each later call checks existence on disk again but never
     * rereads the path, so a path changed afterwards is not seen. Returns false while no file is
     * cached and the path is empty.
     */
    public boolean isThumbnailExsit() {
        if (cacheThumbnailFile != null) {
            return cacheThumbnailFile.exists();
        }
        if (!Guava.Strings.isNullOrEmpty(fileInfo.thumbnailPath)) {
            cacheThumbnailFile = new File(fileInfo.thumbnailPath);
            return cacheThumbnailFile.exists();
        }
        return false;
    }

    /**
     * Exact equality with the subclass's code. Most single-type predicates use it; the schedule
     * predicates compare getMessageBasicType directly, with the same result.
     */
    public boolean isTypeOf(int type) {
        return getMessageBasicType() == type;
    }

    public boolean isVideo() {
        return isTypeOf(TYPE_VIDEO);
    }

    public boolean isVoice() {
        return isTypeOf(TYPE_VOICE);
    }

    /**
     * Covers the TYPE_VOTE_* constants only. The schedule vote codes 203 and 204 are not counted.
     */
    public boolean isVote() {
        return isVoteText()
                || isVoteSticker()
                || isVoteImage()
                || isVoteVideo()
                || isVoteVoice()
                || isVoteContact()
                || isVoteLocation()
                || isVoteDocument();
    }

    public boolean isVoteContact() {
        return isTypeOf(TYPE_VOTE_CONTACT);
    }

    public boolean isVoteDocument() {
        return isTypeOf(TYPE_VOTE_DOCUMENT);
    }

    public boolean isVoteImage() {
        return isTypeOf(TYPE_VOTE_IMAGE);
    }

    public boolean isVoteLocation() {
        return isTypeOf(TYPE_VOTE_LOCATION);
    }

    public boolean isVoteSticker() {
        return isTypeOf(TYPE_VOTE_STICKER);
    }

    public boolean isVoteText() {
        return isTypeOf(TYPE_VOTE_TEXT);
    }

    public boolean isVoteVideo() {
        return isTypeOf(TYPE_VOTE_VIDEO);
    }

    public boolean isVoteVoice() {
        return isTypeOf(TYPE_VOTE_VOICE);
    }

    public void setBad(Integer bad) {
        this.bad = bad;
    }


    /**
     * Replaces the holder but leaves cacheThumbnailFile alone. After isThumbnailExsit has built a
     * file, it keeps checking that old file.
     */
    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setGood(Integer good) {
        this.good = good;
    }

    public void setReturnCode(Integer returnCode) {
        this.returnCode = returnCode;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

}
