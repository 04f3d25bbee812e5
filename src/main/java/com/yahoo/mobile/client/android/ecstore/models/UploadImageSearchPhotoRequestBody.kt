/*
 * Photo upload body; @JvmOverloads lets Java callers leave out ImageFormat, which then defaults to
 * "JPEG".
 */
package com.yahoo.mobile.client.android.ecstore.models

data class UploadImageSearchPhotoRequestBody @JvmOverloads constructor(
        @JvmField val base64EncodedImage: String,
        @JvmField val ImageFormat: String = "JPEG"
) {

}
