/*
 * Builds the pay-ok screen-view Bundle, passing aucScreenView only a screen name and one fixed
 * string.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenPayOk : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.PayOk,
        "payok"
    )
}
