/*
 * Models a booth with an id, two private name fields, a last-access time and a logo, and exposes a
 * single display name built from them.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Booth(
    val ecid: String? = null,
    private val name: String? = null,
    private val screenName: String? = null,
    val lastAccessedDateTime: String? = null,
    val logo: Logo? = null
) : Parcelable {
    fun getDisplayName(): CharSequence? {
        // Prefers the HTML-decoded name, then the decoded screenName, then ecid as is; once
        // screenName is non-null, its decoded result is returned and ecid is not consulted.
        return name?.decodeHtmlText() ?: if (screenName != null) screenName.decodeHtmlText() else ecid
    }
}
