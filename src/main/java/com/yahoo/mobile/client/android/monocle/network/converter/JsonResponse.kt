package com.yahoo.mobile.client.android.monocle.network.converter

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Marks a service method whose response is plain JSON rather than a GraphQL envelope, so
 * [GqlConverterFactory] leaves it to the next converter.
 */
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonResponse
