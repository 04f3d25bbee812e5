/*
 * Source-only marker annotation for store theme style type values.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ShpStoreThemeStyleType
