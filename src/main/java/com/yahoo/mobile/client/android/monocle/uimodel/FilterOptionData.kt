/*
 * Pairs a filter with its mutable checked flag, unchecked by default.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

data class FilterOptionData(val filter: MNCUiFilter, var isChecked: Boolean = false)
