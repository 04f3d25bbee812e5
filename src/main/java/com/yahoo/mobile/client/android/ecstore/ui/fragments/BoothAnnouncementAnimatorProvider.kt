/*
 * Function object that supplies the animator for the booth announcement and keeps no state of its
 * own.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.libs.ecmix.ui.BoothAnnouncement

/**
 * See [StoBoothMainPageFragment.boothAnnouncementAnimator].
 */
internal object BoothAnnouncementAnimatorProvider : () -> BoothAnnouncement.Animator {

    /**
     * Each call builds a new Animator, so two calls never return the same instance.
     */
    override fun invoke(): BoothAnnouncement.Animator {
        return BoothAnnouncement.Animator()
    }
}
