/*
 * Builds the seller post-info-edit screen-view Bundle by passing a fixed screen name and two fixed
 * strings to aucScreenView.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenMyAccountPostInfoEdit : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountPostInfoEdit,
        "myauction_seller",
        "post_info_edit"
    )
}
