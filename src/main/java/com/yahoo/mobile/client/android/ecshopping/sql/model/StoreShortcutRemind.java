package com.yahoo.mobile.client.android.ecshopping.sql.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Store shortcut remind information.
 */

@Entity(tableName = StoreShortcutRemind.TABLE_NAME)
public class StoreShortcutRemind {

    public static final String TABLE_NAME = "StoreShortcutRemind";

    /**
     * Seven days, both for keeping visit timestamps and for the gap between reminders.
     */
    private static final long STORE_VISIT_VALID_DURATION_IN_MILLIS = TimeUnit.DAYS.toMillis(7);

    public static final int REMINDER_CANCEL_THRESHOLD = 2;
    public static final int STORE_VISIT_THRESHOLD = 3;

    @NonNull
    @PrimaryKey
    public String storeId;  // id of the store

    /**
     * An empty string means no visits; every non-empty piece must be a number, or
     * getTimestampList throws NumberFormatException.
     */
    @NonNull
    public String timestamps;   // comma separated timestamps when the user visits this store. E.g. "timestamp#1,timestamp#2,timestamp#3,..."
    public String lastReminded;
    public int cancelCount;

    public StoreShortcutRemind(String storeId, String timestamps, String lastReminded, int cancelCount) {
        this.storeId = storeId;
        this.timestamps = timestamps;
        this.cancelCount = cancelCount;
        this.lastReminded = lastReminded;
    }

    @NonNull
    public List<Long> getTimestampList() {
        List<Long> timestampList = new ArrayList<>();
        // Empty pieces are skipped: an empty value, or the leading comma that addTimeStamp puts
        // before the first new visit. Every other piece must parse as a long, so stray spaces throw.
        String[] array = timestamps.split(",");
        for (String timestamp : array) {
            if (!timestamp.isEmpty()) {
                timestampList.add(Long.parseLong(timestamp));
            }
        }
        return timestampList;
    }

    /**
     * Remove timestamps that exceeds valid duration and reset updated timestamps.
     * @return true if timestamps has changed; false if no change on timestamps.
     */
    public boolean removeExpiredTimestamps(long currentMillis) {
        List<Long> originalTimestampList = getTimestampList();
        if (ArrayUtils.isEmpty(originalTimestampList)) {
            return false;
        }

        // Remove expired timestamps and reset updated timestamps
        int updatedTimestampCount = 0;
        StringBuilder sb = new StringBuilder();
        for (long timestamp : originalTimestampList) {
            // A visit exactly seven days old is dropped. Example: visits at 0 and 600000000 ms
            // with current 605000000 ms keeps only 600000000, since 605000000 exceeds 604800000.
            if ((currentMillis - timestamp) < STORE_VISIT_VALID_DURATION_IN_MILLIS) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(timestamp);
                updatedTimestampCount++;
            }
        }
        // If every visit expired this leaves timestamps empty, which getTimestampList reads as
        // no visits.
        timestamps = sb.toString();

        // Check if timestamps has changed.
        return originalTimestampList.size() != updatedTimestampCount;
    }

    public boolean shouldShowReminder(long currentMillis) {
        if (isNeverShow()) {
            return false;
        }

        List<Long> timestampList = getTimestampList();
        if (timestampList.size() < STORE_VISIT_THRESHOLD) {
            return false;
        }

        // With at least three recent visits, a reminder is due when none has been shown or the
        // last one is more than seven days old; lastReminded must parse as a long.
        return (lastReminded == null || ((currentMillis - Long.parseLong(lastReminded)) > STORE_VISIT_VALID_DURATION_IN_MILLIS));
    }

    public boolean isNeverShow() {
        // Two cancellations turn the reminder off for good for this store.
        return cancelCount >= REMINDER_CANCEL_THRESHOLD;
    }
}
