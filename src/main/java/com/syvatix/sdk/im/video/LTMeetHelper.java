/*
 * Wraps meeting-room commands as RxJava Observables on top of LTIMManager. Each public method
 * builds a parameter map and sends a named command. Room queries and answer, busy, ignore and
 * reject signals go either as an IQ query over the live connection or, when not connected, as an
 * HTTP request whose raw reply DataObjectMapper converts into the response type. sendQuery and
 * sendQueryMessage turn callback-based calls into Observables that emit one result and complete,
 * or fail with the LTErrorInfo. Several methods rewrite the returned status code before passing it
 * on.
 */
package com.syvatix.sdk.im.video;

import com.syvatix.sdk.im.BaseAPI;
import com.syvatix.sdk.im.LTIMManager;
import com.syvatix.sdk.im.message.LTMeetInviteMessage;
import com.syvatix.sdk.im.message.LTMessageType;
import com.syvatix.sdk.im.message.LTSendMessageResponse;
import com.syvatix.sdk.im.queries.LTIQResponse;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.user.LTUserManager;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.extensions.StringsKt;

import io.reactivex.Observable;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lombok.NonNull;

import org.jivesoftware.smack.packet.IQ;

public class LTMeetHelper extends BaseAPI {
    /**
     * Passed as the timeout on every IQ query that sendQuery sends.
     */
    private static final int DEFAULT_QUERY_TIMEOUT = 60;
    /**
     * Passed as the retry count on every IQ query that sendQuery sends.
     */
    private static final int DEFAULT_RETRY_TIMES = 0;
    private static String TAG = LTMeetHelper.class.getSimpleName();

    public LTMeetHelper(final LTIMManager imManager) {
        this.imManager = imManager;
    }

    /**
     * Builds the six-key map shared by the answer, busy, ignore and reject signals; only msgType
     * differs between them. callerNickName is not checked for null and is stored as given.
     */
    private Observable<Map<String, Object>> getConfRoomSignalParams(@NonNull final String chID, @NonNull final String meetID,
                                                                    @NonNull final String callerID, final String callerNickName,
                                                                    @NonNull final String subject, @NonNull final int msgType) {
        // The map is built on subscription and emitted once, so each subscriber gets a fresh map.
        return Observable.create(emitter -> {
            Map<String, Object> params = new HashMap<>();
            params.put("chID", chID);
            params.put("msgType", msgType);
            params.put("meetID", meetID);
            params.put("callerID", callerID);
            params.put("callerNickName", callerNickName);
            params.put("subject", subject);
            emitter.onNext(params);
            emitter.onComplete();
        });
    }

    /**
     * The transport is chosen by isConnected when this method is called, not when the result is
     * subscribed, so a later reconnect does not switch an Observable already built.
     */
    private Observable<LTQueryMeetRoomInfoResponse> queryMeetRoom(@NonNull final String transID, @NonNull final Map<String, Object> data) {
        Observable<LTQueryMeetRoomInfoResponse> observable;

        if (this.imManager.isConnected()) {
            observable = checkIMManger()
                    .flatMap(it -> this.sendQuery(IQ.Type.get, "query_conf_room", transID, data));
        } else {
            // The HTTP path sends only the data map; transID is used only by the IQ path.
            observable = this.imManager.sendIMHttpClientRequest("query_conf_room", data)
                    .map(iqResponse -> DataObjectMapper.getInstance().convertValue(iqResponse, LTQueryMeetRoomInfoResponse.class))
                    .map(iqResponse -> {
                        // On the HTTP path a MEET_ROOM_CREATE_SUCCESS status is reported to
                        // callers as MEET_ROOM_EXIST; the IQ path passes the status through
                        // unchanged.
                        if (iqResponse.getMeetStatus() == LTMeetStatus.MEET_ROOM_CREATE_SUCCESS) {
                            iqResponse.setMeetStatus(LTMeetStatus.MEET_ROOM_EXIST);
                        }
                        return iqResponse;
                    });
        }

        return observable;
    }

