/*
 * Sets isMine on each rating and returns the same objects in a new list.
 */
package com.yahoo.mobile.client.android.ecauction.models

// mark Rating list as mine
fun List<AucOrderRatingInfo.Rating>.markAsMine(isMine: Boolean): List<AucOrderRatingInfo.Rating> {
    val mutableList = mutableListOf<AucOrderRatingInfo.Rating>()
    for (rating in this) {
        // This mutates the shared objects, so the receiver list sees the flag too.
        rating.isMine = isMine
        mutableList.add(rating)
    }
    return mutableList
}
