/*
 * Supplies sets of AucPayment values as preview parameters, so a Compose preview renders once per
 * set in the sequence. The sets run from empty up to five methods. They cover cash alone,
 * convenience-store mixes, credit card with instalment variants, and post office. The getter
 * builds a new sequence each time it is read.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.AucPayment

internal class AucPostPaymentSampleProvider : PreviewParameterProvider<Set<AucPayment>> {
    /**
     * There are eight sets: the empty one shows a row with no payment chosen, and the five-entry
     * sets are the longest lists among these samples.
     */
    override val values: Sequence<Set<AucPayment>>
        get() = sequenceOf(
            emptySet(),
            setOf(AucPayment.CASH),
            setOf(AucPayment.CASH, AucPayment.CVS_FAMILY_MART, AucPayment.CVS_SEVEN),
            setOf(AucPayment.CVS_FAMILY_MART, AucPayment.CVS_SEVEN, AucPayment.CVS_HILIFE),
            setOf(AucPayment.CREDIT_CARD, AucPayment.CVS_FAMILY_MART, AucPayment.CVS_SEVEN, AucPayment.CVS_HILIFE),
            setOf(
                AucPayment.CREDIT_CARD,
                AucPayment.CREDIT_CARD_3,
                AucPayment.CVS_FAMILY_MART,
                AucPayment.CVS_SEVEN,
                AucPayment.CVS_HILIFE,
            ),
            setOf(
                AucPayment.CREDIT_CARD,
                AucPayment.CREDIT_CARD_3,
                AucPayment.CREDIT_CARD_6,
                AucPayment.CREDIT_CARD_12,
                AucPayment.CREDIT_CARD_24,
            ),
            setOf(
                AucPayment.CASH,
                AucPayment.CVS_FAMILY_MART,
                AucPayment.CVS_SEVEN,
                AucPayment.CVS_HILIFE,
                AucPayment.POST_OFFICE,
            ),
        )
}
