/*
 * Shows a title above a wrapping group of keyword chips built from a map of keyword to suggestion
 * data, and stays hidden while that map is empty. setData rebuilds the chips only when the key
 * sequence differs from the one it stored last time. It picks a primary or secondary chip layout
 * for each entry from its style. Each chip carries its data as a view tag and passes its clicks to
 * onKeywordClicked, which receives the chip view.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionStyle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

/**
 * Popular keyword container
 */
internal class MNCPopularKeywordView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView : TextView
    private val keywordFlexbox : FlexboxLayout
    // Copy of the last map given to setData; only its keys are used, to detect repeated data.
    private val currentKeywordMap = mutableMapOf<String, Any?>()

    /**
     * Click listener to receive view's click event
     */
    var onKeywordClicked: View.OnClickListener? = null

    init {
        View.inflate(context, R.layout.ymnc_assist_popular_keyword, this)
        titleView = findViewById(R.id.ymnc_assist_hot_keywords_title)
        keywordFlexbox = findViewById(R.id.ymnc_popular_keywords_container)
        isClickable = true
        orientation = VERTICAL
        // Starts hidden; only a non-empty map in setData makes it visible.
        visibility = View.GONE
    }

    private fun appendTextView(keyword: String, suggestionData: Any?) {
        val suggestionItemData = suggestionData as? MNCSuggestionItemData
        val keywordMargin = 8.getDpInt()
        // Entries whose data is not an MNCSuggestionItemData, including null, get the secondary
        // layout.
        val inflatedView = if (suggestionItemData?.style == MNCSuggestionStyle.PopularPrimaryButton) {
            R.layout.ymnc_assist_popular_keyword_label_primary.inflate(keywordFlexbox)
        } else {
            R.layout.ymnc_assist_popular_keyword_label_seconday.inflate(keywordFlexbox)
        }

        val keywordTextView = inflatedView.findViewById<TextView>(R.id.ymnc_assist_popular_keyword_text)
        keywordTextView.text = keyword
        // The uncast data is stored, so a click handler can read it back from the clicked view
        // under this tag id.
        inflatedView.setTag(R.id.ymnc_assist_tag_suggestion_data, suggestionData)
        inflatedView.setOnClickListener {
            // The listener is read at click time, so one assigned after setData still receives
            // clicks.
            onKeywordClicked?.onClick(it)
        }

        keywordFlexbox.addView(inflatedView)
        val params = inflatedView.layoutParams as FlexboxLayout.LayoutParams
        // Right and bottom margins of 8dp each give the gap between chips in a row and between
        // wrapped rows.
        params.setMargins(0, 0, keywordMargin, keywordMargin)
        inflatedView.layoutParams = params
    }

    /**
     * Set hot keyword list data to the component
     */
    fun setData(keywordMap: Map<String, Any?>) {
        // Keys are joined in iteration order, for example "a, b". A new map with the same keys in
        // the same order returns here even if its values differ, and so does an empty map
        // following an empty map.
        val isSame = keywordMap.keys.joinToString() == currentKeywordMap.keys.joinToString()
        if (isSame) {
            return
        }

        // An empty map keeps the old chips but hides the whole view below.
        if (keywordMap.isEmpty().not()) {
            keywordFlexbox.removeAllViews()
            keywordMap.entries.forEach { entry ->
                appendTextView(entry.key, entry.value)
            }
        }
        visibility = if (keywordMap.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        currentKeywordMap.clear()
        currentKeywordMap.putAll(keywordMap)
    }

    /**
     * Set main title to the component
     */
    fun setTitle(title: String) {
        titleView.text = title
    }
}
