package com.yahoo.android.yconfig.internal;

import com.google.gson.annotations.SerializedName;
import com.yahoo.android.yconfig.internal.utils.Utils;

/**
 * This contains the value of the property and its valid epoch start and end time.
 *
 */
public class PropertyValue {

    @SerializedName("mValue")
    private Object value;

    @SerializedName("mEffectiveStartDate")
    private long startDate;

    @SerializedName("mEffectiveEndDate")
    private long endDate;

    /**
     * Takes epoch seconds and stores milliseconds, so 1700000000 becomes 1700000000000. Seconds
     * beyond Long.MAX_VALUE / 1000 overflow.
     */
    public PropertyValue(Object value, long aepochStartDate, long aepochEndDate) {
        this.value = value;
        // convert to milliseconds
        startDate = aepochStartDate * 1000;
        endDate = aepochEndDate * 1000;

        validateNow();
    }

    public PropertyValue(Object value, long aepochStartDate, long aepochEndDate, long aepochNow) {
        this.value = value;
        // convert to milliseconds
        startDate = aepochStartDate * 1000;
        endDate = aepochEndDate * 1000;

        // aepochNow is compared with the millisecond fields as given, so it must be in
        // milliseconds.
        validateAt(aepochNow);
    }

    /**
     * If the value is only valid for a start/end time that does not include now, set start/end to -1
     */
    private void validateNow() {
        long now = System.currentTimeMillis();
        validateAt(now);
    }

    private void validateAt(long now) {
        if (!Utils.isTimeValid(startDate, endDate, now)) {
            // -1 for both bounds marks a value whose window excludes the checked time.
            startDate = -1;
            endDate = -1;
        }
    }

    protected String debugInfo() {
        StringBuilder debugString = new StringBuilder();
        if (value != null)
            debugString.append("property value" + this.value + "\n");
        debugString.append("start date : " + startDate + " **** end date : " + endDate + "\n");
        return debugString.toString();
    }


    protected Object getValue() {
        return value;
    }

    protected long getStartDate() {
        return startDate;
    }

    protected long getEndDate() {
        return endDate;
    }
}
