/*
 * Declares the package-private contract for sending each kind of outgoing message, one method per
 * message class, with the outcome reported through a callback instead of a return value. The six
 * methods for image, video, voice, contact, document and monitor screenshot messages take
 * LTFileMessageResponse callbacks, matching the types LTMessageType.isFileMessage lists; every
 * other method takes an LTSendMessageResponse callback.
 */
package com.syvatix.sdk.im.message;

import com.syvatix.sdk.im.LTCustomMessage;
import com.syvatix.sdk.listener.LTCallbackResultListener;

import lombok.NonNull;

/**
 * Package-private, so only classes in this package can implement or refer to it.
 */
interface LTMessageSendType {

    void sendTextMessage(@NonNull LTTextMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendStickMessage(@NonNull LTStickerMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendImageMessage(@NonNull LTImageMessage msg, LTCallbackResultListener<LTFileMessageResponse> callback);

    void sendVideoMessage(@NonNull LTVideoMessage msg, LTCallbackResultListener<LTFileMessageResponse> callback);

    void sendVoiceMessage(@NonNull LTVoiceMessage msg, LTCallbackResultListener<LTFileMessageResponse> callback);

    /**
     * Contact messages are grouped with the file-bearing sends here, as they are in
     * LTMessageType.isFileMessage.
     */
    void sendContactMessage(@NonNull LTContactMessage msg, LTCallbackResultListener<LTFileMessageResponse> callback);

    void sendLocationMessage(@NonNull LTLocationMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendDocumentMessage(@NonNull LTDocumentMessage msg, LTCallbackResultListener<LTFileMessageResponse> callback);

    void sendElasticMessageMessage(@NonNull LTElasticMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendPostBackMessageMessage(@NonNull LTPostBackMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendPostBackTextMessageMessage(@NonNull LTPostBackTextMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendMonitorSaveImageMessage(@NonNull LTMonitorSaveMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    /**
     * Of the four monitor sends, only the screenshot carries a file and so gets an
     * LTFileMessageResponse.
     */
    void sendMonitorScreenshotMessage(@NonNull LTMonitorScreenshotMessage msg, LTCallbackResultListener<LTFileMessageResponse> callback);

    void sendMonitorCopyMessage(@NonNull LTMonitorCopyMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendMonitorForwardMessage(@NonNull LTMonitorForwardMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendMeetInviteMessage(@NonNull LTMeetInviteMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    /**
     * The three custom sends differ only in the message class they take; all deliver
     * LTSendMessageResponse.
     */
    void sendCustomMessage(@NonNull LTCustomMessage msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendCustomMessageNoNotification(@NonNull LTCustomMessageNoNotification msg, LTCallbackResultListener<LTSendMessageResponse> callback);

    void sendCustomMessageWithoutNotification(@NonNull LTCustomMessageWithNotification msg, LTCallbackResultListener<LTSendMessageResponse> callback);

}
