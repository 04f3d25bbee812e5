/*
 * Email address record with primary, verified and external flags, mapped by Jackson from JSON and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor are
 * a matched pair, and CREATOR rebuilds an instance by reading the fields in exactly the order they
 * were written.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECEmail extends ECDataModel implements Parcelable {
    private String mail;
    private boolean isPrimary;
    private boolean verified;
    private boolean isExternal;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean getIsExternal() {
        return isExternal;
    }

    public void setIsExternal(boolean isExternal){
        this.isExternal = isExternal;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mail);
        // Each flag is stored as one byte: 1 for true and 0 for false.
        dest.writeByte(this.isPrimary ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExternal ? (byte) 1 : (byte) 0);
    }

    public ECEmail() {
    }

    /**
     * Reads must follow the write order of writeToParcel: mail, isPrimary, verified, isExternal.
     * Swapping two reads would silently give one flag another's value. Any nonzero byte reads back
     * as true.
     */
    protected ECEmail(Parcel in) {
        this.mail = in.readString();
        this.isPrimary = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.isExternal = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single ECEmail objects and
     * arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<ECEmail> CREATOR = new Parcelable.Creator<ECEmail>() {
        @Override
        public ECEmail createFromParcel(Parcel source) {
            return new ECEmail(source);
        }

        @Override
        public ECEmail[] newArray(int size) {
            return new ECEmail[size];
        }
    };
}
