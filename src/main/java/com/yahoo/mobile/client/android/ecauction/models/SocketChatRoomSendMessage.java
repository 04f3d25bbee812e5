/*
 * Builds the JSON payload for sending a chat message over the room socket: the action
 * "sendMessage" plus the text and the sender's nickname.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocketChatRoomSendMessage {

    private String action;
    private Message message;

    public SocketChatRoomSendMessage(String text) {
        Message message = new Message();
        message.setContent(text);
        // The nickname is read from ECAccountManager once, when the message is built, not when it
        // is sent.
        message.setNickname(ECAccountManager.getInstance().getNickname());

        setAction("sendMessage");
        setMessage(message);
    }

    public String getAction() {
        return action;
    }

    public Message getMessage() {
        return message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * A nested object holding the text and nickname; its getters give the payload fields content
     * and nickname.
     */
    private static class Message {

        private String content;
        private String nickname;

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
