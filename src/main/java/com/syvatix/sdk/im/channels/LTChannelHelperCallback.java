/*
 * Declares the callback-based channel API of the IM layer: querying channels and members, creating
 * each kind of channel, changing membership and roles, editing profile fields and per-user
 * preferences, and reading read-time data. Nearly every operation takes a session token first and
 * reports through a nullable listener typed with its own response class, so results arrive in the
 * callback rather than as a return value. The channel-list queries use an observer listener, while
 * the others use a result listener. Only the trailing ID helpers return a value directly, as a
 * String.
 */
package com.syvatix.sdk.im.channels;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.syvatix.sdk.im.message.LTMemberModel;
import com.syvatix.sdk.im.message.LTMessageSortType;
import com.syvatix.sdk.im.queries.LTQueryChannelMembersResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelReadInfoResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelsReadTimeResponse;
import com.syvatix.sdk.im.queries.LTQueryChannelsResponse;
import com.syvatix.sdk.im.queries.LTQueryUnreadChannelsResponse;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.storage.LTFileInfo;

import java.util.List;
import java.util.Set;

import lombok.NonNull;

public interface LTChannelHelperCallback {
    /**
     * Overload filtered by an optional list of channel types, with a page flag and a count but no
     * cursor.
     */
    void queryChannel(@NonNull final String token, @Nullable final List<LTChannelType> listOfChannelTypes, boolean isPage, final Integer count, @Nullable final LTCallbackObserverListener<LTQueryChannelsResponse> listener);
    /**
     * Fullest list query: a timestamp cursor and count, an isNextCount flag, an optional keyword,
     * a sort type and an isNext direction flag all go to the implementation together.
     */
    void queryChannel(@NonNull final String token, @Nullable final List<LTChannelType> listOfChannelTypes, final Long timestamp, final Integer count, boolean isNextCount, @Nullable final String includeKeyword, LTMessageSortType sortType, final boolean isNext, @Nullable final LTCallbackObserverListener<LTQueryChannelsResponse> listener);
    /**
     * Timestamp-cursor query with only an ascending flag and a count, and no type filter.
     */
    void queryChannel(@NonNull final String token, final Long timestamp, final boolean ascending, final Integer count, @Nullable final LTCallbackObserverListener<LTQueryChannelsResponse> listener);
    /**
     * Uses a channel ID (startID) as the cursor within one optional channel type, plus a sort type
     * and the retryUntilSuccess flag.
     */
    void queryChannel(@NonNull final String token, @Nullable final LTChannelType queryType, @Nullable final String startID, final Integer count, final boolean ascending, final LTMessageSortType sortType, final boolean retryUntilSuccess, @Nullable final LTCallbackObserverListener<LTQueryChannelsResponse> listener);
    /**
     * Looks up one channel by ID, yet the answer still uses the list response type
     * LTQueryChannelsResponse.
     */
    void queryChannel(@NonNull final String token, @NonNull final String channelId, final boolean retryUntilSuccess, @Nullable final LTCallbackObserverListener<LTQueryChannelsResponse> listener);
    /**
     * Unlike the queryChannel overloads, this reports through a result listener rather than an
     * observer, and its start time is a primitive long, so it cannot be null.
     */
    void queryCorpChannelList(@NonNull final String token, final long startTime, @Nullable final LTCallbackResultListener<LTQueryChannelsResponse> listener);

    /**
     * All creation methods answer with LTCreateChannelResponse; a single channel takes exactly one
     * member model.
     */
    void createSingleChannel(@NonNull final String token, @NonNull final LTMemberModel member, @Nullable final LTCallbackResultListener<LTCreateChannelResponse> listener);
    /**
     * Group creation requires a subject; ext and the member set may be null.
     */
    void createGroupChannel(@NonNull final String token, @NonNull final String subject, @Nullable final String ext, @Nullable final Set<LTMemberModel> listOfMember, @Nullable final LTCallbackResultListener<LTCreateChannelResponse> listener);
    /**
     * Same inputs as group creation, plus an optional caller-supplied channel ID.
     */
    void createEnterpriseChannel(@NonNull final String token, @NonNull final String subject, @Nullable final String ext, @Nullable final String channelId, @Nullable final Set<LTMemberModel> listOfMember, @Nullable final LTCallbackResultListener<LTCreateChannelResponse> listener);
    /**
     * Needs nothing but the token.
     */
    void createMyFileChannel(@NonNull final String token, @Nullable final LTCallbackResultListener<LTCreateChannelResponse> listener);
    /**
     * Unlike group creation, the member set is required here and the subject is optional.
     */
    void createFanSingleChannel(@NonNull final String token, @NonNull final String fanUserId, @NonNull final Set<LTMemberModel> listOfMember, @Nullable final String subject, @Nullable final LTCallbackResultListener<LTCreateChannelResponse> listener);

    /**
     * The LTJoinMethod value is sent along with the nullable member set.
     */
    void inviteMembers(@NonNull final String token, @NonNull final String channelId, @Nullable final Set<LTMemberModel> listOfMember, LTJoinMethod method, @Nullable final LTCallbackResultListener<LTInviteMemberResponse> listener);

    void kickMembers(@NonNull final String token, @NonNull final String channelId, @Nullable final Set<LTMemberModel> listOfMember, @Nullable final LTCallbackResultListener<LTKickMemberResponse> listener);

