package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * Every parameter has a default, so a no-argument constructor exists; absent counts become 0 and
 * flags false. Timestamps stay as unparsed strings.
 */
data class PapiCampaign(
    val couponCode: String? = null,
    val description: String? = null,
    val expression: Expression? = null,
    val groupId: String? = null,
    val id: String? = null,
    val isPublic: Boolean = false,
    val isForFans: Boolean = false,
    val perCampaignQuantity: Int = 0,
    val perUserQuantity: Int = 0,
    val promoLink: String? = null,
    val redeemEndTs: String? = null,
    val redeemStartTs: String? = null,
    val redeemStopped: Boolean = false,
    val redeemedTotal: Int = 0,
    val rules: Rules? = null,
    val shippingTypes: List<String>? = null,
    val startTs: String? = null,
    val status: String? = null,
    val taggedOutputImages: List<TaggedOutputImage>? = null,
    val title: String? = null,
    val type: String? = null,
    val userId: String? = null
    ) {

  data class Expression(
      val categoryIdList: List<String>? = null,
      val useable: String? = null
  )

  data class QuantityThreshold(
      val discount: String? = null,
      val discountPercentage: String? = null,
      val threshold: Int = 0
  )

  data class RecordItem(
      val type: String? = null,
      val url: String? = null,
      val xy: String? = null
  )

  /**
   * Unlike the other classes here, Rules gives its fields no defaults, so both must be passed,
   * even as null, and Kotlin emits no no-argument constructor for it.
   */
  data class Rules(
      val quantityThreshold: QuantityThreshold?,
      val totalThreshold: TotalThreshold?
  )

  data class TaggedOutputImage(
      val records: List<RecordItem>? = null
  )

  /**
   * Same fields as QuantityThreshold, but a separate type, so instances of the two never compare
   * equal.
   */
  data class TotalThreshold(
      val discount: String? = null,
      val discountPercentage: String? = null,
      val threshold: Int = 0
  )
}
