/*
 * Returns the localized required-field error message for the carousel bubble editor, resolving it
 * again on every call.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R

private object RequiredFieldErrorString : () -> String {
    override fun invoke(): String =
        string(R.string.tds_carousel_bubble_editor_error_required_field)
}
