/*
 * Animates the store card for a captured review into the activity's shared end position, then
 * clears the activity's pending store review.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import com.yahoo.mobile.client.android.ecstore.models.MyReview

internal class StoRatingActivityAnimateNextRatableCard3(private val activity: StoRatingActivity, private val nextRatableReview:
        MyReview) : () -> Unit {
            override fun invoke() {
                activity.binding.nextRatableStoreLayout
                    .startEnterAnimation(activity.nextRatableCardEndY, nextRatableReview)
                // The animation uses the review captured at construction, so clearing the field
                // afterwards leaves it intact.
                activity.nextRatableReview = null
            }
        }
