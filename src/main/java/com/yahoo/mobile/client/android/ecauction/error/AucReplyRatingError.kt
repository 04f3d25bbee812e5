/*
 * Turns a rating-reply failure into a case that always has a message, because an absent or
 * unmatched error falls back to UnknownError.
 */
package com.yahoo.mobile.client.android.ecauction.error

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucError
import retrofit2.Response

enum class AucReplyRatingError(val code: String, @StringRes val messageId: Int) {
    DuplicateContent("409002", R.string.auc_error_rating_content_conflict),
    ExceedRatingLimit("403056", R.string.auc_error_rating_reply_excced),
    OperationNotAllowed("403037", R.string.auc_error_rating_not_ready),
    UnknownError("0", R.string.auc_common_error);
}

/**
 * Reads the error through ApiClient and hands it to toRatingError; a null error becomes
 * UnknownError.
 */
fun Response<*>.getRatingError(): AucReplyRatingError {
    val error = with(ApiClient) { this@getRatingError.getAucError() }

    return error?.toRatingError() ?: AucReplyRatingError.UnknownError
}

fun AucError.toRatingError(): AucReplyRatingError {
    // A server code of "0" matches UnknownError directly.
    return AucReplyRatingError.entries.firstOrNull { it.code == code } ?: AucReplyRatingError.UnknownError
}
