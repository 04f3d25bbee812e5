/*
 * Holds the Coupons read from a myCoupons field, which may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class CouponsData(val myCoupons: Coupons?)
