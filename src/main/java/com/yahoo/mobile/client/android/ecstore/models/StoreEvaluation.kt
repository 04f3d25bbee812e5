package com.yahoo.mobile.client.android.ecstore.models

/**
 * 店铺评价对象
 * 包含店家速度、回复速度、缺货率等评分指标
 */
data class StoreEvaluation @JvmOverloads constructor(
    @JvmField val shippingVelocity: String? = null,
    @JvmField val replyVelocity: String? = null,
    @JvmField val shortRate: String? = null
)
