/*
 * Sets up the product-compare hint. It gives the FeatureHint.Builder only text, resolved from a
 * string resource when setup is called.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R

class ProductCompareDdFeatureHintConfiguration : MNCFeatureHintConfiguration() {
  override fun setup(builder: FeatureHint.Builder) {
    builder.text(string(R.string.ymnc_featurehint_compare_products))
  }
}
