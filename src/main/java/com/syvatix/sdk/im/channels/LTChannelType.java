/*
 * Maps channel type codes, exchanged as JSON strings, to enum constants through Gson's
 * @SerializedName names and Jackson's @JsonCreator factory. create resolves a string first by
 * exact match and then by substring for the custom kinds, and stores the raw string in the chosen
 * custom constant. getIntValue turns a constant's current value into a numeric code.
 */
package com.syvatix.sdk.im.channels;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.gson.annotations.SerializedName;

public enum LTChannelType {
    @SerializedName(value = "system") SYSTEM("system"),
    @SerializedName(value = "sys2user") SYSTEM_TO_USER("sys2user"),
    @SerializedName(value = "self") SELF("self"),
    @SerializedName(value = "1") SINGLE("1"),
    @SerializedName(value = "2") CHATROOM("2"),
    @SerializedName(value = "3") COMMUNITY("3"),
    @SerializedName(value = "4") GROUP("4"),
    @SerializedName(value = "5") ENTERPRISE("5"),
    @SerializedName(value = "6") AOTP("6"),
    @SerializedName(value = "7") ENTERPRISE_COMMUNITY("7"),
    @SerializedName(value = "8") MEETING("8"),
    @SerializedName(value = "9") COMPANY_ENTERPRISE("9"),
    @SerializedName(value = "10") COMPANY_SINGLE("10"),
    @SerializedName(value = "11") ENTERPRISE_SINGLE("11"),
    @SerializedName(value = "timetosend") TIME_TO_SEND("timetosend"),
    @SerializedName(value = "corp_news") CORP_NEWS("corp_news"),
    @SerializedName(value = "public_news") PUBLIC_NEWS("public_news"),
    @SerializedName(value = "chatbot") CHAT_BOT("chatbot"),
    @SerializedName(value = "fan") FAN("fan"),
    @SerializedName(value = "fan_single") FAN_SINGLE("fan_single"),
    @SerializedName(value = "") CUSTOM(""),
    CUSTOM_SINGLE("_single"),
    CUSTOM_GROUP("_group"),
    CUSTOM_ACTIVITY("_activity"),
    CUSTOM_TEAM("yjoma_group"),

    UNKNOWN("unknown");

    /**
     * Not final: create overwrites it on the custom constants, and since a constant is a single
     * shared instance, every holder sees the new string.
     */
    private String value;

    LTChannelType(String _value) {
        this.value = _value;
    }

    /**
     * Returns UNKNOWN for null and otherwise always returns a constant, never null.
     */
    @JsonCreator
    public static LTChannelType create(String val) {
        if (val == null) {
            return UNKNOWN;
        }

        // Compares against each constant's current value, which for a custom constant may be a
        // string stored by an earlier call.
        for (LTChannelType condition : LTChannelType.values()) {
            if (val.equals(condition.getValue())) {
                return condition;
            }
        }

        LTChannelType type = CUSTOM;

        // "yjoma_group" is tested before "_group" because it contains "_group". "_single" is
        // tested before "_group", so "a_group_single" yields CUSTOM_SINGLE. A string matching none
        // of these stays CUSTOM.
        if (val.contains("yjoma_group")) {
            type = CUSTOM_TEAM;

        } else if (val.contains("_single")) {
            type = CUSTOM_SINGLE;

        } else if (val.contains("_group")) {
            type = CUSTOM_GROUP;

        } else if (val.contains("_activity")) {
            type = CUSTOM_ACTIVITY;
        }

        // Writes the raw input into the shared constant, so getValue and toString then return it;
        // for example, "team9_activity" is returned by CUSTOM_ACTIVITY.
        type.setValue(val);
        return type;
    }

    /**
     * The named system types map to the fixed codes 100 to 105, and numeric strings are parsed
     * directly, so "4" gives 4.
     */
    public int getIntValue(){
        if (value.equals("system")) {
            return 100;

        } else if (value.equals("sys2user")) {
            return 101;

        } else if (value.equals("self")) {
            return 102;

        } else if (value.equals("timetosend")) {
            return 103;

        } else if (value.equals("fan")) {
            return 104;

        } else if (value.equals("fan_single")) {
            return 105;
        }

        // Any other value, such as "chatbot" or a stored custom string, makes parseInt throw
        // NumberFormatException.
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
    public String toString() {
        return value;
    }
}
