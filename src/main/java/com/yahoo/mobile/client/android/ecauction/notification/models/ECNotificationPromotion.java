/*
 * Models a promotional notification that is read from JSON and carried as a Parcelable. The title
 * is the inherited alert text and the body is content. The raw promoType string is stored as
 * received but exposed only as a PROMO_TYPE value. getDeepLinkRunnable returns null, so this type
 * offers no in-app screen through that method.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationPromotion extends ECNotificationModel implements Parcelable {

    private String content;
    private String promoLink;
    private String promoType;
    private String promoTitle;

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the promoLink
     */
    public String getPromoLink() {
        return promoLink;
    }

    /**
     * @param promoLink the promoLink to set
     */
    public void setPromoLink(String promoLink) {
        this.promoLink = promoLink;
    }

    /**
     * Only two outcomes exist: WEBVIEW for the one recognised string, UNKNOWN for everything else.
     */
    public enum PROMO_TYPE {
        UNKNOWN(),
        WEBVIEW()
    }

    public PROMO_TYPE getPromoType() {
        // Starting from UNKNOWN means null, empty or unrecognised strings never yield WEBVIEW;
        // "promoInWebview" gives WEBVIEW, while "promoinwebview" stays UNKNOWN because equals is
        // case-sensitive.
        PROMO_TYPE promoTypeEnum = PROMO_TYPE.UNKNOWN;

        if ("promoInWebview".equals(promoType)) {
            promoTypeEnum = PROMO_TYPE.WEBVIEW;
        }
        return promoTypeEnum;
    }

    /**
     * set the promoType
     *
     * @param promoType
     */
    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    @Override
    public boolean canNotifyUser() {
        // Checks the manager with flag 1, the same value ECNotificationTargetPromotion uses.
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
        // Fixed id 3 for every promotion notification.
        return 3;
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity currentActivity) {
        // Null means there is no screen to open, so callers must handle a missing runnable.
        return null;
    }

    protected ECNotificationPromotion(Parcel in) {
        // Reads content, promoLink, promoType and promoTitle after the superclass data, in the
        // same order writeToParcel writes them.
        super(in);
        content = in.readString();
        promoLink = in.readString();
        promoType = in.readString();
        promoTitle = in.readString();
    }

    public ECNotificationPromotion() {

    }

    /**
     * @return the notifyType
     */
    @Override
    public String getNotifyType() {
        // Overridden only to expose the inherited notifyType field; it behaves like a plain
        // getter.
        return notifyType;
    }

    /**
     * @param notifyType the notifyType to set
     */
    @Override
    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(promoLink);
        dest.writeString(promoType);
        dest.writeString(promoTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that Android uses to rebuild instances; newArray only allocates an empty typed
     * array.
     */
    public static final Parcelable.Creator<ECNotificationPromotion> CREATOR = new Parcelable.Creator() {
        public ECNotificationPromotion createFromParcel(Parcel in) {
            return new ECNotificationPromotion(in);
        }

        public ECNotificationPromotion[] newArray(int size) {
            return new ECNotificationPromotion[size];
        }
    };
}
