/*
 * Wraps one MarketingActivityDetail, which Kotlin types as non-null here.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class MarketingActivityDetailData(
    @JvmField
    val marketingActivityDetail: MarketingActivityDetail
)
