package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Selects(
    private val source: String? = null,
    private val items: List<String>? = null,
    private val randomItems: List<String>? = null
): Parcelable {
    // Custom selects use the given items, system selects use the random items.
    fun getSelects(): List<String>? = when (source) {
        "custom" -> items
        "system" -> randomItems
        else -> null
    }

    /**
     * Any source but "system", including null, counts as not system; unknown sources also give
     * null selects.
     */
    fun isSystemSelects(): Boolean = source == "system"
}
