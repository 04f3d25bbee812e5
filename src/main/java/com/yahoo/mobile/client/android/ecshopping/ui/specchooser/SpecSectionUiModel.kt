/*
 * Holds a section title as a SpecUiModel, exposed to Java as a plain field.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import kotlin.jvm.JvmField

class SpecSectionUiModel(@JvmField val title: String) : SpecUiModel
