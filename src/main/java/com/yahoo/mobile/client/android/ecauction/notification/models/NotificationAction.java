/*
 * An immutable label and icon pair that can be passed as a Parcel. writeToParcel writes the title
 * and then the icon, and the Parcel constructor reads them in that same order.
 */
package com.yahoo.mobile.client.android.ecauction.notification.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A button of an older-version notification ({@link ECNotificationModel#getActions()}): its label
 * and icon. The other-version twin of {@link NotificationModel.Action}.
 */
public class NotificationAction implements Parcelable {
    private final String title;
    /**
     * An int resource id, so it stays valid only within the same app build.
     */
    private final int icon;

    public NotificationAction(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    protected NotificationAction(Parcel in) {
        title = in.readString();
        icon = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild actions and arrays of them from a Parcel.
     */
    public static final Creator<NotificationAction> CREATOR = new Creator<NotificationAction>() {
        @Override
        public NotificationAction createFromParcel(Parcel in) {
            return new NotificationAction(in);
        }

        @Override
        public NotificationAction[] newArray(int size) {
            return new NotificationAction[size];
        }
    };
}
