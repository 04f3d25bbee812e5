/*
 * Maps each permission error detail to a PermissionError by passing the fixed rule and the
 * detail's code to PermissionError.from; the rule is captured once and shared by every mapped
 * detail.
 */
package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.models.AucPermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionRule

private class PermissionErrorMapper(private val rule: PermissionRule) : Function1<AucPermissionError.Detail, PermissionError> {
    override fun invoke(it: AucPermissionError.Detail): PermissionError = PermissionError.from(rule, it.code)
}
