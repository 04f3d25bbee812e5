/*
 * Sets up the price-compare challenge hint. It gives the builder text resolved from a string
 * resource, then sets an icon from a drawable resource.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R

class PriceCompareChallengeFeatureHintConfiguration : MNCFeatureHintConfiguration() {

  override fun setup(builder: FeatureHint.Builder) {
    builder.text(
        string(R.string.ymnc_featurehint_check_in_challenge))
        .iconDrawableRes(R.drawable.ymnc_vt_ic_kimochi)
  }
}
