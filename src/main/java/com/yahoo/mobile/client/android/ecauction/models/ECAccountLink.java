/*
 * Account-link record read from and written to JSON by Jackson, and carried between Android
 * components as a Parcelable. Numeric fields default to 0 when the JSON has no such key, and
 * string fields default to null. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Adding or reordering a field in one of the two requires the same
 * change in the other, or values shift into the wrong fields.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL leaves null fields out when serializing, and ignoreUnknown lets extra JSON keys be
 * dropped instead of failing deserialization.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECAccountLink extends ECDataModel implements Parcelable {

    /**
     * The field and its getter and setter all carry the same JSON key, so Jackson maps each key to
     * one property.
     */
    @JsonProperty("accountLinkId")
    private int accountLinkId;
    @JsonProperty("createdTs")
    private String createdTs;
    @JsonProperty("dotDoneUrl")
    private String dotDoneUrl;
    @JsonProperty("level")
    private int level;
    @JsonProperty("modifiedTs")
    private String modifiedTs;
    @JsonProperty("partnerId")
    private int partnerId;
    @JsonProperty("status")
    private int status;
    @JsonProperty("userMode")
    private int userMode;
    @JsonProperty("userType")
    private int userType;

    /**
     * status enum
     */
    public static final int STATUS_ENABLED = 5;

    /**
     * partnerId enum
     */
    public static final int PARTNER_ID_YAPEE = 0;

    @JsonProperty("accountLinkId")
    public int getAccountLinkId() {
        return accountLinkId;
    }

    @JsonProperty("accountLinkId")
    public void setAccountLinkId(int accountLinkId) {
        this.accountLinkId = accountLinkId;
    }

    @JsonProperty("createdTs")
    public String getCreatedTs() {
        return createdTs;
    }

    @JsonProperty("createdTs")
    public void setCreatedTs(String createdTs) {
        this.createdTs = createdTs;
    }

    @JsonProperty("dotDoneUrl")
    public String getDotDoneUrl() {
        return dotDoneUrl;
    }

    @JsonProperty("dotDoneUrl")
    public void setDotDoneUrl(String dotDoneUrl) {
        this.dotDoneUrl = dotDoneUrl;
    }

    @JsonProperty("level")
    public int getLevel() {
        return level;
    }

    @JsonProperty("level")
    public void setLevel(int level) {
        this.level = level;
    }

    @JsonProperty("modifiedTs")
    public String getModifiedTs() {
        return modifiedTs;
    }

    @JsonProperty("modifiedTs")
    public void setModifiedTs(String modifiedTs) {
        this.modifiedTs = modifiedTs;
    }

    /**
     * Compare against PARTNER_ID_YAPEE (0); an absent partnerId also reads as 0.
     */
    @JsonProperty("partnerId")
    public int getPartnerId() {
        return partnerId;
    }

    @JsonProperty("partnerId")
    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * Compare against STATUS_ENABLED (5) to test the enabled state.
     */
    @JsonProperty("status")
    public int getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(int status) {
        this.status = status;
    }

    @JsonProperty("userMode")
    public int getUserMode() {
        return userMode;
    }

    @JsonProperty("userMode")
    public void setUserMode(int userMode) {
        this.userMode = userMode;
    }

    @JsonProperty("userType")
    public int getUserType() {
        return userType;
    }

    @JsonProperty("userType")
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * No-argument constructor that Jackson uses to create the object before calling the setters.
     */
    public ECAccountLink() {
    }

    /**
     * Rebuilds the object from a Parcel in the same field order writeToParcel uses: accountLinkId,
     * createdTs, dotDoneUrl, level, and so on.
     */
    protected ECAccountLink(Parcel in) {
        accountLinkId = in.readInt();
        createdTs = in.readString();
        dotDoneUrl = in.readString();
        level = in.readInt();
        modifiedTs = in.readString();
        partnerId = in.readInt();
        status = in.readInt();
        userMode = in.readInt();
        userType = in.readInt();
    }

    /**
     * The write order here is the contract the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountLinkId);
        dest.writeString(createdTs);
        dest.writeString(dotDoneUrl);
        dest.writeInt(level);
        dest.writeString(modifiedTs);
        dest.writeInt(partnerId);
        dest.writeInt(status);
        dest.writeInt(userMode);
        dest.writeInt(userType);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR to rebuild the object from a Parcel; it delegates to
     * the protected constructor.
     */
    public static final Creator<ECAccountLink> CREATOR = new Creator<ECAccountLink>() {
        @Override
        public ECAccountLink createFromParcel(Parcel in) {
            return new ECAccountLink(in);
        }

        @Override
        public ECAccountLink[] newArray(int size) {
            return new ECAccountLink[size];
        }
    };
}
