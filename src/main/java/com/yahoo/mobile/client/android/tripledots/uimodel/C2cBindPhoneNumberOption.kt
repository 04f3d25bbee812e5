/*
 * Models one row of a phone-binding choice list: either no phone or one verified-status phone,
 * each variant carrying its own selection flag.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

sealed class C2cBindPhoneNumberOption {
    internal abstract val isSelected: Boolean

    data class None(override val isSelected: Boolean) : C2cBindPhoneNumberOption()

    data class PhoneNumber(
        val phoneInfo: C2cPhoneInfo,
        override val isSelected: Boolean,
    ) : C2cBindPhoneNumberOption()
}
