package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * E.C. Order Receiver related information.
 *
 * @property name consignee.
 * @property cellphone consignee's cellphone.
 * @property address mailing address of consignee.
 * @property addressDetail detail mailing address.
 * @property phone consignee's phoneNumber.
 * @property pickupStoreName store name for picking up.
 * @property pickupStoreId store id for picking up.
 */
@Keep
@Parcelize
data class ECOrderReceiver (
        val name: String? = null,
        val cellphone: String? = null,
        val address: String? = null,
        val addressDetail: AddressDetail? = null,
        val phone: String? = null,
        val pickupStoreName: String? = null,
        val pickupStoreId: String? = null
) : Parcelable
