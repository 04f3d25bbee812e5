/*
 * Sets up the hint for long-clicking a search result item. It gives the FeatureHint.Builder only
 * its text, resolved from a string resource.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R

class SrpItemLongClickFeatureHintConfiguration : MNCFeatureHintConfiguration() {
  override fun setup(builder: FeatureHint.Builder) {
    builder.text(string(R.string.ymnc_featurehint_srp_item_long_click))
  }
}
