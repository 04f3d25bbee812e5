/*
 * Adapts the shared super search view for this store. After inflation it recolours the voice
 * search button. It also replaces the default suggestion setup with one combined source built from
 * history, matched, hot keyword and promotion sources, all tied to the given lifecycle owner.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.search.StoPromoAssistDataSource
import com.yahoo.mobile.client.android.libs.ecmix.searchview.ECSuperSearchView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.monocle.assist.MNCDefaultAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHotKeywordAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource
import kotlin.jvm.JvmOverloads

internal class StoSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ECSuperSearchView(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // ColorStateList.valueOf gives the icon one colour for every state, pressed and disabled
        // included.
        findViewById<MaterialButton>(R.id.ymnc_button_voice_search)
            .iconTint = ColorStateList.valueOf(color(R.color.sto_dolphin))
    }

    /**
     * Does not call super, so only the combined source built here is installed; sources are added
     * in the order history, matched, hot keyword, promo.
     */
    override fun setupDefaultSearchSuggestionDataSource(lifecycleOwner: LifecycleOwner) {
        val dataSource = MNCDefaultAssistDataSource(lifecycleOwner)
        dataSource.addDataSource(
            MNCHistoryAssistDataSource(lifecycleOwner)
        )
        dataSource.addDataSource(
            MNCMatchedAssistDataSource(lifecycleOwner)
        )
        dataSource.addDataSource(
            MNCHotKeywordAssistDataSource(lifecycleOwner)
        )
        dataSource.addDataSource(
            StoPromoAssistDataSource(lifecycleOwner)
        )
        setSearchSuggestionDataSource(dataSource)
    }
}
