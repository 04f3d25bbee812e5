/*
 * Wraps a nullable announcement list; a null list is distinct from an empty one.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiAnnouncementList (
        val announcements: List<PapiAnnouncement>? = null
)
