/*
 * Marker annotation that is kept only in source and is absent from compiled classes.
 */
package com.yahoo.mobile.client.android.ecstore.util

@Retention(AnnotationRetention.SOURCE)
annotation class SupportedABIs
