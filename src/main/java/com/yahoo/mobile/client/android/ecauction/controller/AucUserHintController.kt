/*
 * Shows a two-step tutorial of feature cues. The first step highlights the fake-home view with a
 * new-posting hint inside a circle. The second step highlights the my-account tab with a
 * new-settings hint. Radius, screen boundary and anchor gap are resolved once from dimension
 * resources in the first step and passed on to the second, so both cues share the same geometry.
 * The second step is started only from the first cue's listener, so it follows the user's reaction
 * to the first cue rather than appearing together with it.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucUserHintController(
    private val ibFakeHome: View,
    private val extraNavigationItemPlaceholder: View,
    private val myAccountTab: View?
) {

    /**
     * This is the entry point of the tutorial: one call to it runs both steps in order.
     */
    fun showNewPostingFeatureCue(activity: FragmentActivity) {
        val radius = pixelSize(R.dimen.auc_landing_tutorial_new_posting_settings_radius)
        val screenBoundary = pixelSize(R.dimen.common_space_8)
        val anchorGap = pixelSize(R.dimen.common_space_4)
        FeatureCue.Builder(activity, ibFakeHome)
            .setIcon(R.drawable.auc_tun_jiang_look_up_left)
            .setTitleText(string(R.string.auc_tutorial_new_posting))
            .showHighlightBackground()
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
            .setHighlightRadius(radius)
            .setScreenBoundary(screenBoundary)
            .setAnchorGap(anchorGap)
            .setEdgeToEdgeInfoProvider(
                EdgeToEdgeInfoProviderFactory().create(activity)
            )
            .setListener(object : FeatureCue.FeatureCueClickListener {
                // Button, cancel and content clicks all lead to the same next step, so the
                // settings cue follows whichever part of the first cue the user taps.
                override fun onFeatureCueButtonClick() {
                    showNewSettingsFeatureCue(activity, radius, screenBoundary, anchorGap)
                }

                override fun onFeatureCueCancelClick() {
                    showNewSettingsFeatureCue(activity, radius, screenBoundary, anchorGap)
                }

                override fun onFeatureCueContentClick() {
                    showNewSettingsFeatureCue(activity, radius, screenBoundary, anchorGap)
                }
            })
            .build()
            .show()
    }

    private fun showNewSettingsFeatureCue(
        activity: FragmentActivity,
        radius: Int,
        screenBoundary: Int,
        anchorGap: Int
    ) {
        // A null tab leaves nothing to anchor to, so the tutorial ends after the first cue.
        myAccountTab?.let {
            FeatureCue.Builder(activity, it)
                .setIcon(R.drawable.auc_tun_jiang_look_down_right)
                .setTitleText(string(R.string.auc_tutorial_new_settings))
                .showHighlightBackground()
                .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
                .setHighlightBackgroundResource(R.color.auc_transparent_50_black)
                .setHighlightRadius(radius)
                .setScreenBoundary(screenBoundary)
                .setAnchorGap(anchorGap)
                .setEdgeToEdgeInfoProvider(
                    EdgeToEdgeInfoProviderFactory().create(activity)
                )
                .build()
                .show()
        }
    }
}
