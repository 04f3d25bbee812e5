/*
 * Holds one photo's source path, edited output, display and upload URLs and upload status as a
 * parcelable, Gson-mapped value. The init block fills in a missing upload status, and
 * pathOfImageToUpload picks which file is sent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.File
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECEditPhoto(
    val uploadUrl: String? = null,
    val displayUrl: String? = null,
    var path: String? = null,
    var outputPath: String? = null,
    var imageId: String? = "",
    var orientation: Int? = null,
    var canBeEdit: Boolean? = null,
    @SerializedName("check")
    var isCheck: Boolean? = null,
    @SerializedName("fromCamera")
    var isFromCamera: Boolean? = null,
    @SerializedName("loading")
    var isLoading: Boolean? = null,
    @UploadingState
    var uploadingState: Int? = null
) : Parcelable {
    /**
     * At construction, a null uploadingState becomes WAIT_TO_UPLOAD, so a photo built without a
     * status starts in the waiting state.
     */
    init {
        if (uploadingState == null) {
            uploadingState = WAIT_TO_UPLOAD
        }
    }

    // Prefers the edited output file when it exists, otherwise falls back to the original path.
    val pathOfImageToUpload: String
        get() {
            // For example, if outputPath names an edited file that exists, that path is returned;
            // if it is null or the file is missing, path is returned instead, or an empty string
            // when path is also null.
            val tempPath = outputPath ?: ""
            return if (File(tempPath).exists()) {
                tempPath
            } else {
                path ?: ""
            }
        }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class UploadingState

    companion object {
        /**
         * These status codes are the values stored in uploadingState; the init block uses
         * WAIT_TO_UPLOAD as the default.
         */
        const val WAIT_TO_UPLOAD = 0
        const val UPLOADING = 1
        const val UPLOAD_SUCCEED = 2
        const val UPLOAD_FAILED = 3
    }
}
