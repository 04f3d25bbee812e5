/*
 * Open, empty base type so that upload results share one supertype.
 */
package com.yahoo.mobile.client.android.tripledots.model.pixelframe

import androidx.annotation.Keep

@Keep
open class PixelFrameUploadResult