    /**
     * T is fixed by the caller's expected type, for example LTCreateMeetRoomResponse in
     * createMeetRoom. A failed query ends the stream with the LTErrorInfo; a result is emitted
     * once and the stream completes.
     */
    private <T extends LTIQResponse> Observable<T> sendQuery(@NonNull final IQ.Type iqType, @NonNull final String command, @NonNull final String transID,
                                                             @NonNull final Map<String, Object> data) {
        return Observable.create(emitter -> {
            // The query is sent inside the create block, so each subscription sends a new query
            // with the same transID.
            this.imManager.sendQuery(iqType, command, transID, data, DEFAULT_QUERY_TIMEOUT, DEFAULT_RETRY_TIMES, new LTCallbackResultListener<T>() {
                @Override
                public void onError(LTErrorInfo error) {
                    emitter.onError(error);
                }

                @Override
                public void onResult(T t) {
                    emitter.onNext(t);
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * Same callback-to-Observable adapter as sendQuery, but for a full invite message sent through
     * the message helper.
     */
    private Observable<LTSendMessageResponse> sendQueryMessage(@NonNull final LTMeetInviteMessage meetMessage) {
        return Observable.create(emitter -> {
            this.imManager.getMessageHelper().sendMessage(meetMessage, new LTCallbackResultListener<LTSendMessageResponse>() {
                @Override
                public void onError(LTErrorInfo error) {
                    emitter.onError(error);
                }

                @Override
                public void onResult(LTSendMessageResponse result) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * Sends set_conf_room_signal over IQ when connected, or over HTTP otherwise.
     */
    private Observable<LTSetMeetSignalResponse> setConfRoomSignal(@NonNull final String transID, @NonNull final Map<String, Object> data) {
        if (this.imManager.isConnected()) {
            return checkIMManger()
                    .flatMap(it -> {
                        return this.<LTSetMeetSignalResponse>sendQuery(IQ.Type.set, "set_conf_room_signal", transID, data)
                                .map(iqResponse -> {
                                    // On the IQ path any delivered result counts as success,
                                    // because a failure arrives through onError instead. The HTTP
                                    // path keeps whatever success value the converted reply
                                    // carries, which stays false if that key is absent.
                                    iqResponse.setSuccess(true);
                                    return iqResponse;
                                });
                    });
        } else {
            return this.imManager.sendIMHttpClientRequest("set_conf_room_signal", data)
                    .map(iqResponse -> DataObjectMapper.getInstance().convertValue(iqResponse, LTSetMeetSignalResponse.class));
        }
    }

    /**
     * Signals that the caller answered the meeting, tagged with TYPE_ANSWER_MEET's value.
     */
    public Observable<LTSetMeetSignalResponse> answerMeet(@NonNull final String transID, @NonNull final String chID,
                                                          @NonNull final String meetID, @NonNull final String callerID, final String callerNickName,
                                                          @NonNull final String subject) {

        return getConfRoomSignalParams(chID, meetID, callerID, callerNickName, subject, LTMessageType.TYPE_ANSWER_MEET.getValue())
                .flatMap(params -> setConfRoomSignal(transID, params));
    }

    /**
     * Same flow as answerMeet, tagged with TYPE_MEET_BUSY's value.
     */
    public Observable<LTSetMeetSignalResponse> busyMeet(@NonNull final String transID, @NonNull final String chID,
                                                        @NonNull final String meetID, @NonNull final String callerID, final String callerNickName,
                                                        @NonNull final String subject) {

        return getConfRoomSignalParams(chID, meetID, callerID, callerNickName, subject, LTMessageType.TYPE_MEET_BUSY.getValue())
                .flatMap(params -> setConfRoomSignal(transID, params));
    }

    /**
     * Always sent as an IQ get query, with no HTTP path. A MEET_ROOM_EXIST reply is reported as
     * MEET_PASSWORD_SUCCESS; every other status is passed on as received.
     */
    public Observable<LTCheckMeetPasswordResponse> checkMeetRoomPassword(@NonNull final String transID, @NonNull final String meetID,
                                                                         @NonNull final String password) {
        return checkIMManger()
                .flatMap(it -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("meetID", meetID);
                    params.put("password", password);
                    return this.<LTCheckMeetPasswordResponse>sendQuery(IQ.Type.get, "check_conf_room_password", transID, params);
                }).map(iqResponse -> {
                    if (iqResponse.getMeetStatus() == LTMeetStatus.MEET_ROOM_EXIST) {
                        iqResponse.setMeetStatus(LTMeetStatus.MEET_PASSWORD_SUCCESS);
                    }
                    return iqResponse;
                });
    }

    /**
     * Sends start_conf_room as an IQ set query. startTime and duration are optional and go into
     * the map only when non-null; chID and memberOnly are always sent.
     */
    public Observable<LTCreateMeetRoomResponse> createMeetRoom(@NonNull final String transID, @NonNull final String chID,
                                                               final boolean memberOnly, final Long startTime,
                                                               final Long duration) {
        return checkIMManger()
                .flatMap(it -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("chID", chID);
                    params.put("memberOnly", memberOnly);

                    if (startTime != null) {
                        params.put("startTime", startTime);
                    }

                    // A meet server is picked at random from the current user's list on each
                    // subscription. With an empty list nextInt(0) throws IllegalArgumentException,
                    // which ends the stream with that error.
                    List<String> meetServerList = LTUserManager.INSTANCE.getUser(this.getUserID()).getMeetServerList();
                    int rand = new Random().nextInt(meetServerList.size());
                    String selectedMeetServer = meetServerList.get(rand);

                    // The domain key is added only when the chosen entry is non-empty. Only the
                    // URL's host is sent; scheme, port and path are dropped. A malformed entry
                    // makes new URL throw, and the stream errors.
                    if (!StringsKt.isNullOrEmpty(selectedMeetServer)) {
                        String selectedMeetHost = new URL(selectedMeetServer).getHost();
                        params.put("domain", selectedMeetHost);
                    }
                    if (duration != null) {
                        params.put("duration", duration);
                    }
                    return sendQuery(IQ.Type.set, "start_conf_room", transID, params);
                });
    }

    /**
     * Same flow as answerMeet, tagged with TYPE_MEET_IGNORE's value.
     */
    public Observable<LTSetMeetSignalResponse> ignoreMeet(@NonNull final String transID, @NonNull final String chID,
                                                          @NonNull final String meetID, @NonNull final String callerID, final String callerNickName,
                                                          @NonNull final String subject) {

        return getConfRoomSignalParams(chID, meetID, callerID, callerNickName, subject, LTMessageType.TYPE_MEET_IGNORE.getValue())
                .flatMap(params -> setConfRoomSignal(transID, params));
    }

    /**
     * Looks up rooms by channel; the map carries only chID.
     */
    public Observable<LTQueryMeetRoomInfoResponse> queryMeetRoomInfoByChID(@NonNull final String transID, @NonNull final String chID) {
        Map<String, Object> params = new HashMap<>();
        params.put("chID", chID);
        return queryMeetRoom(transID, params);
    }

    /**
     * Looks up a room by meeting ID; the map carries only meetID.
     */
    public Observable<LTQueryMeetRoomInfoResponse> queryMeetRoomInfoByMeetID(@NonNull final String transID, @NonNull final String meetID) {
        Map<String, Object> params = new HashMap<>();
        params.put("meetID", meetID);
        return queryMeetRoom(transID, params);
    }

    /**
     * Same flow as answerMeet, tagged with TYPE_REJECT_MEET's value.
     */
    public Observable<LTSetMeetSignalResponse> rejectMeet(@NonNull final String transID, @NonNull final String chID,
                                                          @NonNull final String meetID, @NonNull final String callerID, final String callerNickName,
                                                          @NonNull final String subject) {

        return getConfRoomSignalParams(chID, meetID, callerID, callerNickName, subject, LTMessageType.TYPE_REJECT_MEET.getValue())
                .flatMap(params -> setConfRoomSignal(transID, params));
    }

    /**
     * Sends the invite through the message helper once checkIMManger emits; there is no HTTP path.
     */
    public Observable<LTSendMessageResponse> sendMeetInviteMessage(@NonNull final LTMeetInviteMessage meetMessage) {
        return checkIMManger()
                .flatMap(it -> {
                    return sendQueryMessage(meetMessage);
                });

    }
}
