/*
 * Models a targeted promotion backed by Cms content, adding a title, a list of module ids and a
 * data key to the targeted-promotion base. PromotionUtils classifies the module id list, and that
 * class picks which screen opens: a web promotion page, a registration page or a promotion page.
 * Each is tagged with the notification campaign referral. Pushing directly and deep linking go the
 * same way, and Parcel data follows the base class fields in a fixed order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailPromotionFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailRegisterFragment;
import com.yahoo.mobile.client.android.ecauction.runnable.AbsDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.BasicDeepLinkRunnable;
import com.yahoo.mobile.client.android.ecauction.runnable.PromotionWebRunnable;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECNotificationTargetPromotionCms extends ECNotificationTargetPromotion implements Parcelable {

    /**
     * 促銷活動名稱
     */
    private String promoTitle;


    /**
     * Cms促銷活動版型
     */
    private List<String> moduleId = new ArrayList<>();

    /**
     * data key
     */
    private String datakey;

    public ECNotificationTargetPromotionCms() {

    }

    protected ECNotificationTargetPromotionCms(Parcel in) {
        super(in);
        promoTitle = in.readString();
        // createStringArrayList rebuilds the list written by writeStringList, replacing the empty
        // default and keeping element order.
        moduleId = in.createStringArrayList();
        datakey = in.readString();
    }

    @Override
    public AbsDeepLinkRunnable getDeepLinkRunnable(ECAuctionActivity currentActivity) {
        AbsDeepLinkRunnable runnable = null;
        // The module id list alone decides the screen; for MWEB the first module id goes to the
        // web runnable together with datakey, so the list needs at least one element in that case.
        switch (PromotionUtils.INSTANCE.getPromotionType(this.moduleId)) {
        case MWEB:
            runnable = new PromotionWebRunnable(currentActivity, this.moduleId.get(0), this.datakey, true, FlurryTracker.CampaignReferral.NOTIFICATION_CRM);
            break;
        case REGISTRATION:
            // Registration and promotion pages are opened from datakey alone; PROMOTION_GRID falls
            // through to the same promotion page as PROMOTION.
            runnable = new BasicDeepLinkRunnable(currentActivity, ECCmsDetailRegisterFragment.newInstance(this.datakey, FlurryTracker.CampaignReferral.NOTIFICATION_CRM), true);
            break;
        case PROMOTION_GRID:
        case PROMOTION:
            runnable = new BasicDeepLinkRunnable(currentActivity, ECCmsDetailPromotionFragment.newInstance(this.datakey, FlurryTracker.CampaignReferral.NOTIFICATION_CRM), true);
            break;
        // Any other classification leaves the runnable null, so callers must handle having no
        // target.
        default:
            break;
        }
        return runnable;
    }

    @Override
    public AbsDeepLinkRunnable getPushDirectlyRunnable(ECAuctionActivity currentActivity) {
        // Reuses the deep-link runnable, so both entry points land on the same screen.
        return this.getDeepLinkRunnable(currentActivity);
    }

    /**
     * @return the promoTitle
     */
    public String getPromoTitle() {
        return promoTitle;
    }

    /**
     * @param promoTitle the promoTitle to set
     */
    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    /**
     * @return the moduleId
     */
    public List<String> getModuleId() {
        return moduleId;
    }

    /**
     * @param moduleId the moduleId to set
     */
    public void setModuleId(List<String> moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * @return the datakey
     */
    public String getDatakey() {
        return datakey;
    }

    /**
     * @param datakey the datakey to set
     */
    public void setDatakey(String datakey) {
        this.datakey = datakey;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(promoTitle);
        // Must stay between promoTitle and datakey to match the read order in the Parcel
        // constructor.
        dest.writeStringList(moduleId);
        dest.writeString(datakey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that Android uses to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ECNotificationTargetPromotionCms> CREATOR = new Parcelable.Creator() {
        public ECNotificationTargetPromotionCms createFromParcel(Parcel in) {
            return new ECNotificationTargetPromotionCms(in);
        }

        public ECNotificationTargetPromotionCms[] newArray(int size) {
            return new ECNotificationTargetPromotionCms[size];
        }
    };
}
