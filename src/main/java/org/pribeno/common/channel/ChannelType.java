/*
 * Maps channel type codes to enum constants and back, and groups the constants into categories
 * used by channel checks. Jackson builds values through create and writes them out as their string
 * value. A code that matches no fixed value falls to one of the custom constants, which then
 * carries that code as its value.
 */
package org.pribeno.common.channel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import org.pribeno.juiker.response.Guava;
import org.pribeno.util.PrefManager;

public enum ChannelType {

    SYSTEM("system"), SYSTEM_TO_USER("sys2user"), SELF("self"), SINGLE("1"),
    CHATROOM("2"), COMMUNITY("3"), GROUP("4"), ENTERPRISE("5"), AOTP("6"),
    ENTERPRISE_COMMUNITY("7"), MEETING("8"), COMPANY_ENTERPRISE("9"), COMPANY_SINGLE("10"),
    TIME_TO_SEND("timetosend"), CUSTOM(""), CUSTOM_SINGLE("_single"), CUSTOM_GROUP("_group"),
    CUSTOM_ACTIVITY("_activity"), UNKNOWN("unknown");

    /**
     * Public and mutable: create reassigns it on the custom constants, and getValue, toString and
     * getIntValue all read it.
     */
    public String value;

    private ChannelType(String value) {
        this.value = value;
    }

    /**
     * Null gives UNKNOWN. An exact match on a constant's current value wins. Otherwise the
     * substring checks run in order, so "a_single_group" becomes CUSTOM_SINGLE, and a code with
     * none of the three becomes CUSTOM.
     */
    @JsonCreator
    public static ChannelType create(String value) {
        if (value == null) {
            return UNKNOWN;
        }
        for (ChannelType ch : values()) {
            if (value.equals(ch.getValue())) {
                return ch;
            }
        }
        //still unknown, for custom channel type
        ChannelType customChannelType = CUSTOM;
        if (value.contains("_single")) {
            customChannelType = CUSTOM_SINGLE;
        } else if (value.contains("_group")) {
            customChannelType = CUSTOM_GROUP;
        } else if (value.contains("_activity")) {
            customChannelType = CUSTOM_ACTIVITY;
        }
        customChannelType.setValue(value);
        return customChannelType;
    }

    public static boolean isCommunityChannel (ChannelType channelType) {
        return channelType == COMMUNITY || channelType == ENTERPRISE_COMMUNITY;
    }

    public static boolean isCompanyChannel (String meetingChId, ChannelType channelType) {
        // For a meeting channel with an id, the type written before '*' decides the answer, e.g.
        // "10*abc" resolves to COMPANY_SINGLE and gives true.
        if (MEETING == channelType && !Guava.Strings.isNullOrEmpty(meetingChId))  {
            channelType = create(ChannelInfo.getFatherType(meetingChId, channelType));
        }
        return channelType == COMPANY_ENTERPRISE || channelType == COMPANY_SINGLE;
    }

    /**
     * Needs both a listed type and the video-call preference. With the preference off, it returns
     * false for every type.
     */
    public static boolean isMeetingChannel (ChannelType channelType) {
        return (channelType == GROUP ||
                channelType == ENTERPRISE ||
                channelType == MEETING ||
                channelType == COMPANY_ENTERPRISE) &&
                PrefManager.LinphonePref.getEnableVideoCall();
    }

    //is system to user channel, single channel, AOTP channel, company single channel
    public static boolean isOneToOneChannel (ChannelType channelType) {
        return channelType == SYSTEM_TO_USER || channelType == SINGLE || channelType == AOTP || channelType == COMPANY_SINGLE;
    }

    public static boolean isSelfChannel (ChannelType channelType) {
        return channelType == SELF;
    }

    public static boolean isTimeToSend (ChannelType channelType) {
        return channelType == TIME_TO_SEND;
    }

    public static boolean showWaterMark (String meetingChId, ChannelType channelType) {
        // Resolves a meeting id's parent type the same way as isCompanyChannel before testing the
        // three watermark types.
        if (MEETING == channelType && !Guava.Strings.isNullOrEmpty(meetingChId))  {
            channelType = create(ChannelInfo.getFatherType(meetingChId, channelType));
        }
        return channelType == ENTERPRISE || channelType == COMPANY_ENTERPRISE || channelType == COMPANY_SINGLE;
    }

    /**
     * The four non-numeric names map to 100 through 103. Any other value goes to Integer.parseInt,
     * so it must be decimal text, or a NumberFormatException is thrown.
     */
    public int getIntValue() {
        if (value.equals("system"))
            return 100;
        else if (value.equals("sys2user"))
            return 101;
        else if (value.equals("self"))
            return 102;
        else if (value.equals("timetosend"))
             return 103;
        return Integer.parseInt(value);
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonValue
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString () {
        return value;
    }
}
