/*
 * Parameterless marker annotation for functions and property accessors, kept at runtime so
 * reflection can find it.
 */
package com.yahoo.mobile.client.android.monocle.ads.network.converter

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonResponse
