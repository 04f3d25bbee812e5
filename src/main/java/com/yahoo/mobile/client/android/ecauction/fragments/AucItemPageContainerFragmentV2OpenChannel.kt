/*
 * Opens a chat channel with a seller about a listing item and shows it, or reports why it could
 * not. The channel fragment is built from the seller id and a message made from the item. Any
 * exception is caught and sorted: channel-id failures whose permission code matches a known case
 * show that code and message, other channel-id failures show a mapped error, and anything else
 * shows a common error.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.mapToEcError
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelListDelegate
import com.yahoo.mobile.client.android.tripledots.exception.TDSCannotBuildChannelIdException
import com.yahoo.mobile.client.android.tripledots.exception.TDSInvalidRegisterIdException

internal suspend fun AucItemPageContainerFragmentV2.openChannel(sellerId: String, item: AucListingItem) {
    val result = runCatching {
        AucTripleDotsUtils.createSingleTypeChannelFragment(
            sellerId,
            AucTripleDotsUtils.toMessageContent(item)
        )
    }
    result.onSuccess {
        // A null fragment leaves the screen unchanged and shows no error.
        showChannelFragment(it ?: return@onSuccess)
    }
    result.onFailure {
        when (it) {
            // permission (TOS / mobile verification) related
            is TDSCannotBuildChannelIdException -> {
                // Code and message are both null when the cause is not a
                // TDSInvalidRegisterIdException, and from(code) then picks the branch.
                val code = (it.cause as? TDSInvalidRegisterIdException)?.error?.code
                val errorMessage = (it.cause as? TDSInvalidRegisterIdException)?.error?.message
                when (TripleDotsChannelListDelegate.TripleDotsPermissionError.from(code)) {
                    TripleDotsChannelListDelegate.TripleDotsPermissionError.TOS,
                    TripleDotsChannelListDelegate.TripleDotsPermissionError.MOBILE_VERIFICATION,
                    TripleDotsChannelListDelegate.TripleDotsPermissionError.MOBILE_VERIFICATION_MISSING_REQUIRE_PARAMS,
                    TripleDotsChannelListDelegate.TripleDotsPermissionError.EMAIL -> {
                        showWithHandledError(
                            listOf(ECError(code, errorMessage))
                        )
                    }
                    else -> {
                        showWithHandledError(listOf(it.mapToEcError()))
                    }
                }
            }
            // other exceptions
            else -> {
                showWithCommonError()
            }
        }
    }
}
