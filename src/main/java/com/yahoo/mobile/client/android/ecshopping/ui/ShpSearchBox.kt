/*
 * Builds a horizontal search bar from a layout that holds a hint text plus image search and voice
 * search icons, and gives it an input-style background. Each icon's click finds the hosting
 * activity from the clicked view. Image search also receives the search view last linked through
 * setRelatedSearchView. Voice search runs only when that activity is an ECShoppingActivity, and it
 * passes the current hint text along.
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
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import java.lang.ref.WeakReference

class ShpSearchBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Held weakly so this box does not keep the linked search view alive. It starts empty, so
     * image search gets null until setRelatedSearchView has been called.
     */
    private var searchViewReference: WeakReference<ShpSearchView> = WeakReference(null)
    private val searchHint: TextView
    private val imageSearch: ImageView
    private val voiceSearch: ImageView

    init {
        View.inflate(context, R.layout.shp_search_box, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        searchHint = findViewById(R.id.tv_search_hint)
        imageSearch = findViewById(R.id.iv_image_search)
        imageSearch.setOnClickListener {
            ShpSearchUtils.openImageSearch(ShpViewUtils.getActivity(it), searchViewReference.get())
        }
        voiceSearch = findViewById(R.id.iv_voice_search)
        voiceSearch.setOnClickListener {
            // With any other host activity, the voice click does nothing.
            val activity = (ShpViewUtils.getActivity(it) as? ECShoppingActivity) ?: return@setOnClickListener
            val searchHint = searchHint.text?.takeIf { it.isNotEmpty() }.toString()
            activity.performVoiceSearch(searchHint)
        }

        background = R.drawable.shp_bg_assist_input.drawable(context)
    }

    fun setRelatedSearchView(searchView: ShpSearchView) {
        searchViewReference = WeakReference(searchView)
    }

    fun setSearchHint(text: String?) {
        searchHint.text = text
    }
}
