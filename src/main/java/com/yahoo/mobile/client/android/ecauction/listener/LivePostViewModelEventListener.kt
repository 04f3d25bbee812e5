/*
 * Callbacks that a live-post view model uses to reach its host screen. They show fragments, the
 * stream relay tutorial, the photo picker and toasts. They also check permissions and report
 * changes to listings, the live category and the cover-photo upload.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import com.yahoo.mobile.client.android.ecauction.fragments.AucLivePlayerForHostFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import org.threeten.bp.Instant

interface LivePostViewModelEventListener {
    fun showLiveFragment(fragment: AucLivePlayerForHostFragment)
    fun showStreamRelayTutorial()
    /**
     * Both permission checks return a Boolean synchronously, so the caller can decide at once
     * whether to go on.
     */
    fun checkLivePostPermission(): Boolean
    fun checkTakePhotoPermission(): Boolean
    fun updateSelectedListings()
    fun updateCandidateLiveStreamListings()
    fun updateSelectedLiveCategory(liveCategory: ECLiveCategory?)
    fun viewLiveBroadcastingPolicy()
    fun showLivePhotoPicker()
    /**
     * The cover photo URL is nullable, so implementations must accept a call without a URL.
     */
    fun uploadCoverPhoto(coverPhotoUrl: String?)
    fun uploadCoverPhotoFailed()
    fun uploadCoverPhotoComplete()
    fun uploadCoverPhotoDeleted()
    fun showInvalidInputToast()
    fun showExistLiveToast()
    fun onPowerPackExpired(status: SocialPackageInfo.Status, instant: Instant)
    fun showFragment(fragment: AucModalDialogFragment)
    fun onListingDataReady()
    fun onStopLoadingItems()
}
