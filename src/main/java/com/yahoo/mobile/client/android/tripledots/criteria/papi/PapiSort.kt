package com.yahoo.mobile.client.android.tripledots.criteria.papi

/**
 * The sort orders PAPI list requests take: the field name, with a leading "-" for descending.
 */
enum class PapiSort(val value: String) {
    CreateTimeDesc("-createdTs"),
    InviteTimeDesc("-inviteTime")
}
