package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R

/**
 * The feature cue that introduces the metro express promo button of the filter bar.
 */
class MetroExpressFeatureCueConfiguration : MNCFeatureCueConfiguration() {
    override fun setup(builder: FeatureCue.Builder) {
        with(builder) {
            setTitleText(string(R.string.ymnc_metro_express))
            setDescText(string(R.string.ymnc_featurecue_metro_express_desc))
        }
    }
}
