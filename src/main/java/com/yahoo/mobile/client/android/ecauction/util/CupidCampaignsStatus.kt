/*
 * Campaign status values, each paired with its string form, which differs from the constant name
 * for two entries.
 */
package com.yahoo.mobile.client.android.ecauction.util

enum class CupidCampaignsStatus(val value: String) {
    NOT_STARTED("NOTSTARTED"),
    PROCESSING("PROCESSING"),
    EXPIRE("EXPIRE"),
    CANCELLED("CANCELLED"),
    PROCESSING_OR_NOT_STARTED("PROCESSING_OR_NOTSTARTED")
}
