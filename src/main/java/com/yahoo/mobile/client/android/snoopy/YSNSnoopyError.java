/*
 * Enumerates Snoopy error kinds, each constant carrying a fixed message string that its private
 * constructor stores.
 */
package com.yahoo.mobile.client.android.snoopy;

public enum YSNSnoopyError {
    // Network related
    SNOOPY_ERR_NETWORK("network not available"),

    // Yi13n platform related
    SNOOPY_ERR_YI13N_NOT_INITIALIZED("yi13n not initialized"),

    // Bcookie related
    SNOOPY_ERR_BC_INVALID_FORMAT("bcookie not valid"),
    /**
     * Unlike the invalid-format case, this covers a bcookie that differs from the one already
     * cached.
     */
    SNOOPY_ERR_BC_MATCH_NOTFOUND("bcookie doesn't match the bcookie we have cached"),
    SNOOPY_ERR_BC_NOT_AVAILABLE("bcookie can not be retrieved from YQL"),

    // Unknown related
    SNOOPY_ERR_UNKNOWN("unknown error"),
    SNOOPY_ERR_UNKNOWN_YI13N_ERROR("unknown yi13n error");

    private String mMsg;

    private YSNSnoopyError(String msg) {
        mMsg = msg;
    }
}
