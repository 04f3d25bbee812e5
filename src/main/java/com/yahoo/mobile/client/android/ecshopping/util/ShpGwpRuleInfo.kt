/*
 * Pairs a rule name with its description as an immutable value with data-class equality.
 */
package com.yahoo.mobile.client.android.ecshopping.util

data class ShpGwpRuleInfo(val ruleName: String, val description: String)
