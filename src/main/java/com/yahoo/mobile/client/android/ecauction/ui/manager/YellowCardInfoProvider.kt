/*
 * Every member has a default (no rows, and null notice text and click events), so an implementer
 * overrides only what its yellow card shows.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View

import androidx.core.util.Pair

import com.yahoo.mobile.client.android.libs.ecmix.utils.insertPeriodically

interface YellowCardInfoProvider {
    val yellowCardLayoutRows: List<View?>
        get() {
        return emptyList()
    }
    val noticeText: CharSequence?
        get() {
        return null
    }
    val showShippingSheetBtnClickEvent: Pair<String, *>?
        get() {
        return null
    }
    val noticeClickEvent: Pair<String, *>?
        get() {
        return null
    }
    fun formatTextWithSpace(srcText: String): String {
        // Passes a space and period 4 to insertPeriodically, and turns a null result into an empty
        // string.
        return srcText.insertPeriodically(" ", 4) ?: ""
    }
}
