/*
 * Maps each profile privacy setting to its string key and back, with a case-insensitive reverse
 * lookup.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

enum class ProfilePrivacy(val value: kotlin.String) {
    EnableAccountSearchId("isProfileIdPublic"),
    EnablePhoneSearchId("isPhonePublic"),
    EnableFanListId("isMyFansPublic"),
    EnableFollowingListId("isMyFollowListPublic"),
    EnableFriendListId("isFriendPublic");

    companion object {
        /**
         * JvmStatic lets Java callers write ProfilePrivacy.fromValue directly.
         */
        @JvmStatic
        fun fromValue(value: kotlin.String?) : ProfilePrivacy? {
            // Scans all five entries. For example, "ISPHONEPUBLIC" gives EnablePhoneSearchId,
            // while null or an unknown key gives null.
            return values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
