/*
 * Parcelable spec group holding an id, title, option list and nullable flags, with a derived stock
 * total.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PostItemSpec(
    var id: String? = null,
    var title: String? = null,
    var options: List<PostItemSpecOption>? = null,
    var isTitleError: Boolean? = null,
    var isModifyKeep: Boolean? = null
) : Parcelable {
    /**
     * Recomputed on each read and not parceled; null or empty options give 0, e.g. enabled 3 and 2
     * plus disabled 5 give 5.
     */
    val totalQuantity: Int
        get() {
            var total = 0
            options?.let { it ->
                if (it.isNotEmpty()) {
                    it.forEach { option ->
                        if (option.isEnable) {
                            total += option.quantity
                        }
                    }
                }
            }
            return total
        }
}
