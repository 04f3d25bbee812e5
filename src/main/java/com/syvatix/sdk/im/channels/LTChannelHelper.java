/*
 * Channel operations for an instant-messaging client: creating, dismissing, joining, leaving and
 * querying channels, managing members, and changing channel profile and per-user preferences. Each
 * public method builds a request object or a map of query parameters, adjusts it with the current
 * user's details held by imManager, and hands it to the manager emitted by checkIMManger().
 * Sending happens inside that Observable's flatMap, so nothing is sent unless it emits a manager.
 * Results come back only through the listener passed in; the methods themselves return nothing.
 * Avatar changes run in two steps: the file transfer first, then a profile update that depends on
 * its outcome.
 */
package com.syvatix.sdk.im.channels;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatix.sdk.im.BaseAPI;
import com.syvatix.sdk.im.LTIMManager;
import com.syvatix.sdk.im.packet.LTStanzaType;
import com.syvatix.sdk.im.message.LTFileMessageStatus;
import com.syvatix.sdk.im.message.LTMemberModel;
import com.syvatix.sdk.im.message.LTMessageSortType;
import com.syvatix.sdk.im.queries.LTQueryChannelMembersResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelReadInfoResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelsReadTimeResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelsResponse;
import com.syvatix.sdk.im.queries.LTQueryUnreadChannelsResponse;
import com.syvatix.sdk.im.users.LTUserSource;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.storage.LTFileInfo;
import com.syvatix.sdk.utils.DataObjectMapper;
import org.pribeno.util.ExtUtil;
import com.syvatix.sdk.utils.Utils;
import com.syvatix.sdk.utils.extensions.StringsKt;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

public class LTChannelHelper extends BaseAPI implements LTChannelHelperCallback {
    /**
     * Stands in as the other user ID in a two-party channel ID, so getScheduledChannelID gives
     * each user one channel keyed by this constant.
     */
    private static final String SCHEDULE_ID = "grouptimetosend";

    /**
     * Timeout and retry count for channel queries. They fill the secondsTimeout and retryTimes
     * slots of the private queryChannel overloads and most sendQuery calls; zero retries means a
     * single attempt.
     */
    public static final int DEFAULT_CHANNEL_QUERY_TIMEOUT = 60;
    public static final int DEFAULT_CHANNEL_RETRY_TIMES = 0;
    /**
     * Within this class, only queryChannelMembers uses this shorter timeout pair, so member paging
     * gives up sooner than other channel queries.
     */
    public static final int DEFAULT_SEND_MESSAGE_TIMEOUT = 10;
    public static final int DEFAULT_SEND_MESSAGE_RETRY_TIMES = 0;


    /**
     * Stores the manager in the imManager field inherited from BaseAPI; every helper that reads
     * the current user goes through it.
     */
    public LTChannelHelper(LTIMManager imManager) {
        this.imManager = imManager;
    }

    /**
     * Fixes up a request's member set and extra flags according to the stanza type. Called before
     * sending create_channel, invite_member and kick_member. It may add the current user to
     * userObjects, replace otherInfo with {CP}, and, for kicks, set the members field to the bare
     * user IDs.
     */
    private <T extends ChannelRequest> void checkMember(T request, LTStanzaType type) {

        Set<LTMemberModel> members = request.getUserObjects();

        // Only create_channel has to look for the current user among the members. For any other
        // type the check counts as already met, so the loop never adds self.
        boolean hasSelfUserID = type != LTStanzaType.create_channel;
        // Becomes true as soon as any one member has source COMPANYBOOK, not only when all of them
        // do.
        boolean isAllCompanyBook = false;
        Set<String> removeMembers = new HashSet<>();

        // For create_channel, each member's user ID must be non-null, because equals is called on
        // it.
        for (LTMemberModel model : members) {

            if (type == LTStanzaType.create_channel) {
                if (model.getUserID().equals(imManager.getImUser().getUserID())) {
                    hasSelfUserID = true;
                }
            }

            if (model.getSource() == LTUserSource.COMPANYBOOK) {
                isAllCompanyBook = true;
            }

            // Kicking needs every member's ID, which is why the early break below is skipped for
            // kick_member.
            if (type == LTStanzaType.kick_member) {
                removeMembers.add(model.getUserID());
            }

            // Stops once both facts are known. Example: create_channel with members [self,
            // X(COMPANYBOOK), Y] stops after X, so Y is never looked at.
            if (hasSelfUserID && isAllCompanyBook && type != LTStanzaType.kick_member) {
                break;
            }
        }

        // If the caller left the current user out of a new channel, they are added so the creator
        // is always a member. Example: members {A, B} with self S missing becomes {A, B, S}.
        if (type == LTStanzaType.create_channel) {
            if (!hasSelfUserID) {
                LTMemberModel selfMember;
                // AT accounts join their own channel as MODERATOR; other accounts get whatever
                // role the builder sets by default.
                if (imManager.getImUser().isATAccount()) {
                    selfMember = LTMemberModel.builder().userID(imManager.getImUser().getUserID())
                                .roleID(LTChannelRole.MODERATOR).build();
                } else {
                    selfMember = LTMemberModel.builder().userID(imManager.getImUser().getUserID()).build();
                }
                // default add self to member
                request.getUserObjects().add(selfMember);
            }
        }

        // This replaces any otherInfo already on the request rather than adding to it. The flag
        // goes on when any member came from the company book or the current user is a BK account.
        if (isAllCompanyBook || imManager.getImUser().isBKAccount()) {
            Set<String> otherInfo = new HashSet<>();
            otherInfo.add(CP);
            request.setOtherInfo(otherInfo);
        }

        // The kick request sends plain user IDs in members. The member models stay in userObjects.
        if (type == LTStanzaType.kick_member) {
            request.setMembers(removeMembers);
        }

    }

