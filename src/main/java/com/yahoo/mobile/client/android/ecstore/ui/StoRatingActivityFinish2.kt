/*
 * Finishes the activity via superFinish and passes zero for both transition resources to suppress
 * the exit animation.
 */
package com.yahoo.mobile.client.android.ecstore.ui

internal class StoRatingActivityFinish2(private val activity: StoRatingActivity) : () -> Unit {
            override fun invoke() {
                activity.superFinish()
                activity.overridePendingTransition(0, 0)
            }
        }
