/*
 * Carries an optional category record that can be parcelled between Android components; every
 * field defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import kotlinx.parcelize.Parcelize

@Parcelize
class BizConnectCategory(
    val id: String? = null,
    val name: String? = null,
    val level: String? = null,
    val parentId: String? = null,
    val property: String? = null,
    val region: String? = null,
    val description: String? = null
) : Parcelable {

    companion object {
        /**
         * Builds a category whose only set field is the name, read from the tds_all string
         * resource.
         */
        fun createAllCategory() = BizConnectCategory(name = string(R.string.tds_all))
    }
}
