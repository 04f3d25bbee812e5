/*
 * Turns send-message responses into message objects through one lazily created shared instance.
 * The list overload runs the single-item overload on each response and drops null results. The
 * single-item overload first lets ExtInfoParser format the response's extension data, then returns
 * the response's message cast unchecked to the caller's type T.
 */
package com.syvatix.sdk.im.message;

import java.util.ArrayList;
import java.util.List;

class MessageParser {
    public static MessageParser getInstance() {
        return  LazyHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance without explicit locking.
     */
    private static class LazyHolder {
        private static final MessageParser instance = new MessageParser();
    }

    /**
     * A null list throws NullPointerException at the loop. The result can be shorter than the
     * input, because null messages are skipped.
     */
    public <T extends LTMessage> List<T> parserLTMessage(List<LTSendMessageResponse> messageDetailList) {
        List<T> LTMessageList = new ArrayList<>();
        for (LTSendMessageResponse messageDetail : messageDetailList) {
            T message = parserLTMessage(messageDetail);
            if (message != null) {
                LTMessageList.add(message);
            }
        }
        return LTMessageList;
    }

    public <T extends LTMessage> T parserLTMessage(LTSendMessageResponse messageDetail) {
        final T LTMessage;
        ExtInfoParser.getInstance().formatExtInfoData(messageDetail);
        // The cast is unchecked, so a wrong T shows up as ClassCastException where the caller uses
        // the result, not here.
        LTMessage = (T) messageDetail.getMessage();
        return LTMessage;
    }
}
