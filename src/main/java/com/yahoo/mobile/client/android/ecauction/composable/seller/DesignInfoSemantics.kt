/*
 * Stores a constraint layout measurer as the design info provider in a semantics block. The
 * file-level suppressions allow access to that property and the Measurer type, which the library
 * does not make visible to callers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * 將 measurer 設為 constraint layout 的 design info provider
 */
class DesignInfoSemantics(
    private val measurer: Measurer
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // The assignment is the whole effect: each invocation stores the measurer given at
        // construction on the receiver.
        semantics.designInfoProvider = measurer
    }
}
