/*
 * Shared transaction setup that adds the change to the back stack without a name and applies the
 * default animation.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation

internal object SubmitDraftBackStack : (FragmentTransaction) -> Unit {
    override fun invoke(transaction: FragmentTransaction) {
        transaction
            .addToBackStack(null)
            .applyDefaultAnimation()
    }
}
