/*
 * Copies the title, description and highlight radius of one MNCFeatureCueWrapper onto a FeatureCue
 * builder and draws a circular highlight.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.monocle.uimodel.featurecue.MNCFeatureCueWrapper

/**
 * CustomFeatureCueConfiguration is used to set feature cue configuration.
 */
class CustomFeatureCueConfiguration(
    private val featureCueWrapper: MNCFeatureCueWrapper
) : MNCFeatureCueConfiguration() {

    override fun setup(builder: FeatureCue.Builder) {
        with(builder) {
            setDescText(featureCueWrapper.description)
            setTitleText(featureCueWrapper.title)
            // When used as a custom config of DefaultFeatureCueConfiguration, this runs after its
            // defaults, so CIRCLE replaces RECT and the 10 dp gap below replaces 5 dp.
            setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            setHighlightRadius(featureCueWrapper.highlightRadius)
            setAnchorGap(getDpInt(10))
            setScreenBoundary(getDpInt(9))
        }
    }
}
