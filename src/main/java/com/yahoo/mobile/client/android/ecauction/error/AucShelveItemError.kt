package com.yahoo.mobile.client.android.ecauction.error

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.models.AucError

/**
 * A failed shelve or unshelve of a listing: the API error code, and the message shown for it.
 */
class AucShelveItemError private constructor(
    val code: String?,
    @StringRes val message: Int
) {
    companion object {
        fun from(error: AucError?): AucShelveItemError =
            AucShelveItemError(error?.code, R.string.auc_shelve_item_error)
    }
}
