/*
 * Holds a flagship-store banner for the current day: image, logo, title, category id, theme colour
 * and a show flag, plus the start and end times of its display window. isValid combines the flag,
 * the image and the window into one check against the device clock, while the other methods only
 * get and set fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class TodayFlagshipStore {

    /**
     * A primitive, so a missing JSON key leaves it false and isValid then fails.
     */
    @SerializedName("isShow")
    private boolean isShow;

    @Nullable
    private String image;

    @Nullable
    private String logo;

    @Nullable
    private String title;

    @Nullable
    private String catId;

    @Nullable
    private Date startTime;

    @Nullable
    private Date endTime;

    @Nullable
    private String themeColor;

    /**
     * True only when the banner is flagged for showing, has a non-empty image, and the current
     * time lies strictly between startTime and endTime. With a window from 10:00 to 12:00, a check
     * at 11:00 passes, while a check at exactly 10:00 fails because after is strict. A missing
     * start or end time also fails, and the null checks come before each comparison so that no
     * call is made on a null Date.
     */
    public final boolean isValid() {
        // Read once, so both bounds are tested against the same instant.
        Date now = new Date();

        return isShow
                && !TextUtils.isEmpty(image)
                && startTime != null && now.after(startTime)
                && endTime != null && now.before(endTime);
    }

    @Nullable
    public final String getCatId() {
        return this.catId;
    }

    @Nullable
    public final Date getEndTime() {
        return this.endTime;
    }

    @Nullable
    public final String getImage() {
        return this.image;
    }

    @Nullable
    public final String getLogo() {
        return this.logo;
    }

    @Nullable
    public final Date getStartTime() {
        return this.startTime;
    }

    @Nullable
    public final String getThemeColor() {
        return this.themeColor;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final boolean isShow() {
        return this.isShow;
    }

    public final void setCatId(@Nullable String catId) {
        this.catId = catId;
    }

    public final void setEndTime(@Nullable Date endTime) {
        this.endTime = endTime;
    }

    public final void setImage(@Nullable String image) {
        this.image = image;
    }

    public final void setLogo(@Nullable String logo) {
        this.logo = logo;
    }

    public final void setShow(boolean show) {
        this.isShow = show;
    }

    public final void setStartTime(@Nullable Date startTime) {
        this.startTime = startTime;
    }

    public final void setThemeColor(@Nullable String themeColor) {
        this.themeColor = themeColor;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}
