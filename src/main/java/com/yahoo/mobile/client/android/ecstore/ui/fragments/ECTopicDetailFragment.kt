package com.yahoo.mobile.client.android.ecstore.ui.fragments

/**
 * Upper limit on the number of products counted for a topic, fixed at 100.
 */
private const val MAX_TOTAL_PRODUCT_COUNT = 100
