/*
 * Requires at least one photo URL in the fast-post data, and otherwise returns the missing-image
 * alert.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class FastPostPhotoValidator : FastPostFieldValidator {
    override fun isValid(postDataUiModel: AucPostDataUiModel): Boolean {
        return postDataUiModel.photoUrls.isNotEmpty()
    }

    /**
     * previousErrorMsg is ignored, so the image alert is returned even when another message
     * exists. It never falls back to the multiple-fields alert.
     */
    override fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String? {
        return string(R.string.auc_mainpost_alert_miss_field_img)
    }
}
