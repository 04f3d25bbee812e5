package com.yahoo.mobile.client.share.sidebar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data object, holds customization parameters for the sidebar section that
 * promotes other apps.
 */
public class AppsSectionCustomization implements Parcelable {

    /**
     * This builder is unused by this class. Its defaults mirror the fields below.
     */
    @Deprecated
    public static class Builder {
        boolean showMoreApps = true;
        boolean showDefaultApps = true;
        boolean showExtra = false;
        String partnerName = "yahoo";
    }

    /** If the section should display the More Apps button. */
    public boolean moreAppsEnabled = true;

    /** If apps should be shown by default. */
    public boolean defaultAppsShown = true;

    /** Name of the partner. */
    String partnerName = "yahoo";

    /** Key identifying the section. */
    public String sectionKey = "sb";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: boolean array, then partnerName, then
        // sectionKey.
        dest.writeBooleanArray(new boolean[] {
                moreAppsEnabled, defaultAppsShown
        });
        dest.writeString(partnerName);
        dest.writeString(sectionKey);
    }

    private AppsSectionCustomization(Parcel in) {
        // Length 2 must equal the length of the written array, or readBooleanArray fails.
        boolean[] tmp = new boolean[2];
        in.readBooleanArray(tmp);
        moreAppsEnabled = tmp[0];
        defaultAppsShown = tmp[1];
        partnerName = in.readString();
        sectionKey = in.readString();
    }

    public AppsSectionCustomization() {}

    public static final Parcelable.Creator<AppsSectionCustomization> CREATOR = new Parcelable.Creator<AppsSectionCustomization>() {
        @Override
        public AppsSectionCustomization createFromParcel(Parcel in) {
            return new AppsSectionCustomization(in);
        }

        @Override
        public AppsSectionCustomization[] newArray(int size) {
            return new AppsSectionCustomization[size];
        }
    };
}
