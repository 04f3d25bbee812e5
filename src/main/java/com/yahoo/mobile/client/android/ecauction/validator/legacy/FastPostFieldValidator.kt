/*
 * Contract for one fast-post field check: isValid tests the post data, and getErrorMsg returns its
 * alert text, which may be null.
 */
package com.yahoo.mobile.client.android.ecauction.validator.legacy

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

interface FastPostFieldValidator {
    fun isValid(postDataUiModel: AucPostDataUiModel): Boolean
    fun getErrorMsg(postDataUiModel: AucPostDataUiModel, previousErrorMsg: String?): String?
}