    /**
     * The join method and an optional verify code are sent with the request.
     */
    void joinChannel(@NonNull final String token, @NonNull final String channelId, LTJoinMethod method, @Nullable final String verifyCode, @Nullable final LTCallbackResultListener<LTJoinChannelResponse> listener);

    void leaveChannel(@NonNull final String token, @NonNull final String channelId, @Nullable final LTCallbackResultListener<LTLeaveChannelResponse> listener);
    /**
     * This batch overload takes no token, only the channel IDs, and reports through the same
     * LTLeaveChannelResponse listener type.
     */
    void leaveChannel(@NonNull final List<String> channelIds, @Nullable final LTCallbackResultListener<LTLeaveChannelResponse> listener);

    void dismissChannel(@NonNull final String token, @NonNull final String channelId, @Nullable final LTCallbackResultListener<LTDismissChannelResponse> listener);

    /**
     * Targets one member by user ID and assigns an LTChannelRole value.
     */
    void setMemberRole(@NonNull final String token, @NonNull final String channelId, @NonNull final String memberUserId, LTChannelRole role, @Nullable final LTCallbackResultListener<LTMemberRoleResponse> listener);

    /**
     * Subject, ext properties, ranking and custom attribute updates all answer with
     * LTChannelProfileResponse.
     */
    void setChannelSubject(@NonNull final String token, @NonNull final String channelId, @Nullable final String subject, @Nullable final LTCallbackResultListener<LTChannelProfileResponse> listener);
    void setChannelExtProperties(@NonNull final String token, @NonNull final String channelId, @Nullable final String extProperties, @Nullable final LTCallbackResultListener<LTChannelProfileResponse> listener);
    /**
     * Avatar changes take a Uri and answer with LTChannelProfileFileResponse, which adds file
     * status and transfer results.
     */
    void setChannelAvatar(@NonNull final String token, @NonNull final String channelId, @NonNull final Uri avatarUri, @Nullable final LTCallbackResultListener<LTChannelProfileFileResponse> listener);
    void setChannelRanking(@NonNull final String token, @NonNull final String channelId, int ranking, @Nullable final LTCallbackResultListener<LTChannelProfileResponse> listener);
    void setChannelCustomAttr(@NonNull final String token, @NonNull final String channelId, int customAttr, @Nullable final LTCallbackResultListener<LTChannelProfileResponse> listener);

    /**
     * Removal identifies the avatar by its LTFileInfo rather than by a Uri.
     */
    void deleteChannelAvatar(@NonNull final String token, @NonNull final String channelId, @NonNull final LTFileInfo fileInfo, @Nullable final LTCallbackResultListener<LTChannelProfileFileResponse> listener);

    /**
     * Ring tone, nickname and mute are per-user preferences; they answer with
     * LTChannelPreferenceResponse, which carries an LTChannelPreference.
     */
    void setChannelRingTone(@NonNull final String token, @NonNull final String channelId, @Nullable final String ringToneId, @Nullable final LTCallbackResultListener<LTChannelPreferenceResponse> listener);
    void setChannelUserNickname(@NonNull final String token, @NonNull final String channelId, @Nullable final String nickName, @Nullable final LTCallbackResultListener<LTChannelPreferenceResponse> listener);
    void setChannelMute(@NonNull final String token, @NonNull final String channelId, boolean isMute, @Nullable final LTCallbackResultListener<LTChannelPreferenceResponse> listener);

    void queryUnreadChannels(@NonNull final String token, @Nullable final LTCallbackResultListener<LTQueryUnreadChannelsResponse> listener);
    /**
     * The member query takes a member user ID and an int limit.
     */
    void queryChannelMembers(@NonNull final String token, @NonNull final String channelId, @NonNull final String memberUserId, int limit, @Nullable final LTCallbackResultListener<LTQueryChannelMembersResponse> listener);
    /**
     * Read-time and read-info queries name their listener result; this single-channel query reuses
     * the plural response type.
     */
    void queryChannelReadTime(@NonNull final String token, @NonNull final String channelId, @Nullable final  LTCallbackResultListener<LTQueryChannelsReadTimeResponse> result);

    /**
     * Takes the boundary channel ID minChannelIdExcl, a channel type and a boxed limit.
     */
    void queryChannelsReadTime(@NonNull final String token, @NonNull final String minChannelIdExcl, final LTChannelType channelType, final Integer limit, @Nullable final LTCallbackResultListener<LTQueryChannelsReadTimeResponse> result);

    void queryChannelReadInfo(@NonNull final String token, @NonNull final String channelId, @Nullable final  LTCallbackResultListener<LTQueryChannelReadInfoResponse> result);

    /**
     * The ID helpers below take no token or listener and return their ID directly.
     */
    String getSingleChannelID(final String userId);

    /**
     * Takes two user IDs: the fan user and a target user.
     */
    String getFanSingleChID(final String userId, final String targetUserId);

    String getSelfChannelID();

    String getScheduledChannelID();

    /**
     * Builds a single-channel ID from two user IDs; the list overload below accepts any number of
     * them.
     */
    String createSingleChannelID(final String userId1, final String userId2);

    String createSingleChannelID(final List<String> listUserId);
}
