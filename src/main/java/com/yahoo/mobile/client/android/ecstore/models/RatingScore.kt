/*
 * Holds four rating scores as strings; @JvmOverloads lets Java callers pass any leading subset.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class RatingScore @JvmOverloads constructor(
        @JvmField val ratingAverage: String? = null,
        @JvmField val quality: String? = null,
        @JvmField val service: String? = null,
        @JvmField val deliver: String? = null)
