package com.yahoo.mobile.client.android.libs.ecmix.fragment

interface OnBackPressedListener {
    /**
     * When the user intends to go back by backward key
     */
    fun onBackPressed(): Boolean
}
