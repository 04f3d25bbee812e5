/*
 * Requires at least one photo, and every photo must have finished uploading. A null or empty list
 * fails with the missing-image message. A list with any photo that lacks an upload URL or is not
 * in the completed state fails with the incomplete-photos message.
 */
package com.yahoo.mobile.client.android.ecauction.validator

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ImagesOptionValidator : Validator<List<ECEditPhoto>?> {

    companion object {
        const val TAG: String = "ImagesOptionValidator"
    }

    override fun validate(input: List<ECEditPhoto>?): ValidationResult {
        return if (input.isNullOrEmpty()) {
            ValidationResult.Failure(TAG, string(R.string.auc_mainpost_alert_miss_field_img))
        } else if (input.all {
                // uploading state 2 marks a completed upload
                !it.uploadUrl.isNullOrEmpty() &&
                        it.uploadingState == 2
            }) {
            ValidationResult.Success(TAG)
        } else {
            ValidationResult.Failure(TAG, string(R.string.auc_mainpost_post_has_incomplete_photos))
        }
    }

}
