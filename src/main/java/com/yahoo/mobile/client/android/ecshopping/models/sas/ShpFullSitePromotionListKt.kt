/*
 * Defines a file-private constant holding the banner text that hides promotions.
 */
@file:JvmName("ShpFullSitePromotionListKt")

package com.yahoo.mobile.client.android.ecshopping.models.sas

private const val FULL_SITE_BANNER_NO_DISPLAY = "NO_DISPLAY"
