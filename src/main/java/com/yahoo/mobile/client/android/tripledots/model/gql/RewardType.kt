/*
 * Lists the two reward kinds, each tied to the drawable shown as its icon.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import androidx.annotation.DrawableRes

import com.yahoo.mobile.client.android.tripledots.R

enum class RewardType(@DrawableRes val iconResId: Int) {
    Kimochi(R.drawable.tds_vt_ic_kimochi),
    Point(R.drawable.tds_vt_ic_yahoo_point)
}
