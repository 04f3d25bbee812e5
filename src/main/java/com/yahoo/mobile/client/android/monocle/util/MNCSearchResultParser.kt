/*
 * Turns search and product JSON into the app's MNC models in two steps, using either the uther or
 * the uther3 model package. First a private helper deserializes the text into an Uther model with
 * a new Gson instance. Then a public method passes that model to the matching converter and
 * returns what the converter produces. Each public method comes as a pair, one reading a String
 * and one reading an InputStream decoded as UTF-8, and both halves of a pair use the same
 * converter with the same arguments. Nothing is caught, so Gson parse errors and converter
 * exceptions reach the caller, and no state is kept between calls.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCCoupon
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.uther.UtherProduct
import com.yahoo.mobile.client.android.monocle.model.uther.UtherSearchResult
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherCoupon
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherEventTag
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherPromotion
import com.yahoo.mobile.client.android.monocle.network.converter.UtherBestSellingRankingConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherBigCrossStorePromotionConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherCouponConverterV3
import com.yahoo.mobile.client.android.monocle.network.converter.UtherCrossStorePromotionConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherEventConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherEventConverterV3
import com.yahoo.mobile.client.android.monocle.network.converter.UtherProductConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherProductConverterV3
import com.yahoo.mobile.client.android.monocle.network.converter.UtherSearchResultConverter
import com.yahoo.mobile.client.android.monocle.network.converter.UtherSearchResultConverterV3
import com.yahoo.mobile.client.android.monocle.network.converter.UtherShipCodePromotionConverter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type

class MNCSearchResultParser {

    /**
     * The single-class helpers return Gson's result directly with no null fallback, unlike the
     * collection helpers below.
     */
    private fun toUtherProduct(jsonString: String): UtherProduct =
            Gson().fromJson(jsonString, UtherProduct::class.java)

    private fun toUtherSearchResult(jsonString: String): UtherSearchResult =
            Gson().fromJson(jsonString, UtherSearchResult::class.java)

    private fun toUtherV3BestSellingRanking(jsonString: String): UtherBestSellingRanking =
            Gson().fromJson(jsonString, UtherBestSellingRanking::class.java)

    /**
     * Coupons arrive as a JSON object keyed by string. The anonymous TypeToken subclass keeps the
     * generic Map type that erasure would otherwise lose. A null parse result becomes an empty
     * map, so UtherCouponConverterV3 is never handed null.
     */
    private fun toUtherV3CouponMap(jsonString: String): Map<String, UtherCoupon> {
        val type: Type = object : TypeToken<Map<String, UtherCoupon?>?>() {}.type
        return Gson().fromJson<Map<String, UtherCoupon>?>(jsonString, type) ?: emptyMap()
    }

    /**
     * Follows the same TypeToken and empty-fallback pattern as the coupon map, but for a JSON
     * array of event tags.
     */
    private fun toUtherV3EventTags(jsonString: String): List<UtherEventTag> {
        val type: Type = object : TypeToken<List<UtherEventTag?>?>() {}.type
        return Gson().fromJson(jsonString, type) ?: emptyList()
    }

    /**
     * The name is fully qualified because the uther3 UtherProduct shares its simple name with the
     * imported uther UtherProduct. toUtherV3SearchResult does the same for UtherSearchResult.
     */
    private fun toUtherV3Product(jsonString: String): com.yahoo.mobile.client.android.monocle.model.uther3.UtherProduct =
            Gson().fromJson(jsonString, com.yahoo.mobile.client.android.monocle.model.uther3.UtherProduct::class.java)

    /**
     * Both the big cross-store and the ship-code promotion parsers read their input through this
     * one helper. They therefore expect the same JSON array shape and differ only in the converter
     * applied afterward.
     */
    private fun toUtherV3ProductPromotions(jsonString: String): List<UtherPromotion> {
        val type: Type = object : TypeToken<List<UtherPromotion?>?>() {}.type
        return Gson().fromJson(jsonString, type) ?: emptyList()
    }

    private fun toUtherV3SearchResult(jsonString: String): com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult =
            Gson().fromJson(jsonString, com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult::class.java)

    /**
     * In the older uther format, the whole response goes through UtherSearchResultConverter in one
     * call.
     */
    fun parse(jsonString: String): MNCSearchResult {
        return UtherSearchResultConverter(toUtherSearchResult(jsonString)).toSearchResult()
    }

    /**
     * Converts a single product outside any search response. It passes 0 for both int arguments of
     * convertProduct, an empty promotion list to the cross-store promotion converter and default
     * search conditions to the event converter.
     */
    fun parseProduct(jsonString: String): MNCProduct {
        return UtherProductConverter().convertProduct(toUtherProduct(jsonString), 0, 0,
                UtherCrossStorePromotionConverter(emptyList()),
                UtherEventConverter(MNCSearchConditionData()))
    }

    fun parseV3(jsonString: String): MNCSearchResult {
        return UtherSearchResultConverterV3(toUtherV3SearchResult(jsonString)).toSearchResult()
    }

    /**
     * The result is nullable because convertBestSellingRanking's is; this parser adds no check of
     * its own.
     */
    fun parseV3BestSellingRanking(jsonString: String): MNCBestSellingRanking? {
        return UtherBestSellingRankingConverter().convertBestSellingRanking(
                toUtherV3BestSellingRanking(jsonString))
    }

    fun parseV3BigCrossPromotions(jsonString: String): List<MNCPromotion> {
        return UtherBigCrossStorePromotionConverter(
                toUtherV3ProductPromotions(jsonString)).promotions
    }

    /**
     * The converter turns the keyed coupon map into a list; a JSON null body reaches it as an
     * empty map.
     */
    fun parseV3Coupons(jsonString: String): List<MNCCoupon> {
        return UtherCouponConverterV3(toUtherV3CouponMap(jsonString)).coupons
    }

    fun parseV3Product(jsonString: String): MNCProduct {
        return UtherProductConverterV3().convertProduct(toUtherV3Product(jsonString), 0, 0)
    }

    /**
     * Events are converted against a default MNCSearchConditionData. The nullable list is returned
     * exactly as convertEvents gives it.
     */
    fun parseV3ProductEvents(jsonString: String): List<MNCEvent?>? {
        return UtherEventConverterV3(MNCSearchConditionData()).convertEvents(
                toUtherV3EventTags(jsonString))
    }

    fun parseV3ShipCodePromotions(jsonString: String): List<MNCPromotion> {
        return UtherShipCodePromotionConverter(
                toUtherV3ProductPromotions(jsonString)).promotions
    }

    /**
     * Stream helpers wrap the stream in a UTF-8 reader and parse from it without closing it, so
     * the caller keeps ownership of the stream.
     */
    private fun toUtherProduct(inputStream: InputStream): UtherProduct {
        val json = UtherProduct::class.java
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return Gson().fromJson(jsonReader, json)
    }

    private fun toUtherSearchResult(inputStream: InputStream): UtherSearchResult {
        val json = UtherSearchResult::class.java
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return Gson().fromJson(jsonReader, json)
    }

    private fun toUtherV3BestSellingRanking(inputStream: InputStream): UtherBestSellingRanking {
        val json = UtherBestSellingRanking::class.java
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return Gson().fromJson(jsonReader, json)
    }

    private fun toUtherV3Product(inputStream: InputStream): com.yahoo.mobile.client.android.monocle.model.uther3.UtherProduct {
        val json = com.yahoo.mobile.client.android.monocle.model.uther3.UtherProduct::class.java
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return Gson().fromJson(jsonReader, json)
    }

    private fun toUtherV3SearchResult(inputStream: InputStream): com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult {
        val json = com.yahoo.mobile.client.android.monocle.model.uther3.UtherSearchResult::class.java
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return Gson().fromJson(jsonReader, json)
    }

    /**
     * This is the stream twin of parse(String). Likewise, each stream method below mirrors the
     * String method of the same name, using the same converter and arguments.
     */
    fun parse(inputStream: InputStream): MNCSearchResult {
        return UtherSearchResultConverter(toUtherSearchResult(inputStream)).toSearchResult()
    }

    fun parseV3(inputStream: InputStream): MNCSearchResult {
        return UtherSearchResultConverterV3(toUtherV3SearchResult(inputStream)).toSearchResult()
    }

    fun parseV3BestSellingRanking(inputStream: InputStream): MNCBestSellingRanking? {
        return UtherBestSellingRankingConverter().convertBestSellingRanking(
                toUtherV3BestSellingRanking(inputStream))
    }

    fun parseV3BigCrossPromotions(inputStream: InputStream): List<MNCPromotion> {
        return UtherBigCrossStorePromotionConverter(
                toUtherV3ProductPromotions(inputStream)).promotions
    }

    fun parseV3Coupons(inputStream: InputStream): List<MNCCoupon> {
        return UtherCouponConverterV3(toUtherV3CouponMap(inputStream)).coupons
    }

    fun parseV3ShipCodePromotions(inputStream: InputStream): List<MNCPromotion> {
        return UtherShipCodePromotionConverter(
                toUtherV3ProductPromotions(inputStream)).promotions
    }

    /**
     * Stream version of the coupon-map helper, with the same empty-map fallback when Gson returns
     * null.
     */
    private fun toUtherV3CouponMap(inputStream: InputStream): Map<String, UtherCoupon> {
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        val type: Type = object : TypeToken<Map<String, UtherCoupon?>?>() {}.type
        return Gson().fromJson<Map<String, UtherCoupon>?>(jsonReader, type) ?: emptyMap()
    }

    private fun toUtherV3EventTags(inputStream: InputStream): List<UtherEventTag> {
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        val type: Type = object : TypeToken<List<UtherEventTag?>?>() {}.type
        return Gson().fromJson(jsonReader, type) ?: emptyList()
    }

    /**
     * Both promotion parsers use this helper. Parsing advances the given stream, so a stream
     * already read by one promotion method cannot be parsed again by the other.
     */
    private fun toUtherV3ProductPromotions(inputStream: InputStream): List<UtherPromotion> {
        val jsonReader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        val type: Type = object : TypeToken<List<UtherPromotion?>?>() {}.type
        return Gson().fromJson(jsonReader, type) ?: emptyList()
    }

    fun parseV3ProductEvents(inputStream: InputStream): List<MNCEvent?>? {
        return UtherEventConverterV3(MNCSearchConditionData()).convertEvents(
                toUtherV3EventTags(inputStream))
    }

    fun parseV3Product(inputStream: InputStream): MNCProduct {
        return UtherProductConverterV3().convertProduct(toUtherV3Product(inputStream), 0, 0)
    }

    /**
     * Uses the same fixed arguments as parseProduct(String): two zeros, an empty cross-store
     * promotion list and default search conditions.
     */
    fun parseProduct(inputStream: InputStream): MNCProduct {
        return UtherProductConverter().convertProduct(
                toUtherProduct(inputStream), 0, 0,
                UtherCrossStorePromotionConverter(emptyList()),
                UtherEventConverter(MNCSearchConditionData()))
    }
}
