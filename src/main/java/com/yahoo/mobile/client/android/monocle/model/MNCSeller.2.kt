package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty

/**
 * One decimal place in the default locale, e.g. 4.36 shows as "4.4".
 */
val MNCSeller.displayRatingAvg: String
    get() = "%.1f".format(ratingAvg)

fun MNCSeller.hasPromotion(): Boolean {
    return !promotionTitle.isNullOrEmpty()
}

fun MNCSeller.isBrandFlagship(): Boolean {
    return property == MNCProperty.Sas && storeTags.contains("brandFlagship")
}

fun MNCSeller.isYahooBestStore(): Boolean {
    return property == MNCProperty.Sas && storeTags.contains("yahooBestStore")
}

/**
 * Shopping sellers always get a badge; Sas sellers only when they are brand flagships.
 */
fun MNCSeller.shouldShowBadge(): Boolean {
    return property == MNCProperty.Shopping || isBrandFlagship()
}
