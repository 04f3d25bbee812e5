/*
 * Default TDSGroupChannelEditorDelegate whose hooks do nothing; only the video upload notification
 * is real, built from the application context as in the channel delegate.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.app.Notification
import android.net.Uri
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.utils.TDSVideoNotification

class TDSimpleGroupChannelEditorDelegate : TDSGroupChannelEditorDelegate {

    /**
     * The callback is never invoked, so no selected images are ever delivered.
     */
    override fun onImagesSelected(callback: TDSCallback<List<Uri>>) {

    }

    override fun getVideoUploadNotification(): Notification = TDSVideoNotification.Builder(
            ContextRegistry.getApplicationContext()).build()

    override fun onChannelCreated(channelId: String) {

    }
}
