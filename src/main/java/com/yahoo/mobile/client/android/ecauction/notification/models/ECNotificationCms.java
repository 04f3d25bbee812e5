/*
 * Models a promotion push notification that Jackson fills from a payload and that Android can pass
 * between components as a Parcelable. The notification manager decides whether it may be shown,
 * and maps notifyType and promoType to a notification type. When the user opens it, PromotionUtils
 * classifies the moduleId list, and the result picks a web page, a registration page or a
 * promotion page, each keyed by datakey. The tap path and the direct-push path build the same
 * runnable.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailPromotionFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailRegisterFragment;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.PromotionWebRunnable;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * NON_NULL drops null fields when this object is written as JSON, and ignoreUnknown lets payloads
 * with extra keys parse instead of failing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECNotificationCms extends ECNotificationModel implements Parcelable {
    private String tracking;
    private String content;
    /**
     * Starts as an empty list, so a payload without this key leaves it non-null; the setter or a
     * parcel that carried a null list can still make it null.
     */
    private List<String> moduleId = new ArrayList<>();
    private String promoType;
    private String datakey;

    @Override
    public boolean canNotifyUser() {
        // Passes the fixed constant 1 to the singleton manager; the other notification classes
        // pass their own constants.
        return ECNotificationManager.getInstance().isNotificationEnabled(1);
    }

    @Override
    public String getTitle() {
        return alert;
    }

    @Override
    public String getDescription() {
        return content;
    }

    @Override
    public int getNotificationId() {
        // The same id is returned for every instance of this class.
        return 5;
    }

    @Override
    @JsonIgnore
    public ECNotificationManager.NOTIFICATION_TYPE getNotificationType() {
        // getEnumType can yield null for a notifyType/promoType pair it does not map; that case
        // becomes NOTIFICATION_UNKNOWN, so callers never receive null.
        ECNotificationManager.NOTIFICATION_TYPE ret = ECNotificationManager.getEnumType(notifyType, promoType);
        return ret == null ? ECNotificationManager.NOTIFICATION_TYPE.NOTIFICATION_UNKNOWN : ret;
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity ecAuctionActivity) {
        AbsDeepLinkRunnable ret = null;
        // The promotion type comes only from moduleId; datakey then selects the content inside the
        // chosen page.
        PromotionUtils.PromotionType type = PromotionUtils.INSTANCE.getPromotionType(moduleId);
        switch (type) {
            case MWEB:
                // This branch expects moduleId to hold at least one entry and passes the first one
                // to the web runnable.
                return new PromotionWebRunnable(ecAuctionActivity, moduleId.get(0), datakey, true, FlurryTracker.CampaignReferral.NOTIFICATION);
            case REGISTRATION:
                return new BasicDeepLinkRunnable(ecAuctionActivity, ECCmsDetailRegisterFragment.newInstance(datakey, FlurryTracker.CampaignReferral.NOTIFICATION), true);
            case PROMOTION_GRID:
            case PROMOTION:
                return new BasicDeepLinkRunnable(ecAuctionActivity, ECCmsDetailPromotionFragment.newInstance(datakey, FlurryTracker.CampaignReferral.NOTIFICATION), true);
        }
        // Reached only for promotion types with no case above, so the caller gets null and no page
        // is opened.
        return ret;
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(final ECAuctionActivity ecAuctionActivity) {
        return getDeepLinkRunnable(ecAuctionActivity);
    }


    public String getDatakey() {
        return datakey;
    }

    public void setDatakey(String datakey) {
        this.datakey = datakey;
    }

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getModuleId() {
        return moduleId;
    }

    public void setModuleId(List<String> moduleId) {
        this.moduleId = moduleId;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public ECNotificationCms() {
    }

    /**
     * Reads must follow the exact order of writeToParcel, with the base class fields first, or
     * every later field is read from the wrong slot.
     */
    protected ECNotificationCms(Parcel in) {
        super(in);
        this.tracking = in.readString();
        this.content = in.readString();
        this.promoType = in.readString();
        this.moduleId = in.createStringArrayList();
        this.datakey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first so the parcel constructor can hand the same stream to
        // super(in) before reading these.
        super.writeToParcel(dest, flags);
        dest.writeString(this.tracking);
        dest.writeString(this.content);
        dest.writeString(this.promoType);
        dest.writeStringList(this.moduleId);
        dest.writeString(this.datakey);
    }

    public static final Creator<ECNotificationCms> CREATOR = new Creator<ECNotificationCms>() {
        public ECNotificationCms createFromParcel(Parcel source) {
            return new ECNotificationCms(source);
        }

        public ECNotificationCms[] newArray(int size) {
            return new ECNotificationCms[size];
        }
    };
}
