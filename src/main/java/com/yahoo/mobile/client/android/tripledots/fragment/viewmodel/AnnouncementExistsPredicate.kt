/*
 * Checks whether an announcement's id matches the id of any announcement in the given list, and an
 * empty list matches nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.Announcement

internal class AnnouncementExistsPredicate(
    private val announcements: List<Announcement>
) : (Announcement) -> Boolean {
    override fun invoke(originalAnnouncement: Announcement): Boolean {
        return announcements.any { target ->
            originalAnnouncement.id == target.id
        }
    }
}
