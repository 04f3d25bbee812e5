/*
 * Pairs an IM domain with an HTTP API base URL, and maps brand id strings, matched exactly, to
 * fixed bot ids.
 */
package com.yahoo.mobile.client.android.tripledots.network.juiker

internal class JuikerConfig(
    val imDomain: String,
    val baseHttpOptsApiUrl: String
) {
    enum class BrandId(val value: String) {
        Yahoo("yahoo"),
        YMedia("ymedia"),
        YStock("ytwstock"),
        YStore("ystore")
    }

    companion object {
        /**
         * Any unrecognized brand id, including an empty one, gets the same bot id as YStore.
         */
        fun getBotId(brandId: String): String {
            return when (brandId) {
                BrandId.Yahoo.value -> { "yahoo-bid-logbot1" }
                BrandId.YMedia.value -> { "yahoo-media-logbot1" }
                BrandId.YStock.value -> { "yahoo-stock-logbot1" }
                BrandId.YStore.value -> { "yahoo-mall-logbot1" }
                else -> { "yahoo-mall-logbot1" }
            }
        }
    }
}
