/*
 * Wraps exactly one non-null PromotionDetail under the key promotion.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class PromotionData(@JvmField val promotion: PromotionDetail)
