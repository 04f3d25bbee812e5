/*
 * A parcelable category identified by an app id and a type.
 */
package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MboxCategory(
        val appId: String,
        val type: String
) : Parcelable {

    companion object {
        /**
         * Joins appId!type pairs with commas: (a,x),(b,y) gives "a!x,b!y"; an empty list gives an
         * empty string.
         */
        internal fun toQueryString(categories: List<MboxCategory>): String {
            return categories.joinToString(separator = ",") { it.appId + "!" + it.type }
        }
    }

}
