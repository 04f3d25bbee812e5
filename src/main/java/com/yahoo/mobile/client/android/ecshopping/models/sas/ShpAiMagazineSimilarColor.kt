/*
 * Wraps an optional list of themes read from the similarColors key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpAiMagazineSimilarColor(val similarColors: List<ShpAiMagazineTheme>? = null)
