/*
 * Maps a photo id to an image output file resolved by MediaUtils from the application context, as
 * a plain function object holding only the application.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.app.Application
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.utils.MediaUtils
import java.io.File

private class ImageOutputFileProvider(private val application: Application) :
    (Int) -> File {

    override fun invoke(photoId: Int) = MediaUtils.getOutputFileString(
        application.applicationContext,
        photoId,
        MediaItem.Type.IMAGE
    )
}
