package org.pribeno.sdk.message;

import android.location.Location;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixravel.basehttp.JuikerAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.pribeno.common.channel.ChannelRole;
import org.pribeno.common.channel.ChannelType;
import org.pribeno.im.DefaultExceptionCallback;
import org.pribeno.im.DefaultResponseCallback;
import org.pribeno.im.IM20JsonMapping;
import org.pribeno.im.IMApiManager;
import org.pribeno.im.MessageParser;
import org.pribeno.im.util.UserIDUtils;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.StuneManager;
import org.pribeno.stune.StuneAction;
import org.pribeno.util.FileUtils;
import org.pribeno.util.Utils;

public class SendMessageOptions {
    /**
     * Callback for a finished request. Status and mapping come either from IMApiManager or from
     * this class's local validation, which uses 1001 or -1 and sets only an error description. The
     * schedule-query wrappers reshape the mapping only when status is 0 and pass any other status
     * through untouched.
     */
    public interface OnIMResponseListener {
        void onResponse(int status, @NonNull IM20JsonMapping mapping);
    }

    /**
     * File-carrying listener taken by the Uri-based send overloads and handed on to
     * SendMessageWithType, which can report upload progress through onProgress as well as the
     * final onResponse. It extends OnIMResponseListener, so it can also be passed wherever a plain
     * listener is accepted.
     */
    public interface OnIMFileResponseListener extends OnIMResponseListener {
        void onProgress(long bytesUploaded, long bytesTotal);
    }

    public static final String TAG = SendMessageOptions.class.getSimpleName();

    //**************************************************//
    //********** Singleton *****************************//
    //**************************************************//

    private static class LazyHolder {
        /**
         * Built when LazyHolder is first initialized, which the JVM does once, under its
         * class-initialization lock, on the first getInstance call. Concurrent first calls
         * therefore share one instance without explicit synchronization.
         */
        private static final SendMessageOptions instance = new SendMessageOptions();
    }

    /**
     * Returns the one shared instance. Calls keep no per-call state on it, so all overloads below
     * act on the same utils helper and the same count bounds.
     */
    @NonNull
    public static SendMessageOptions getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Shared brand-prefix helper, created once in the constructor and reused by each call that
     * rewrites a channel ID, user ID or member set before it reaches IMApiManager. Methods that do
     * not call it send the caller's IDs unchanged.
     */
    private UserIDUtils utils;

    /**
     * Private, so the only instance is the one LazyHolder holds. The batch bounds 5 to 100 guard
     * the lastUpdateTime and markChID channel-list queries. The count bounds -100 to 100 guard the
     * queryMessage family and the markTS channel-list queries. All four limits are inclusive in
     * those checks.
     */
    private SendMessageOptions() {
        lowerLimiteBatchCount = 5;
        upperLimiteBatchCount = 100;
        lowerLimiteCount = -100;
        upperLimiteCount = 100;

        utils = new UserIDUtils();
    }    //Singleton

