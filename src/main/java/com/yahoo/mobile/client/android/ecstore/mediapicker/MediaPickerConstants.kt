package com.yahoo.mobile.client.android.ecstore.mediapicker

/** Constants that are useful for other module. */
object MediaPickerConstants {
    /** Request code for media capture */
    const val REQUEST_MEDIA_CAPTURE = 1001

    /** string prefix of the deprecated file URI scheme */
    const val FILE_SCHEME = "file://"
}
