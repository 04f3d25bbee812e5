/*
 * Holds Long space IDs, one per search or listing screen. MNC_SPACE_ID_HASHTAG_LISTING and
 * MNC_SPACE_ID_SEARCH_LISTING carry the same number, so code keyed on the number alone cannot tell
 * those two screens apart.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

object ShpSearchConstants {

    // NoResult
    const val MNC_SPACE_ID_SEARCH_NO_RESULT: Long = 964313127
    // SimilarProducts
    const val MNC_SPACE_ID_SEARCH_SIMILAR: Long = 964321688
    // Category listing
    const val MNC_SPACE_ID_CATEGORY_LISTING: Long = 964313107
    // HashTag listing
    const val MNC_SPACE_ID_HASHTAG_LISTING: Long = 964320379
    // Condition Listing
    const val MNC_SPACE_ID_SEARCH_LISTING: Long = 964320379
    // Error page
    const val MNC_SPACE_ID_SEARCH_ERROR_PAGE: Long = 964320780
}
