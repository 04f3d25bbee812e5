/*
 * Carries a nullable icon, text and url, compared by value.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CreditCardAD(val icon: String?, val text: String?, val url: String?)
