/*
 * Lists the kinds of feature hint. Each constant except AddToCart links through KDoc to a
 * configuration class that fills in a FeatureHint.Builder.
 */
package com.yahoo.mobile.client.android.monocle.featurecue

enum class MNCFeatureHintType {
  AddToCart,

  /**
   * See [SrpItemLongClickFeatureHintConfiguration].
   */
  SrpItemLongClick,

  /**
   * See [RelatedStoreDdLikeFeatureHintConfiguration].
   */
  RelatedStoreDdLike,

  /**
   * See [ProductCompareDdFeatureHintConfiguration].
   */
  ProductCompareDd,

  /**
   * See [PriceCompareChallengeFeatureHintConfiguration].
   */
  PriceCompareChallenge,
}
