/*
 * Wraps an optional list of magazine colors, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpAiMagazineAllColors(val colors: List<ShpAiMagazineColor>? = null)
