/*
 * Holds one call-log record as a flat ORMLite row: each @DatabaseField becomes a column, the
 * fields are public, and each also has a plain getter and setter, so both paths read and write the
 * same value. No method checks or converts its input, so nulls, zero and negative numbers are
 * stored exactly as given.
 */
package org.pribeno.database;

import com.j256.ormlite.field.DatabaseField;

public class CallLogData {

    /**
     * TYPE_VOIP and TYPE_FORWARD are distinct int codes. A new instance has type 0, which matches
     * neither until a setter or a direct field write assigns one.
     */
    public static final int TYPE_VOIP = 1;

    public static final int TYPE_FORWARD = 2;

    /**
     * generatedId lets the database assign the key on insert, so id stays 0 on a new object and
     * ORMLite writes the assigned key back into it after the create.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public String number;

    @DatabaseField
    public long date;

    @DatabaseField
    public int type;

    @DatabaseField
    public int duration;

    @DatabaseField
    public double savingPrice;

    @DatabaseField
    public int feedbackStatus;

    @DatabaseField
    public String uuid;

    @DatabaseField
    public String cachedName;

    @DatabaseField
    public String callId;

    @DatabaseField
    public int juikerCallType;

    @DatabaseField
    public String isrcode;

    public CallLogData() {
        // obey the ORMLite framework
        super();
    }

    public String getCachedName() {
        return cachedName;
    }

    public String getCallId() {
        return callId;
    }

    public long getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }

    public int getFeedbackStatus() {
        return feedbackStatus;
    }

    public long getId() {
        return id;
    }

    public String getIsrcode() {
        return isrcode;
    }

    public int getJuikerCallType() {
        return juikerCallType;
    }

    public String getNumber() {
        return number;
    }

    public double getSavingPrice() {
        return savingPrice;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCachedName(String cachedName) {
        this.cachedName = cachedName;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFeedbackStatus(int feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    /**
     * Overwriting id on a stored record makes later id-based updates and deletes target the row
     * with the new key.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIsrcode(String isrcode) {
        this.isrcode = isrcode;
    }

    public void setJuikerCallType(int juikerCallType) {
        this.juikerCallType = juikerCallType;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSavingPrice(double savingPrice) {
        this.savingPrice = savingPrice;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