    /**
     * The boolean is sent as an integer, 1 to accept and 0 to decline. The channel ID is
     * brand-prefixed before it leaves this class.
     */
    public void answerInvitation(@NonNull String channelID, boolean agree, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().answerInvitation(Utils.createTransId(), channelID, agree ? 1 : 0,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Prefixes the channel IDs through the list overload of addBrandPrefixWithChID and reassigns
     * the parameter to the returned list, which is what gets sent. Message models go through
     * untouched, and empty lists are not refused here.
     */
    public void broadcastJKMessages(@NonNull List<String> channelIDs, @NonNull List<JuikerRequestMsgModel> jkMsgs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelIDs, "chIDs");
        Objects.requireNonNull(jkMsgs, "messages");

        channelIDs = utils.addBrandPrefixWithChID(channelIDs);
        IMApiManager.getInstance().broadcastJKMessages(Utils.createTransId(), channelIDs, jkMsgs,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same flow as broadcastJKMessages, but the messages are raw maps instead of
     * JuikerRequestMsgModel objects, and the call is routed to IMApiManager.broadcastMessages.
     */
    @Deprecated
    public void broadcastMessages(@NonNull List<String> channelIDs, @NonNull List<Map<String, Object>> messages, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelIDs, "chIDs");
        Objects.requireNonNull(messages, "messages");

        channelIDs = utils.addBrandPrefixWithChID(channelIDs);
        IMApiManager.getInstance().broadcastMessages(Utils.createTransId(), channelIDs, messages,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * The voting message ID is forwarded as given, with no brand prefix, like the other message-ID
     * parameters in this class.
     */
    public void castVote(@NonNull String votingMsgID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(votingMsgID, "votingMsgID");

        IMApiManager.getInstance().castVote(Utils.createTransId(), votingMsgID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Unlike most calls here, only the transaction ID and the listener are passed; the default
     * response and exception callbacks are not handed to IMApiManager.
     */
    public void clearUserUnreadCount(@Nullable OnIMResponseListener listener) {
        IMApiManager.getInstance().clearUserUnreadCount(Utils.createTransId(), listener);
    }

    /**
     * Creates a channel of an explicitly chosen type from plain member IDs. Validation runs in a
     * fixed order: the refused-type list first, then the emptiness checks, and only then the
     * prefixing. The checks therefore see the caller's raw values, and a rejected call issues no
     * request.
     */
    public void createChannel(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull Set<String> members, @NonNull String displayName,
                              @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "chType");
        Objects.requireNonNull(members, "members");
        Objects.requireNonNull(displayName, "groupName");

        // Any type listed here is refused with status 1001 and a channel-type description; a type
        // not listed, such as GROUP, continues. For example, ChannelType.SINGLE stops here even
        // with valid members, so one-to-one channels go through createOneToOneChannel instead.
        if(channelType == ChannelType.SINGLE ||
                channelType == ChannelType.SYSTEM ||
                channelType == ChannelType.SYSTEM_TO_USER ||
                channelType == ChannelType.SELF ||
                channelType == ChannelType.TIME_TO_SEND ||
                channelType == ChannelType.COMMUNITY ||
                channelType == ChannelType.AOTP ||
                channelType == ChannelType.CHATROOM ||
                channelType == ChannelType.MEETING||
                channelType ==ChannelType.COMPANY_ENTERPRISE||
                channelType ==ChannelType.COMPANY_SINGLE){
            // A fresh IM20JsonMapping holding only the description is passed directly to the
            // listener on the calling thread, before any request is made.
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - Channel type error!");
            listener.onResponse(1001,mapping);
            return;
        }

        // An empty channel ID or an empty member set yields status 1001 with the generic
        // description. For displayName only null is tested, so an empty name passes.
        if(Guava.Strings.isNullOrEmpty(channelID) || channelType == null || displayName == null || members == null || members.isEmpty()) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format");
            listener.onResponse(1001,mapping);
            return;
        }
        // The channel ID and the member IDs are both brand-prefixed; addBrandPrefixWithArray
        // returns the set that is then sent in place of the caller's.
        channelID = utils.addBrandPrefixWithChID(channelID);
        members = utils.addBrandPrefixWithArray(members);

        IMApiManager.getInstance().createChannel(Utils.createTransId(), channelID, channelType, displayName, members,
                "", listener);
    }


    /**
     * Object-member counterpart of createChannel, with the same refused-type list and emptiness
     * checks. Here members are JuikerMemberModel objects and the request goes to
     * createChannelbyUserObject. The prefixed ID and members are kept in new locals, so rawChID
     * and members still hold the caller's values afterwards.
     */
    public void createChannelWithChannelID(@NonNull String rawChID,
                                           @NonNull ChannelType chType,
                                           @NonNull Set<JuikerMemberModel> members,
                                           @NonNull String subject,
                                           @Nullable OnIMResponseListener listener
    ) {
        Objects.requireNonNull(rawChID, "chID");
        Objects.requireNonNull(chType, "chType");
        Objects.requireNonNull(members, "members");
        Objects.requireNonNull(subject, "groupName");

        // Same refused-type list as createChannel. A match answers 1001 with the channel-type
        // description and returns before any prefixing.
        if(chType == ChannelType.SINGLE ||
                chType == ChannelType.SYSTEM ||
                chType == ChannelType.SYSTEM_TO_USER ||
                chType == ChannelType.SELF ||
                chType == ChannelType.TIME_TO_SEND ||
                chType == ChannelType.COMMUNITY ||
                chType == ChannelType.AOTP ||
                chType == ChannelType.CHATROOM ||
                chType == ChannelType.MEETING||
                chType ==ChannelType.COMPANY_ENTERPRISE||
                chType ==ChannelType.COMPANY_SINGLE){
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - Channel type error!");
            listener.onResponse(1001,mapping);
            return;
        }

        // An empty rawChID or an empty member set answers 1001; subject is only tested for null,
        // so an empty subject passes.
        if(Guava.Strings.isNullOrEmpty(rawChID)
                || chType == null
                || subject == null
                || members == null
                || members.isEmpty()
        ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format");
            listener.onResponse(1001,mapping);
            return;
        }

        String chID = utils.addBrandPrefixWithChID(rawChID);
        Set<JuikerMemberModel> newMembers = utils.addBrandPrefixWithMemberArray(members);

        IMApiManager.getInstance().createChannelbyUserObject(Utils.createTransId(), chID, chType, subject, newMembers, "", listener);
    }

    /**
     * Builds a GROUP channel from plain member IDs without a caller-supplied channel ID. Only an
     * empty member set is refused, with status 1001. displayName is only null-checked, so an empty
     * name is sent as is.
     */
    public void createGroupChannel(@NonNull Set<String> members, @NonNull String displayName,
                              @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(members, "members");
        Objects.requireNonNull(displayName, "groupName");

        if( members == null || members.isEmpty()) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - Empty members!");
            listener.onResponse(1001,mapping);
            return;
        }

        members = utils.addBrandPrefixWithArray(members);

        // A fresh transaction ID doubles as the new group's channel ID
        IMApiManager.getInstance().createChannel(Utils.createTransId(), Utils.createTransId(), ChannelType.GROUP, displayName, members,
                "", listener);
    }

    /**
     * Takes a caller-chosen channel ID for a GROUP channel. rawChID has no requireNonNull or
     * emptiness check here, so whatever addBrandPrefixWithChID returns for it becomes the channel
     * ID. Only members and subject are checked.
     */
    public void createGroupChannelWithChannelID(String rawChID,
                                           @NonNull Set<JuikerMemberModel> members,
                                           @NonNull String subject,
                                           @Nullable OnIMResponseListener listener
    ) {
        Objects.requireNonNull(members, "members");
        Objects.requireNonNull(subject, "groupName");

        if(members == null || members.isEmpty()) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - Empty members!");
            listener.onResponse(1001,mapping);
            return;
        }

        String chID = utils.addBrandPrefixWithChID(rawChID);
        Set<JuikerMemberModel> newMembers = utils.addBrandPrefixWithMemberArray(members);

        IMApiManager.getInstance().createChannelbyUserObject(Utils.createTransId(), chID, ChannelType.GROUP, subject, newMembers, "", listener);
    }

    /**
     * Opens a SINGLE channel between the signed-in account and one other user. An empty userID
     * answers -1 with "Format error!". Otherwise the ID is brand-prefixed and combined with the
     * account ID into a channel ID that does not depend on which side creates it.
     */
    public void createOneToOneChannel(@NonNull String userID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(userID, "userID");

        if( Guava.Strings.isNullOrEmpty(userID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!");
            listener.onResponse(-1,mapping);
            return;
        }

        userID = utils.addBrandPrefixWithString(userID);
        String channelID = createPerfixSingleChannelID(userID);

        // A HashSet drops duplicates. When the prefixed userID equals JuikerAccount.getUserID(),
        // the set holds one entry, createPerfixSingleChannelID has already returned null, and
        // createChannel receives a null channel ID.
        Set<String> members = new HashSet<>();
        members.add(JuikerAccount.getUserID());
        members.add(userID);

        IMApiManager.getInstance().createChannel(Utils.createTransId(), channelID, ChannelType.SINGLE, "", members, "", listener);
    }

    /**
     * Derives the channel ID two users share: it brand-prefixes the other ID, sorts the two IDs
     * with String.compareTo and joins them with a colon, so both sides compute the same value
     * whoever calls. Returns null when the ID resolves to the signed-in account itself.
     */
    @Nullable
    public String createPerfixSingleChannelID(@NonNull String userID) {
        Objects.requireNonNull(userID, "userID");

        userID = utils.addBrandPrefixWithString(userID);
        String juikerUser = JuikerAccount.getUserID();
        if(juikerUser.equals(userID))    //Myself
            return null;

        // For example, account "u2" and other "u1": "u2".compareTo("u1") is positive, so the
        // result is "u1:u2". Account "u1" with other "u2" takes the first branch and also gives
        // "u1:u2".
        return (juikerUser.compareTo(userID) < 0) ?
                juikerUser + ":" + userID :
                userID + ":" + juikerUser;
    }

    /**
     * Creates the account's SELF channel with the account as its sole member. The ID comes from
     * createSelfChannelID, so repeated calls target the same channel ID.
     */
    public void createSelfChannel(@Nullable OnIMResponseListener listener) {
        String channelID = createSelfChannelID();
        Set<String> members = new HashSet<>();
        members.add(JuikerAccount.getUserID());
        IMApiManager.getInstance().createChannel(Utils.createTransId(), channelID, ChannelType.SELF, "", members, "", listener);
    }

    /**
     * Joins the account ID with itself, for example "abc" gives "abc:abc". Unlike the two-user
     * IDs, no ordering or null case applies.
     */
    @NonNull
    public String createSelfChannelID() {
        String juikerUser = JuikerAccount.getUserID();
        return juikerUser + ":" + juikerUser;
    }

    /**
     * Same ordering rule as createPerfixSingleChannelID, but based on
     * JuikerAccount.getCustomUserID and without brand prefixing, so it compares and joins the raw
     * IDs as passed. Returns null when otherUserID equals the custom user ID.
     */
    @Nullable
    public String createSingleChannelID(@NonNull String otherUserID) {
        Objects.requireNonNull(otherUserID, "userID");

        String juikerUser = JuikerAccount.getCustomUserID();
        if (juikerUser.equals(otherUserID))    //Myself
            return null;

        return (juikerUser.compareTo(otherUserID) < 0) ?
                juikerUser + ":" + otherUserID :
                otherUserID + ":" + juikerUser;
    }

    /**
     * 建立排程訊息用的頻道 ID
     *
     * @return scheduleID
     */
    private String createScheduleChannelID() {
        // Pairs the signed-in account with this fixed literal through createPerfixSingleChannelID,
        // which brand-prefixes the literal and orders it against the account ID.
        // sendScheduleMessage and queryScheduleMessageWithMarkTS both call this, so scheduled
        // sends and schedule queries address the same channel.
        return createPerfixSingleChannelID("grouptimetosend");
    }

    /**
     * Only the channel ID is prefixed. Subject, time window and option maps go through as given,
     * together with the fixed code 101. startAt and endAt are neither compared with each other nor
     * range-checked in this method.
     */
    public void createVote(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull String subject,
                           long startAt, long endAt, @NonNull List<Map<String, Object>> options,
                           @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "chType");
        Objects.requireNonNull(subject, "subject");
        Objects.requireNonNull(options, "options");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().createVote(Utils.createTransId(), channelID, channelType, subject, 101,
                startAt, endAt, options, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Takes no target; only a fresh transaction ID, the default callbacks and the listener are
     * passed on.
     */
    public void deleteAllMessages(@Nullable OnIMResponseListener listener) {
        IMApiManager.getInstance().deleteAllMessages(Utils.createTransId(),
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Prefixes the channel ID, then asks IMApiManager to delete that channel's messages.
     */
    public void deleteChannelMessage(@NonNull String chID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(chID, "chID");

        chID = utils.addBrandPrefixWithChID(chID);
        IMApiManager.getInstance().deleteChannelMessage(Utils.createTransId(), chID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Message IDs are not prefixed, and an empty list is forwarded rather than refused.
     */
    public void deleteMessage(@NonNull List<String> msgIDs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgIDs, "msgIDs");

        IMApiManager.getInstance().deleteMessage(Utils.createTransId(), msgIDs,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Prefixes the channel ID and forwards it; there is no local check beyond null.
     */
    public void dismissChannel(@NonNull String channelID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().dismissChannel(Utils.createTransId(), channelID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Only the destination channel IDs get the brand prefix. Message IDs are sent as given, and
     * empty lists are not refused here.
     */
    public void forwardMessages(@NonNull List<String> toChannelIDs, @NonNull List<String> msgIDs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(toChannelIDs, "chIDs");
        Objects.requireNonNull(msgIDs, "msgIDs");

        toChannelIDs = utils.addBrandPrefixWithChID(toChannelIDs);
        IMApiManager.getInstance().forwardMessages(Utils.createTransId(), toChannelIDs, msgIDs, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Prefixes the channel ID before requesting its profile through the default callbacks.
     */
    public void getChannelProfile(@NonNull String channelID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().getChannelProfile(Utils.createTransId(), channelID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same flow as getChannelProfile, routed to getChannelSubject.
     */
    public void getChannelSubject(@NonNull String channelID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().getChannelSubject(Utils.createTransId(), channelID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Sends only a fresh transaction ID, the default callbacks and the listener.
     */
    public void getChannelsLastReadTime(@Nullable OnIMResponseListener listener) {
        IMApiManager.getInstance().getChannelsLastReadTime(Utils.createTransId(),
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Invite without a role: both role arguments are sent as -1, and the channel and member IDs
     * are brand-prefixed first.
     */
    public void inviteMember(@NonNull String channelID, @NonNull Set<String> members,
                             @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(members, "members");

        channelID = utils.addBrandPrefixWithChID(channelID);
        members = utils.addBrandPrefixWithArray(members);
        IMApiManager.getInstance().inviteMember(Utils.createTransId(), channelID, members,
                -1, -1, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same as the role-less overload, except that the role's numeric value, narrowed to int, fills
     * both role arguments in place of -1.
     */
    public void inviteMember(@NonNull String channelID, @NonNull Set<String> members, @NonNull ChannelRole role,
                             @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(members, "members");
        Objects.requireNonNull(role, "role");

        channelID = utils.addBrandPrefixWithChID(channelID);
        members = utils.addBrandPrefixWithArray(members);

        int roleValue = -1;
        if (role != null) {
            roleValue = (int) role.getValue();
        }

        IMApiManager.getInstance().inviteMember(Utils.createTransId(), channelID, members,
                roleValue, roleValue, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Invite with JuikerMemberModel members: the prefixed ID and member set go into new locals and
     * are sent through inviteMemberbyUserObject, which takes no role arguments.
     */
    public void inviteMemberWithChannelID(@NonNull String rawChID,
                             @NonNull Set<JuikerMemberModel> members,
                             @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(rawChID, "chID");
        Objects.requireNonNull(members, "members");

        String chID = utils.addBrandPrefixWithChID(rawChID);
        Set<JuikerMemberModel> newMembers = utils.addBrandPrefixWithMemberArray(members);

        IMApiManager.getInstance().inviteMemberbyUserObject(Utils.createTransId(), chID, newMembers,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Prefixes the channel ID and the IDs of the members to remove, then calls kickMembers. An
     * empty member set is passed on unchecked.
     */
    public void kickMember(@NonNull String channelID, @NonNull Set<String> members,
                           @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(members, "members");

        channelID = utils.addBrandPrefixWithChID(channelID);
        members = utils.addBrandPrefixWithArray(members);
        IMApiManager.getInstance().kickMembers(Utils.createTransId(), channelID, members,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Prefixes the channel ID and asks IMApiManager to leave that channel.
     */
    public void leaveChannel(@NonNull String channelID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().leaveChannel(Utils.createTransId(), channelID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * msgID is a long and goes through unchanged; only the channel ID is prefixed.
     */
    public void markRead(@NonNull String channelID, long msgID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().markRead(Utils.createTransId(), channelID, msgID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Routes through startUploadAvatar as a GROUP update with a null subject. startUploadAvatar
     * uploads the image when newImageData is non-null and sends an empty icon value when it is
     * null. An empty channel ID is answered here with 1001, before startUploadAvatar could throw
     * for it.
     */
    public void modifyChannelProfileImage(@NonNull String channelID, @Nullable Uri newImageData, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        if( Guava.Strings.isNullOrEmpty(channelID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format");
            listener.onResponse(1001,mapping);
            return;
        }

        startUploadAvatar(utils.addBrandPrefixWithChID(channelID), null, ChannelType.GROUP, newImageData, listener);
    }

    /**
     * A non-null subject makes startUploadAvatar take its name branch and call setChannelProfile
     * with the new subject. An empty channel ID or an empty subject answers 1001 first.
     */
    public void modifyChannelProfileSubject(@NonNull String channelID, @NonNull String newSubject, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(newSubject, "subject");

        if( Guava.Strings.isNullOrEmpty(channelID) || Guava.Strings.isNullOrEmpty(newSubject) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format");
            listener.onResponse(1001,mapping);
            return;
        }

        startUploadAvatar(utils.addBrandPrefixWithChID(channelID), newSubject, ChannelType.GROUP, null, listener);
    }

    /**
     * The channel ID and the user ID are both brand-prefixed, and the role's value is narrowed to
     * int before modifyMemberRoleID is called.
     */
    public void modifyMemberRole(@NonNull String channelID, @NonNull String userID, @NonNull ChannelRole role, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(userID, "userID");
        Objects.requireNonNull(role, "role");

        channelID = utils.addBrandPrefixWithChID(channelID);
        userID = utils.addBrandPrefixWithString(userID);
        IMApiManager.getInstance().modifyMemberRoleID(Utils.createTransId(), channelID, userID, (int) role.getValue(),
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Uses the signed-in account ID with ChannelType.SINGLE, so startUploadAvatar updates the user
     * profile. A non-null Uri uploads the image and sets a new icon value; a null Uri sends an
     * empty icon value.
     */
    public void modifyUserProfileImage(@Nullable Uri newImageData, @Nullable OnIMResponseListener listener) {
        startUploadAvatar(JuikerAccount.getUserID(), null, ChannelType.SINGLE, newImageData, listener);
    }

    /**
     * Passes the nickname as the subject with ChannelType.SINGLE, so startUploadAvatar calls
     * setUserProfile with it as the name. An empty nickname is not refused.
     */
    public void modifyUserProfileNickname(@NonNull String nickname, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(nickname, "nickName");

        if( nickname == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - nickName format error");
            listener.onResponse(1001,mapping);
            return;
        }

        startUploadAvatar(JuikerAccount.getUserID(), nickname, ChannelType.SINGLE, null, listener);
    }

    /**
     * Queries one channel through the single-ID overload of getChannelList after prefixing the ID.
     */
    public void queryChannelInfo(@NonNull String channelID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().getChannelList(Utils.createTransId(), channelID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same as the two-argument form, plus includeData boxed to Boolean for the request.
     */
    public void queryChannelInfo(@NonNull String channelID, boolean includeData, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().getChannelList(Utils.createTransId(), channelID, Boolean.valueOf(includeData),
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Pages the channel list by last update time. A count outside 5 to 100 inclusive answers 1001;
     * for example, 4 gives "Not supported format - batchCount limit 5 to 100". Within range, the
     * channel-ID and type filters are sent as null.
     */
    public void queryChannelListInfo(@NonNull Long lastUpdateTime, int count, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(lastUpdateTime, "lastUpdateTime");

        if( count < lowerLimiteBatchCount || count > upperLimiteBatchCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - batchCount limit "+lowerLimiteBatchCount+" to "+upperLimiteBatchCount);
            listener.onResponse(1001,mapping);
            return;
        }

        IMApiManager.getInstance().getChannelList(Utils.createTransId(), null , null , lastUpdateTime ,
                count, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Wraps the single type in a set and delegates. A null chType becomes a set holding null,
     * which queryGroupChannelListInfo skips, so no type value is sent.
     */
    public void queryChannelListInfo(@NonNull Long lastUpdateTime, int count, @Nullable ChannelType chType, boolean includeData,
                                     @Nullable SortType sortType, @Nullable SortOrder sortOrder, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(lastUpdateTime, "lastUpdateTime");

        Set<ChannelType> chTypes = new HashSet<>();
        chTypes.add(chType);
        queryGroupChannelListInfo(lastUpdateTime, count, chTypes, includeData, sortType, sortOrder, listener);
    }

    /**
     * Mark-channel counterpart: the mark channel ID is prefixed and the single type wrapped in a
     * set before delegating to the markChID form of queryGroupChannelListInfo.
     */
    public void queryChannelListInfo(@NonNull String markChID, int count, @Nullable ChannelType chType, boolean includeData,
                                     @Nullable SortType sortType, @Nullable SortOrder sortOrder, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(markChID, "markChID");

        Set<ChannelType> chTypes = new HashSet<>();
        chTypes.add(chType);
        queryGroupChannelListInfo(utils.addBrandPrefixWithChID(markChID), count, chTypes, includeData, sortType, sortOrder, listener);
    }

    /**
     * Sends the same request as queryChannelInfo(String, listener): one prefixed channel ID
     * through getChannelList.
     */
    public void queryChannelListInfo(@NonNull String channelID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().getChannelList(Utils.createTransId(), channelID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * includeData is passed on to the channel list request, as in queryChannelInfo.
     */
    public void queryChannelListInfo(@NonNull String channelID, boolean includeData, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().getChannelList(Utils.createTransId(), channelID, Boolean.valueOf(includeData),
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Pages a channel's members after markUserID. The count check runs first: a count outside 100
     * to 1000 inclusive answers -1. An empty channel ID is checked next and also answers -1. For
     * example, count 50 fails on the first check even when chID is empty. An empty markUserID
     * passes and is prefixed like any other ID.
     */
    public void queryChannelMembers(@NonNull String channelID, @NonNull String markUserID, int count, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(markUserID, "lastUserID");

        if( count < 100 || count > 1000 ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error! - count limit 100 to 1000");
            listener.onResponse(-1,mapping);
            return;
        }
        if( Guava.Strings.isNullOrEmpty(channelID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Empty chID)");
            listener.onResponse(-1,mapping);
            return;
        }

        if( markUserID == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error! - chID or lastUserID is null value");
            listener.onResponse(-1,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        markUserID = utils.addBrandPrefixWithString(markUserID);
        IMApiManager.getInstance().queryChannelMember(Utils.createTransId(), channelID, markUserID, count, listener);
    }

    /**
     * Prefixes the channel ID and requests its read information.
     */
    public void queryChannelReadInfo(@NonNull String channelID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryChannelReadInfo(Utils.createTransId(), channelID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Lists the scheduled messages of one channel. Unlike most calls here, the channel ID is not
     * brand-prefixed. An empty ID answers -1. Otherwise one transaction ID is registered with
     * MessageParser.addScheduleSet and also sent with the request, and the caller receives the
     * result through a wrapping listener.
     */
    public void queryChannelScheduleMessageWithTimeToSend(@NonNull final String channelID, long markID, int count, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        // Final copy of the caller's listener for the anonymous class below; the wrapper calls it
        // whenever the wrapper itself is called, whatever the status.
        final OnIMResponseListener onIMResponseListener = listener;
        if( Guava.Strings.isNullOrEmpty(channelID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Empty chID)");
            listener.onResponse(-1,mapping);
            return;
        }

        String transID = Utils.createTransId();
        // Registered before queryChannelScheduleMessage is called, with the same transID that
        // request carries.
        MessageParser.getInstance().addScheduleSet(transID);
        IMApiManager.getInstance().queryChannelScheduleMessage(transID, channelID, markID, count, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), new OnIMResponseListener() {
            @Override
            public void onResponse(int status, IM20JsonMapping response) {
                List<String> modifyMessages;
                // On status 0, each returned message map is turned into a JuikerScheduleMsgModel
                // and serialized to a JSON string. The listener then gets a new mapping whose only
                // key is "messages", holding those strings, so the other fields of the original
                // response are dropped. A null message list yields an empty list, and any other
                // status passes the response through unchanged.
                if (status == 0) {
                    List<Map<String, Object>> messages = response.getMessages();
                    modifyMessages = new ArrayList<>();
                    if (messages != null)
                        for (Map<String, Object> message : messages) {
                            modifyMessages.add(new JuikerScheduleMsgModel().initWithMapping(new IM20JsonMapping(message)).toJson().toString());
                        }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("messages", modifyMessages);
                    response = new IM20JsonMapping(data);
                }

                onIMResponseListener.onResponse(status, response);
            }
        });
    }

    /**
     * Passes 0L as the only query value besides the transaction ID.
     */
    public void queryCorporationChannelList(@Nullable OnIMResponseListener listener) {
        IMApiManager.getInstance().getCorporationChannelList(Utils.createTransId(),
                0L, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Converts the type set to string values, skipping null types and types whose value is empty;
     * a null set yields an empty set. count must lie in 5 to 100 inclusive, or 1001 is returned.
     * The request carries lastUpdateTime, with null in the mark-channel slot.
     */
    public void queryGroupChannelListInfo(@NonNull Long lastUpdateTime, int count, @Nullable Set<ChannelType> chTypes, boolean includeData, @Nullable SortType sortType, @Nullable SortOrder sortOrder, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(lastUpdateTime, "lastUpdateTime");

        if( count < lowerLimiteBatchCount || count > upperLimiteBatchCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - batchCount limit "+lowerLimiteBatchCount+" to "+upperLimiteBatchCount);
            listener.onResponse(1001,mapping);
            return;
        }

        Set<String> types = new HashSet<>();
        if (chTypes != null) {
            for (ChannelType chType : chTypes) {
                if (chType != null && !Guava.Strings.isNullOrEmpty(chType.getValue())) {
                    types.add(chType.getValue());
                }
            }
        }

        IMApiManager.getInstance().getChannelList(Utils.createTransId(), null , types , null, lastUpdateTime,
                count, Boolean.valueOf(includeData), sortType, sortOrder, null, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same as the lastUpdateTime form, but pages from a mark channel ID. That ID is prefixed here
     * and sent in the slot the other form leaves null, and lastUpdateTime is sent as null.
     */
    public void queryGroupChannelListInfo(@NonNull String markChID, int count, @Nullable Set<ChannelType> chTypes, boolean includeData, @Nullable SortType sortType, @Nullable SortOrder sortOrder, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(markChID, "markChID");

        if( count < lowerLimiteBatchCount || count > upperLimiteBatchCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - batchCount limit "+lowerLimiteBatchCount+" to "+upperLimiteBatchCount);
            listener.onResponse(1001,mapping);
            return;
        }

        markChID = utils.addBrandPrefixWithChID(markChID);
        Set<String> types = new HashSet<>();
        if (chTypes != null) {
            for (ChannelType chType : chTypes) {
                if (chType != null && !Guava.Strings.isNullOrEmpty(chType.getValue())) {
                    types.add(chType.getValue());
                }
            }
        }

        IMApiManager.getInstance().getChannelList(Utils.createTransId(), null , types , markChID, null,
                count, Boolean.valueOf(includeData), sortType, sortOrder, null, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Pages the channel list by timestamp. count must be non-zero and within -100 to 100
     * inclusive, so -50 or 100 pass while 0 or 101 answer 1001. The type set is reduced as in the
     * other forms, and userAttr -1 with a null user setting is sent.
     */
    public void queryGroupChannelListInfo(@Nullable Set<ChannelType> chTypes, boolean includeData, long markTS, int count,
                                          @Nullable SortOrder sortOrder, @Nullable UnReadChannelType unReadChannelType,
                                          @Nullable OnIMResponseListener listener) {
        if( count == 0 || count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - count limit -100 to 100 and not to set 0");
            listener.onResponse(1001,mapping);
            return;
        }

        Set<String> types = new HashSet<>();
        if (chTypes != null) {
            for (ChannelType chType : chTypes) {
                if (chType != null && !Guava.Strings.isNullOrEmpty(chType.getValue())) {
                    types.add(chType.getValue());
                }
            }
        }

        IMApiManager.getInstance().getChannelList(Utils.createTransId(), types, Boolean.valueOf(includeData), markTS,
                count, sortOrder, unReadChannelType, -1, null, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same as the markTS form above, but the caller's userAttr and userSetting are sent in place
     * of -1 and null.
     */
    public void queryGroupChannelListInfo(@Nullable Set<ChannelType> chTypes, boolean includeData, long markTS, int count,
                                          @Nullable SortOrder sortOrder, @Nullable UnReadChannelType unReadChannelType,
                                          int userAttr, @Nullable UserSetting userSetting,
                                          @Nullable OnIMResponseListener listener) {
        if( count == 0 || count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - count limit -100 to 100 and not to set 0");
            listener.onResponse(1001,mapping);
            return;
        }

        Set<String> types = new HashSet<>();
        if (chTypes != null) {
            for (ChannelType chType : chTypes) {
                if (chType != null && !Guava.Strings.isNullOrEmpty(chType.getValue())) {
                    types.add(chType.getValue());
                }
            }
        }

        IMApiManager.getInstance().getChannelList(Utils.createTransId(), types, Boolean.valueOf(includeData), markTS,
                count, sortOrder, unReadChannelType, userAttr, userSetting, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * The message queries share this check: count must be within -100 to 100 inclusive, and here 0
     * is accepted, unlike the markTS channel-list query. For example, 101 answers 1001 with the
     * afterN limit text. This form sends no channel, filter, mark message or channel type.
     */
    public void queryMessage(long timeStamp, int count, @Nullable OnIMResponseListener listener) {
        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        IMApiManager.getInstance().queryMessage(Utils.createTransId(), timeStamp, count,
                null, null, null, null, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Adds a channel ID, which goes through addBrandPrefixWithChID even though it is marked
     * nullable; for null, the result is whatever UserIDUtils returns.
     */
    public void queryMessage(long timeStamp, int count, @Nullable String channelID, @Nullable OnIMResponseListener listener) {
        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryMessage(Utils.createTransId(), timeStamp, count,
                channelID, null, null, null, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Adds a channel-type string, sent in the last query slot after null filter and mark values.
     */
    public void queryMessage(long timeStamp, int count, @Nullable String channelID, @Nullable String chType,
                             @Nullable OnIMResponseListener listener) {
        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryMessage(Utils.createTransId(), timeStamp, count,
                channelID, null, null, chType, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Fullest timestamp form: the channel ID, the message filter and the channel type all reach
     * queryMessage.
     */
    public void queryMessage(long timeStamp, int count, @Nullable String channelID, @Nullable String msgFilter,
                             @Nullable String chType, @Nullable OnIMResponseListener listener) {
        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryMessage(Utils.createTransId(), timeStamp, count,
                channelID, msgFilter, null, chType, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Private variant that sends a caller-supplied transaction ID instead of creating one.
     * queryScheduleMessageWithMarkTS uses it so that the ID it registered with MessageParser is
     * the one sent. It applies the same count check and prefixing as the public forms.
     */
    private void queryMessage(String transID, long timeStamp, int count, @Nullable String channelID, @Nullable String chType,
                              @Nullable OnIMResponseListener listener) {
        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryMessage(transID, timeStamp, count,
                channelID, null, null, chType, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Private transaction-ID variant that also carries a message filter; otherwise it works like
     * the one above.
     */
    private void queryMessage(String transID, long timeStamp, int count, @Nullable String channelID, String msgFilter,
                              @Nullable String chType, @Nullable OnIMResponseListener listener) {
        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryMessage(transID, timeStamp, count,
                channelID, msgFilter, null, chType, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Pages by mark message: -1L fills the timestamp slot, and markMsgID goes into the mark slot
     * without a brand prefix.
     */
    public void queryMessage(@NonNull String markMsgID, int count, @Nullable String channelID, @Nullable String chType,
                             @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(markMsgID, "markMsgID");

        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryMessage(Utils.createTransId(), -1L, count,
                channelID, null, markMsgID, chType, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same as the form above, with a message filter added.
     */
    public void queryMessage(@NonNull String markMsgID, int count, @Nullable String channelID, @Nullable String msgFilter,
                             @Nullable String chType, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(markMsgID, "markMsgID");

        if( count < lowerLimiteCount || count > upperLimiteCount ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - afterN limit "+lowerLimiteCount+" to "+upperLimiteCount);
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryMessage(Utils.createTransId(), -1L, count,
                channelID, msgFilter, markMsgID, chType, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Fetches one message by ID; no count check applies.
     */
    public void queryMessage(@NonNull String msgID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgID, "msgID");

        IMApiManager.getInstance().queryMessage(Utils.createTransId(), msgID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Requires at least one message ID, or -1 is answered with "Format error!". The model's
     * getValue supplies the integer type sent with the IDs.
     */
    public void queryMessageReadCount(@NonNull List<String> msgIDs, @NonNull JuikerMsgReadCountModel msgReadCountModel, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgIDs, "msgIDs");
        Objects.requireNonNull(msgReadCountModel, "msgReadCountModel");

        if( msgIDs == null || msgIDs.isEmpty() ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!");
            listener.onResponse(-1,mapping);
            return;
        }

        int type = 0;
        if (msgReadCountModel != null) {
            type = msgReadCountModel.getValue();
        }

        IMApiManager.getInstance().queryMessageReadCount(Utils.createTransId(), msgIDs, type, listener);
    }

    /**
     * Only an empty msgID is refused, with -1. markID and count go through unchecked, and no
     * default callbacks are passed.
     */
    public void queryMessageReadUsers(@NonNull String msgID, long markID, int count, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgID, "msgID");

        if( Guava.Strings.isNullOrEmpty(msgID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().queryMessageReadUsers(Utils.createTransId(), msgID, markID, count, listener);
    }

    /**
     * markUserID is optional and sent without a brand prefix; only an empty msgID is refused.
     */
    public void queryMessageUnreadUsers(@NonNull String msgID, String markUserID, int count, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgID, "msgID");

        if( Guava.Strings.isNullOrEmpty(msgID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().queryMessageUnreadUsers(Utils.createTransId(), msgID, markUserID, count, listener);
    }

    /**
     * Accepts one to ten message IDs. An empty list or eleven IDs answer -1 with the size
     * description.
     */
    public void queryMsgFeelingCountsWithMsgIDs(@NonNull List<String> msgIDs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgIDs, "msgIDs");

        if( msgIDs == null || msgIDs.isEmpty() || msgIDs.size() > 10 ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(msgIDs is empty or msgIDs size is over 10)");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().queryMessageFeelingCounts(Utils.createTransId(), msgIDs, listener);
    }

    /**
     * Checks run in order: empty msgID, then FEELING_NONE, then a page size above 30, each
     * answering -1. A page size below 1 is replaced by 10, so 0 or -5 request 10 users; 30 is sent
     * as is and 31 is refused.
     */
    public void queryMsgFeelingUsersWithMsgID(@NonNull String msgID, @NonNull FeelingType feelingType, long markID, int reqPageCnt, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgID, "msgID");
        Objects.requireNonNull(feelingType, "feelingType");

        if( Guava.Strings.isNullOrEmpty(msgID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(msgID is empty)");
            listener.onResponse(-1,mapping);
            return;
        }
        if( feelingType == null || feelingType == FeelingType.FEELING_NONE) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Wrong Feeling Type)");
            listener.onResponse(-1,mapping);
            return;
        }

        if( reqPageCnt > 30 ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Less than 30 count at once)");
            listener.onResponse(-1,mapping);
            return;
        }

        if( reqPageCnt < 1 ) {
            reqPageCnt = 10;
        }

        IMApiManager.getInstance().queryMessageFeelingUsers(Utils.createTransId(), msgID, feelingType, markID, reqPageCnt, listener);
    }

    /**
     * User IDs are brand-prefixed before the lookup; the result reaches the caller through the
     * listener.
     */
    public void queryPhoneNumberbyUserID(@NonNull Set<String> userIDs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(userIDs, "userIDs");

        userIDs = utils.addBrandPrefixWithArray(userIDs);
        IMApiManager.getInstance().queryPhoneNumberbyUserID(Utils.createTransId(), userIDs,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Lists the account's scheduled messages from markID. It registers a new transaction ID with
     * MessageParser, then sends that ID through the private queryMessage overload that takes a
     * transID, aimed at the schedule channel from createScheduleChannelID. The count bound is
     * checked inside that overload after registration, so an out-of-range count still leaves the
     * ID registered while the listener gets 1001.
     */
    public void queryScheduleMessageWithMarkTS(long markID, int count, @Nullable OnIMResponseListener listener) {
        final OnIMResponseListener onIMResponseListener = listener;
        String channelID = createScheduleChannelID();
        String transID = Utils.createTransId();
        MessageParser.getInstance().addScheduleSet(transID);
        // The six arguments select the private overload whose fifth parameter is chType, so the
        // literal is sent as the channel type and markID as the timestamp.
        queryMessage(transID, markID, count, channelID, "group_time_to_send", new OnIMResponseListener() {
            @Override
            public void onResponse(int status, IM20JsonMapping response) {
                List<String> modifyMessages;
                // Same reshaping as in queryChannelScheduleMessageWithTimeToSend: on status 0,
                // each message becomes a JuikerScheduleMsgModel JSON string under a lone
                // "messages" key.
                if (status == 0) {
                    List<Map<String, Object>> messages = response.getMessages();
                    modifyMessages = new ArrayList<>();
                    if (messages != null)
                        for (Map<String, Object> message : messages) {
                            modifyMessages.add(new JuikerScheduleMsgModel().initWithMapping(new IM20JsonMapping(message)).toJson().toString());
                        }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("messages", modifyMessages);
                    response = new IM20JsonMapping(data);
                }

                onIMResponseListener.onResponse(status, response);
            }
        });
    }

    /**
     * Phone numbers are sent as given; no brand prefix applies to them.
     */
    public void queryUserIDbyPhoneNumber(@NonNull Set<String> phoneNumbers, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(phoneNumbers, "phoneNumbers");

        IMApiManager.getInstance().queryUserIDbyPhoneNumber(Utils.createTransId(), phoneNumbers,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * User IDs are prefixed. Only the transaction ID, the IDs and the listener are passed, without
     * the default callbacks.
     */
    public void queryUserProfileWithUserIDs(@NonNull Set<String> userIDs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(userIDs, "userIDs");

        userIDs = utils.addBrandPrefixWithArray(userIDs);
        IMApiManager.getInstance().queryUserProfileWithUserIDs(Utils.createTransId(), userIDs, listener);
    }

    /**
     * Takes no arguments beyond the listener and passes no default callbacks.
     */
    public void queryUserUnreadChannels(@Nullable OnIMResponseListener listener) {
        IMApiManager.getInstance().queryUserUnreadChannels(Utils.createTransId(), listener);
    }

    /**
     * Voting lookup by channel: votingType, the prefixed channel ID and markTS are sent, with a
     * null message ID.
     */
    public void queryVotingList(int votingType, @NonNull String channelID, @NonNull Long markTS, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(markTS, "markTS");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().queryVotingList(Utils.createTransId(), votingType, channelID, markTS, null,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Voting lookup by message: the channel-side slots get -1, null and -1L, while msgID fills the
     * last slot.
     */
    public void queryVotingList(@NonNull String msgID, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgID, "msgID");

        IMApiManager.getInstance().queryVotingList(Utils.createTransId(), -1, null, -1L, msgID,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Option IDs are forwarded as given; an empty list is not refused.
     */
    public void queryVotingOptions(@NonNull List<String> votingOptionIDs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(votingOptionIDs, "optionMsgIDs");

        IMApiManager.getInstance().queryVotingOptions(Utils.createTransId(), votingOptionIDs,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * msgIDs has no requireNonNull here. Null, an empty list, or more than ten IDs all answer -1,
     * so only one to ten IDs are accepted. forMemberOnly is passed through unchanged.
     */
    public void recallMessages(@Nullable List<String> msgIDs, boolean forMemberOnly, @Nullable OnIMResponseListener listener) {
        if( msgIDs == null || msgIDs.isEmpty() || msgIDs.size() > 10 ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(msgIDs is empty or msgIDs size is over 10)");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().recallMessages(Utils.createTransId(), msgIDs, forMemberOnly,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Neither ID is brand-prefixed. Empty IDs or an empty message list answer -1. Otherwise the
     * request is sent with a null send time, the slot that the scheduled variant fills with
     * timeToSend.
     */
    public void sendChannelGroupMessages(@NonNull String fromChannelID, @NonNull String toChannelGroupID, @NonNull List<JuikerRequestMsgModel> requestMsgs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(fromChannelID, "chID");
        Objects.requireNonNull(toChannelGroupID, "groupID");
        Objects.requireNonNull(requestMsgs, "messages");

        if( Guava.Strings.isNullOrEmpty(fromChannelID) || Guava.Strings.isNullOrEmpty(toChannelGroupID) || requestMsgs == null || requestMsgs.isEmpty() ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().sendChannelGroupMessages(Utils.createTransId(), fromChannelID, toChannelGroupID, null,
                requestMsgs, listener);
    }

    /**
     * Same checks as sendChannelGroupMessages, but timeToSend fills the slot that the immediate
     * variant leaves null.
     */
    public void sendChannelGroupScheduledMessages(@NonNull String fromChannelID, @NonNull String toChannelGroupID, long timeToSend, @NonNull List<JuikerRequestMsgModel> requestMsgs, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(fromChannelID, "chID");
        Objects.requireNonNull(toChannelGroupID, "groupID");
        Objects.requireNonNull(requestMsgs, "messages");

        if( Guava.Strings.isNullOrEmpty(fromChannelID) || Guava.Strings.isNullOrEmpty(toChannelGroupID) || requestMsgs == null || requestMsgs.isEmpty() ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().sendChannelGroupMessages(Utils.createTransId(), fromChannelID, toChannelGroupID, timeToSend, requestMsgs, listener);
    }

    /**
     * Contact send with a generated transaction ID: type code 6, the file Uri with an optional
     * image Uri, and null location and reply slots.
     */
    public void sendContactMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri,
                                   @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 6);
        sendMessage.sendMessage(fileUri, imgUri, null, null, listener);
    }

    /**
     * Same as the form above, but the caller supplies the transaction ID instead of having one
     * generated.
     */
    public void sendContactMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri,
                                   @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 6);
        sendMessage.sendMessage(fileUri, imgUri, null, null, listener);
    }

    /**
     * Contact send from string content: msgContent, the optional imgContent and date go to the
     * six-argument sendMessage, with null in the fourth and fifth slots.
     */
    public void sendContactMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                   @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                   @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 6);
        sendMessage.sendMessage(msgContent, imgContent, date, null, null, listener);
    }

    /**
     * Custom message with type code 3001 and no notification text. msgContent and the optional
     * date go to the three-argument sendMessage.
     */
    public void sendCustomMessageNoNotification(@NonNull String channelID, @NonNull ChannelType channelType,
                                                @NonNull String msgContent, @Nullable String date,
                                                @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3001);
        sendMessage.sendMessage(msgContent, date, listener);
    }

    /**
     * Variant of the 3001 send that takes a caller-supplied transaction ID.
     */
    public void sendCustomMessageNoNotification(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                                @NonNull String msgContent, @Nullable String date,
                                                @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3001);
        sendMessage.sendMessage(msgContent, date, listener);
    }

    /**
     * Custom message with type code 3000, carrying a notification text, the content, a date and an
     * optional JuikerMessageAttribute, which has no null check. The third and sixth content slots
     * are sent as null.
     */
    public void sendCustomMessageWithAttribute(@NonNull String channelID, @NonNull ChannelType channelType,
                                               @NonNull String notifyContent, @NonNull String msgContent, @Nullable String date,
                                               JuikerMessageAttribute msgAttr, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(notifyContent, "notifyContent");
        Objects.requireNonNull(msgContent, "msgContent");

        // This overload adds the brand prefix to channelID, like its transID twin.
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(Utils.createTransId(), channelID, channelType, 3000);
        sendMessage.sendMessage(notifyContent, msgContent, null, date, msgAttr,null, listener);
    }

    /**
     * Variant of the 3000 send that takes a caller-supplied transaction ID.
     */
    public void sendCustomMessageWithAttribute(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                               @NonNull String notifyContent, @NonNull String msgContent, @Nullable String date,
                                               JuikerMessageAttribute msgAttr, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(notifyContent, "notifyContent");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3000);
        sendMessage.sendMessage(notifyContent, msgContent, null, date, msgAttr, null, listener);
    }

    /**
     * Custom message with type code 3002: notification text, content and optional date, with no
     * reply model.
     */
    public void sendCustomMessageWithNotification(@NonNull String channelID, @NonNull ChannelType channelType,
                                                  @NonNull String notifyContent, @NonNull String msgContent, @Nullable String date,
                                                  @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(notifyContent, "notifyContent");
        Objects.requireNonNull(msgContent, "msgContent");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3002);
        sendMessage.sendMessage(notifyContent, msgContent, date, listener);
    }

    /**
     * Variant of the 3002 send that takes a caller-supplied transaction ID.
     */
    public void sendCustomMessageWithNotification(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                                  @NonNull String notifyContent, @NonNull String msgContent, @Nullable String date,
                                                  @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(notifyContent, "notifyContent");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3002);
        sendMessage.sendMessage(notifyContent, msgContent, date, listener);
    }

    /**
     * Document send with type code 8, and no thumbnail Uri, location or reply model.
     */
    public void sendDocumentMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri,
                                    @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 8);
        sendMessage.sendMessage(fileUri, null, null, null, listener);
    }

    /**
     * Variant of the document send that takes a caller-supplied transaction ID.
     */
    public void sendDocumentMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri,
                                    @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 8);
        sendMessage.sendMessage(fileUri, null, null, null, listener);
    }

    /**
     * Document send from string content, built the same way as the other string-content sends.
     */
    public void sendDocumentMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                    @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                    @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 8);
        sendMessage.sendMessage(msgContent, imgContent, date, null, null, listener);
    }

    /**
     * Image send with type code 3, taking an optional separate image Uri next to the file Uri.
     */
    public void sendImageMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri,
                                 @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3);
        sendMessage.sendMessage(fileUri, imgUri, null, null,listener);
    }

    /**
     * Variant of the image send that takes a caller-supplied transaction ID.
     */
    public void sendImageMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri,
                                 @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3);
        sendMessage.sendMessage(fileUri, imgUri, null, null, listener);
    }

    /**
     * Image send from string content, with null in the fourth and fifth slots.
     */
    public void sendImageMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                 @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                 @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3);
        sendMessage.sendMessage(msgContent, imgContent, date, null, null, listener);
    }

    /**
     * Location send with type code 7: the map image Uri is passed in both Uri slots and the
     * Location fills the third, which is why imgUri is required here.
     */
    public void sendLocationMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull Location location, @NonNull Uri imgUri,
                                    @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(location, "location");
        Objects.requireNonNull(imgUri, "thumbnaiUri");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 7);
        sendMessage.sendMessage(imgUri, imgUri, location, null,listener);
    }

    /**
     * Variant of the location send that takes a caller-supplied transaction ID; imgUri again fills
     * both Uri slots.
     */
    public void sendLocationMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Location location, @NonNull Uri imgUri,
                                    @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(location, "location");
        Objects.requireNonNull(imgUri, "thumbnaiUri");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 7);
        sendMessage.sendMessage(imgUri, imgUri, location, null, listener);
    }

    /**
     * Location send from string content, like the other string-content sends.
     */
    public void sendLocationMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                    @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                    @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 7);
        sendMessage.sendMessage(msgContent, imgContent, date, null, null, listener);
    }

    /**
     * Sends only a fresh transaction ID and the listener, with no default callbacks.
     */
    public void sendMarkReadAllWithCompletion(@Nullable OnIMResponseListener listener) {
        IMApiManager.getInstance().sendMarkReadAllWithCompletion(Utils.createTransId(), listener);
    }

    /**
     * Refuses an empty msgID or FEELING_ALL with -1. FEELING_NONE is not refused here, whereas
     * queryMsgFeelingUsersWithMsgID refuses FEELING_NONE and accepts FEELING_ALL.
     */
    public void sendPostMsgFeelingWithMsgID(@NonNull String msgID, @NonNull FeelingType feelingType, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(msgID, "msgID");
        Objects.requireNonNull(feelingType, "feelingType");

        if( Guava.Strings.isNullOrEmpty(msgID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(msgID or feelingType is empty)");
            listener.onResponse(-1,mapping);
            return;
        }

        if(feelingType == null || feelingType==FeelingType.FEELING_ALL){
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Wrong Feeling Type)");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().postMessageFeeling(Utils.createTransId(), msgID, feelingType, listener);
    }

    /**
     * The reply sends use the same type codes as the plain sends and fill the reply slot with the
     * non-null juikerReplyModel; this one is the Uri contact reply with type 6.
     */
    public void sendReplyContactMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri,
                                        @NonNull JuikerReplyModel juikerReplyModel,
                                        @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 6);
        sendMessage.sendMessage(fileUri, imgUri, null, juikerReplyModel,listener);
    }

    /**
     * Contact reply from string content; the model goes in the fifth slot.
     */
    public void sendReplyContactMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                        @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                        @NonNull JuikerReplyModel juikerReplyModel,
                                        @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 6);
        sendMessage.sendMessage(msgContent, imgContent, date, null, juikerReplyModel, listener);
    }

    /**
     * Reply form of the 3001 send. It uses the five-argument sendMessage, with null in the second
     * slot and the model in the fourth.
     */
    public void sendReplyCustomMessageNoNotification(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                                     @NonNull String msgContent, @Nullable String date, @NonNull JuikerReplyModel juikerReplyModel,
                                                     @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3001);
        sendMessage.sendMessage(msgContent, null, date, juikerReplyModel, listener);
    }

    /**
     * Reply form of the 3000 send; msgAttr and the model fill the last two content slots.
     */
    public void sendReplyCustomMessageWithAttribute(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                                    @NonNull String notifyContent, @NonNull String msgContent, @Nullable String date,
                                                    JuikerMessageAttribute msgAttr, @NonNull JuikerReplyModel juikerReplyModel,
                                                    @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(notifyContent, "notifyContent");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3000);
        sendMessage.sendMessage(notifyContent, msgContent, null, date, msgAttr, juikerReplyModel, listener);
    }

    /**
     * Reply form of the 3002 send, using the four-content-argument sendMessage with the model
     * last.
     */
    public void sendReplyCustomMessageWithNotification(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                                       @NonNull String notifyContent, @NonNull String msgContent, @Nullable String date,
                                                       @NonNull JuikerReplyModel juikerReplyModel,
                                                       @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(notifyContent, "notifyContent");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3002);
        sendMessage.sendMessage(notifyContent, msgContent, date, juikerReplyModel,listener);
    }

    /**
     * Document reply with type code 8, without a thumbnail.
     */
    public void sendReplyDocumentMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri,
                                         @NonNull JuikerReplyModel juikerReplyModel,
                                         @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 8);
        sendMessage.sendMessage(fileUri, null, null, juikerReplyModel, listener);
    }

    /**
     * Document reply from string content, with the model in the fifth slot.
     */
    public void sendReplyDocumentMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                         @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                         @NonNull JuikerReplyModel juikerReplyModel,
                                         @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 8);
        sendMessage.sendMessage(msgContent, imgContent, date, null, juikerReplyModel, listener);
    }

    /**
     * Image reply with type code 3, taking an optional separate image Uri.
     */
    public void sendReplyImageMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri,
                                      @NonNull JuikerReplyModel juikerReplyModel,
                                      @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3);
        sendMessage.sendMessage(fileUri, imgUri, null, juikerReplyModel,listener);
    }

    /**
     * Image reply from string content, with the model in the fifth slot.
     */
    public void sendReplyImageMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                      @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                      @NonNull JuikerReplyModel juikerReplyModel,
                                      @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 3);
        sendMessage.sendMessage(msgContent, imgContent, date, null, juikerReplyModel, listener);
    }

    /**
     * Location reply with type code 7; imgUri fills both Uri slots, as in the plain location send.
     */
    public void sendReplyLocationMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Location location, @NonNull Uri imgUri,
                                         @NonNull JuikerReplyModel juikerReplyModel,
                                         @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(location, "location");
        Objects.requireNonNull(imgUri, "thumbnaiUri");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 7);
        sendMessage.sendMessage(imgUri, imgUri, location, juikerReplyModel,listener);
    }

    /**
     * Location reply from string content, with the model in the fifth slot.
     */
    public void sendReplyLocationMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                         @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                         @NonNull JuikerReplyModel juikerReplyModel,
                                         @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 7);
        sendMessage.sendMessage(msgContent, imgContent, date, null, juikerReplyModel, listener);
    }

    /**
     * Sticker reply with type code 2: packageID and the optional stickerID fill the first two
     * slots. A null packageID raises NullPointerException with the message "msgContent".
     */
    public void sendReplyStickerMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull String packageID, @Nullable String stickerID,
                                        @NonNull JuikerReplyModel juikerReplyModel,
                                        @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(packageID, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 2);
        sendMessage.sendMessage(packageID, stickerID, null, juikerReplyModel, listener);
    }

    /**
     * Text reply with type code 1: content and optional date, null in the third slot, and the
     * model in the fourth.
     */
    public void sendReplyTextMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull String msgContent, @Nullable String date,
                                     @NonNull JuikerReplyModel juikerReplyModel,
                                     @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 1);
        sendMessage.sendMessage(msgContent, date, null, juikerReplyModel, listener);
    }

    /**
     * Video reply with type code 4, taking an optional thumbnail Uri.
     */
    public void sendReplyVideoMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri,
                                      @NonNull JuikerReplyModel juikerReplyModel,
                                      @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 4);
        sendMessage.sendMessage(fileUri, imgUri, null, juikerReplyModel, listener);
    }

    /**
     * Video reply from string content, with the model in the fifth slot.
     */
    public void sendReplyVideoMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                      @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                      @NonNull JuikerReplyModel juikerReplyModel,
                                      @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 4);
        sendMessage.sendMessage(msgContent, imgContent, date, null, juikerReplyModel, listener);
    }

    /**
     * Voice reply with type code 5, taking the file Uri only.
     */
    public void sendReplyVoiceMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri,
                                      @NonNull JuikerReplyModel juikerReplyModel,
                                      @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 5);
        sendMessage.sendMessage(fileUri, null, null, juikerReplyModel, listener);
    }

    /**
     * Voice reply from string content, with the model in the fifth slot.
     */
    public void sendReplyVoiceMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                      @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                      @NonNull JuikerReplyModel juikerReplyModel,
                                      @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");
        Objects.requireNonNull(juikerReplyModel, "juikerReplyModel");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 5);
        sendMessage.sendMessage(msgContent, imgContent, date, null, juikerReplyModel, listener);
    }

    /**
     * Unpacks the model's messages, channel IDs and send time, and delegates to the list form.
     */
    public void sendScheduleMessage(@NonNull final JuikerScheduleMsgModel juikerScheduleMsgModel,
                                    @Nullable final OnIMResponseListener listener) {
        Objects.requireNonNull(juikerScheduleMsgModel, "juikerScheduleMsgModel");

        if( juikerScheduleMsgModel == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!");
            listener.onResponse(-1,mapping);
            return;
        }
        sendScheduleMessage(juikerScheduleMsgModel.getMessages(), juikerScheduleMsgModel.getChIDs(),
                juikerScheduleMsgModel.getTimeToSend(), listener);
    }

    /**
     * Packs the messages and target channels into one JuikerMsgContentModel JSON string and sends
     * it to the account's schedule channel with timeToSend. Channel IDs are prefixed before the
     * checks. An empty message list is reported before an empty channel list, both with -1.
     */
    public void sendScheduleMessage(@NonNull List<JuikerRequestMsgModel> messages, @NonNull List<String> channelIDs,
                                    long timeToSend, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(messages, "messages");
        Objects.requireNonNull(channelIDs, "chIDs");

        channelIDs = utils.addBrandPrefixWithChID(channelIDs);
        if( messages == null || messages.isEmpty() ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Empty messages)");
            listener.onResponse(-1,mapping);
            return;
        }

        if( channelIDs == null || channelIDs.isEmpty() ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Empty chIDs)");
            listener.onResponse(-1,mapping);
            return;
        }

        // The real target channels travel inside the JSON content, while the request itself is
        // addressed to the schedule channel from createScheduleChannelID.
        JuikerMsgContentModel contentModel = new JuikerMsgContentModel();
        contentModel.setChIDs(channelIDs);
        contentModel.setMessages(messages);
        String content = contentModel.toJson();
        String scheduleChannelID = createScheduleChannelID();
        IMApiManager.getInstance().sendScheduledMessage(Utils.createTransId(), scheduleChannelID, content, timeToSend, listener);
    }

    /**
     * Sticker send with type code 2, through the three-argument sendMessage with a null second
     * slot.
     */
    public void sendStickerMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull String msgContent,
                                   @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 2);
        sendMessage.sendMessage(msgContent, null, listener);
    }

    /**
     * Variant of the sticker send that takes a caller-supplied transaction ID.
     */
    public void sendStickerMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull String msgContent,
                                   @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 2);
        sendMessage.sendMessage(msgContent, null, listener);
    }

    /**
     * Adds a date and uses the four-argument sendMessage, with null in the third slot.
     */
    public void sendStickerMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull String msgContent,
                                   @Nullable String date, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 2);
        sendMessage.sendMessage(msgContent, date, null, listener);
    }

    /**
     * Text send with type code 1. Prefixing happens before the transaction ID is created; the
     * order has no effect on what is sent.
     */
    public void sendTextMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull String msgContent, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        String transID = Utils.createTransId();
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 1);
        sendMessage.sendMessage(msgContent, null, listener);
    }

    /**
     * Variant of the text send that takes a caller-supplied transaction ID.
     */
    public void sendTextMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull String msgContent, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 1);
        sendMessage.sendMessage(msgContent, null, listener);
    }

    /**
     * Adds a date and uses the four-argument sendMessage, with null in the third slot.
     */
    public void sendTextMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull String msgContent,
                                @Nullable String date, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 1);
        sendMessage.sendMessage(msgContent, date, null, listener);
    }

    /**
     * Video send with type code 4, taking an optional thumbnail Uri.
     */
    public void sendVideoMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri, @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 4);
        sendMessage.sendMessage(fileUri, imgUri, null, null, listener);
    }

    /**
     * Variant of the video send that takes a caller-supplied transaction ID.
     */
    public void sendVideoMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable Uri imgUri, @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 4);
        sendMessage.sendMessage(fileUri, imgUri, null, null, listener);
    }

    /**
     * Video send from string content, with null in the fourth and fifth slots.
     */
    public void sendVideoMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                 @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                 @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 4);
        sendMessage.sendMessage(msgContent, imgContent, date, null, null, listener);
    }

    /**
     * Voice send with type code 5, taking the file Uri only.
     */
    public void sendVoiceMessage(@NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        String transID = Utils.createTransId();
        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 5);
        sendMessage.sendMessage(fileUri, null,null, null,  listener);
    }

    /**
     * Variant of the voice send that takes a caller-supplied transaction ID.
     */
    public void sendVoiceMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType, @NonNull Uri fileUri, @Nullable OnIMFileResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(fileUri, "fileUri");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 5);
        sendMessage.sendMessage(fileUri, null, null, null, listener);
    }

    /**
     * Voice send from string content, with null in the fourth and fifth slots.
     */
    public void sendVoiceMessage(@NonNull String transID, @NonNull String channelID, @NonNull ChannelType channelType,
                                 @NonNull String msgContent, @Nullable String imgContent, @Nullable String date,
                                 @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(transID, "transID");
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(channelType, "channelType");
        Objects.requireNonNull(msgContent, "msgContent");

        channelID = utils.addBrandPrefixWithChID(channelID);
        SendMessageWithType sendMessage = new SendMessageWithType(transID, channelID, channelType, 5);
        sendMessage.sendMessage(msgContent, imgContent, date, null, null, listener);
    }

    /**
     * Only null is excluded for memo, so an empty memo is sent as is after the channel ID is
     * prefixed.
     */
    public void setChannelMemo(@NonNull String channelID, @NonNull String memo, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(memo, "memo");

        if(memo == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - memo can not be set null");
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().setChannelMemo(Utils.createTransId(), channelID, memo,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * doNotDisturb and the two optional strings are forwarded unchanged with the prefixed channel
     * ID.
     */
    public void setChannelPref(@NonNull String channelID, boolean doNotDisturb, @Nullable String systemToUserInvitation, @Nullable String drmURL, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().setChannelPref(Utils.createTransId(), channelID, doNotDisturb, systemToUserInvitation,
                drmURL, DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Sets the channel icon value directly, with no upload and a null subject. An empty channel ID
     * answers 1001, while an empty iconURL is sent.
     */
    public void setChannelProfileImage(@NonNull String channelID, @NonNull String iconURL, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(iconURL, "profileID");

        if( Guava.Strings.isNullOrEmpty(channelID) || iconURL == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format");
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().setChannelProfile(Utils.createTransId(), channelID, null, iconURL,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * bit must be 0 or more; -1 or any lower value answers 1001. The value slot is sent as null.
     */
    public void setChannelUserAttr(@NonNull String channelID, int bit, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        if(bit <= -1 ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - userAttr can not be set less than -1");
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().setChannelUserAttr(Utils.createTransId(), channelID, bit, null,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Same as the form above, with an optional string value sent alongside the bit.
     */
    public void setChannelUserAttr(@NonNull String channelID, int bit, @Nullable String value, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");

        if(bit <= -1 ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - userAttr can not be set less than -1");
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().setChannelUserAttr(Utils.createTransId(), channelID, bit, value,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Adds a BitSetType to the request. bit is checked as in the other overloads before the
     * channel ID is prefixed.
     */
    public void setChannelUserAttr(@NonNull String channelID, int bit, @NonNull BitSetType bitSetType, @Nullable String value,
                                   @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(bitSetType, "bitSetType");

        if(bit <= -1 ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - bit can not be set less than -1");
            listener.onResponse(1001,mapping);
            return;
        }

        if(bitSetType == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - BitSetType can not be set null");
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().setChannelUserAttr(Utils.createTransId(), channelID, bit, bitSetType, value,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * The channel ID is sent without a brand prefix. Only behaviors whose isInandOutChannelType is
     * true send a request, with the active flag true for ENTER_CHANNEL and false for the others.
     * Any other behavior returns without calling the listener.
     */
    public void setChannelUserBehavior(@NonNull String channelID, @NonNull JuikerUserBehavior juikerUserBehavior, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(juikerUserBehavior, "juikerUserBehavior");

        if( Guava.Strings.isNullOrEmpty(channelID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Empty chID)");
            listener.onResponse(-1,mapping);
            return;
        }

        if( juikerUserBehavior == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error! - juikerUserBehaviorModel is null value");
            listener.onResponse(-1,mapping);
            return;
        }

        if (juikerUserBehavior.isInandOutChannelType()) {
            IMApiManager.getInstance().setChannelUserActive(Utils.createTransId(), channelID,
                    (juikerUserBehavior == JuikerUserBehavior.ENTER_CHANNEL), listener);
        }
    }

    /**
     * Neither the channel ID nor the user ID is brand-prefixed here. An empty ID answers -1;
     * otherwise the flag goes through as given.
     */
    public void setChannelUserSendMessagePrivilege(@NonNull String channelID,
                                                   @NonNull String userID,
                                                   boolean canSendMessage,
                                                   @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(userID, "userID");

        if( Guava.Strings.isNullOrEmpty(channelID) || Guava.Strings.isNullOrEmpty(userID) ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Format error!(Empty chID or userID)");
            listener.onResponse(-1,mapping);
            return;
        }

        IMApiManager.getInstance().setChannelUserSendMessagePrivilege(Utils.createTransId(),
                channelID,
                userID,
                canSendMessage,
                listener);
    }

    /**
     * USER_SETTING_ALL is refused with 1001; any other setting is sent with the prefixed channel
     * ID.
     */
    public void setChannelUserSetting(@NonNull String channelID, @NonNull UserSetting userSetting, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(channelID, "chID");
        Objects.requireNonNull(userSetting, "userSetting");

        if( userSetting == null || userSetting == UserSetting.USER_SETTING_ALL) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format - userSetting can not be set USER_SETTING_ALL or null");
            listener.onResponse(1001,mapping);
            return;
        }

        channelID = utils.addBrandPrefixWithChID(channelID);
        IMApiManager.getInstance().setChannelUserSetting(Utils.createTransId(), channelID, userSetting,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Sets the account's icon value directly, with a null name; an empty iconURL is sent.
     */
    public void setUserProfileID(@NonNull String iconURL, @Nullable OnIMResponseListener listener) {
        Objects.requireNonNull(iconURL, "profileID");

        if( iconURL == null ) {
            IM20JsonMapping mapping =new IM20JsonMapping();
            mapping.setErrorDescript("Not supported format");
            listener.onResponse(1001,mapping);
            return;
        }

        IMApiManager.getInstance().setUserProfile(Utils.createTransId(), iconURL, null,
                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(), listener);
    }

    /**
     * Picks one profile action by precedence: a non-null subject sets the name; otherwise a null
     * Uri sets the icon value to ""; otherwise the image is uploaded and a new icon value is set
     * on success. ChannelType.SINGLE updates the signed-in user through setUserProfile, which does
     * not receive chatroomId, though the upload does. Other types update chatroomId through
     * setChannelProfile. An empty chatroomId throws IllegalArgumentException instead of calling
     * the listener.
     */
    public void startUploadAvatar(@NonNull final String chatroomId, @Nullable final String chatroomSubject,
                                  @NonNull final ChannelType chatroomType, @Nullable Uri uri,
                                  @Nullable final OnIMResponseListener onIMResponseListener) {
        Objects.requireNonNull(chatroomId, "chatroomId");
        Objects.requireNonNull(chatroomType, "chatroomType");

        if (Guava.Strings.isNullOrEmpty(chatroomId)) {
            throw new IllegalArgumentException("Invalid chatroom id");
        }
        if (chatroomSubject != null) {   //用戶/群組的姓名初始設定
            if (chatroomType == ChannelType.SINGLE) {
                IMApiManager.getInstance().setUserProfile(Utils.createTransId(), null, chatroomSubject,
                        DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(),
                        onIMResponseListener);
            } else {
                IMApiManager.getInstance().setChannelProfile(Utils.createTransId(), chatroomId, chatroomSubject, null,
                        DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(),
                        onIMResponseListener);
            }
        } else if (uri == null) {
            // With no subject and no image, "" is sent as the icon value, for the user or for the
            // channel.
            if (chatroomType == ChannelType.SINGLE) {
                IMApiManager.getInstance().setUserProfile(Utils.createTransId(), "", null,
                        DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(),
                        onIMResponseListener);
            } else {
                IMApiManager.getInstance().setChannelProfile(Utils.createTransId(), chatroomId, null, "",
                        DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(),
                        onIMResponseListener);
            }
        } else {    //用戶/群組的頭像初始設定
            // Only the Uri's path component becomes the local File. remoteFileName is computed
            // once, before the upload starts, and handed to uploadAvatarToStune.
            File file = new File(uri.getPath());
            final String remoteFileName = FileUtils.getRemoteProfileImagePath();
            // Prefix for the stored icon value, joining the API ID and domain with underscores. On
            // success a new transaction ID is appended, so API ID "A", domain "D" and new ID "T"
            // give "A_D_T". The value is built from a fresh ID, not from remoteFileName.
            final String ownerId = JuikerAccount.getStuneApiId() + "_" + JuikerAccount.getStuneApiDomain() + "_";
            StuneManager.getInstance().uploadAvatarToStune(chatroomId, file, remoteFileName, new StuneAction.IStuneActionListener() {
                @Override
                public void onSuccess() {
                    // Runs only after the upload succeeds; setUserProfile or setChannelProfile
                    // then reports to the caller's listener through IMApiManager.
                    if (chatroomType == ChannelType.SINGLE) {  //Singe Chat
                        IMApiManager.getInstance().setUserProfile(Utils.createTransId(), ownerId + Utils.createTransId(), null,
                                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(),
                                onIMResponseListener);
                    } else {
                        IMApiManager.getInstance().setChannelProfile(Utils.createTransId(), chatroomId, null, ownerId + Utils.createTransId(),
                                DefaultResponseCallback.getInstance(), DefaultExceptionCallback.getInstance(),
                                onIMResponseListener);
                    }
                }

                // Cancellation and failure both answer -1 with only a short description; the
                // upload's error code is not passed on.
                @Override
                public void onCanceled() {
                    IM20JsonMapping mapping =new IM20JsonMapping();
                    mapping.setErrorDescript("onCanceled");
                    onIMResponseListener.onResponse(-1,mapping);
                }

                @Override
                public void onFailed(int errorCode) {
                    IM20JsonMapping mapping =new IM20JsonMapping();
                    mapping.setErrorDescript("onFailed");
                    onIMResponseListener.onResponse(-1,mapping);
                }

                // Upload progress is discarded, so this path produces no progress callbacks for
                // the caller.
                @Override
                public void onProgress(long uploadedBytes, long totalBytes) {
                }
            });
        }
    }

    /**
     * Inclusive count bounds, assigned once in the constructor and read by the query checks. Java
     * allows final fields to be declared after the constructor that assigns them.
     */
    private final int lowerLimiteBatchCount,upperLimiteBatchCount,lowerLimiteCount,upperLimiteCount;
}
