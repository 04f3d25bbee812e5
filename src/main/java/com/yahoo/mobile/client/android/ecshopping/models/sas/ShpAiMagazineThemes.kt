/*
 * Names a group of themes and holds its optional theme list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpAiMagazineThemes(
    val name: String?,
    val themes: List<ShpAiMagazineTheme>? = null,
) {
}
