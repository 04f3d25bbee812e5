/*
 * Converts a localized string list, keeping only entries whose key and value are both non-null. A
 * missing list becomes an empty list.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.yahoo.mobile.client.android.tripledots.model.L10nString
import com.yahoo.mobile.client.android.tripledots.model.L10nStrings
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiL10nStringList

internal class PapiLocalizationConverter {
    fun toL10nStrings(papiL10nStringList: PapiL10nStringList): L10nStrings {
        // The elvis fallback means callers always get a list, never null.
        return L10nStrings(
            localization = papiL10nStringList.convertLocalization() ?: emptyList()
        )
    }

    private fun PapiL10nStringList.convertLocalization(): List<L10nString>? {
        // mapNotNull drops incomplete pairs. For example, entries (a,1), (b,null), (c,3) give
        // (a,1) and (c,3).
        return localization?.mapNotNull { l10nString ->
            if (l10nString.key != null && l10nString.value != null) {
                L10nString(
                    key = l10nString.key,
                    value = l10nString.value
                )
            } else {
                null
            }
        }
    }
}
