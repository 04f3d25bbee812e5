/*
 * Parcelable pair of drawable resource ids for the permanent menu toggle, one for each selection
 * state.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable

import androidx.annotation.DrawableRes

import com.yahoo.mobile.client.android.tripledots.R

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSPermanentMenuStyle(
    @DrawableRes val selectedToggleIconId: Int = R.drawable.tds_vt_ic_permanent_menu_fill,
    @DrawableRes val unSelectedToggleIconId: Int = R.drawable.tds_vt_ic_permanent_menu
) : Parcelable
