/*
 * Holds the title text for one spec section in the spec chooser models.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

class ShpSpecSectionUiModel(val title: String): ShpSpecUiModel
