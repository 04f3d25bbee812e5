/*
 * Abstract base for targeted promotion notifications. It adds content, an oid and a promoType to
 * the common model and handles their JSON and Parcel form. It fixes the title, body, notification
 * id and enabled check. The notification type is resolved from both notifyType and promoType, with
 * an unknown fallback.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class ECNotificationTargetPromotion extends ECNotificationModel implements Parcelable {

    protected String content;

    protected String oid;

    protected String promoType;

    @Override
    public boolean canNotifyUser() {
        // Uses the same flag 1 as ECNotificationPromotion.
        return ECNotificationManager.getInstance().isNotificationEnabled(1);
    }

    @Override
    public String getTitle() {
        return this.alert;
    }

    @Override
    public String getDescription() {
        return this.content;
    }

    @Override
    public int getNotificationId() {
        // Fixed id 4, shared by every subclass.
        return 4;
    }

    @Override
    public String getInstrumentationTitle() {
        // Tags instrumentation with the oid: title "Sale" and oid "A1" give "Sale;A1", and a null
        // oid appears as the text "null".
        return this.getTitle() + ";" + this.oid;
    }

    @Override
    @JsonIgnore
    public ECNotificationManager.NOTIFICATION_TYPE getNotificationType() {
        ECNotificationManager.NOTIFICATION_TYPE type = ECNotificationManager.getEnumType(this.notifyType, this.promoType);
        if(type == null) {
            return ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_UNKNOWN;
        }
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getNotifyType() {
        return notifyType;
    }

    @Override
    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * @return the promoType
     */
    public String getPromoType() {
        return promoType;
    }

    /**
     * @param promoType the promoType to set
     */
    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    protected ECNotificationTargetPromotion() {

    }

    /**
     * Reads content, oid and promoType after the superclass data; subclasses read their own fields
     * after these, so this order must match writeToParcel.
     */
    protected ECNotificationTargetPromotion(Parcel in) {
        super(in);
        content = in.readString();
        oid = in.readString();
        promoType = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(oid);
        dest.writeString(promoType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
