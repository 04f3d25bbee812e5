/*
 * Adapts the shared super search view for this app. At construction it installs a tracker whose
 * screen log goes to Firebase with a fixed space id. After inflation it adds an image-search
 * action button, but only when image search is supported. The override of
 * setupDefaultSearchSuggestionDataSource has an empty body, so this class sets up no default
 * suggestion source.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.SearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.searchview.ECSuperSearchView
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.imagesearch.MNCImageSearch
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSearchViewTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ECSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ECSuperSearchView(context, attrs, defStyleAttr) {
    init {
        setTracker(object : IMNCSearchViewTracker {
            override fun logScreen(conditionData: MNCSearchConditionData) {
                val sapiQueuedSpaceMap =
                    MonocleEnvironment.config.spaceIdMap.entries.find { it.value == 964313124L }
                FirebaseTracker.logScreen(
                    YI13NTracker.ScreenName(
                        name = sapiQueuedSpaceMap?.key?.screenName ?: "",
                        spaceId = 964313124L
                    ),
                    bundleOf(
                        "content_group" to "search",
                        "page_type" to "search_start"
                    )
                )
            }

        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (MNCImageSearch.isSupported()) {
            val action =
                LayoutInflater.from(context).inflate(R.layout.shp_search_image_search, this, false)
            action.setOnClickListener {
                // This view passes itself as the related search view, matching what ECSearchBox
                // receives through setRelatedSearchView.
                SearchUtils.openImageSearch(ViewUtils.getActivity(it), this)
            }
            addActionButton(action)
        }
    }

    override fun setupDefaultSearchSuggestionDataSource(lifecycleOwner: LifecycleOwner) {

    }
}
