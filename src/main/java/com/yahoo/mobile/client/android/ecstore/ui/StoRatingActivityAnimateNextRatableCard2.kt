/*
 * Removes the next queued ratable product and starts its card's enter animation toward the
 * activity's end Y.
 */
package com.yahoo.mobile.client.android.ecstore.ui

internal class StoRatingActivityAnimateNextRatableCard2(private val activity: StoRatingActivity) : () -> Unit {
            override fun invoke() {
                // Each call shortens the list by one; an empty list throws.
                val product = activity.nextRatableProducts.removeAt(0)
                activity.binding.nextRatableProductLayout
                    .startEnterAnimation(activity.nextRatableCardEndY, product)
            }
        }
