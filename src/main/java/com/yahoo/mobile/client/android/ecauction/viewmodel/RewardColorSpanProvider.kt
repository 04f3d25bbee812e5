/*
 * Supplies a foreground color span using the auction orange color, for styling reward text.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.text.style.ForegroundColorSpan

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

private object RewardColorSpanProvider : Function0<ForegroundColorSpan> {
    override fun invoke(): ForegroundColorSpan {
        // Each call builds a fresh span rather than returning a cached one.
        return ForegroundColorSpan(color(R.color.auc_orange))
    }
}
