/*
 * Holds an optional PolicyAnnouncement in the dsPolicyAnnouncement field.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class PolicyAnnouncementData(
    val dsPolicyAnnouncement: PolicyAnnouncement? = null
)
