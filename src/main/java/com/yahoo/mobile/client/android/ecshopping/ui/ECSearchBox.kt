/*
 * Builds a search bar from the shp_search_box layout, with a hint label, an image-search button
 * and a voice-search button. The image-search button is hidden when MNCImageSearch reports no
 * support. Taps on the buttons pass the host activity to SearchUtils. Image search also receives
 * the search view set by setRelatedSearchView, and voice search receives the current hint.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.SearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch

import java.lang.ref.WeakReference

class ECSearchBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * The weak reference does not keep the search view reachable. Until setRelatedSearchView is
     * called, or after the view is collected, image search receives null.
     */
    private var searchViewReference = WeakReference<ECSearchView>(null)
    private val searchHint: TextView
    private val imageSearch: ImageView
    private val voiceSearch: ImageView

    init {
        inflate(context, R.layout.shp_search_box, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        searchHint = findViewById(R.id.tv_search_hint)

        imageSearch = findViewById<ImageView>(R.id.iv_image_search).apply {
            setOnClickListener {
                SearchUtils.openImageSearch(ViewUtils.getActivity(it), searchViewReference.get())
            }
        }
        if (!MNCImageSearch.isSupported()) {
            imageSearch.visibility = View.GONE
        }

        voiceSearch = findViewById<ImageView>(R.id.iv_voice_search).apply {
            setOnClickListener {
                SearchUtils.openVoiceSearch(
                    ViewUtils.getActivity(it),
                    if (searchHint.text.isNullOrEmpty()) null else searchHint.text.toString()
                )
            }
        }

        // The background is set after inflation and replaces any background given by the XML
        // attributes.
        background = drawable(R.drawable.shp_bg_assist_input, context)
    }

    fun setRelatedSearchView(searchView: ECSearchView) {
        searchViewReference = WeakReference(searchView)
    }

    /**
     * Voice search reads this hint when tapped, so the hint set here becomes that search's
     * starting text.
     */
    fun setSearchHint(text: String?) {
        searchHint.text = text
    }
}
