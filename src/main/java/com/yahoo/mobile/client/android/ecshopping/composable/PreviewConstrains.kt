/*
 * Preview constants: a 360 by 640 dp, 160 dpi device spec and a Long dark background value.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

const val MDPI_SAMPLE_DEVICE = "spec:width=360dp,height=640dp,dpi=160"
const val DARK_BACKGROUND = 0xFF101518L
