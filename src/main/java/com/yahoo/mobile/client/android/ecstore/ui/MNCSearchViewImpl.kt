/*
 * Search view that tints the voice-search button once its children are inflated, reacts to its
 * menu item expanding or collapsing according to isForceExpand, and builds the suggestion data
 * source it hands to the superclass. The collapse and expand handlers give the two modes different
 * outcomes: normal mode clears or focuses the input box, while force-expanded mode turns a
 * collapse into a back-press notification and keeps the view open.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MenuItem
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.search.MNCPromoAssistDataSourceImpl
import com.yahoo.mobile.client.android.libs.ecmix.searchview.ECSuperSearchView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.monocle.assist.MNCDefaultAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHotKeywordAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource

/**
 * MNC Search view implementation.
 */
class MNCSearchViewImpl : ECSuperSearchView {

    /**
     * Every constructor ends in the three-argument super constructor, with null attributes and a
     * zero default style where none are given.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Calling super first finishes inflation, so the voice button can be found by id.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<MaterialButton>(R.id.ymnc_button_voice_search).also {
            it.iconTint = ColorStateList.valueOf(color(R.color.sto_dolphin))
        }
    }

    /**
     * Returning true lets the collapse proceed; when force-expanded, it reports a back press and
     * returns false to keep the view open.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        return if (!isForceExpand) {
            resetInputBox()
            true
        } else {
            notifyOnBackPressed()
            false
        }
    }

    /**
     * Expansion is always allowed, but focus and keyboard are requested only outside
     * force-expanded mode.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        if (!isForceExpand) {
            requestInputBoxFocusAndShowKeyboard()
        }
        return true
    }

    /**
     * Builds one default source holding history, matched, hot keyword and promo sources, added in
     * that order, all sharing the given lifecycle owner.
     */
    override fun setupDefaultSearchSuggestionDataSource(lifecycleOwner: LifecycleOwner) {
        MNCDefaultAssistDataSource(lifecycleOwner).apply {
            addDataSource(MNCHistoryAssistDataSource(lifecycleOwner))
            addDataSource(MNCMatchedAssistDataSource(lifecycleOwner))
            addDataSource(MNCHotKeywordAssistDataSource(lifecycleOwner))
            addDataSource(MNCPromoAssistDataSourceImpl(lifecycleOwner))
        }.also {
            // set the super class's datasource property.
            setSearchSuggestionDataSource(it)
        }
    }
}
