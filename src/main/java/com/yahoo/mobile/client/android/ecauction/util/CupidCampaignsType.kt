/*
 * Campaign types with string forms; fromValue maps an exact, case-sensitive string back, e.g.
 * "MYFAVOR" to MY_FAVOR, and gives null for null or unknown input.
 */
package com.yahoo.mobile.client.android.ecauction.util

enum class CupidCampaignsType(val value: String) {
    IM("IM"),
    MY_FAVOR("MYFAVOR"),
    STORE("STORE"),
    SHIPPING("SHIPPING");

    companion object {
        fun fromValue(value: String?): CupidCampaignsType? {
            return entries.firstOrNull { it.value == value }
        }
    }
}
