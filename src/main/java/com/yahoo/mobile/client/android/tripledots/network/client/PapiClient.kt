/*
 * Builds an optional created-timestamp range string, leaving open the side whose bound is null.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import org.threeten.bp.Instant

internal fun getValueForCreatedTs(begin: String? = null, end: String? = null): String? {
    var createTsRange: String? = null
    // both bounds given: "begin-end"
    if (begin != null && end != null) {
        createTsRange = "$begin-$end"
    } else if (begin != null) {
        // Only begin given, so the range is open-ended, e.g. "A" becomes "A-".
        createTsRange = "$begin-"
    } else if (end != null) {
        // an end at the epoch itself is rejected
        if (Instant.parse(end).toEpochMilli() == 0L) {
            throw IllegalStateException("end time should not be 1970-01-01T00:00:00Z")
        }
        createTsRange = "-$end"
    }
    // Null when neither bound is given.
    return createTsRange
}
