/*
 * Adapts the shared super search view for shopping. It skips the default suggestion source and
 * adds an image search action button once inflation finishes. At construction it installs a
 * tracker that reports screen views to Firebase. The image button passes this view itself to the
 * image search helper, together with the activity found from the clicked view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.searchview.ECSuperSearchView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSearchViewTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ECSuperSearchView(context, attrs, defStyleAttr) {

    /**
     * Left empty so the base class never sets up its default suggestion source for this view.
     */
    override fun setupDefaultSearchSuggestionDataSource(lifecycleOwner: LifecycleOwner) {
        // NOOP
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Inflated with attachToRoot false so that addActionButton, not the inflater, places the
        // button in the view.
        addActionButton(
            LayoutInflater.from(context).inflate(
                R.layout.shp_search_image_search,
                this,
                false
            ).apply {
                setOnClickListener { view ->
                    ShpSearchUtils.openImageSearch(
                        ShpViewUtils.getActivity(view),
                        this@ShpSearchView
                    )
                }
            }
        )
    }

    init {
        setTracker(object : IMNCSearchViewTracker {
            override fun logScreen(conditionData: MNCSearchConditionData) {
                val spaceId = 964313124L
                // Takes the first space id map entry whose value equals the fixed id and uses its
                // key's screen name. When no entry matches, the screen is sent with an empty name.
                val screenName = MonocleEnvironment.config.spaceIdMap.entries.firstOrNull { it.value == spaceId }?.key?.screenName
                sendFirebaseScreen {
                    Bundle().shpScreenView(YI13NTracker.ScreenName(screenName ?: "", spaceId), "search", "search_start")
                }
            }
        })
    }
}
