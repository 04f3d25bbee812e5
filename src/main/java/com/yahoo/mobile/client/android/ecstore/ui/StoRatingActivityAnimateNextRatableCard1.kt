/*
 * Dequeues the first ratable product and animates its card into the shared end position.
 */
package com.yahoo.mobile.client.android.ecstore.ui

internal class StoRatingActivityAnimateNextRatableCard1(private val activity: StoRatingActivity) : () -> Unit {
            override fun invoke() {
                // Consumes the head of the queue; an empty list throws here.
                val product = activity.nextRatableProducts.removeAt(0)
                activity.binding.nextRatableProductLayout
                    .startEnterAnimation(activity.nextRatableCardEndY, product)
            }
        }
