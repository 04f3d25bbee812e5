/*
 * Maps one row of the ChannelMember table, linking a user to a channel with affiliation, role,
 * nickname, times and an encoded phone number. userID and channelID form a declared unique
 * combination while a generated integer id is the primary key, and equals and hashCode use that
 * same pair. The phone number is kept encoded in the persisted column and as a plain-text cache,
 * not persisted, decoded on first read; createChannelMember builds a new unsaved member with fixed
 * affiliation and role values.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "ChannelMember")
public class ChannelMemberEntity {
    /**
     * Column-name constants; each string equals a persisted field name, so it can be used as a
     * column name in ORMLite queries.
     */
    public static String JOIN_TIME = "joinTime";

    public static String USER_NAME = "userName";

    public static String PHONE_NUMBER = "phoneNumber";

    public static String IS_CH_NICKNAME = "isChNickname";

    public static String IS_CH_PROFILE_IMAGE = "isChProfileImage";

    public static String AFFID = "affID";

    public static String NICK_NAME = "nickname";

    public static String USER_ID = "userID";

    public static String CHANNEL_ID = "channelID";

    public static String ROLE_ID = "roleID";

    public static String AFF_TIME = "affTime";

    public static String LAST_READ_TIME = "lastReadTime";


    /**
     * userID and channelID both carry uniqueCombo, so the table holds at most one row per user and
     * channel pair, and inserting a second row with the same pair is rejected by the database.
     */
    @DatabaseField(uniqueCombo = true)
    private String userID;

    @DatabaseField(defaultValue = "null")
    private String phoneNumber;

    /**
     * Not persisted; caches the decoded phone number and starts null on a new object, since the
     * class has no constructor that sets it.
     */
    private String phoneNumberPlain;

    @DatabaseField
    private Long affID;

    @DatabaseField(defaultValue = "0")
    private Long affTime;

    @DatabaseField
    private String nickname;

    @DatabaseField(defaultValue = "0")
    private Long joinTime;

    @DatabaseField(defaultValue = "false")
    private Boolean isChProfileImage;

    @DatabaseField(defaultValue = "false")
    private Boolean isChNickname;

    @DatabaseField
    private String userName;

    @DatabaseField(uniqueCombo = true)
    private String channelID;

    @DatabaseField
    private Long roleID;

    @DatabaseField(defaultValue = "0")
    private Long lastReadTime;

    /**
     * The database assigns this on insert, so it is 0 on a new object until ORMLite fills it in
     * after create; it takes no part in equals or hashCode.
     */
    @DatabaseField(generatedId = true)
    int id;



    public Long getAffID() {
        return this.affID;
    }

    public Long getAffTime() {
        return this.affTime;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public int getId() {
        return this.id;
    }

    public Boolean getIsChNickname() {
        return this.isChNickname;
    }

    public Boolean getIsChProfileImage() {
        return this.isChProfileImage;
    }

    public Long getJoinTime() {
        return this.joinTime;
    }

    public Long getLastReadTime() {
        return this.lastReadTime;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /***
     * 電話解碼
     */
    public String getPhoneNumberPlain() {
        if (!Guava.Strings.isNullOrEmpty(this.phoneNumberPlain)) {
            return this.phoneNumberPlain;
        } else if (!Guava.Strings.isNullOrEmpty(this.phoneNumber)) {
            this.phoneNumberPlain = MessageEncryptUtil.messageDecode(this.phoneNumber);
            return this.phoneNumberPlain;
        } else {
            return this.phoneNumberPlain;
        }
    }

    public Long getRoleID() {
        return this.roleID;
    }

    public String getUserID() {
        return this.userID;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setAffID(Long affID) {
        this.affID = affID;
    }

    public void setAffTime(Long affTime) {
        this.affTime = affTime;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsChNickname(Boolean isChNickname) {
        this.isChNickname = isChNickname;
    }

    public void setIsChProfileImage(Boolean isChProfileImage) {
        this.isChProfileImage = isChProfileImage;
    }

    public void setJoinTime(Long joinTime) {
        this.joinTime = joinTime;
    }

    public void setLastReadTime(Long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Changes only the cache; the persisted phoneNumber keeps its previous value.
     */
    public void setPhoneNumberPlain(String phoneNumberPlain) {
        this.phoneNumberPlain = phoneNumberPlain;
    }

    /***
     * 電話加密後存入，並保留明文
     */
    public void setPhoneNumberValue(String phoneNumberPlain) {
        this.phoneNumber = MessageEncryptUtil.messageEncode(phoneNumberPlain);
        this.phoneNumberPlain = phoneNumberPlain;
    }

    public void setRoleID(Long roleID) {
        this.roleID = roleID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Two members are equal when both channelID and userID match, which is the same key as the
     * uniqueCombo. If either field is null on this object, it equals only itself. hashCode is
     * derived from the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ChannelMemberEntity) {
            ChannelMemberEntity entity = (ChannelMemberEntity) obj;
            if (this == entity) {
                return true;
            } else {
                return this.channelID == null || this.userID == null || !this.channelID.equals(entity.getChannelID()) ||
                        !this.userID.equals(entity.getUserID()) ? false : true;
            }
        } else {
            return false;
        }
    }

    /**
     * Objects.hash accepts null fields, so a member whose channelID or userID is still null hashes
     * without error.
     */
    @Override
    public int hashCode() {
        return Objects.hash(channelID, userID);
    }

    /**
     * Builds an unsaved member with affiliation and role both 4 and lastReadTime 0; the nickname
     * fills both userName and nickname, while joinTime, affTime and the two isCh flags stay null
     * until assigned.
     */
    public static ChannelMemberEntity createChannelMember(String channelID, String userID, String phoneNumber, String nickname) {
        ChannelMemberEntity channelMemberEntity = new ChannelMemberEntity();
        channelMemberEntity.setAffID(4L);
        channelMemberEntity.setRoleID(4L);
        channelMemberEntity.setChannelID(channelID);
        channelMemberEntity.setLastReadTime(0L);
        channelMemberEntity.setUserID(userID);
        channelMemberEntity.setUserName(nickname);
        // setPhoneNumberValue on the next line replaces this raw value, so the stored phoneNumber
        // ends up in encoded form and the plain text sits in the cache.
        channelMemberEntity.setPhoneNumber(phoneNumber);
        channelMemberEntity.setPhoneNumberValue(phoneNumber);
        channelMemberEntity.setNickname(nickname);
        return channelMemberEntity;
    }
}
