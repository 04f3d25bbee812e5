/*
 * Pairs an add-on with whether it is currently checked.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.addons

data class ECSuperCheckableAddon(
    val data: ECSuperAddon,
    val isChecked: Boolean
)
