/*
 * Turns typed chat messages into outgoing requests and sends them through the IM manager,
 * alongside the vote, delete, forward, mark-read, recall, attribute and query operations. Sending
 * starts in sendMessage, which switches on the message type. getTypeSendOutInfo copies that type's
 * fields into a SendOutInfo, and getSendMessageRequest maps the SendOutInfo onto the wire request.
 * For types that carry a file, sendFile uploads the thumbnail and the file through the user's
 * storage manager first, and the packet is sent only once every upload reports done. Each
 * checkIMManger chain logs its failures in doOnError and does not pass them to the listener.
 */
package com.syvatix.sdk.im.message;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.http.response.Credentials;
import com.syvatix.sdk.im.BaseAPI;
import com.syvatix.sdk.im.LTCustomMessage;
import com.syvatix.sdk.im.LTIMManager;
import com.syvatix.sdk.im.packet.LTStanzaType;
import com.syvatix.sdk.im.channels.LTChannelType;
import com.syvatix.sdk.im.queries.LTQueryMessageAttrResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageReadCountResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageReadUsersResponse;
import com.syvatix.sdk.im.queries.LTQueryMessageResponse;
import com.syvatix.sdk.im.queries.LTQueryVoteOptionResponse;
import com.syvatix.sdk.im.queries.LTQueryVoteResponse;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.listener.LTCallbackObserverListener;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.listener.LTErrorInfo;
import com.syvatix.sdk.storage.LTStorageAction;
import com.syvatix.sdk.storage.LTStorageManager;
import com.syvatix.sdk.storage.LTStorageResult;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.LTLog;
import com.syvatix.sdk.utils.extensions.StringsKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

public class LTMessageHelper extends BaseAPI implements LTMessageHelperCallback {

    /**
     * Placeholder channel ID put on a broadcast or scheduled message's SendOutInfo while its files
     * upload. The value is nulled again before the request goes into the broadcast payload.
     */
    private static final String BROADCAST = "Broadcast";
    /**
     * Used in two places: as the wait limit on each upload action in sendFile, and as the max wait
     * that sendMessage and scheduledMessage set on every send_message request.
     */
    public static final int DEFAULT_SEND_MESSAGE_MAX_WAIT_SECONDS = 30;
    /**
     * Timeout passed to every sendQuery call in this class.
     */
    public static final int DEFAULT_SEND_MESSAGE_TIMEOUT = 10;
    /**
     * Retry count used only by the message queries that end in the private queryMessage. The vote,
     * read-count, read-users and attribute queries use DEFAULT_SEND_MESSAGE_RETRY_TIMES instead.
     */
    public static final int DEFAULT_SEND_QUERY_MESSAGE_RETRY_TIMES = 3;

    /**
     * Zero retries: the non-message queries below pass this, so each of them is sent once.
     */
    public static final int DEFAULT_SEND_MESSAGE_RETRY_TIMES = 0;

    /**
     * imManager is a field inherited from BaseAPI. The helper methods read the storage domain,
     * endpoint and scheduled channel ID through it, so it must be non-null before any send.
     */
    public LTMessageHelper(LTIMManager imManager) {
        this.imManager = imManager;
    }

    /**
     * Copies a finished SendOutInfo onto the wire request field by field. Some fields are renamed
     * on the way: displayFilename becomes filename, fileTotalSize becomes filesize, and attribute
     * becomes customizeBits. Sending and broadcasting both build their requests only through this
     * method.
     */
    private SendMessageRequest getSendMessageRequest(@NonNull SendOutInfo sendOutInfo) {
        return SendMessageRequest.builder()
                .transID(sendOutInfo.getTransID())
                .chID(sendOutInfo.getChID())
                .chType(sendOutInfo.getChType())
                .msgContent(sendOutInfo.getMsgContent())
                .extInfo(sendOutInfo.getExtInfo())
                .msgType(sendOutInfo.getMsgType())
                .filename(sendOutInfo.getDisplayFilename())
                .filesize(sendOutInfo.getFileTotalSize())
                .msgCategory(sendOutInfo.getMsgCategory())
                .msgTagUser(sendOutInfo.getMsgTagUser())
                .replyMessage(sendOutInfo.getReplyMessage())
                .parentMsgID(sendOutInfo.getParentMsgID())
                .customizeBits(sendOutInfo.getAttribute())
                .groupID(sendOutInfo.getGroupID())
                .msgCategory(sendOutInfo.getMsgCategory())
                .build();
    }

    /**
     * Fields shared by every message type. getTypeSendOutInfo starts from this and adds the
     * type-specific fields with toBuilder.
     */
    private SendOutInfo getSendOutInfo(@NonNull LTMessage message) {
        return SendOutInfo.builder()
                .transID(message.getTransID())
                .chID(message.getChID())
                .chType(message.getChType())
                .msgType(message.getMsgType())
                .parentMsgID(message.getParentMsgID())
                .replyMessage(message.getReplyMessage())
                .build();
    }

