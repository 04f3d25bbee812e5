/*
 * Cart checkout steps, each carrying the progress value shown for it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

enum class ShpCartProgressStep(val value: Int) {

    UNKNOWN(-1),

    STEP_PREVIEW(0),

    STEP_PAYMENT(1),

    STEP_PAYOK(2)
}
