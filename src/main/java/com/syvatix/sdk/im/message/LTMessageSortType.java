package com.syvatix.sdk.im.message;

/**
 * Sort key of a channel list query; the value is what is sent as "sortBy".
 */
public enum LTMessageSortType {
    SORT_BY_LAST_MSG_TIME(0),
    SORT_BY_LAST_UPDATE_TIME(1);

    private final int value;

    LTMessageSortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
