/*
 * Holds an order receiver's contact and delivery details as an immutable model that Jackson fills
 * from JSON and Android can pass between components as a Parcel.
 */
package com.yahoo.mobile.client.android.libs.auction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel
import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON keys are skipped instead of failing the parse. Null fields are left out when
 * writing JSON. Every field defaults to null, so a partial or empty JSON object still builds an
 * instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Keep
@Parcelize
data class ECOrderReceiver(

    /**
     * 收貨人名字
     */
    @param:JsonProperty("name") val name: String? = null,

    /**
     * 手機號碼
     */
    @param:JsonProperty("cellphone") val cellphone: String? = null,


    /**
     * 收貨地址
     */
    @param:JsonProperty("address") val address: String? = null,

    /**
     * 收貨地址詳細資料
     */
    @param:JsonProperty("addressDetail") val addressDetail: AddressDetail? = null,

    /**
     * 聯絡電話
     */
    @param:JsonProperty("phone") val phone: String? = null,

    /**
     * 超商取貨名稱
     */
    @param:JsonProperty("pickupStoreName") val pickupStoreName: String? = null,

    /**
     * 超商取貨代碼
     */
    @param:JsonProperty("pickupStoreId") val pickupStoreId: String? = null
) : ECDataModel(), Parcelable
