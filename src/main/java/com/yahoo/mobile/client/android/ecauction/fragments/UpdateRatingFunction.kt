/*
 * Function object passing each rating value, possibly null, through to the booth fragment's
 * updateRating.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.RatingInfo

internal class UpdateRatingFunction(private val fragment: AucBoothFragment) :
    (RatingInfo?) -> Unit {

    override fun invoke(p1: RatingInfo?) {
        fragment.updateRating(p1)
    }
}
