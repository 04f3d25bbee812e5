/*
 * Snapshot of a chatroom's mode, name, head count, input interval and stickers, set once by the
 * constructor.
 */
package io.privobex.android.sdk.messaging;

import java.util.List;

/**
 * Represent the status of chatroom.
 *
 */
public class ChatroomInfo {

    public ChatMode mChatMode;
    public String mChatroomName;
    public int mUserCount;
    public int mInputInterval;
    public List<Sticker> mSticker;

    public ChatroomInfo(ChatMode mode, String name, int userCount, int guestCount, int interval, List<Sticker> sticker) {
        mChatMode = mode;
        mChatroomName = sanitizeName(name);
        // Guests count toward the total: 10 users and 5 guests give 15.
        mUserCount = userCount + guestCount;
        mInputInterval = interval;
        mSticker = sticker;
    }

    static String sanitizeName(String chatroomName) {
        // Drops each '#' and any 'p' directly before it, so "p#lobby" becomes "lobby"; a null name
        // throws NullPointerException.
        return chatroomName.replaceAll("p?#", "");
    }
}
