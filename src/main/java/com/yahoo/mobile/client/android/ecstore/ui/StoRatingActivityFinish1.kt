/*
 * Closes the activity through superFinish, then passes zero for both resources so no exit
 * transition plays.
 */
package com.yahoo.mobile.client.android.ecstore.ui

internal class StoRatingActivityFinish1(private val activity: StoRatingActivity) : () -> Unit {
            override fun invoke() {
                activity.superFinish()
                activity.overridePendingTransition(0, 0)
            }
        }
