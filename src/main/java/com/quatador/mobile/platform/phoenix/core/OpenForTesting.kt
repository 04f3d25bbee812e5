package com.quatador.mobile.platform.phoenix.core

/**
 * Marks a class or member that tests may override or mock.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class OpenForTesting
