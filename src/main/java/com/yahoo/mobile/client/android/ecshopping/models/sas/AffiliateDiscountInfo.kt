/*
 * Wraps one optional AffiliateDiscount, which stays null when none is given.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class AffiliateDiscountInfo (
	val affiliateDiscount: AffiliateDiscount? = null
)
