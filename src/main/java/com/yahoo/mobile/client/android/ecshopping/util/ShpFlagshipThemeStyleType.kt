/*
 * Marks the Int style value given to ShpFlagshipTheme; kept in source only.
 */
package com.yahoo.mobile.client.android.ecshopping.util

@Retention(AnnotationRetention.SOURCE)
annotation class ShpFlagshipThemeStyleType
