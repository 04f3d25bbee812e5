/*
 * Holds a single nullable crumb string as a data class.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

data class ShpCrumb(val crumb: String?)
