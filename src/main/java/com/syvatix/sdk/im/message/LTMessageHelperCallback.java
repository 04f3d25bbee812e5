/*
 * Declares the message operations a helper carries out: sending, voting, querying messages and
 * attributes, read tracking, broadcast, forwarding, scheduling, deletion and recall. Each reports
 * back through an optional listener, so a caller may pass null to ignore the outcome. Being
 * package-private, it is implemented and called only within the message package. Lombok @NonNull
 * on these bodiless parameters inserts no checks, so each implementation has to enforce them
 * itself.
 */
package com.syvatix.sdk.im.message;

import androidx.annotation.Nullable;

import com.syvatix.sdk.im.channels.LTChannelType;
import com.syvatix.sdk.im.queries.LTQueryMessageAttrResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageReadCountResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageReadUsersResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageResponse;
import com.syvatix.sdk.im.queries.LTQueryVoteOptionResponse;
import com.syvatix.sdk.im.queries.LTQueryVoteResponse;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTCallbackResultListener;

import java.util.List;

import lombok.NonNull;

interface LTMessageHelperCallback {

    <T extends LTSendMessageResponse> void sendMessage(@NonNull LTMessage message, @Nullable LTCallbackResultListener<T> callback);

    /**
     * Start, end and cut-off times are boxed Longs without a non-null mark, so any of them may be
     * left null, unlike the title and option list.
     */
    void createVote(@NonNull String userID, @NonNull String chID, @NonNull LTChannelType chType, @NonNull String title, @NonNull List<LTVoteOption> options, Long startTime, Long endTime, Long cutOffTime, @Nullable LTCallbackResultListener<LTCreateVoteResponse> callback);

    /**
     * Paged form of the vote list query; watchTime and rowCount are primitives, so values are
     * always passed, while the next overload omits both.
     */
    void queryVotingList(@NonNull String chID, @NonNull String voteID, long watchTime, int rowCount, @Nullable LTCallbackResultListener<LTQueryVoteResponse> callback);

    void queryVotingList(@NonNull String chID, @NonNull String voteID, @Nullable LTCallbackResultListener<LTQueryVoteResponse> callback);

    void castVote(@NonNull String chID, @NonNull String voteID, @Nullable LTCallbackResultListener<LTCastVoteResponse> callback);

    void queryVotingOptionList(@NonNull String voteID, @NonNull List<String> optionIDs, @Nullable LTCallbackResultListener<LTQueryVoteOptionResponse> callback);

    /**
     * Here time is a nullable String, while the two long-based overloads after it cannot leave the
     * time unset.
     */
    void queryMessage(@NonNull String chID, @Nullable String msgID, @Nullable String time, int limit, @Nullable String lookupOption, @Nullable String keyword, @Nullable LTCallbackResultListener<LTQueryMessageResponse> callback);

    void queryMessage(@NonNull String chID, @Nullable String msgID, long time, int limit, @Nullable LTCallbackResultListener<LTQueryMessageResponse> callback);

    void queryMessage(@NonNull String chID, @Nullable String msgID, long time, int limit, @Nullable String lookupOption, @Nullable String keyword, @Nullable LTCallbackResultListener<LTQueryMessageResponse> callback);

    /**
     * Both IDs are required here, unlike the other overloads where msgID may be null.
     */
    void queryMessage(@NonNull String chID, @NonNull String msgID, @Nullable LTCallbackResultListener<LTQueryMessageResponse> callback);

    void queryScheduleMessage(@NonNull String chID, long fromTime, int limit, @Nullable LTCallbackResultListener<LTQueryMessageResponse> callback);

    void queryMessageAttr(@NonNull String chID, long fromTime, int limit, @Nullable LTCallbackResultListener<LTQueryMessageAttrResponse> callback);

    void markRead(@NonNull String chID, @NonNull String userID, long readTime, @Nullable LTCallbackResultListener<LTMarkReadResponse> callback);

    void markReadNews(@NonNull String chID, @NonNull String userID, String newsID, long readTime, @Nullable LTCallbackResultListener<LTMarkReadNewsResponse> callback);

    void broadcastMessage(@NonNull String senderID, @NonNull List<LTMessage> messages, @NonNull List<String> receivers, @Nullable LTCallbackResultListener<LTBroadcastMessageResponse> callback);

    void forwardMessage(@NonNull String sourceChID, @NonNull List<String> msgIDs, @NonNull List<String> targetChBatch, @Nullable LTCallbackResultListener<LTForwardMessageResponse> callback);

    /**
     * Counts are fetched for a batch of message IDs, whereas queryMessageReadUsers pages through
     * the readers of one message using readTime and limit.
     */
    void queryMessageReadCount(@NonNull String chID, @NonNull List<String> msgIDs, @Nullable LTCallbackResultListener<LTQueryMessageReadCountResponse> callback);

    void queryMessageReadUsers(@NonNull String chID, @NonNull String msgID, long readTime, int limit, @Nullable LTCallbackResultListener<LTQueryMessageReadUsersResponse> callback);

    void deleteChannelMessages(@NonNull String userID, @NonNull String chID, @Nullable LTCallbackResultListener<LTDeleteChannelMessageResponse> callback);

    void deleteMessages(@NonNull String chID, @NonNull List<String> msgIDs, @Nullable LTCallbackResultListener<LTDeleteMessagesResponse> callback);

    /**
     * Same sender, message list and receiver list shape as broadcastMessage, plus a primitive
     * sendTime.
     */
    void scheduledMessage(@NonNull String senderID, @NonNull List<LTMessage> messages, @NonNull List<String> receivers, long sendTime, @Nullable LTCallbackResultListener<LTScheduledMessageResponse> callback);

    void setMessageAttr(@NonNull String chID, @NonNull List<LTMessageAttr> messageAttrs, @Nullable LTCallbackResultListener<LTSetMessageAttrResponse> callback);

    /**
     * Recall alone reports through an observer listener rather than a result listener; this
     * overload passes no reason, the next adds a nullable one.
     */
    void recallMessage(@NonNull String userID, @NonNull List<String> msgIDs, boolean forAll, @Nullable LTCallbackObserverListener<LTRecallMessagesResponse> callback);

    void recallMessage(@NonNull String userID, @NonNull List<String> msgIDs, boolean forAll, @Nullable String reason, @Nullable LTCallbackObserverListener<LTRecallMessagesResponse> callback);

    void deleteAllMessages(@NonNull String senderUserID, @Nullable LTCallbackResultListener<LTDeleteAllMessagesResponse> callback);
}
