package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.app.Notification
import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

/**
 * This is the interface that an application needs to implement in order to
 * do app specific actions for edit group page
 */
interface TDSGroupChannelEditorDelegate {

    /**
     * After the channel id is created this function will be invoked.
     */
    fun onChannelCreated(channelId:String)

    /**
     * When images are to be selected.
     *
     * @param callback Receives the selected image uris
     */
    fun onImagesSelected(callback: TDSCallback<List<Uri>>)

    /**
     * Synchronous and non-null: a Notification must be returned at once for the video upload.
     */
    fun getVideoUploadNotification(): Notification
}
