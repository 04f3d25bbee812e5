/*
 * Models the reply to a REST POST call: a numeric code, a message, the affected resource's id and
 * status, an error list and an optional numeric key. Jackson fills it through the no-argument
 * constructor and the setters. The Parcelable pair, writeToParcel and the Parcel constructor,
 * carries the same six fields between Android components in one fixed order. isSuccessful reads
 * only the message, never the code.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ECRestApiPostResponse extends ECDataModel implements Parcelable {
    public static final String MSG_SUCCESS = "Success";
    public static final String MSG_DRYRUN_SUCCESS = "Dryrun success";

    private int code;
    private String message;
    private String resourceId;
    private String resourceStatus;
    private List<ECError> errors;
    /**
     * Boxed, so an absent key stays null instead of turning into 0.
     */
    private Long key;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(String resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public List<ECError> getErrors() {
        return errors;
    }

    public void setErrors(List<ECError> errors) {
        this.errors = errors;
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    /**
     * Android rebuilds instances through this creator, which hands the parcel to the protected
     * constructor.
     */
    public static final Creator<ECRestApiPostResponse> CREATOR = new Creator<ECRestApiPostResponse>() {
        public ECRestApiPostResponse createFromParcel(Parcel in) {
            return new ECRestApiPostResponse(in);
        }

        public ECRestApiPostResponse[] newArray(int size) {
            return new ECRestApiPostResponse[size];
        }
    };

    public ECRestApiPostResponse() {
        // default constructor for Jackson library
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing either side
     * without the other shifts every later value.
     */
    protected ECRestApiPostResponse(Parcel in) {
        code = in.readInt();
        message = in.readString();
        resourceId = in.readString();
        resourceStatus = in.readString();
        // The error list is rebuilt with ECError's creator to match writeTypedList, and a list
        // written as null comes back as null.
        errors = in.createTypedArrayList(ECError.CREATOR);
        // readValue restores a null key as null, matching writeValue in writeToParcel.
        key = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(resourceId);
        dest.writeString(resourceStatus);
        dest.writeTypedList(errors);
        // writeValue keeps a null key as null, so parcelling works whether or not a key is set.
        dest.writeValue(key);
    }

    /**
     * Test API response data for bad request response. This will be true if the
     * message value matches predefined message
     *
     * @return true if the request was valid
     */
    @JsonIgnore
    public boolean isSuccessful() {
        // The match is exact and case-sensitive, whatever the code holds. "Success" and "Dryrun
        // success" pass. "success", "SUCCESS" and a null message all fail.
        return (MSG_SUCCESS.equals(message)
                || MSG_DRYRUN_SUCCESS.equals(message));
    }
}