    /**
     * Marks the request with CP whenever the current user has a corp ID. Used for joining and
     * leaving, where there is no member list to inspect.
     */
    private <T extends ChannelRequest> void checkSelfCPInfo(T request) {
        String corpID = imManager.getImUser().getCorpID();
        if (corpID != null) {
            Set<String> otherInfo = new HashSet<>();
            otherInfo.add(CP);
            request.setOtherInfo(otherInfo);
        }
    }

    /**
     * Overwrites the request's corpID with the current user's corp ID when that is non-null, so it
     * wins over any corpID the caller passed.
     */
    private <T extends ChannelRequest> void checkSelfCorpID(T request) {
        String corpID = imManager.getImUser().getCorpID();
        if (corpID != null) {
            request.setCorpID(corpID);
        }
    }

    /**
     * Shared sender for every profile update. Subject, ranking, custom attribute, extended
     * properties and avatar all arrive here as a SetChannelProfileRequest with only their own
     * field set.
     */
    private void setChannelProfile(@lombok.NonNull SetChannelProfileRequest request, LTCallbackResultListener<LTChannelProfileResponse> callbackListener) {

        // The packet goes out only inside flatMap, so it is sent only if checkIMManger() emits.
        // The returned true is never used.
        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.set_channel_profile, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Common path for every createXxxChannel method. The request is changed in place by
     * checkMember before it is sent.
     */
    public void createChannel(@NonNull CreateChannelRequest request, LTCallbackResultListener<LTCreateChannelResponse> callbackListener) {

        // SELF channels skip member fixing: the my-file channel already contains the user, and
        // must not pick up CP or a moderator role.
        if (request.getChType() != LTChannelType.SELF) {
            checkMember(request, LTStanzaType.create_channel);
        }

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.create_channel, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////// Public Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void createEnterpriseChannel(String transID, String chID, @Nullable String subject, @Nullable String corpID, @Nullable Set<LTMemberModel> members,
                                        @Nullable LTCallbackResultListener<LTCreateChannelResponse> callbackListener) {

        // Enterprise channels always carry CP. checkMember may later put a fresh {CP} set in its
        // place, with the same content.
        Set<String> otherInfo = new HashSet<>();
        otherInfo.add(CP);

        // A null member set becomes an empty set, and checkMember then adds the current user, so
        // the channel has at least its creator.
        CreateChannelRequest request = CreateChannelRequest.builder()
                .transID(transID)
                .chID(chID)
                .chType(LTChannelType.ENTERPRISE)
                .subject(subject)
                .corpID(corpID)
                .userObjects(members != null ? members : new HashSet<LTMemberModel>())
                .otherInfo(otherInfo)
                .build();

        // Must run after build so the user's own corp ID replaces the corpID argument whenever the
        // user has one.
        checkSelfCorpID(request);

        createChannel(request, callbackListener);
    }

    /**
     * Builds the fan channel ID from chID and one user ID. That ID is the caller's own unless the
     * caller is an AT account.
     */
    @Override
    public void createFanSingleChannel(@NonNull String transID, @NonNull String chID, @NonNull Set<LTMemberModel> members, @NonNull String corpID, LTCallbackResultListener<LTCreateChannelResponse> callbackListener) {

        String userID = imManager.getImUser().getUserID();
        // For AT accounts, the ID used is that of a member who is neither ADMIN nor MODERATOR. If
        // several qualify, the last one in the set's iteration order wins. If none qualifies, the
        // caller's own ID stays.
        if (imManager.getImUser().isATAccount()) {
            for (LTMemberModel member : members) {
                if (member.getRoleID() != LTChannelRole.ADMIN && member.getRoleID() != LTChannelRole.MODERATOR) {
                    userID = member.getUserID();
                }
            }

        }

        // otherInfo starts null, but checkMember can still set it to {CP} before sending. If chID
        // or the chosen user ID is empty, the channel ID becomes "".
        createChannel(CreateChannelRequest.builder()
                .transID(transID)
                .chID(getFanSingleChID(chID, userID))
                .chType(LTChannelType.FAN_SINGLE)
                .userObjects(members)
                .otherInfo(null)
                .corpID(corpID)
                .build(), callbackListener);
    }

    @Override
    public void createGroupChannel(@NonNull String transID, @NonNull String chID, @NonNull String subject, @NonNull Set<LTMemberModel> members, LTCallbackResultListener<LTCreateChannelResponse> callbackListener) {

        createChannel(CreateChannelRequest.builder()
                .transID(transID)
                .chID(chID)
                .chType(LTChannelType.GROUP)
                .subject(subject)
                .userObjects(members)
                .build(), callbackListener);
    }

    @Override
    public void createMyFileChannel(@NonNull String transID, LTCallbackResultListener<LTCreateChannelResponse> callbackListener) {

        // The member set holds only the current user, and the channel ID is "self:self" from
        // getSelfChannelID.
        Set<LTMemberModel> members = new HashSet<>();
        members.add(new LTMemberModel(getUserID()));

        createChannel(CreateChannelRequest.builder()
                .transID(transID)
                .chID(getSelfChannelID())
                .chType(LTChannelType.SELF)
                .userObjects(members)
                .build(), callbackListener);
    }

    @Override
    public void createSingleChannel(@NonNull String transID, @NonNull LTMemberModel member, LTCallbackResultListener<LTCreateChannelResponse> callbackListener) {

        Set<LTMemberModel> members = new HashSet<>();
        members.add(member);

        // The channel ID is the sorted pair of the current user and the member. The same two users
        // get the same ID whoever creates it.
        createChannel(CreateChannelRequest.builder()
                .transID(transID)
                .chID(getSingleChannelID(member.getUserID()))
                .chType(LTChannelType.SINGLE)
                .userObjects(members)
                .build(), callbackListener);
    }

    /**
     * Builds an order-independent ID for a two-party channel: both IDs sorted by String.compareTo
     * and joined with ':'. Example: ("bob", "alice") gives "alice:bob". Identical IDs return null
     * despite the annotation.
     */
    @NonNull
    @Override
    public String createSingleChannelID(@NonNull String userID1, @NonNull String userID2) {

        // A user paired with themselves gets null, not "u:u". That self form comes only from
        // getSelfChannelID.
        if (userID1.equals(userID2)) {
            return null;
        }

        if (userID1.compareTo(userID2) < 0) {
            return userID1 + ":" + userID2;
        }

        return userID2 + ":" + userID1;
    }

    /**
     * Removes the channel avatar file, then clears profileImageID on the server. Either way the
     * caller gets an LTChannelProfileFileResponse whose status shows which step it reflects.
     */
    @Override
    public void deleteChannelAvatar(@NonNull String transID, @NonNull String chID, @NonNull LTFileInfo fileInfo, LTCallbackResultListener<LTChannelProfileFileResponse> listener) {

        // The Pair carries a Boolean in first, telling whether to go on to the profile update, and
        // the file transfer results list in second. Both are cast without checks.
        deleteAvatarFile(chID, fileInfo, new LTCallbackResultListener<Pair>() {
            @Override
            public void onResult(Pair result) {

                if ((Boolean) result.first) {
                    // An empty profileImageID is the value sent to clear the avatar;
                    // setChannelAvatar with a null Uri sends the same value.
                    SetChannelProfileRequest request = SetChannelProfileRequest.builder()
                            .transID(transID)
                            .chID(chID)
                            .profileImageID("")
                            .build();

                    setChannelProfile(request, new LTCallbackResultListener<LTChannelProfileResponse>() {
                        @SneakyThrows
                        @Override
                        public void onResult(LTChannelProfileResponse response) {
                            // Taken before the JSON round trip, so the typed LTFileInfo can be put
                            // back in place of whatever the mapper rebuilt for that key.
                            LTFileInfo fileInfo = (LTFileInfo) response.channelProfile.get("profileImageFileInfo");
                            // Converts the profile response into the file response type by writing
                            // it to JSON and reading it back. @SneakyThrows lets the mapper's
                            // checked exceptions leave this callback undeclared.
                            String channelProfileString = DataObjectMapper.getInstance().writeValueAsString(response);
                            LTChannelProfileFileResponse fileResponse = DataObjectMapper.getInstance()
                                    .readValue(channelProfileString, LTChannelProfileFileResponse.class);
                            fileResponse.channelProfile.put("profileImageFileInfo", fileInfo);
                            fileResponse.setFileMessageStatus(LTFileMessageStatus.STATUS_MESSAGE);

                            // Attaches the transfer results from the file step, so one callback
                            // reports both the profile change and the file outcome.
                            fileResponse.setFileTransferResults((List) result.second);


                            if (listener != null) {
                                listener.onResult(fileResponse);
                            }


                        }

                        @Override
                        public void onError(LTErrorInfo errorInfo) {

                            if (listener != null) {
                                listener.onError(errorInfo);
                            }
                        }
                    });
                } else {
                    // When the file step says not to continue, no profile update is sent. The
                    // caller gets a STATUS_FILE response with chType SELF, empty content and only
                    // the transfer results.
                    LTChannelProfileFileResponse fileResponse = LTChannelProfileFileResponse
                            .builder()
                            .transID(transID)
                            .chID(chID)
                            .chType(LTChannelType.SELF)
                            .msgContent("")
                            .fileMessageStatus(LTFileMessageStatus.STATUS_FILE)
                            .fileTransferResults((List) result.second)
                            .build();
                    if (listener != null) {
                        listener.onResult(fileResponse);
                    }
                }
            }

            @Override
            public void onError(LTErrorInfo errorInfo) {

                if (listener != null) {
                    listener.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Sends a dismiss_channel packet carrying only the transaction and channel IDs; no member or
     * CP fixing is applied.
     */
    @Override
    public void dismissChannel(@NonNull String transID, @NonNull String chID, LTCallbackResultListener<LTDismissChannelResponse> callbackListener) {

        DismissChannelRequest request = DismissChannelRequest.builder()
                .transID(transID)
                .chID(chID)
                .build();

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.dismiss_channel, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Joins chID and userID with '_'. Example: ("shop", "u7") gives "shop_u7". If either is null
     * or empty, the result is "".
     */
    @Nullable
    @Override
    public String getFanSingleChID(@NonNull String chID, @NonNull String userID) {

        if (StringsKt.isNullOrEmpty(chID) || StringsKt.isNullOrEmpty(userID))
            return "";

        return chID + "_" + userID;
    }

    /**
     * Two-party ID of the current user and SCHEDULE_ID, ordered by compareTo like any other single
     * channel.
     */
    @NonNull
    @Override
    public String getScheduledChannelID() {

        String selfUserID = getUserID();
        return createSingleChannelID(selfUserID, SCHEDULE_ID);
    }

    /**
     * Repeats the user's own ID around ':', a form createSingleChannelID never returns, since it
     * gives null for equal IDs.
     */
    @NonNull
    @Override
    public String getSelfChannelID() {

        String selfUserID = getUserID();
        return selfUserID + ":" + selfUserID;
    }

    @NonNull
    @Override
    public String getSingleChannelID(@NonNull String userID) {

        String selfUserID = getUserID();
        return createSingleChannelID(selfUserID, userID);
    }

    /**
     * Invites members. checkMember runs with invite_member, so the current user is never added and
     * only the CP flag may change.
     */
    @Override
    public void inviteMembers(@NonNull String transID, @NonNull String chID, @NonNull Set<LTMemberModel> members, @NonNull LTJoinMethod joinMethod, LTCallbackResultListener<LTInviteMemberResponse> callbackListener) {

        InviteMemberRequest request = InviteMemberRequest.builder()
                .transID(transID)
                .userObjects(members)
                .chID(chID)
                .build();

        // Join method is sent only when it is non-null with a positive value; otherwise the
        // request leaves it unset.
        if (joinMethod != null && joinMethod.getValue() > 0){
            request.setJoinMethod(joinMethod);
        }

        checkMember(request, LTStanzaType.invite_member);

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.invite_member, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    @Override
    public void joinChannel(@NonNull String transID, @NonNull String chID, @NonNull LTJoinMethod joinMethod, @NonNull String byWho, LTCallbackResultListener<LTJoinChannelResponse> callbackListener) {

        // Accepting an invitation is an answer_invitation stanza with agree set to 1. byWho and
        // joinMethod are passed through as given.
        AnswerInvitationRequest request = AnswerInvitationRequest.builder()
                .transID(transID)
                .chID(chID)
                .joinMethod(joinMethod)
                .byWho(byWho)
                .agree(1)
                .build();

        checkSelfCPInfo(request);

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.answer_invitation, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * checkMember fills members with the kicked users' IDs; userObjects keep the full models.
     */
    @Override
    public void kickMembers(@NonNull String transID, @NonNull String chID, @NonNull Set<LTMemberModel> members, LTCallbackResultListener<LTKickMemberResponse> callbackListener) {

        KickMemberRequest request = KickMemberRequest.builder()
                .transID(transID)
                .chID(chID)
                .userObjects(members)
                .build();

        checkMember(request, LTStanzaType.kick_member);

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.kick_member, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    @Override
    public void leaveChannel(@NonNull String transID, @NonNull String chID, LTCallbackResultListener<LTLeaveChannelResponse> callbackListener) {

        // Leaving sends only the transaction and channel IDs, plus CP when the user has a corp ID.
        LeaveChannelRequest request = LeaveChannelRequest.builder().transID(transID).chID(chID).build();

        checkSelfCPInfo(request);

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.leave_channel, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Queries one channel by ID with no type, time or batch filter. A null or empty chID leaves
     * the chID key out of the query.
     */
    @Override
    public void queryChannel(@NonNull String transID, @NonNull String chID, boolean withMembers, LTCallbackObserverListener<LTQueryChannelsResponse> callbackListener) {

        queryChannel(transID, null, chID, null, withMembers, null, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
    }

    /**
     * Pages through members: the server is asked for up to count members after lastUserID. This
     * query uses the shorter send-message timeout pair.
     */
    @Override
    public void queryChannelMembers(@NonNull String transID, @NonNull String chID, @NonNull String lastUserID, int count, LTCallbackResultListener<LTQueryChannelMembersResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();
        extra.put("chID", chID);
        extra.put("lastUserID", lastUserID);
        extra.put("count", count);

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendQuery(IQ.Type.get, "juiker:iq:listChannelMembers", transID, extra, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_MESSAGE_RETRY_TIMES, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Asks for read information on one channel with the query timeout pair.
     */
    @Override
    public void queryChannelReadInfo(@NonNull String transID, @NonNull String chID, LTCallbackResultListener<LTQueryChannelReadInfoResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();

        extra.put("chID", chID);

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendQuery(IQ.Type.get, "juiker:iq:queryChannelReadInfo", transID, extra, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Uses the same namespace as queryChannelsReadTime. A null chID omits the key, so the query is
     * not limited to one channel.
     */
    @Override
    public void queryChannelReadTime(@NonNull String transID, @Nullable String chID, LTCallbackResultListener<LTQueryChannelsReadTimeResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();

        if (chID != null) {
            extra.put("chID", chID);
        }

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendQuery(IQ.Type.get, "juiker:iq:listChannelsReadTime", transID, extra, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Paged read-time query. Each of lastChID, lastChType and count is sent only when non-null.
     * lastChType is stored as the enum itself, unlike sortBy elsewhere, which is stored as its
     * value.
     */
    @Override
    public void queryChannelsReadTime(@NonNull String transID, @Nullable String lastChID, @Nullable LTChannelType lastChType, @Nullable Integer count, LTCallbackResultListener<LTQueryChannelsReadTimeResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();

        if (lastChID != null) {
            extra.put("lastChID", lastChID);
        }

        if (lastChType != null) {
            extra.put("lastChType", lastChType);
        }

        if (count != null) {
            extra.put("count", count);
        }

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendQuery(IQ.Type.get, "juiker:iq:listChannelsReadTime", transID, extra, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Lists corp channels changed since lastUpdateTime; the long is boxed into the map.
     */
    @Override
    public void queryCorpChannelList(@NonNull String transID, long lastUpdateTime, LTCallbackResultListener<LTQueryChannelsResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();
        extra.put("lastUpdateTime", lastUpdateTime);
        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendQuery(IQ.Type.get, "juiker:iq:listCorpChannels", transID, extra, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Sends an empty parameter map, and its query name is not in the juiker:iq: form used by the
     * other queries.
     */
    @Override
    public void queryUnreadChannels(@NonNull String transID, LTCallbackResultListener<LTQueryUnreadChannelsResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendQuery(IQ.Type.get, "get_user_unread_channels", transID, extra, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Uploads a new avatar file, then points the channel profile at it. Results come back the same
     * way as in deleteChannelAvatar.
     */
    @Override
    public void setChannelAvatar(@NonNull String transID, @NonNull String chID, @Nullable Uri fileUri, LTCallbackResultListener<LTChannelProfileFileResponse> listener) {

        sendAvatarFile(chID, fileUri, new LTCallbackResultListener<Pair>() {
            @SneakyThrows
            @Override
            public void onResult(Pair result) {

                if ((Boolean) result.first) {
                    String profileImageID = "";
                    // With a null Uri, profileImageID stays "" and the profile update clears the
                    // avatar, as deleteChannelAvatar does.
                    if (fileUri != null) {
                        String tuneID = LTCredentialManager.INSTANCE.getCredentials().getsTuneClientID();
                        String userDomain = imManager.getImUser().getStorageDomain();
                        File fileName = new File(fileUri.getPath());
                        // The stored name is the channel ID, a dot, and whatever
                        // ExtUtil.getExtension returns for the local file name. The local base
                        // name is dropped.
                        String fileAtt = chID + "." + ExtUtil.getExtension(fileName.getName());

                        // The file descriptor is built from the client ID in the stored
                        // credentials, the user's storage domain, the channel, that name and the
                        // current time in milliseconds.
                        LTFileInfo.FileData fileData = LTFileInfo.formatFileDataForProfile(tuneID, userDomain, chID,
                                fileAtt, System.currentTimeMillis());
                        // The descriptor is sent as its JSON text in profileImageID; the mapper's
                        // checked exception is covered by @SneakyThrows on onResult.
                        profileImageID = DataObjectMapper.getInstance().writeValueAsString(fileData);
                    }

                    SetChannelProfileRequest request = SetChannelProfileRequest.builder()
                            .transID(transID)
                            .chID(chID)
                            .profileImageID(profileImageID)
                            .build();

                    setChannelProfile(request, new LTCallbackResultListener<LTChannelProfileResponse>() {
                        @SneakyThrows
                        @Override
                        public void onResult(LTChannelProfileResponse response) {
                            LTFileInfo fileInfo = (LTFileInfo) response.channelProfile.get("profileImageFileInfo");
                            String channelProfileString = DataObjectMapper.getInstance().writeValueAsString(response);
                            LTChannelProfileFileResponse fileResponse = DataObjectMapper.getInstance()
                                    .readValue(channelProfileString, LTChannelProfileFileResponse.class);
                            fileResponse.channelProfile.put("profileImageFileInfo", fileInfo);
                            fileResponse.setFileMessageStatus(LTFileMessageStatus.STATUS_MESSAGE);

                            fileResponse.setFileTransferResults((List) result.second);


                            if (listener != null) {
                                listener.onResult(fileResponse);
                            }


                        }

                        @Override
                        public void onError(LTErrorInfo errorInfo) {

                            if (listener != null) {
                                listener.onError(errorInfo);
                            }
                        }
                    });
                } else {
                    // The file step said not to continue, so no profile update is sent and the
                    // listener gets STATUS_FILE with the transfer results only.
                    LTChannelProfileFileResponse fileResponse = LTChannelProfileFileResponse
                            .builder()
                            .transID(transID)
                            .chID(chID)
                            .chType(LTChannelType.SELF)
                            .msgContent("")
                            .fileMessageStatus(LTFileMessageStatus.STATUS_FILE)
                            .fileTransferResults((List) result.second)
                            .build();
                    if (listener != null) {
                        listener.onResult(fileResponse);
                    }
                }
            }

            @Override
            public void onError(LTErrorInfo errorInfo) {

                if (listener != null) {
                    listener.onError(errorInfo);
                }
            }
        });
    }

    @Override
    public void setChannelCustomAttr(@NonNull String transID, @NonNull String chID, int customAttr, LTCallbackResultListener<LTChannelProfileResponse> callbackListener) {

        SetChannelProfileRequest request = SetChannelProfileRequest.builder()
                .transID(transID)
                .chID(chID)
                .customAttr(customAttr)
                .build();

        setChannelProfile(request, callbackListener);
    }

    @Override
    public void setChannelExtProperties(@NonNull String transID, @NonNull String chID, @NonNull String extProperties, LTCallbackResultListener<LTChannelProfileResponse> callbackListener) {

        SetChannelProfileRequest request = SetChannelProfileRequest.builder()
                .transID(transID)
                .chID(chID)
                .chExtProperties(extProperties)
                .build();

        setChannelProfile(request, callbackListener);
    }

    @Override
    public void setChannelMute(@NonNull String transID, @NonNull String chID, boolean isMute, LTCallbackResultListener<LTChannelPreferenceResponse> callbackListener) {

        SetChannelPreferenceRequest request = SetChannelPreferenceRequest.builder()
                .transID(transID)
                .chID(chID)
                .isMute(isMute)
                .build();

        setChannelPreference(request, callbackListener);
    }

    /**
     * Shared sender for per-user channel settings (mute, ringtone, nickname). Each caller sets one
     * field and sends it as set_channel_pref.
     */
    public void setChannelPreference(@NonNull SetChannelPreferenceRequest request, LTCallbackResultListener<LTChannelPreferenceResponse> callbackListener) {

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.set_channel_pref, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * The ranking goes in the customAttr field, so this request is identical to
     * setChannelCustomAttr called with the same number.
     */
    @Override
    public void setChannelRanking(@NonNull String transID, @NonNull String chID, int ranking, LTCallbackResultListener<LTChannelProfileResponse> callbackListener) {

        SetChannelProfileRequest request = SetChannelProfileRequest.builder()
                .transID(transID)
                .chID(chID)
                .customAttr(ranking)
                .build();

        setChannelProfile(request, callbackListener);
    }

    @Override
    public void setChannelRingTone(@NonNull String transID, @NonNull String chID, @Nullable String ringToneID, LTCallbackResultListener<LTChannelPreferenceResponse> callbackListener) {

        SetChannelPreferenceRequest request = SetChannelPreferenceRequest.builder()
                .transID(transID)
                .chID(chID)
                .ringToneID(ringToneID)
                .build();

        setChannelPreference(request, callbackListener);

    }

    @Override
    public void setChannelSubject(@NonNull String transID, @NonNull String chID, @NonNull String subject, LTCallbackResultListener<LTChannelProfileResponse> callbackListener) {

        SetChannelProfileRequest request = SetChannelProfileRequest.builder()
                .transID(transID)
                .chID(chID)
                .subject(subject)
                .build();

        setChannelProfile(request, callbackListener);

    }

    @Override
    public void setChannelUserNickname(@NonNull String transID, @NonNull String chID, @Nullable String nickname, LTCallbackResultListener<LTChannelPreferenceResponse> callbackListener) {

        SetChannelPreferenceRequest request = SetChannelPreferenceRequest.builder()
                .transID(transID)
                .chID(chID)
                .nickname(nickname)
                .build();

        setChannelPreference(request, callbackListener);

    }

    @Override
    public void setMemberRole(@NonNull String transID, @NonNull String chID, @NonNull String memberUserID, @NonNull LTChannelRole role, LTCallbackResultListener<LTMemberRoleResponse> callbackListener) {

        // The single role value fills both affID and roleID before the modify_role packet is sent.
        SetMemberRoleRequest request = SetMemberRoleRequest.builder()
                .transID(transID)
                .chID(chID)
                .memberUserID(memberUserID)
                .affID(role)
                .roleID(role)
                .build();

        checkIMManger().flatMap(
                newIMManager -> {
                    newIMManager.sendMessagePacket(LTStanzaType.modify_role, request, callbackListener);
                    return Observable.just(true);
                }).subscribe();
    }

    /**
     * Marker put in otherInfo by checkMember, checkSelfCPInfo and createEnterpriseChannel. Being
     * static, it can be read by methods declared above it.
     */
    private static final String CP = "CP";

    @Override
    public void queryChannel(@NonNull String transID, @Nullable List<LTChannelType> chTypes, boolean withMembers, @Nullable Integer batchCount, LTCallbackObserverListener<LTQueryChannelsResponse> callbackListener) {

        queryChannel(transID, chTypes, null, null, withMembers, batchCount, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
    }

    /**
     * Builds an order-independent ID for any number of users: IDs sorted, then joined with ';'.
     * Example: ["c", "a", "b"] gives "a;b;c", and one ID gives itself. Null or empty input gives
     * "".
     */
    @NonNull
    @Override
    public String createSingleChannelID(@NonNull List<String> userIDs) {

        if (userIDs == null || userIDs.size() == 0){
            return "";
        }

        String id = "";

        // Sorts a copied array, so the caller's list keeps its order.
        String[] userArray = userIDs.toArray(new String[]{});
        Arrays.sort(userArray);

        for (int i = 0; i < userArray.length; i++) {
            if (i != 0){
                id = id + ";";
            }

            id = id + userArray[i];
        }

        return id;
    }

    /**
     * Incremental query: only channels past lastUpdateTime, with no type or ID filter.
     */
    @Override
    public void queryChannel(@NonNull String transID, @Nullable Long lastUpdateTime, boolean withMembers, Integer batchCount, LTCallbackObserverListener<LTQueryChannelsResponse> callbackListener) {
        queryChannel(transID, null, null, lastUpdateTime, withMembers, batchCount, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, callbackListener);
    }

    /**
     * Wraps the single type in a list. A null chType still yields a one-element list holding null,
     * so the chType key is always sent.
     */
    @Override
    public void queryChannel(String transID, @Nullable LTChannelType chType, @Nullable String markChID, Integer batchCount, boolean withMembers, LTMessageSortType sortBy, boolean sortOrder, @Nullable LTCallbackObserverListener<LTQueryChannelsResponse> listener) {

        List<LTChannelType> chTypes = new ArrayList<>();
        chTypes.add(chType);

        queryChannel(transID, chTypes, null, withMembers, batchCount, markChID, sortBy, sortOrder, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, listener);
    }

    @Override
    public void queryChannel(String transID, @Nullable List<LTChannelType> chTypes, Long lastUpdateTime, Integer batchCount, boolean withMembers, @Nullable String markChID, LTMessageSortType sortBy, boolean sortOrder, @Nullable LTCallbackObserverListener<LTQueryChannelsResponse> listener) {

        queryChannel(transID, chTypes, lastUpdateTime, withMembers, batchCount, markChID, sortBy, sortOrder, DEFAULT_CHANNEL_QUERY_TIMEOUT, DEFAULT_CHANNEL_RETRY_TIMES, listener);
    }

    /**
     * Builds the parameter map for ID, type, time and batch queries. Null or empty filters are
     * left out; withMembers is always sent.
     */
    private void queryChannel(String transID, List<LTChannelType> chTypes, String chID, Long lastUpdateTime, boolean withMembers, Integer batchCount, long secondsTimeout, int retryTimes, LTCallbackObserverListener<LTQueryChannelsResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();

        if (!StringsKt.isNullOrEmpty(chID)) {
            extra.put("chID", chID);
        }

        if (chTypes != null) {
            extra.put("chType", chTypes);
        }

        if (lastUpdateTime != null) {
            extra.put("lastUpdateTime", lastUpdateTime);
        }

        if (batchCount != null) {
            extra.put("batchCount", batchCount);
        }

        // Sent even when false, so the server always gets an explicit choice.
        extra.put("withMembers", withMembers);

        queryChannel(transID, batchCount, extra, secondsTimeout, retryTimes, callbackListener);
    }

    /**
     * Sends one leave request per channel, each with a fresh transaction ID and the same listener.
     * The listener is therefore called once per channel; results are not combined.
     */
    @Override
    public void leaveChannel(@NonNull List<String> chIDs, LTCallbackResultListener<LTLeaveChannelResponse> callbackListener) {
        for (String chID: chIDs) {
            leaveChannel(Utils.createTransId(), chID, callbackListener);
        }
    }

    /**
     * Parameter builder for sorted, paged queries. On top of the filters, markChID is sent when
     * non-empty, sortBy's value when non-null, and sortOrder always.
     */
    private void queryChannel(String transID, List<LTChannelType> chTypes, Long lastUpdateTime, boolean withMembers, Integer batchCount, @Nullable String markChID, LTMessageSortType sortBy, boolean sortOrder, long secondsTimeout, int retryTimes, LTCallbackObserverListener<LTQueryChannelsResponse> callbackListener) {

        Map <String, Object> extra = new HashMap<>();


        if (chTypes != null) {
            extra.put("chType", chTypes);
        }

        if (lastUpdateTime != null) {
            extra.put("lastUpdateTime", lastUpdateTime);
        }

        if (batchCount != null) {
            extra.put("batchCount", batchCount);
        }

        extra.put("withMembers", withMembers);

        if (!StringsKt.isNullOrEmpty(markChID)) {
            extra.put("markChID", markChID);
        }

        // The numeric value from getValue is stored, not the enum itself.
        if (sortBy != null){
            extra.put("sortBy", sortBy.getValue());
        }

        extra.put("sortOrder", sortOrder);

        queryChannel(transID, batchCount, extra, secondsTimeout, retryTimes, callbackListener);
    }

    /**
     * Final step for every channel-list query. It picks between a single request and batched
     * delivery based on batchCount.
     */
    private void queryChannel(String transID, Integer batchCount, Map<String, Object> extra, long secondsTimeout, int retryTimes, LTCallbackObserverListener<LTQueryChannelsResponse> callbackListener) {

        checkIMManger().flatMap(
                newIMManager -> {
                    // Null, zero or negative batchCount means one request. Its result is turned
                    // into exactly one onNext followed by onComplete; an error goes to onError
                    // only.
                    if (batchCount == null || batchCount <= 0) {
                        newIMManager.sendQuery(IQ.Type.get, "juiker:iq:listChannels", transID, extra, secondsTimeout, retryTimes, new LTCallbackResultListener<LTQueryChannelsResponse>() {
                            @Override
                            public void onError(LTErrorInfo error) {
                                if (callbackListener != null) {
                                    callbackListener.onError(error);
                                }
                            }

                            @Override
                            public void onResult(LTQueryChannelsResponse response) {
                                if (callbackListener != null) {
                                    callbackListener.onNext(response);
                                    callbackListener.onComplete();
                                }
                            }
                        });
                    } else {
                        // With a positive batchCount, the observer is passed on together with the
                        // ListChannelsComplete singleton, and that path decides how onNext and
                        // onComplete are called across batches.
                        newIMManager.sendQuery(IQ.Type.get, "juiker:iq:listChannels", transID, extra, ListChannelsComplete.getInstance(), secondsTimeout, retryTimes, callbackListener);
                    }


                    return Observable.just(true);
                }).subscribe();
    }

}
