/*
 * Mutable prize row; the defaults give a blank name and a quantity of one.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

data class LotteryPrize(var name: String = "", var quantity: Int = 1)
