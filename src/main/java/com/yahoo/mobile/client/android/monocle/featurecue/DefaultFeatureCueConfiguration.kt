/*
 * Gives every FeatureCue a common look: a themed title, grey text and button, a rectangular
 * highlighted background and a 5 dp anchor gap. It then passes the same builder to each custom
 * config.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

import android.content.Context
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R

/**
 * DefaultFeatureCueConfiguration is used to set default feature cue configuration with customized configs.
 */
class DefaultFeatureCueConfiguration(
    private val context: Context,
    private val customConfigs: List<MNCFeatureCueConfiguration>
) : MNCFeatureCueConfiguration() {

    override fun setup(builder: FeatureCue.Builder) {
        with(builder) {
            // The title color is resolved from the given Context's theme.
            setTitleColor(context.getStyledAttrs().getColor(R.attr.ymncLinkActive))
            setDescColorResource(R.color.ymnc_grey)
            setBtnColorResource(R.color.ymnc_srp_grey_dark)
            showHighlightBackground()
            setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.RECT)
            setHighlightBackgroundResource(R.color.ymnc_featurecue_bg)
            setAnchorGap(getDpInt(5))

            // Custom configs run after the defaults and in list order, so later setters win; an
            // empty list leaves only the defaults.
            customConfigs.forEach {
                it.setup(builder)
            }
        }
    }
}
