/*
 * Holds a booth's purchasing terms in a parcelable form: whether product exchange is allowed, plus
 * titled notes. The createFrom function converts a StoStoreSellerPage.Booth, filling in defaults
 * for missing data.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
internal data class StoPurchasingNoteData(
    val allowProductExchange: Boolean,
    val notes: List<Note>,
) : Parcelable {
    @Keep
    @Parcelize
    data class Note(
        val title: String,
        val description: String,
    ) : Parcelable

    internal companion object {
        /**
         * A null allowProductExchange becomes false and a null notice list gives no notes, e.g.
         * three notices with one blank desc give two notes in their original order.
         */
        fun createFrom(booth: StoStoreSellerPage.Booth): StoPurchasingNoteData {
            return StoPurchasingNoteData(
                allowProductExchange = booth.allowProductExchange ?: false,
                // Notices with a missing or blank title or description are skipped
                notes = (booth.purchasingInfo?.notices ?: emptyList()).mapNotNull {
                    // Each return@mapNotNull leaves only the current notice's lambda, so the
                    // remaining notices are still mapped.
                    Note(
                        title = it.title?.takeIf { it.isNotBlank() } ?: return@mapNotNull null,
                        description = it.desc?.takeIf { it.isNotBlank() } ?: return@mapNotNull null,
                    )
                }
            )
        }
    }
}
