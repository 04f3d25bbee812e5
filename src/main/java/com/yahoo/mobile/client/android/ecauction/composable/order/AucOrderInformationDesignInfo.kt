@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Pass the same Measurer the ConstraintLayout measures with, or the design info will describe a
 * different layout.
 */
class AucOrderInformationDesignInfo(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    // Attaches the layout measurer as the design info provider of the semantics node.
    override fun invoke(semanticsReceiver: SemanticsPropertyReceiver) {
        semanticsReceiver.designInfoProvider = measurer
    }
}
