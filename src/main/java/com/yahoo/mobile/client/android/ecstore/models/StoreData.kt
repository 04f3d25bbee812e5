/*
 * Wraps one ECStore, which stays null when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class StoreData(val store: ECStore?)
