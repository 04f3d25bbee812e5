/*
 * Pairs a store id with its banner image, both optional.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

class PromoBrand(@JvmField val storeId: String? = null, @JvmField val bannerImage: String? = null)
