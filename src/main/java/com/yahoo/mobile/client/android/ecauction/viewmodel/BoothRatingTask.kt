/*
 * Suspending wrapper that loads the booth rating through the view model.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

internal suspend fun boothRatingTask(model: AucBoothFragmentViewModel) {
    model.getBoothRating()
}
