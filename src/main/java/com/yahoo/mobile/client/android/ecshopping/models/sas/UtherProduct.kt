/*
 * Holds a product's current price as optional text.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class UtherProduct(val currentPrice: String? = null)
