package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View

import androidx.core.util.Pair

import com.yahoo.mobile.client.android.libs.ecmix.utils.insertPeriodically

/**
 * Every member has a default, so implementers override only what they show.
 */
interface YellowCardInfoProvider {
    fun getYellowCardLayoutRows(): List<View?> {
        return emptyList()
    }
    fun getNoticeText(): CharSequence? {
        return null
    }
    fun getShowShippingSheetBtnClickEvent(): Pair<String, *>? {
        return null
    }
    fun getNoticeClickEvent(): Pair<String, *>? {
        return null
    }
    fun formatTextWithSpace(srcText: String): String {
        // A null result from the spacing helper becomes an empty string.
        return srcText.insertPeriodically(" ", 4) ?: ""
    }
}
