/*
 * Integer codes for the four kinds of post, plus a source-retained IntDef annotation that lets
 * lint check that an annotated Int holds one of them.
 */
package com.yahoo.mobile.client.android.ecauction.event

import androidx.annotation.IntDef
import androidx.compose.runtime.internal.StabilityInferred
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Define post types
 */
@StabilityInferred(parameters = 1)
object PostType {
    const val ADD = 1
    const val EDIT = 2
    const val COPY = 3
    const val REOPEN = 4

    @IntDef(
        ADD,
        EDIT,
        COPY,
        REOPEN,
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
