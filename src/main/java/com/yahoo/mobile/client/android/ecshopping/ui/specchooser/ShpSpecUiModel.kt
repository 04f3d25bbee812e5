/*
 * Sealed root type, so its implementations must share this module and package.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

sealed interface ShpSpecUiModel
