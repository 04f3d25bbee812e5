/*
 * Holds six per-message delivery flags, all on by default, that callers turn off with chained
 * setters. transferActionBits packs the flags into an int, and transferActionAttribute unpacks
 * such an int back into them, so JuikerRequestMsgModel can send or restore them as customizeBits.
 */
package org.pribeno.sdk.message;

public class JuikerMessageAttribute {
    boolean saveMsg = true;
    boolean sendOnlineUsers = true;
    boolean sendInChannelUsers = true;
    boolean sendNotification = true;
    boolean addUnreadCount = true;
    boolean updateChLastMsg = true;
    /**
     * Every flag starts true, so a new instance packs to 63.
     */
    public JuikerMessageAttribute(){}

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * JuikerMessageAttribute().setSaveMsg(false).setSendNotification(false).
     */
    public JuikerMessageAttribute setAddUnreadCount(boolean addUnreadCount) {
        this.addUnreadCount = addUnreadCount;
        return this;
    }

    public JuikerMessageAttribute setSaveMsg(boolean saveMsg) {
        this.saveMsg = saveMsg;
        return this;
    }


    public JuikerMessageAttribute setSendInChannelUsers(boolean sendInChannelUsers) {
        this.sendInChannelUsers = sendInChannelUsers;
        return this;
    }

    public JuikerMessageAttribute setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
        return this;
    }

    public JuikerMessageAttribute setSendOnlineUsers(boolean sendOnlineUsers) {
        this.sendOnlineUsers = sendOnlineUsers;
        return this;
    }

    public JuikerMessageAttribute setUpdateChLastMsg(boolean updateChLastMsg) {
        this.updateChLastMsg = updateChLastMsg;
        return this;
    }

    // Packs the flags into bits: 1, 2, 4, 8, 16, 32 in field order
    protected int transferActionBits() {
        // Adding works like OR because each bit is added at most once, so turning off only saveMsg
        // and sendNotification gives 2+4+16+32 = 54.
        int actionBits = 0;
        if (saveMsg) {
            actionBits = actionBits + 1;
        }
        if (sendOnlineUsers) {
            actionBits = actionBits + 2;
        }
        if (sendInChannelUsers) {
            actionBits = actionBits + 4;
        }
        if (sendNotification) {
            actionBits = actionBits + 8;
        }
        if (addUnreadCount) {
            actionBits = actionBits + 16;
        }
        if (updateChLastMsg) {
            actionBits = actionBits + 32;
        }
        return actionBits;
    }

    /**
     * Each flag is true when its bit is set, and bits above 32 are ignored; 54 turns saveMsg and
     * sendNotification off and the rest on. Returning this lets it follow a constructor.
     */
    protected JuikerMessageAttribute transferActionAttribute(int actionBits) {
        saveMsg = (actionBits & 1) > 0;
        sendOnlineUsers = (actionBits & 2) > 0;
        sendInChannelUsers = (actionBits & 4) > 0;
        sendNotification = (actionBits & 8) > 0;
        addUnreadCount = (actionBits & 16) > 0;
        updateChLastMsg = (actionBits & 32) > 0;
        return this;
    }
}
