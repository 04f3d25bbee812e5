/*
 * Suspends until the fragment is at least STARTED, then passes the pair to showPairInner.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.whenStarted

private suspend fun LivePostFragment.showPairWhenStarted(pair: Pair<*, *>?) {
    whenStarted {
        showPairInner(pair)
    }
}
