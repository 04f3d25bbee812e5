/*
 * Groups one main promoted brand with a list of other promoted stores; either may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class PromoBrands constructor(
        @JvmField val mainStore: MainPromoBrand? = null,
        @JvmField val stores: List<PromoBrand>? = null
)