    @SneakyThrows
    private SendOutInfo getTypeSendOutInfo(@NonNull LTMessage message) {

        SendOutInfo sendOutInfo = getSendOutInfo(message);
        // Read once before the switch. Its client ID becomes storageID for every type that uploads
        // a file.
        Credentials credentials = LTCredentialManager.INSTANCE.getCredentials();
        // Each case casts the message to the class matching its msgType. A message whose msgType
        // and runtime class disagree fails here with a ClassCastException.
        switch (message.getMsgType()) {
            // Text carries its content, extension map, tagged users and group, and has no storage
            // fields, so sendMessage sends it without an upload.
            case TYPE_TEXT: {

                LTTextMessage msg = (LTTextMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .extInfoMap(msg.getExtInfo())
                        .ltTagUsers(msg.getTagUsers())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // Stickers set msgType again and carry storageDomain. They have no fileUri, storageID
            // or needUpload, so they skip sendFile and go out as a plain message.
            case TYPE_STICKER: {

                LTStickerMessage msg = (LTStickerMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .msgType(LTMessageType.TYPE_STICKER)
                        .extInfoMap(msg.getExtInfo())
                        .storageDomain(this.imManager.getImUser().getStorageDomain())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // The file types (image, video, voice, contact, document, screenshot) all add
            // storageID, storageDomain, endpointName, display name, file info and needUpload.
            // sendFile and the broadcast path rely on these fields.
            case TYPE_IMAGE: {

                LTImageMessage msg = (LTImageMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .fileUri(msg.getImageUri())
                        .thumbnailUri(msg.getThumbnailUri())
                        .extInfoMap(msg.getExtInfo())
                        .storageID(credentials.getsTuneClientID())
                        .storageDomain(this.imManager.getImUser().getStorageDomain())
                        .endpointName(this.imManager.getImUser().getStorageEndpoint())
                        .displayFilename(msg.getDisplayFileName())
                        .fileInfo(msg.getFileInfo())
                        .thumbnailFileInfo(msg.getThumbnailFileInfo())
                        .needUpload(msg.isNeedUpload())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_VIDEO: {

                LTVideoMessage msg = (LTVideoMessage) message;
                sendOutInfo = sendOutInfo.toBuilder()
                        .fileUri(msg.getVideoUri())
                        .thumbnailUri(msg.getThumbnailUri())
                        .extInfoMap(msg.getExtInfo())
                        .storageID(credentials.getsTuneClientID())
                        .storageDomain(this.imManager.getImUser().getStorageDomain())
                        .endpointName(this.imManager.getImUser().getStorageEndpoint())
                        .displayFilename(msg.getDisplayFileName())
                        .fileInfo(msg.getFileInfo())
                        .thumbnailFileInfo(msg.getThumbnailFileInfo())
                        .needUpload(msg.isNeedUpload())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // Voice has no thumbnail, so only the main file is uploaded. This means sendFile
            // builds at most one action.
            case TYPE_VOICE: {

                LTVoiceMessage msg = (LTVoiceMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .fileUri(msg.getVoiceUri())
                        .extInfoMap(msg.getExtInfo())
                        .storageID(credentials.getsTuneClientID())
                        .storageDomain(this.imManager.getImUser().getStorageDomain())
                        .endpointName(this.imManager.getImUser().getStorageEndpoint())
                        .displayFilename(msg.getDisplayFileName())
                        .fileInfo(msg.getFileInfo())
                        .needUpload(msg.isNeedUpload())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_CONTACT: {

                LTContactMessage msg = (LTContactMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .fileUri(msg.getContactUri())
                        .thumbnailUri(msg.getThumbnailUri())
                        .extInfoMap(msg.getExtInfo())
                        .storageID(credentials.getsTuneClientID())
                        .storageDomain(this.imManager.getImUser().getStorageDomain())
                        .endpointName(this.imManager.getImUser().getStorageEndpoint())
                        .displayFilename(msg.getDisplayFileName())
                        .fileInfo(msg.getFileInfo())
                        .thumbnailFileInfo(msg.getThumbnailFileInfo())
                        .needUpload(msg.isNeedUpload())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // Location needs no storage, so only the location payload and group are attached.
            case TYPE_LOCATION: {

                LTLocationMessage msg = (LTLocationMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .location(msg.getLocation())
                        .extInfoMap(msg.getExtInfo())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_DOCUMENT: {

                LTDocumentMessage msg = (LTDocumentMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .fileUri(msg.getFileUri())
                        .extInfoMap(msg.getExtInfo())
                        .storageID(credentials.getsTuneClientID())
                        .storageDomain(this.imManager.getImUser().getStorageDomain())
                        .endpointName(this.imManager.getImUser().getStorageEndpoint())
                        .displayFilename(msg.getDisplayFileName())
                        .fileInfo(msg.getFileInfo())
                        .needUpload(msg.isNeedUpload())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // Elastic messages carry only their elastic payload and group, without content or
            // extension info.
            case TYPE_ELASTIC: {

                LTElasticMessage msg = (LTElasticMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .elastic(msg.getElastic())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // The postback, postback-text and the three monitoring text types below all copy just
            // msgContent and groupID.
            case TYPE_POSTBACK: {

                LTPostBackMessage msg = (LTPostBackMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_POSTBACK_TEXT: {

                LTPostBackTextMessage msg = (LTPostBackTextMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_MONITORING_SCREENSHOT: {

                LTMonitorScreenshotMessage msg = (LTMonitorScreenshotMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .fileUri(msg.getFileUri())
                        .thumbnailUri(msg.getThumbnailUri())
                        .extInfoMap(msg.getExtInfo())
                        .storageID(credentials.getsTuneClientID())
                        .storageDomain(this.imManager.getImUser().getStorageDomain())
                        .endpointName(this.imManager.getImUser().getStorageEndpoint())
                        .displayFilename(msg.getDisplayFileName())
                        .fileInfo(msg.getFileInfo())
                        .thumbnailFileInfo(msg.getThumbnailFileInfo())
                        .needUpload(msg.isNeedUpload())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_MONITORING_COPY_TEXT: {

                LTMonitorCopyMessage msg = (LTMonitorCopyMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_MONITORING_FORWARD: {

                LTMonitorForwardMessage msg = (LTMonitorForwardMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_MONITORING_SAVE: {

                LTMonitorSaveMessage msg = (LTMonitorSaveMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // This type is the only one that sets attribute, which becomes customizeBits in the
            // request. It passes extInfo raw rather than through extInfoMap.
            case TYPE_CUSTOM_CONTENT_MESSAGE: {

                LTCustomMessage msg = (LTCustomMessage) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .msgCategory(msg.getMsgCategory())
                        .attribute(msg.getCustomizeBits())
                        .extInfo(msg.getExtInfo())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // The no-notify variant carries category and raw extInfo but no customize bits.
            case TYPE_CUSTOM_CONTENT_MESSAGE_NO_NOTIFY: {

                LTCustomMessageNoNotification msg = (LTCustomMessageNoNotification) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .msgCategory(msg.getMsgCategory())
                        .extInfo(msg.getExtInfo())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // The with-notify variant passes its extension info through extInfoMap, as the media
            // types do, not through raw extInfo.
            case TYPE_CUSTOM_CONTENT_MESSAGE_WITH_NOTIFY: {

                LTCustomMessageWithNotification msg = (LTCustomMessageWithNotification) message;

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(msg.getMsgContent())
                        .extInfoMap(msg.getExtInfo())
                        .msgCategory(msg.getMsgCategory())
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            case TYPE_MEET_INCOMING: {

                LTMeetInviteMessage msg = (LTMeetInviteMessage) message;
                // The whole invite object is serialized and sent as the message content. Any field
                // added to LTMeetInviteMessage therefore changes the wire payload.
                String jsonString = DataObjectMapper.getInstance().writeValueAsString(msg);

                sendOutInfo = sendOutInfo.toBuilder()
                        .msgContent(jsonString)
                        .groupID(msg.getGroupID())
                        .build();
            } break;
            // Unlisted types keep only the common fields from getSendOutInfo.
            default:
                break;
        }

        // Callers use the value Create() returns, not the builder result itself.
        return sendOutInfo.Create();
    }

    /**
     * Contact messages take the upload path, so the listener may first get file-progress responses
     * before the message response.
     */
    private <T extends LTSendMessageResponse> void sendContactMessage(LTContactMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendFileMessage(sendOutInfo, listener);
    }

    /**
     * Custom content needs no upload and goes straight to the send_message packet.
     */
    private  <T extends LTSendMessageResponse>void sendCustomMessage(LTCustomMessage message, LTCallbackResultListener<T> listener) {

        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private  <T extends LTSendMessageResponse>void sendCustomMessageNoNotification(LTCustomMessageNoNotification message, LTCallbackResultListener<T> listener) {

        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private  <T extends LTSendMessageResponse>void sendCustomMessageWithoutNotification(LTCustomMessageWithNotification message, LTCallbackResultListener<T> listener) {

        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendDocumentMessage(LTDocumentMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendFileMessage(sendOutInfo, listener);
    }

    private <T extends LTSendMessageResponse> void sendElasticMessageMessage(LTElasticMessage message, LTCallbackResultListener<T> listener) {

        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    /**
     * Uploads the thumbnail and the main file of one SendOutInfo. Each emission of the storage
     * manager's event list is mapped to a pair. The first element is true only when every event in
     * that list reports UPLOAD_DONE; the second holds one transfer result per event.
     */
    private Observable<Pair<Boolean, List<LTFileTransferResult>>> sendFile(@NonNull SendOutInfo sendOutInfo) {

        // The storage manager is looked up per user ID and cast to the concrete LTStorageManager
        // so that execute can be called on it.
        LTStorageManager manager = (LTStorageManager) LTSDK.INSTANCE.getStorageManager(getUserID());

        List<LTStorageAction> actions = new ArrayList<>();
        // The thumbnail action is added before the file action. Its ID is saved on the SendOutInfo
        // so later events can be tagged as thumbnail results.
        if (sendOutInfo.getThumbnailFile() != null &&
                sendOutInfo.getThumbnailFile().exists()) {

            LTStorageAction action = LTStorageAction.createUploadFileAction(sendOutInfo.getThumbnailFileInfo(), sendOutInfo.getThumbnailFile(), DEFAULT_SEND_MESSAGE_MAX_WAIT_SECONDS);
            sendOutInfo.setThumbnailActionID(action.getId());

            actions.add(action);
        } else if (sendOutInfo.getThumbnailFile() != null &&
                !sendOutInfo.getThumbnailFile().exists()) {
            // A thumbnail that is set but missing on disk fails the whole send before any upload
            // starts. The same check is made for the main file below.
            return Observable.error(LTErrorInfo.getIMException(new Throwable("ThumbnailFile not exists")));
        }

        if (sendOutInfo.getFile() != null &&
                sendOutInfo.getFile().exists()) {

            LTStorageAction action = LTStorageAction.createUploadFileAction(sendOutInfo.getFileInfo(), sendOutInfo.getFile(), DEFAULT_SEND_MESSAGE_MAX_WAIT_SECONDS);
            sendOutInfo.setFileActionID(action.getId());

            actions.add(action);
        } else if (sendOutInfo.getFile() != null &&
                !sendOutInfo.getFile().exists()) {
            return Observable.error(LTErrorInfo.getIMException(new Throwable("File not exists")));
        }

        // The mapping runs for every event list the manager emits, so one call can produce several
        // pairs as progress comes in.
        return manager.execute(actions)
                .map(events -> {

                    List<LTFileTransferResult> fileTransferResults = new ArrayList<>();

                    // counts down once per finished upload; all done when it reaches zero
                    AtomicInteger finish = new AtomicInteger();
                    // Starts at the number of events and drops by one for each event in
                    // UPLOAD_DONE state. With two events where only the thumbnail is done, the
                    // counter ends at 1 and the pair reports false.
                    finish.set(events.size());

                    for (LTStorageResult event : events) {

                        // Serializing the storage result and parsing it back as
                        // LTFileTransferResult copies the fields the two classes share by JSON
                        // name.
                        String jsonString = new Gson().toJson(event);
                        LTFileTransferResult result = new Gson().fromJson(jsonString, LTFileTransferResult.class);
                        // Results are matched to the saved action IDs. An event whose ID matches
                        // neither keeps whatever file type the JSON copy gave it.
                        if (!StringsKt.isNullOrEmpty(sendOutInfo.getFileActionID()) &&
                                sendOutInfo.getFileActionID().equals(event.getId())) {

                            result.setFileType(LTFileType.TYPE_FILE);
                        } else if (!StringsKt.isNullOrEmpty(sendOutInfo.getThumbnailActionID()) &&
                                sendOutInfo.getThumbnailActionID().equals(event.getId())) {

                            result.setFileType(LTFileType.TYPE_THUMBNAIL);
                        }
                        fileTransferResults.add(result);

                        if (event.getStatus() == LTStorageManager.StorageStatus.UPLOAD_DONE) {
                            finish.decrementAndGet();
                        }
                    }

                    // Because the counter starts at events.size(), an empty event list yields 0
                    // and therefore true.
                    return new Pair<>(finish.get() == 0, fileTransferResults);
                });
    }

    /**
     * Runs sendFile on the io scheduler and turns each emitted pair into a listener callback: a
     * progress response while uploads are pending, then the real send once all are done.
     */
    private <T extends LTSendMessageResponse> void sendFileMessage(@NonNull SendOutInfo sendOutInfo, LTCallbackResultListener<T> listener) {

        sendFile(sendOutInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Pair<Boolean, List<LTFileTransferResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // do nothing
                    }

                    @Override
                    public void onNext(Pair<Boolean, List<LTFileTransferResult>> pair) {

                        // Once every upload is done, the message packet is sent. Its response is
                        // converted into a file-message response that also carries the transfer
                        // results.
                        if (pair.first) {

                            sendMessage(getSendMessageRequest(sendOutInfo), new LTCallbackResultListener<LTSendMessageResponse>() {
                                @Override
                                public void onError(LTErrorInfo error) {
                                    if (listener != null) {
                                        listener.onError(error);
                                    }
                                }

                                @Override
                                public void onResult(LTSendMessageResponse result) {
                                    if (listener != null) {

                                        // A Gson round trip copies the shared fields of the send
                                        // response into LTFileMessageResponse. The message object
                                        // is then set directly from the original result.
                                        String jsonString = new Gson().toJson(result);
                                        LTFileMessageResponse res = new Gson().fromJson(jsonString, LTFileMessageResponse.class);
                                        res.setMessage(result.getMessage());
                                        res.setFileMessageStatus(LTFileMessageStatus.STATUS_MESSAGE);

                                        res.setFileTransferResults(pair.second);
                                        // The cast to T is unchecked. A listener typed more
                                        // narrowly than LTFileMessageResponse would get a
                                        // ClassCastException here.
                                        listener.onResult((T) res);
                                    }
                                }
                            });
                        } else {
                            // Uploads still in progress: the listener receives a STATUS_FILE
                            // response with empty content and the current transfer results. It can
                            // be called this way many times before the final message response.
                            if (listener != null) {
                                LTFileMessageResponse res = LTFileMessageResponse
                                        .builder()
                                        .transID(sendOutInfo.getTransID())
                                        .chID(sendOutInfo.getChID())
                                        .chType(sendOutInfo.getChType())
                                        .msgContent("")
                                        .fileMessageStatus(LTFileMessageStatus.STATUS_FILE)
                                        .fileTransferResults(pair.second)
                                        .build();
                                listener.onResult((T) res);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // Every upload failure, including the missing-file errors from
                            // sendFile, reaches the listener as DATA_ERROR carrying only the
                            // throwable's message.
                            LTErrorInfo info = new LTErrorInfo(LTErrorInfo.ErrorCode.DATA_ERROR, e.getMessage());
                            listener.onError(info);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                });
    }

    /**
     * Image, video, voice, document and screenshot messages follow the same upload-then-send path
     * through sendFileMessage.
     */
    private <T extends LTSendMessageResponse> void sendImageMessage(LTImageMessage message, LTCallbackResultListener<T> listener) {

        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendFileMessage(sendOutInfo, listener);
    }

    /**
     * Location, meeting-invite and the monitoring text types build their request and send it in
     * one step, with no upload.
     */
    private <T extends LTSendMessageResponse> void sendLocationMessage(LTLocationMessage message, LTCallbackResultListener<T> listener) {

        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendMeetInviteMessage(LTMeetInviteMessage message, LTCallbackResultListener<T> listener) {

        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendMonitorCopyMessage(LTMonitorCopyMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendMonitorForwardMessage(LTMonitorForwardMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);
        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendMonitorSaveImageMessage(LTMonitorSaveMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);
        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendMonitorScreenshotMessage(LTMonitorScreenshotMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendFileMessage(sendOutInfo, listener);
    }

    private <T extends LTSendMessageResponse> void sendPostBackMessageMessage(LTPostBackMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendPostBackTextMessageMessage(LTPostBackTextMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    /**
     * Sticker and text messages also go directly through sendMessage.
     */
    private <T extends LTSendMessageResponse> void sendStickMessage(@NonNull LTStickerMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendTextMessage(@NonNull LTTextMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendMessage(getSendMessageRequest(sendOutInfo), listener);
    }

    private <T extends LTSendMessageResponse> void sendVideoMessage(LTVideoMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendFileMessage(sendOutInfo, listener);
    }

    private  <T extends LTSendMessageResponse>void sendVoiceMessage(LTVoiceMessage message, LTCallbackResultListener<T> listener) {
        SendOutInfo sendOutInfo = getTypeSendOutInfo(message);

        sendFileMessage(sendOutInfo, listener);
    }

    /**
     * Builds one request per message, uploading any files first, then sends a single
     * broadcast_messages packet for every channel in chIDList. Only the request list from the pair
     * is used, and block is fixed to false.
     */
    @Override
    public void broadcastMessage(String transID, List<LTMessage> messageList, List<String> chIDList, LTCallbackResultListener<LTBroadcastMessageResponse> listener) {

        // The whole preparation runs on the io scheduler. An error while building or uploading
        // reaches the listener through onError.
        getSendMessageRequest(messageList)
                .flatMap(pair -> {
                    // Wraps the collected per-message requests, which have had their channel,
                    // channel type and trans IDs cleared, in one broadcast request. That request
                    // carries the caller's transID and the target channels.
                    return Observable.just(SendBroadcastMessageRequest.builder()
                            .transID(transID)
                            .chIDs(chIDList)
                            .messages(pair.first)
                            .block(false)
                            .build());
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<SendBroadcastMessageRequest>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(LTErrorInfo.getIMException(e));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SendBroadcastMessageRequest request) {

                        // Sending happens only after checkIMManger emits. A failure here is
                        // logged, and the listener is not called.
                        checkIMManger()
                                .flatMap( imManager -> {

                                    imManager.sendMessagePacket(LTStanzaType.broadcast_messages, request, listener);

                                    return Observable.just(true);
                                })
                                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "broadcastMessage e :" + throwable.toString()))
                                .subscribe();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Sends a cast_vote packet carrying just the transaction ID and the ID of the voting message.
     */
    @Override
    public void castVote(String transactionID, String votingMsgID, LTCallbackResultListener<LTCastVoteResponse> listener) {

        CastVoteRequest request = CastVoteRequest.builder()
                .transID(transactionID)
                .votingMsgID(votingMsgID)
                .build();

        checkIMManger()
                .flatMap( imManager -> {

                    imManager.sendMessagePacket(LTStanzaType.cast_vote, request, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "castVote e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * timeToShow becomes the vote's start time and timeToClose its close time. The options and
     * file size go unchanged into the create_vote packet.
     */
    @Override
    public void createVote(String transactionID, String chID, LTChannelType chType, String msgContent, List<LTVoteOption> optionList, Long fileSize, Long timeToShow, Long timeToClose, LTCallbackResultListener<LTCreateVoteResponse> listener) {

        CreateVoteRequest request = CreateVoteRequest.builder()
                .transID(transactionID)
                .chID(chID)
                .chType(chType)
                .msgContent(msgContent)
                .timeToCloseVote(timeToClose)
                .timeToStartVote(timeToShow)
                .options(optionList)
                .fileSize(fileSize)
                .build();

        checkIMManger()
                .flatMap( imManager -> {

                    imManager.sendMessagePacket(LTStanzaType.create_vote, request, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "createVote e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Sends delete_all_messages with only a transaction ID, so the packet names no channel or
     * message.
     */
    @Override
    public void deleteAllMessages(String transactionID, LTCallbackResultListener<LTDeleteAllMessagesResponse> listener) {

        DeleteAllMessagesRequest request = DeleteAllMessagesRequest.builder()
                .transID(transactionID)
                .build();

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendMessagePacket(LTStanzaType.delete_all_messages, request, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "deleteAllMessages e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Deletes the messages of a single channel through delete_channel_messages.
     */
    @Override
    public void deleteChannelMessages(String transactionID, String chID, LTCallbackResultListener<LTDeleteChannelMessageResponse> listener) {

        DeleteChannelMessageRequest request = DeleteChannelMessageRequest.builder()
                .transID(transactionID)
                .chID(chID)
                .build();

        checkIMManger()
                .flatMap( imManager -> {

                imManager.sendMessagePacket(LTStanzaType.delete_channel_messages, request, listener);

                return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "deleteChannelMessages e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Deletes the given message IDs in one delete_message packet.
     */
    @Override
    public void deleteMessages(String transactionID, List<String> messageIDList, LTCallbackResultListener<LTDeleteMessagesResponse> listener) {

        DeleteMessagesRequest request = DeleteMessagesRequest.builder()
                .transID(transactionID)
                .msgIDs(messageIDList)
                .build();

        checkIMManger()
                .flatMap( imManager -> {

                imManager.sendMessagePacket(LTStanzaType.delete_message, request, listener);
                return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "deleteMessages e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Sends one forward_messages packet that pairs the listed message IDs with the listed target
     * channels.
     */
    @Override
    public void forwardMessage(String transID, List<String> messageIDList, List<String> chIDList, LTCallbackResultListener<LTForwardMessageResponse> listener) {

        SendForwardMessageRequest request = SendForwardMessageRequest.builder()
                .transID(transID)
                .msgIDs(messageIDList)
                .chIDs(chIDList)
                .build();

        checkIMManger()
                .flatMap( imManager -> {

                    imManager.sendMessagePacket(LTStanzaType.forward_messages, request, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "forwardMessage e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Marks a channel read up to the given timestamp, which is sent as markTS.
     */
    @Override
    public void markRead(String transID, String chID, long timestamp, LTCallbackResultListener<LTMarkReadResponse> listener) {

        MarkReadRequest request = MarkReadRequest.builder()
                .transID(transID)
                .chID(chID)
                .markTS(timestamp)
                .build();

        checkIMManger()
                .flatMap( imManager -> {

                    imManager.sendMessagePacket(LTStanzaType.mark_read, request, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "markRead e :" + throwable.toString()))
                .subscribe();

    }

    /**
     * Like markRead, but also names a specific message ID and uses the mark_read_news stanza.
     */
    @Override
    public void markReadNews(String transID, String chID, String msgID, long markTS, LTCallbackResultListener<LTMarkReadNewsResponse> listener) {

        MarkReadNewsRequest request = MarkReadNewsRequest.builder()
                .transID(transID)
                .chID(chID)
                .markTS(markTS)
                .msgID(msgID)
                .build();

        checkIMManger()
                .flatMap( imManager -> {

                    imManager.sendMessagePacket(LTStanzaType.mark_read_news, request, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "markReadNews e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Queries one message by ID. It goes through the private queryMessage, so it gets three
     * retries.
     */
    @Override
    public void queryMessage(String transID, String msgID, @Nullable LTCallbackResultListener<LTQueryMessageResponse> listener) {

        Map<String, Object> arg = new HashMap<>();
        arg.put("msgID", msgID);
        queryMessage(transID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_QUERY_MESSAGE_RETRY_TIMES, listener);
    }

    /**
     * Unlike the message queries, this uses its own query name with zero retries, so it is sent
     * once with the ten-second timeout.
     */
    @Override
    public void queryMessageAttr(String transID, long markTS, int afterN, LTCallbackResultListener<LTQueryMessageAttrResponse> listener) {

        Map<String, Object> arg = new HashMap<>();
        arg.put("markTS", markTS);
        arg.put("afterN", afterN);

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendQuery(IQ.Type.get, "query_messages_attr", transID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_MESSAGE_RETRY_TIMES, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryMessageAttr transID: " + transID +  throwable.toString()))
                .subscribe();
    }

    /**
     * Asks for read counts of several messages in one query. The list is passed as a single msgIDs
     * argument.
     */
    @Override
    public void queryMessageReadCount(String transactionID, List<String> messageIDList, LTCallbackResultListener<LTQueryMessageReadCountResponse> listener) {

        Map<String, Object> arg = new HashMap<>();
        arg.put("msgIDs", messageIDList);

        checkIMManger()
                .flatMap( imManager -> {

                    imManager.sendQuery(IQ.Type.get, "query_message_read_count", transactionID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_MESSAGE_RETRY_TIMES, listener);

                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryMessageReadCount transID: " + transactionID + throwable.toString()))
                .subscribe();
    }

    @Override
    public void queryMessageReadUsers(String transactionID, String msgID, long markTS, int afterN, LTCallbackResultListener<LTQueryMessageReadUsersResponse> listener) {

        Map<String, Object> args = new HashMap<>();
        args.put("msgID", msgID);

        // A non-positive markTS or afterN leaves the key out, so the query uses the server's
        // defaults. For example, markTS 0 and afterN 20 send only msgID and count 20.
        if (markTS > 0) {
            args.put("lastReadTime", markTS);
        }

        if (afterN > 0) {
            args.put("count", afterN);
        }
        checkIMManger()
                .flatMap( imManager -> {

                    imManager.sendQuery(IQ.Type.get, "query_message_read_users", transactionID, args, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_MESSAGE_RETRY_TIMES, listener);
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryMessageReadUsers transID: " + transactionID + throwable.toString()))
                .subscribe();
    }

    /**
     * Queries the scheduled channel, whose ID comes from the channel helper, filtered to the
     * group_time_to_send category. That is the same category scheduledMessage uses when it creates
     * these messages.
     */
    @Override
    public void queryScheduleMessage(String transID, long markTS, int afterN, @Nullable LTCallbackResultListener<LTQueryMessageResponse> listener) {

        Map<String, Object> arg = new HashMap<>();
        arg.put("chID", this.imManager.getChannelHelper().getScheduledChannelID());
        arg.put("markTS", markTS);
        arg.put("afterN", afterN);
        arg.put("msgCategory", "group_time_to_send");

        queryMessage(transID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_QUERY_MESSAGE_RETRY_TIMES, listener);
    }

    /**
     * The msgID argument, when non-empty, is sent under the chID key.
     */
    @Override
    public void queryVotingList(String transID, String msgID, long markTS, int afterN, LTCallbackResultListener<LTQueryVoteResponse> listener) {

        Map<String, Object> args = new HashMap<>();

        if (!StringsKt.isNullOrEmpty(msgID)) {
            args.put("chID", msgID);
        }

        // -1 acts as "not given" for both values: afterN -1 is sent as 1, and markTS -1 leaves
        // markTS out. So afterN -1 with markTS -1 sends only afterN 1, plus chID when msgID is
        // non-empty.
        args.put("afterN", afterN == -1 ? 1: afterN);

        if (markTS != -1) {
            args.put("markTS", markTS);
        }

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendQuery(IQ.Type.get, "query_vote_list", transID, args, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_MESSAGE_RETRY_TIMES, listener);
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryVotingList e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Fetches several vote options in one query, using their option message IDs.
     */
    @Override
    public void queryVotingOptionList(String transactionID, List<String> optionMsgIDList, LTCallbackResultListener<LTQueryVoteOptionResponse> listener) {

        Map<String, Object> arg = new HashMap<>();
        arg.put("optionMsgIDs", optionMsgIDList);

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendQuery(IQ.Type.get, "query_vote_options", transactionID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_MESSAGE_RETRY_TIMES, listener);
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryVotingOptionList e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Sends recall_messages using the overload that takes the trans ID, JSON body, completion
     * object, and the request's own timeout and max wait, instead of the request object.
     */
    @Override
    public void recallMessage(String transID, List<String> messageIDList, boolean isSilentMode, LTCallbackObserverListener<LTRecallMessagesResponse> listener) {

        RecallMessagesRequest request = RecallMessagesRequest.builder()
                .transID(transID)
                .msgIDs(messageIDList)
                .silentMode(isSilentMode)
                .build();

        // The completion object is given the number of message IDs to recall.
        RecallMessagesComplete complete = new RecallMessagesComplete(request.getMsgIDs().size());

        checkIMManger()
                    .flatMap( imManager -> {
                        imManager.sendMessagePacket(LTStanzaType.recall_messages,
                                request.getTransID(),
                                request.toJsonString(),
                                complete,
                                request.getTimeoutSeconds(),
                                request.getMaxWaitSeconds(),
                                listener);

                        return Observable.just(true);
                    })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "recallMessage e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Builds the same per-message request list as broadcastMessage and serializes it as a
     * broadcast request. That JSON becomes the content of one send_message to the scheduled
     * channel, with the given send time.
     */
    @Override
    public void scheduledMessage(String transactionID, List<LTMessage> messageList, List<String> chIDList, long timeToSend, LTCallbackResultListener<LTScheduledMessageResponse> listener) {

        getSendMessageRequest(messageList)
                .flatMap( pair -> {
                    List<SendMessageRequest> messageRequestList = pair.first;

                    // No transID or block flag is set on the inner request. The caller's
                    // transactionID goes on the outer message instead.
                    SendBroadcastMessageRequest request = SendBroadcastMessageRequest.builder()
                            .chIDs(chIDList)
                            .messages(messageRequestList)
                            .build();

                    String jsonString = DataObjectMapper.getInstance().writeValueAsString(request);

                    // The outer message uses the TIME_TO_SEND channel type, the group_time_to_send
                    // category and TYPE_SCHEDULE_MSG. queryScheduleMessage filters on that same
                    // category.
                    SendMessageRequest messageRequest = SendMessageRequest.builder()
                            .transID(transactionID)
                            .chID(this.imManager.getChannelHelper().getScheduledChannelID())
                            .chType(LTChannelType.TIME_TO_SEND)
                            .msgContent(jsonString)
                            .msgCategory("group_time_to_send")
                            .msgType(LTMessageType.TYPE_SCHEDULE_MSG)
                            .timeToSend(timeToSend)
                            .build();

                    // Set here because this request bypasses the private sendMessage, which
                    // normally applies the 30-second max wait.
                    messageRequest.setMaxWaitSeconds(DEFAULT_SEND_MESSAGE_MAX_WAIT_SECONDS);

                    return Observable.just(messageRequest);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<SendMessageRequest>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(LTErrorInfo.getIMException(e));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SendMessageRequest request) {

                        checkIMManger()
                                .flatMap( imManager -> {
                                    imManager.sendMessagePacket(LTStanzaType.send_message, request, listener);

                                    return Observable.just(true);
                                })
                                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "scheduledMessage e :" + throwable.toString()))
                                .subscribe();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Dispatches on msgType to the per-type sender. Types with files go through the upload path,
     * and all others send at once.
     */
    @Override
    public <T extends LTSendMessageResponse> void sendMessage(@NonNull LTMessage ltMessage, LTCallbackResultListener<T> listener) {
        switch (ltMessage.getMsgType()) {
            case TYPE_TEXT:
                sendTextMessage((LTTextMessage) ltMessage, listener);
                break;
            case TYPE_STICKER:
                sendStickMessage((LTStickerMessage) ltMessage, listener);
                break;
            case TYPE_IMAGE:
                sendImageMessage((LTImageMessage) ltMessage, listener);
                break;
            case TYPE_VIDEO: {
                sendVideoMessage((LTVideoMessage) ltMessage, listener);
                break;
            }
            case TYPE_VOICE:
                sendVoiceMessage((LTVoiceMessage) ltMessage, listener);
                break;
            case TYPE_CONTACT:
                sendContactMessage((LTContactMessage) ltMessage, listener);
                break;
            case TYPE_LOCATION:
                sendLocationMessage((LTLocationMessage) ltMessage, listener);
                break;
            case TYPE_DOCUMENT: {
                sendDocumentMessage((LTDocumentMessage) ltMessage, listener);
                break;
            }
            case TYPE_ELASTIC: {
                sendElasticMessageMessage((LTElasticMessage) ltMessage, listener);
                break;
            }
            case TYPE_POSTBACK: {
                sendPostBackMessageMessage((LTPostBackMessage) ltMessage, listener);
                break;
            }
            case TYPE_POSTBACK_TEXT: {
                sendPostBackTextMessageMessage((LTPostBackTextMessage) ltMessage, listener);
                break;
            }
            case TYPE_MONITORING_SCREENSHOT: {
                sendMonitorScreenshotMessage((LTMonitorScreenshotMessage) ltMessage, listener);
                break;
            }
            case TYPE_MONITORING_COPY_TEXT: {
                sendMonitorCopyMessage((LTMonitorCopyMessage) ltMessage, listener);
                break;
            }
            case TYPE_MONITORING_FORWARD: {
                sendMonitorForwardMessage((LTMonitorForwardMessage) ltMessage, listener);
                break;
            }
            case TYPE_MONITORING_SAVE: {
                sendMonitorSaveImageMessage((LTMonitorSaveMessage) ltMessage, listener);
                break;
            }
            case TYPE_CUSTOM_CONTENT_MESSAGE: {
                sendCustomMessage((LTCustomMessage) ltMessage, listener);
                break;
            }
            case TYPE_CUSTOM_CONTENT_MESSAGE_NO_NOTIFY:
                sendCustomMessageNoNotification((LTCustomMessageNoNotification) ltMessage, listener);
                break;
            case TYPE_CUSTOM_CONTENT_MESSAGE_WITH_NOTIFY:
                sendCustomMessageWithoutNotification((LTCustomMessageWithNotification) ltMessage, listener);
                break;
            case TYPE_MEET_INCOMING: {
                sendMeetInviteMessage((LTMeetInviteMessage) ltMessage, listener);
                break;
            }
            // Any other type is treated as text. The cast fails unless the object really is an
            // LTTextMessage.
            default:
                sendTextMessage((LTTextMessage) ltMessage, listener);
                break;
        }
    }

    /**
     * Sends all the attribute changes in one set_messages_attr packet.
     */
    @Override
    public void setMessageAttr(String transactionID, List<LTMessageAttr> messageAttributeList, LTCallbackResultListener<LTSetMessageAttrResponse> listener) {

        SetMessageAttrRequest request = SetMessageAttrRequest.builder()
                .transID(transactionID)
                .messages(messageAttributeList)
                .build();

        checkIMManger()
                    .flatMap( imManager -> {
                        imManager.sendMessagePacket(LTStanzaType.set_messages_attr, request, listener);

                        return Observable.just(true);
                    })
                    .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "setMessageAttr e :" + throwable.toString()))
                    .subscribe();
    }

    /**
     * chID is added only when non-empty, so an empty one queries without a channel filter. markTS
     * and afterN are always sent.
     */
    @Override
    public void queryMessage(String transactionID, String chID, long markTS, int afterN, LTCallbackResultListener<LTQueryMessageResponse> listener) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("markTS", markTS);
        arg.put("afterN", afterN);
        if (!StringsKt.isNullOrEmpty(chID)) {
            arg.put("chID", chID);
        }

        queryMessage(transactionID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_QUERY_MESSAGE_RETRY_TIMES, listener);
    }

    /**
     * This two-argument form sends the chID argument, when non-empty, under the msgID key, and
     * sends no paging arguments.
     */
    @Override
    public void queryVotingList(String transactionID, String chID, LTCallbackResultListener<LTQueryVoteResponse> listener) {

        Map<String, Object> args = new HashMap<>();

        if (!StringsKt.isNullOrEmpty(chID)) {
            args.put("msgID", chID);
        }

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendQuery(IQ.Type.get, "query_vote_list", transactionID, args, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_MESSAGE_RETRY_TIMES, listener);
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryVotingList e :" + throwable.toString()))
                .subscribe();
    }


    /**
     * Same as the channel query, but a non-empty msgCategory and groupName are also added.
     * groupName is sent under the groupID key.
     */
    @Override
    public void queryMessage(String transID, @Nullable String chID, long markTS, int afterN, @Nullable String msgCategory, @Nullable String groupName, @Nullable LTCallbackResultListener<LTQueryMessageResponse> listener) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("markTS", markTS);
        arg.put("afterN", afterN);

        if (!StringsKt.isNullOrEmpty(chID)) {
            arg.put("chID", chID);
        }

        if (!StringsKt.isNullOrEmpty(msgCategory)) {
            arg.put("msgCategory", msgCategory);
        }

        if (!StringsKt.isNullOrEmpty(groupName)) {
            arg.put("groupID", groupName);
        }

        queryMessage(transID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_QUERY_MESSAGE_RETRY_TIMES, listener);
    }

    /**
     * Builds and sends the same recall packet as the four-argument recallMessage. callbackID is
     * not used.
     */
    @Override
    public void recallMessage(String transID, List<String> messageIDList, boolean isSilentMode, @Nullable String callbackID, @Nullable LTCallbackObserverListener<LTRecallMessagesResponse> listener) {

        RecallMessagesRequest request = RecallMessagesRequest.builder()
                .transID(transID)
                .msgIDs(messageIDList)
                .silentMode(isSilentMode)
                .build();

        RecallMessagesComplete complete = new RecallMessagesComplete(request.getMsgIDs().size());

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendMessagePacket(LTStanzaType.recall_messages,
                            request.getTransID(),
                            request.toJsonString(),
                            complete,
                            request.getTimeoutSeconds(),
                            request.getMaxWaitSeconds(),
                            listener);

                return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "recallMessage e :" + throwable.toString()))
                    .subscribe();
    }

    /**
     * Turns each message into a channel-less request for broadcast or scheduled sending. The
     * messages are handled one after another in list order because concatMap is used. The pair's
     * second element is the list of trans IDs gathered at the start.
     */
    private Observable<Pair<ArrayList<SendMessageRequest> /*sendMessageRequestList*/, List<String /* leftTransIDList*/>>> getSendMessageRequest(List<LTMessage> messageList) {
        List<String> leftTransIDList = new ArrayList<>();

        return Observable.fromIterable(messageList)
                .concatMap(ltMessage -> {
                    // Every message's trans ID is recorded before its SendOutInfo is built.
                    leftTransIDList.add(ltMessage.getTransID());
                    return Observable.just(getTypeSendOutInfo(ltMessage));
                })
                .concatMap(sendOutInfo -> {
                    // Messages that need an upload get the BROADCAST placeholder channel while
                    // their files upload.
                    if (sendOutInfo.isNeedUploadFile()) {

                        SendOutInfo newSendOutInfo = sendOutInfo.toBuilder()
                                .chID(BROADCAST)
                                .build();

                        newSendOutInfo.Create();

                        // Only emissions where every upload is done pass the filter. A message
                        // whose uploads never all finish therefore produces no request and is left
                        // out of the broadcast.
                        return sendFile(newSendOutInfo)
                                .filter(isUpload -> isUpload != null && isUpload.first)
                                .flatMap(success -> {

                                    // The request is built from the placeholder info. Channel,
                                    // channel type and trans ID are then cleared, because the
                                    // outer broadcast or scheduled request supplies those.
                                    SendMessageRequest messageRequest = getSendMessageRequest(newSendOutInfo);
                                    messageRequest.setChID(null);
                                    messageRequest.setChType(null);
                                    messageRequest.setTransID(null);
                                    return Observable.just(messageRequest);
                                });
                    }
                    // A message without an upload is cleared in the same way and passed on at
                    // once.
                    SendMessageRequest messageRequest = getSendMessageRequest(sendOutInfo);
                    messageRequest.setChID(null);
                    messageRequest.setChType(null);
                    messageRequest.setTransID(null);
                    return Observable.just(messageRequest);
                })
                .filter(sendMessageRequest -> sendMessageRequest != null && sendMessageRequest.getMsgType() != null)
                .collect(ArrayList<SendMessageRequest>::new, (sendMessageRequests, sendMessageRequest) -> {
                    leftTransIDList.remove(sendMessageRequest.getTransID());
                    // Requests with a null msgType were filtered out just before. The list keeps
                    // message order, because each earlier step used concatMap.
                    sendMessageRequests.add(sendMessageRequest);
                })
                .toObservable()
                .map(sendMessageRequestList -> new Pair<>(sendMessageRequestList, leftTransIDList));
    }

    /**
     * Pages by a message ID instead of a timestamp: markMsgID replaces markTS, and each filter is
     * sent only when non-empty.
     */
    @Override
    public void queryMessage(String transactionID, @Nullable String chID, @Nullable String markMsgID, int afterN, @Nullable String msgCategory, @Nullable String groupName, @Nullable LTCallbackResultListener<LTQueryMessageResponse> listener) {

        Map<String, Object> arg = new HashMap<>();
        arg.put("afterN", afterN);

        if (!StringsKt.isNullOrEmpty(chID)) {
            arg.put("chID", chID);
        }

        if (!StringsKt.isNullOrEmpty(markMsgID)) {
            arg.put("markMsgID", markMsgID);
        }

        if (!StringsKt.isNullOrEmpty(msgCategory)) {
            arg.put("msgCategory", msgCategory);
        }

        if (!StringsKt.isNullOrEmpty(groupName)) {
            arg.put("groupID", groupName);
        }

        queryMessage(transactionID, arg, DEFAULT_SEND_MESSAGE_TIMEOUT, DEFAULT_SEND_QUERY_MESSAGE_RETRY_TIMES, listener);
    }

    /**
     * Every single-message send ends here. The 30-second max wait is set on the request before the
     * send_message packet goes out.
     */
    private <T extends LTSendMessageResponse> void sendMessage(@NonNull SendMessageRequest messageRequest, LTCallbackResultListener<T> listener) {

        messageRequest.setMaxWaitSeconds(DEFAULT_SEND_MESSAGE_MAX_WAIT_SECONDS);

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendMessagePacket(LTStanzaType.send_message, messageRequest, listener);
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "sendMessage e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * All the message queries in this class end here. Each sends a get IQ under one fixed query
     * name, with the caller's arguments, timeout and retry count.
     */
    private void queryMessage(@NonNull String transID, Map<String, Object> arg, long timeoutSeconds, int maxRetryTimes, LTCallbackResultListener<LTQueryMessageResponse> listener) {

        checkIMManger()
                .flatMap( imManager -> {
                    imManager.sendQuery(IQ.Type.get, "juiker:iq:queryMessage", transID, arg, timeoutSeconds, maxRetryTimes, listener);
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryMessage e transID: " + transID + throwable.toString()))
                .subscribe();
    }
}
