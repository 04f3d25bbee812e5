/*
 * Pairs a full screenshot with a 100×100 centre-cropped thumbnail made once at construction;
 * assigning a new screenshot later leaves the thumbnail unchanged.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.graphics.Bitmap
import android.media.ThumbnailUtils

class ScreenshotImage(screenshot: Bitmap) {
  @JvmField
  var screenshot: Bitmap = screenshot

  @JvmField
  var thumbnail: Bitmap = ThumbnailUtils.extractThumbnail(
          screenshot,
          THUMBNAIL_SIDE_LENGTH,
          THUMBNAIL_SIDE_LENGTH)

  companion object {
    private const val THUMBNAIL_SIDE_LENGTH = 100
  }
}
