/*
 * Holds an optional vouchers value, where null means none was supplied.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class MyVouchers(val myVouchers: ECVouchers?)
