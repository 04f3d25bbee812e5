/*
 * Turns Feebee JSON, given either as a string or as a stream, into the app's price comparison
 * models in two steps. Gson first binds the text to the Feebee product or search result classes,
 * then a Feebee converter maps that into MNCPriceCompareProduct or MNCPriceCompareResult. The
 * string and stream entry points mirror each other and share one Gson instance. Product parsing
 * passes the optional event and promotion lists through to the converter, while search parsing
 * takes no extras.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.utils

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeSearchResult
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.converter.FeebeeProductConverter
import com.yahoo.mobile.client.android.monocle.pricecomparison.network.converter.FeebeeSearchResultConverter
import java.io.InputStream
import java.io.InputStreamReader

class MNCPriceCompareResultParser {

    /**
     * Created on first use and then reused by every parse call on this parser instance.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    fun parseProduct(
        jsonString: String,
        productEvents: List<MNCEvent>? = null,
        shipCodePromotions: List<MNCPromotion>? = null,
        bigCrossStorePromotions: List<MNCPromotion>? = null,
    ): MNCPriceCompareProduct {
        // A new converter is built per call and gets the bound product, the fixed values 0 and
        // null, then the caller's lists unchanged, so defaults of null reach it as null.
        return FeebeeProductConverter().convertProduct(
            toFeebeeProduct(jsonString),
            0,
            null,
            productEvents,
            shipCodePromotions,
            bigCrossStorePromotions
        )
    }

    private fun toFeebeeProduct(jsonString: String): FeebeeProduct {
        return gson.fromJson(jsonString, FeebeeProduct::class.java)
    }

    private fun toFeebeeSearchResult(jsonString: String): FeebeeSearchResult {
        return gson.fromJson(jsonString, FeebeeSearchResult::class.java)
    }

    /**
     * Binding and conversion are separate steps, so the converter only ever sees an already bound
     * FeebeeSearchResult.
     */
    fun parse(jsonString: String): MNCPriceCompareResult {
        val feebeeSearchResult = toFeebeeSearchResult(jsonString)
        return FeebeeSearchResultConverter(feebeeSearchResult).toPriceCompareResult()
    }

    /**
     * Same conversion as the string overload, differing only in how the JSON is read.
     */
    fun parseProduct(
        inputStream: InputStream,
        productEvents: List<MNCEvent>? = null,
        shipCodePromotions: List<MNCPromotion>? = null,
        bigCrossStorePromotions: List<MNCPromotion>? = null,
    ): MNCPriceCompareProduct {
        return FeebeeProductConverter().convertProduct(
            toFeebeeProduct(inputStream),
            0,
            null,
            productEvents,
            shipCodePromotions,
            bigCrossStorePromotions
        )
    }

    private fun toFeebeeProduct(inputStream: InputStream): FeebeeProduct {
        // The bytes are decoded as UTF-8 whatever the platform default is, and the stream is not
        // closed here, so the caller keeps ownership of it.
        val reader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return gson.fromJson<FeebeeProduct>(reader, FeebeeProduct::class.java)
    }

    private fun toFeebeeSearchResult(inputStream: InputStream): FeebeeSearchResult {
        val reader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return gson.fromJson<FeebeeSearchResult>(reader, FeebeeSearchResult::class.java)
    }

    /**
     * Stream counterpart of parse(String), reading the search result through the UTF-8 reader
     * above.
     */
    fun parse(inputStream: InputStream): MNCPriceCompareResult {
        val feebeeSearchResult = toFeebeeSearchResult(inputStream)
        return FeebeeSearchResultConverter(feebeeSearchResult).toPriceCompareResult()
    }
}
