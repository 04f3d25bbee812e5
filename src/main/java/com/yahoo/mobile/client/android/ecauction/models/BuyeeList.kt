/*
 * Wraps a nullable list of BuyeeItem entries, null by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import proguard.annotation.Keep

@Keep
data class BuyeeList(val list: List<BuyeeItem>? = null)
