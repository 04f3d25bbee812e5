/*
 * Declares what a broadcast editor screen must do. It exposes image upload results and upload
 * progress to observers bound to a LifecycleOwner, and it accepts title changes and image uploads.
 * It also opens pickers, bottom sheets and editors for a single BroadcastItem. The refresh and
 * preview calls take the whole BroadcastItemContainer, while the picker and sheet calls take one
 * item, so the caller chooses which item each sheet edits.
 */
package com.yahoo.mobile.client.android.ecauction.view

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult

interface BroadcastEditorView {

    /**
     * Each registration takes a LifecycleOwner, which ties delivery to that owner. Upload progress
     * arrives separately as an Int.
     */
    fun observeImageUploadResult(lifecycleOwner: LifecycleOwner, observer: Observer<TDSImageUploadResult>)
    fun observeImageUploadingProgress(lifecycleOwner: LifecycleOwner, observer: Observer<Int>)
    fun updateTitle(title: String)
    fun uploadImage(path: String)

    fun showLinkSelectBottomSheet(broadcastItem: BroadcastItemContainer.BroadcastItem)

    fun showLinkActionBottomSheet(broadcastItem: BroadcastItemContainer.BroadcastItem)
    fun showPhotoEditor(broadcastItem: BroadcastItemContainer.BroadcastItem)
    fun showPhotoPicker(broadcastItem: BroadcastItemContainer.BroadcastItem)

    fun showCampaignPickerFragment(broadcastItem: BroadcastItemContainer.BroadcastItem)
    fun updateLinkConfig(broadcastItemContainer: BroadcastItemContainer)
    fun updatePhotoStatus(broadcastItemContainer: BroadcastItemContainer)
    fun showCustomLinkFragment(broadcastItem: BroadcastItemContainer.BroadcastItem)
    fun showProductPickerPage(
        broadcastItem: BroadcastItemContainer.BroadcastItem,
        searchConditionData: MNCSearchConditionData
    )

    fun displayError(throwable: Throwable)

    fun displayError(@StringRes stringResId: Int)

    fun previewInDraftPage(broadcastItemContainer: BroadcastItemContainer)
    fun showActionPreview(linkConfig: BroadcastItemContainer.LinkConfig)
}
