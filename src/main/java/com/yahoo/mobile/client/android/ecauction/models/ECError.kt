/*
 * Carries an error's code, message, model, follow-up URLs and detail entries as a parcelable
 * value, and converts an AucError into this shape.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECError(
    val code: String? = null,
    val message: String? = null,
    val model: String? = null,
    val confirmUrl: String? = null,
    val cancelUrl: String? = null,
    val redirectUrl: String? = null,
    val detail: List<ECErrorDetail>? = null
) : Parcelable {
    /**
     * Only code, message and model are printed; the URLs and detail list are left out.
     */
    override fun toString(): String {
        return "ECError object: code is : $code, message is : $message, model is : $model"
    }

    companion object {
        /**
         * Copies only code, message and detail from the AucError. A null detail gives a null list;
         * otherwise the list holds one entry that pairs dataKey with that detail.
         */
        fun from(error: AucError): ECError {
            val detail = error.detail
            val details = if (detail != null) {
                listOf(ECErrorDetail(error.dataKey, detail))
            } else {
                null
            }
            return ECError(
                code = error.code,
                message = error.message,
                detail = details
            )
        }
    }
}
