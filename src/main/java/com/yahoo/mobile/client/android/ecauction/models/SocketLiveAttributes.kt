/*
 * Carries optional listing, price, stock and order details for a live socket message, all as
 * nullable strings that default to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Only stock is a var, so it can change after the object is built.
 */
@Parcelize
@Keep
data class SocketLiveAttributes(
    val ecid: String? = null,
    val price: String? = null,
    val listingId: String? = null,
    val listingName: String? = null,
    val wonCount: String? = null,
    val name: String? = null,
    val winQty: String? = null,
    val image: String? = null,
    val title: String? = null,
    var stock: String? = null,
    val nickname: String? = null,
    val orderId: String? = null
) : Parcelable
