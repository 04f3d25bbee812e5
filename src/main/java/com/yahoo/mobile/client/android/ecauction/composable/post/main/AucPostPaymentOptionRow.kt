/*
 * Renders the payment row of a post form: a title, a strip of icons for the payments the seller
 * picked, and a trailing arrow tinted with the theme's primary color. The incoming set is first
 * reduced in a remembered block, so several enum values can share one icon and unsupported values
 * drop out. The content slot then tests that reduced set for each supported kind in a fixed
 * sequence. That sequence, not the order of the input set, decides the order of the icons on
 * screen. A preview function draws the same row once for each sample set.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.composable.post.AucPostOptionRow
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostPaymentSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableSet

/**
 * @param enabledPayments payments choosed by user
 */
@Composable
fun AucPostPaymentOptionRow(
    enabledPayments: ImmutableSet<AucPayment>?,
    modifier: Modifier = Modifier,
    titleColor: Color? = null
) {
    // Credit card installment variants are shown as a single credit card entry
    val paymentGroup = remember(enabledPayments) {
        // mapNotNull followed by toSet merges duplicates, so {CREDIT_CARD_3, CREDIT_CARD_12, CASH}
        // becomes {CREDIT_CARD, CASH} and shows two icons. A null input falls through orEmpty to
        // an empty set. The block reruns only when the enabledPayments key changes.
        enabledPayments?.mapNotNull {
            // Any AucPayment value without a branch here reaches else and yields null, which
            // mapNotNull discards, so that value never gets an icon.
            when (it) {
                AucPayment.CASH -> AucPayment.CASH
                AucPayment.CREDIT_CARD,
                AucPayment.CREDIT_CARD_3,
                AucPayment.CREDIT_CARD_6,
                AucPayment.CREDIT_CARD_12,
                AucPayment.CREDIT_CARD_24
                    -> AucPayment.CREDIT_CARD

                // These identity branches keep the store and post office payments in the set.
                // Showing a new payment kind needs both a branch here and a matching contains
                // check in the Row below.
                AucPayment.CVS_FAMILY_MART -> AucPayment.CVS_FAMILY_MART
                AucPayment.CVS_SEVEN -> AucPayment.CVS_SEVEN
                AucPayment.CVS_HILIFE -> AucPayment.CVS_HILIFE
                AucPayment.POST_OFFICE -> AucPayment.POST_OFFICE
                else -> null
            }
        }?.toSet().orEmpty()
    }


    // The painter is resolved here, outside the slot lambdas, so the indicator can reuse the
    // remembered instance.
    val rightArrowIcon = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.auc_vt_ic_promotion_detail_more))

    // The caller's modifier is applied to this Surface. The inner option row always fills the
    // width and adds 16dp horizontal and 12dp vertical padding.
    Surface(modifier = modifier) {
        // The title comes from a string resource, and titleColor is passed through unchanged, null
        // included.
        AucPostOptionRow(
            title = stringResource(id = R.string.auc_mainpost_product_payment),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            titleColor = titleColor,
            content = {
                if (paymentGroup.isNotEmpty()) {
                    // This Row is emitted only when at least one payment survives the mapping
                    // above, so an empty or null selection leaves the content slot blank.
                    Row(
                        modifier = modifier
                            .padding(vertical = 2.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The checks run in a fixed sequence: cash, credit card, Family Mart,
                        // 7-Eleven, Hi-Life, then post office. Each icon is 20dp, and the Row puts
                        // 10dp between icons.
                        if (paymentGroup.contains(AucPayment.CASH)) {
                            Image(
                                painter = painterResource(id = R.drawable.auc_icon_cash),
                                contentDescription = "cash icon",
                                modifier = Modifier
                                    .size(20.dp)
                            )
                        }

                        // After the mapping above, this one check covers all five credit card
                        // values, so at most one credit card icon appears.
                        if (paymentGroup.contains(AucPayment.CREDIT_CARD)) {
                            Image(
                                painter = painterResource(id = R.drawable.auc_icon_creditcard),
                                contentDescription = "credit card icon",
                                modifier = Modifier
                                    .size(20.dp)
                            )
                        }

                        if (paymentGroup.contains(AucPayment.CVS_FAMILY_MART)) {
                            Image(
                                painter = painterResource(id = R.drawable.auc_icon_fami),
                                contentDescription = "family mart icon",
                                modifier = Modifier
                                    .size(20.dp)
                            )
                        }

                        if (paymentGroup.contains(AucPayment.CVS_SEVEN)) {
                            Image(
                                painter = painterResource(id = R.drawable.auc_icon_seven),
                                contentDescription = "seven icon",
                                modifier = Modifier
                                    .size(20.dp)
                            )
                        }

                        if (paymentGroup.contains(AucPayment.CVS_HILIFE)) {
                            Image(
                                painter = painterResource(id = R.drawable.auc_icon_hilife),
                                contentDescription = "hilife icon",
                                modifier = Modifier
                                    .size(20.dp)
                            )
                        }

                        // This is the last icon check. A value that the mapping keeps but that no
                        // check here matches stays in the set without drawing anything.
                        if (paymentGroup.contains(AucPayment.POST_OFFICE)) {
                            Image(
                                painter = painterResource(id = R.drawable.auc_icon_post),
                                contentDescription = "post office icon",
                                modifier = Modifier
                                    .size(20.dp)
                            )
                        }
                    }
                }
            },
            indicator = {
                Image(
                    painter = rightArrowIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(24.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
                )
            }
        )
    }
}

/**
 * Compose tooling calls this preview once for each set the sample provider supplies.
 */
@Preview
@Composable
private fun AucPostTextOptionRowPreview(
    @PreviewParameter(provider = AucPostPaymentSampleProvider::class) payments: Set<AucPayment>
) {
    AuctionTheme {
        // The Set is converted to an ImmutableSet to match the parameter type. titleColor is left
        // at its null default.
        AucPostPaymentOptionRow(enabledPayments = payments.toImmutableSet(), modifier = Modifier.fillMaxWidth())
    }
}
