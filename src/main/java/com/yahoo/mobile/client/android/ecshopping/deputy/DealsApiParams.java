package com.yahoo.mobile.client.android.ecshopping.deputy;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants;
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Query parameters for a deals request; TOTAL_MIP and NEWLY_MIP work out their own time window in
 * the constructor.
 */
public class DealsApiParams {
    /**
     * Stays 10 unless initNewlyMipParams replaces it with a time one day before endTime.
     */
    public long startTime = 10; // arbitrary number
    public long endTime = 0;
    public String requestId = "";
    public String bucketId = "ga";
    public String moduleId = "discovery";

    public int categoryLevel = 0;
    public String categoryIds = "";

    public int offset;
    public int count;

    private ECConstants.DealType dealType;

    /**
     * Defaults to offset 1 and count 20.
     */
    public DealsApiParams(ECConstants.DealType dealType) {
        this(dealType, 1);
    }

    public DealsApiParams(ECConstants.DealType dealType, int offset) {
        this(dealType, offset, 20);
    }

    public DealsApiParams(ECConstants.DealType dealType, int offset, int count) {
        this.dealType = dealType;
        this.offset = offset;
        this.count = count;
        if (ECConstants.DealType.TOTAL_MIP.equals(dealType)) {
            initMipParams();
        } else if (ECConstants.DealType.NEWLY_MIP.equals(dealType)) {
            initNewlyMipParams();
        }
    }

    /**
     * Skips the MIP time set-up, so startTime and endTime keep their field defaults.
     */
    public DealsApiParams(ECConstants.DealType dealType, String moduleId, int offset, int count) {
        this.dealType = dealType;
        this.moduleId = moduleId;
        this.offset = offset;
        this.count = count;
    }

    public ECConstants.DealType getDealType() {
        return dealType;
    }

    // there are two types of call the API from MIP feed
    // 1. offset default 1, count default 20, endTime is the start of the day after the last thursday cut-line
    // 2. offset default 1 && not used for MIP, count default 150, meaning that one page have 150 items
    // both set the request parameter start_time = 10 (an arbitrary constant)
    private void initMipParams() {
        Calendar calendar = Calendar.getInstance();

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so
        // index 0 is only reached through dayOfWeek - 1 on a Sunday.
        int[] offset = {-8, -2, -3, -4, -5, -6, -7, -8}; // use thursday as cut-line

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // The hour condition is true from 10:00 on; before that the previous day's entry is used,
        // one day earlier still.
        if (hour > 10 || (hour == 10 && min >= 0)) {
            calendar.add(Calendar.DATE, offset[dayOfWeek]);
        } else {
            calendar.add(Calendar.DATE, offset[dayOfWeek - 1] - 1);
        }
        // Clears the time of day, leaving midnight local time of the chosen date.
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        // Seconds, not milliseconds.
        endTime = calendar.getTimeInMillis() / 1000L;
    }

    // 1. offset default 1, count default 150, one page show 150 items, and endTime is today, startTime is today minus one day (24 hour)
    private void initNewlyMipParams() {
        // Overrides whatever offset and count the constructor was given.
        offset = 1;
        count = 150;
        Calendar calendar = Calendar.getInstance();
        endTime = calendar.getTimeInMillis() / 1000L;
        startTime = endTime - TimeUnit.DAYS.toSeconds(1);
    }

    public static boolean isDealsCacheExpired() {
        long lastTimestamp = PreferenceUtils.getDailyDealsCacheTimestamp();
        // Zero means no timestamp was ever stored, so it counts as expired.
        if (lastTimestamp == 0) {
            return true;
        }
        // The cache lasts five minutes from the stored time in milliseconds.
        long expiredTimestamp = lastTimestamp + TimeUnit.MINUTES.toMillis(5);
        return System.currentTimeMillis() >= expiredTimestamp;
    }

    public DealsApiParams setCategory(@IntRange(from = 0L) final int categoryLevel, @Nullable final String categoryIds) {
        // An empty id string or a level of 0 leaves the previous category unchanged; returns this
        // so calls can be chained.
        if (!TextUtils.isEmpty(categoryIds) && categoryLevel > 0) {
            this.categoryLevel = categoryLevel;
            this.categoryIds = categoryIds;
        }

        return this;
    }
}
