/*
 * Runtime-retained marker for functions and property getters or setters, with a testGetError flag
 * that defaults to false.
 */
package com.yahoo.mobile.client.android.ecauction.models.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class ECDataModelParser(val testGetError: Boolean = false)
