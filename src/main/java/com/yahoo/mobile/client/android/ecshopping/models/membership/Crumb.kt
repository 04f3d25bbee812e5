/*
 * Wraps a single nullable crumb string.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

data class Crumb(val crumb: String?)
