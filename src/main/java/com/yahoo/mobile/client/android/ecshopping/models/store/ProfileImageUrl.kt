/*
 * Holds a single optional image source string, null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ProfileImageUrl(val src: String? = null)
