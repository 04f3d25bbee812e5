/*
 * Plain holder for the result of a notification check: update time, title, subtitle list and
 * account message, with toString printing all four fields and showing any null one as null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import java.util.Date;
import java.util.List;

public class ECNotificationChecker {

    public Date updateTime;
    public String title;
    public List<String> subTitles;
    public String myAccountMessage;

    @Override
    public String toString() {
        return "ECNotificationChecker{" +
                "updateTime=" + updateTime +
                ", title='" + title + '\'' +
                ", subTitles=" + subTitles +
                ", myAccountMessage=" + myAccountMessage +
                '}';
    }
}
