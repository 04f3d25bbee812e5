package com.yahoo.mobile.client.android.ecauction.tracking

import androidx.compose.runtime.internal.StabilityInferred

/**
 * A model class to estimate impression tracking metrics
 * @param listingId the commodity Id of this impression object
 * @param sellerId who sells this commodity
 * @param categoryPath category path of this commodity
 */
sealed class ImpressionModel(val listingId: String? = null, val sellerId: String, val categoryPath: List<String>) {
    /**
     * Recomputed on every read. Non-empty segments are joined with underscores, so ["12", "",
     * "345"] gives "12_345". Only an empty list yields "NA". A list holding only empty strings
     * still takes the join branch. SocialDd with a null catId gets an empty list and so "NA".
     */
    val composedCategoryPath: String
        get() = if (categoryPath.isNotEmpty()) categoryPath.filter { it.isNotEmpty() }.joinToString("_") else "NA"

    /**
     * Data model for SRP page
     * @param listingId the commodity Id of this impression object
     * @param sellerId who sells this commodity
     * @param categoryPath category path of this commodity
     * @param query the query text input by user
     */
    @StabilityInferred(parameters = 1)
    class Srp(
        val query: String?,
        val adType: String,
        listingId: String,
        sellerId: String,
        categoryPath: List<String>
    ) : ImpressionModel(listingId, sellerId, categoryPath)

    /**
     * Data model for Social DD page
     *
     * The category path is built from [catId]; it is empty when [catId] is null.
     *
     * @param query the query text input by user
     * @param sellerId who sells this commodity
     * @param catId category id of the tag in this cotegory page
     */
    @StabilityInferred(parameters = 1)
    class SocialDd(
        val query: String?,
        sellerId: String,
        catId: String?
    ) : ImpressionModel(null, sellerId, (catId?.let { listOf(it) } ?: emptyList()))

    /**
     * Data model for Live Page
     * @param sellerId who sells this commodity
     * @param catId category id of the tag in this cotegory page
     */
    @StabilityInferred(parameters = 1)
    class Live(sellerId: String, catId: String) :
        ImpressionModel(sellerId = sellerId, categoryPath = listOf(catId))

    /**
     * Data model for Category Page
     * @param listingId the commodity Id of this impression object
     * @param sellerId who sells this commodity
     * @param categoryPath category path of this commodity
     */
    @StabilityInferred(parameters = 1)
    class Category(val adType: String,listingId: String, sellerId: String, categoryPath: List<String>) :
        ImpressionModel(listingId, sellerId, categoryPath)

    /**
     * Data model for Booth Page
     * @param listingId the commodity Id of this impression object
     * @param sellerId who sells this commodity
     * @param categoryPath category path of this commodity
     */
    @StabilityInferred(parameters = 1)
    class Booth(listingId: String, sellerId: String, categoryPath: List<String>) :
        ImpressionModel(listingId, sellerId, categoryPath)
}
