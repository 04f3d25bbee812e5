/*
 * Lists the actionbar style variants as a fixed set of enum constants.
 */
package com.yahoo.mobile.client.android.libs.ecmix.actionbar

/**
 * ActionBar styles.
 */
enum class ActionbarStyle {
    HOME_DEFAULT, HOME_GRADIENT, NAVIGATION_DEFAULT, NAVIGATION_GRADIENT, CLOSE_GRADIENT, SETTINGS_GRADIENT, FLASH_SALE_GRADIENT, NO_INDICATOR
}
