/*
 * Describes one image by URL, width and height, with sizes defaulting to 0, and is Parcelable so
 * it can be passed between Android components.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShpImageDimens(
    val url: String? = null,
    val width: Int = 0,
    val height: Int = 0
) : GsonDataModel(), Parcelable
