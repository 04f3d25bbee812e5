/*
 * Three flags: no phone verified, phone invalid, show the add-phone button.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

data class C2cBindPhoneNumberFooter(
    val isNotVerifyAnyPhone: Boolean,
    val isNotValidPhone: Boolean,
    val showAddPhoneNumberBtn: Boolean
)
