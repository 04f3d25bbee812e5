package com.yahoo.mobile.client.android.ecshopping.util

/**
 * Gift with purchase rule info
 */
class GwpRuleInfo(val ruleName: String, val description: String)
