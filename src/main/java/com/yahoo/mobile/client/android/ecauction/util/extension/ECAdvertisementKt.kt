/*
 * Converts an ECAdvertisement into an auction MNCProduct through the product builder. It copies
 * the id, title, parsed prices and image, and adds two derived parts: an options list and a
 * custom-fields JSON object. Private helpers build those parts from the listing type, current
 * price and advertisement type, and the constants supply the option code and JSON keys.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.ECAdvertisement
import com.yahoo.mobile.client.android.ecauction.models.toMNCMultiImage
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Prices stay unset when null or not numeric, so the product keeps its builder defaults instead of getting 0.0.
 */
fun ECAdvertisement.toMNCProduct(): MNCProduct = MNCProduct.buildProduct {
    setProperty(MNCProperty.Auction)
    setId(listingId)
    setTitle(this@toMNCProduct.title)
    this@toMNCProduct.currentPrice?.toDoubleOrNull()?.let {
        setCurrentPrice(it)
    }
    buyNowPrice?.toDoubleOrNull()?.let {
        setBuyPrice(it)
    }
    setOptions(buildOptions(this@toMNCProduct))
    setCustomFields(buildCustomAdFields(this@toMNCProduct))
    setMultiImages(image?.toMNCMultiImage())
}

/**
 * Only listingType 1 with a non-empty currentPrice gets the bid option. For example, type 1 with
 * price "120" gives ["isbid"], while type 1 with "" or type 2 gives an empty list.
 */
private fun buildOptions(ad: ECAdvertisement): List<String> = if (ad.listingType == 1 && ad.currentPrice.isNullOrEmpty().not()) {
    listOf(AD_OPTION_CODE_IS_BID)
} else {
    emptyList()
}

/**
 * Null or empty advertisementType yields null. Otherwise one key/value pair is wrapped in an entry
 * array, so type "X" gives {"entry":[{"key":"ad","value":"X"}]}.
 */
private fun buildCustomAdFields(ad: ECAdvertisement): JsonObject? = when {
    ad.advertisementType.isNullOrEmpty() -> null
    else -> {
        val adEntry = JsonObject().apply {
            addProperty(AD_KEY_FIELD, AD_TYPE_FIELD_NAME)
            addProperty(AD_VALUE_FIELD, ad.advertisementType)
        }
        val entries = JsonArray().apply {
            add(adEntry)
        }
        JsonObject().apply {
            add(AD_ENTRY_FIELD, entries)
        }
    }
}

private const val AD_TYPE_FIELD_NAME = "ad"
private const val AD_OPTION_CODE_IS_BID = "isbid"
private const val AD_ENTRY_FIELD = "entry"
private const val AD_VALUE_FIELD = "value"
private const val AD_KEY_FIELD = "key"
