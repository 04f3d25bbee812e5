/*
 * Holds a store profile image source, null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ShpStoreProfileImageUrl(val src: String? = null)
