/*
 * One spec option as a parcelable data class: nullable ids, codes and image URLs, a quantity, an
 * enable flag and per-field error and keep flags.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import proguard.annotation.Keep

/**
 * Only options with isEnable set add their quantity to PostItemSpec.totalQuantity.
 */
@Keep
@Parcelize
data class PostItemSpecOption(
    var optionId: String? = null,
    var modelId: String? = null,
    var title: String? = null,
    var quantity: Int = 0,
    var iconUrl: String? = null,
    var imageUrl: String? = null,
    var isEnable: Boolean = false,
    var isTitleError: Boolean = false,
    var isQuantityError: Boolean = false,
    var itemNumber: String? = null,
    var itemSecondNumber: String? = null,
    var isbn: String? = null,
    var barcode: String? = null,
    var isModifyKeep: Boolean = false
) : Parcelable
