/*
 * Upload result with a mutable, nullable url that defaults to null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class UploadImageSearchPhotoResult(@JvmField var url: String? = null) {

}
