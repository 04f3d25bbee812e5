/*
 * Renders a campaign coupon as bottom-sheet content: a title bar, a coupon card, labelled detail
 * rows, a notice with a tappable link, and a full-width button. CampaignBottomSheetScreen turns
 * the nullable Campaign fields into plain strings, using an empty string for null, and hands them
 * to CampaignContent, which builds the card and rows from them. The card and the redeem-period row
 * both format the redeem timestamps through buildDurationString; the card uses a date-only pattern
 * and the row a date-and-time pattern. Clicks leave the file only through two callbacks: link taps
 * go to onPromotionLinkClick with the link string, and both the title bar and the bottom button
 * call onCloseClick.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.MapiValue
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.composable.Tag
import com.yahoo.mobile.client.android.libs.ecmix.composable.TagStyle
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_10
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auction
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_grey_hair
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_masala
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

/**
 * Holds no state of its own, so the caller decides what a close or a link tap does.
 */
@Composable
fun CampaignBottomSheetScreen(
    campaign: Campaign,
    onCloseClick: () -> Unit,
    onPromotionLinkClick: (String) -> Unit
) {
    // navigationBarsPadding keeps the whole column, including the bottom button, above the system
    // navigation bar.
    Column(
        modifier = Modifier.navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AucBottomSheetTitleBar(onCloseClick = onCloseClick)
        // Every nullable field becomes a String here, so the composables below never see null; an
        // empty timestamp later makes the whole duration text empty.
        val title: String = campaign.title ?: ""
        val description: String = campaign.description ?: ""
        val redeemStartTs: String = campaign.redeemStartTs ?: ""
        val redeemEndTs: String = campaign.redeemEndTs ?: ""
        val couponImageLink: String = campaign.couponImageLink ?: ""
        // Each shipping type code is wrapped in MapiValue and looked up with AucShipment.of;
        // mapNotNull drops codes with no match or no delivery name, and the rest are joined with
        // the ideographic comma. For example, three codes of which one has no match give two names
        // joined as "A、B". A null list gives "" through the elvis, and a list where nothing
        // matches gives "" because joining an empty list yields an empty string.
        val payments: String = campaign.shippingTypes
            ?.mapNotNull { AucShipment.of(MapiValue(it))?.nameOfDelivery }
            ?.joinToString(separator = "、")
            ?: ""
        val promotionLink: String = campaign.promoLink ?: ""
        CampaignContent(
            title = title,
            description = description,
            redeemStartTs = redeemStartTs,
            redeemEndTs = redeemEndTs,
            imageUrl = couponImageLink,
            payment = payments,
            promotionLink = promotionLink,
            onPromotionLinkClick = { link -> onPromotionLinkClick(link) },
            onCloseClick = onCloseClick
        )
    }
}

/**
 * Draws the bordered coupon card, with the image on the left and, on the right, the title with an
 * optional tag, the description and a date-only redeem range. The caller's modifier is applied
 * before the border, so padding passed in sits outside the rounded outline.
 */
@Composable
fun CampaignCard(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    redeemStartTs: String,
    redeemEndTs: String,
    imageUrl: String,
    tag: String? = null
) {
    Card(modifier = modifier.border(1.dp, ecsuper_fuji_grey_hair, RoundedCornerShape(8.dp))) {
        // IntrinsicSize.Max makes the row as tall as its tallest child's intrinsic height. The
        // image's fillMaxHeight then matches the text column, and aspectRatio(1f) makes the image
        // a square of that height instead of letting it set the row height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .background(ecsuper_auc_10),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The same drawable serves as placeholder and error image, so an empty or failing
            // imageUrl, as in the previews, still shows the campaign icon.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f, false),
                placeholder = painterResource(id = R.drawable.auc_vt_ic_shipcode_campaign_with_bg),
                error = painterResource(id = R.drawable.auc_vt_ic_shipcode_campaign_with_bg),
                contentScale = ContentScale.FillHeight
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f, false) lets the title take only the width it needs, up to what
                    // remains beside the tag. A short title keeps the tag right after it, while a
                    // long one is cut to one line with an ellipsis and the tag stays visible.
                    Text(
                        text = title,
                        modifier = Modifier
                            .wrapContentWidth()
                            .weight(1f, false),
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // A null tag leaves the chip out entirely; CampaignContent always passes the
                    // all-applicable label.
                    if (tag != null) {
                        Tag(
                            modifier = Modifier.wrapContentWidth(),
                            style = TagStyle.FILLED,
                            text = tag,
                            contentColor = MaterialTheme.colorScheme.onPrimary,
                            containerColor = ecsuper_fuji_masala,
                        )
                    }
                }
                Text(
                    text = description,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(vertical = 4.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
                // Date-only pattern for the compact card; this text is empty when either timestamp
                // is empty.
                Text(
                    text = buildDurationString(redeemStartTs, redeemEndTs, "yyyy/MM/dd"),
                    modifier = Modifier.wrapContentWidth(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CampaignCardPreview() {
    // Previews do not run application start-up, so the ThreeTen backport is initialised here
    // before the card formats its timestamps.
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme {
        CampaignCard(
            title = "全商品限定!送料無料クーポン!",
            description = "1,000 円以上の購入で利用可能",
            redeemStartTs = "2030-04-01 00:00:00",
            redeemEndTs = "2030-05-31 23:59:59",
            imageUrl = "",
            tag = stringResource(id = R.string.auc_campaign_all_applicable),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}

/**
 * Lays out the scrollable sheet body from already-resolved strings, so it can be previewed without
 * a Campaign. The row order is fixed: card, redeem period, applicable products, payment, usage,
 * notice, then button. Only the card, the period, the payment text and the notice link vary with
 * the arguments; the other texts come from string resources.
 */
@Composable
fun CampaignContent(
    title: String,
    description: String,
    redeemStartTs: String,
    redeemEndTs: String,
    imageUrl: String,
    payment: String,
    promotionLink: String,
    onPromotionLinkClick: (String) -> Unit,
    onCloseClick: () -> Unit
) {
    // verticalScroll lets the body scroll when the sheet is shorter than its content, while the
    // title bar drawn by the caller stays outside the scroll.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CampaignCard(
            title = title,
            description = description,
            redeemStartTs = redeemStartTs,
            redeemEndTs = redeemEndTs,
            imageUrl = imageUrl,
            tag = stringResource(id = R.string.auc_campaign_all_applicable),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp)
        )
        // Uses the date-and-time pattern, so this row shows the start and end times that the
        // card's date-only range leaves out.
        CampaignTextItem(
            modifier = Modifier.padding(top = 20.dp),
            label = stringResource(id = R.string.auc_campaign_redeem_duration),
            description = buildDurationString(redeemStartTs, redeemEndTs, "yyyy/MM/dd HH:mm")
        )
        CampaignTextItem(
            modifier = Modifier.padding(top = 12.dp),
            label = stringResource(id = R.string.auc_campaign_applicable_products),
            description = stringResource(id = R.string.auc_campaign_all_products)
        )
        // Shows the joined delivery names built in CampaignBottomSheetScreen; when none matched,
        // the label still appears with an empty text below it.
        CampaignTextItem(
            modifier = Modifier.padding(top = 12.dp),
            label = stringResource(id = R.string.auc_campaign_payment),
            description = payment
        )
        CampaignTextItem(
            modifier = Modifier.padding(top = 12.dp),
            label = stringResource(id = R.string.auc_campaign_usage),
            description = stringResource(id = R.string.auc_campaign_usage_description)
        )
        // Written inline instead of as a CampaignTextItem because its body is an AnnotatedString
        // with a clickable part. The modifier chain matches CampaignTextItem but adds 20 dp below,
        // before the button.
        Column(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 20.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            CampaignTextItemLabel(text = stringResource(id = R.string.auc_campaign_notice))

            // The notice text and the detail text are joined into one AnnotatedString, with
            // promotionLink attached to the detail part through AppendLink, so the link travels
            // with that part of the text.
            val noticeDescription: AnnotatedString = buildAnnotatedString {
                append(stringResource(id = R.string.auc_campaign_notice_description))
                val detailDescription: String =
                    stringResource(id = R.string.auc_campaign_detail)
                AppendLink(
                    text = detailDescription,
                    link = promotionLink
                )
            }

            // Annotation clicks arrive as the link string and are forwarded unchanged to
            // onPromotionLinkClick.
            AucAnnotatedText(
                modifier = Modifier.wrapContentWidth(),
                text = noticeDescription,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface
                ),
                onAnnotationClick = { link -> onPromotionLinkClick(link) }
            )
        }
        // The button only runs onCloseClick, the same callback as the title bar close; it passes
        // no other event to the caller.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = ecsuper_auction),
            onClick = { onCloseClick() },
        ) {
            Text(
                text = stringResource(id = R.string.auc_campaign_receive),
                style = MaterialTheme.typography.labelLarge.copy(
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CampaignContentPreview() {
    // Initialised for the same reason as in CampaignCardPreview, since the content formats both
    // redeem timestamps.
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme {
        CampaignContent(
            title = "全商品限定!送料無料クーポン!",
            description = "1,000 円以上の購入で利用可能",
            redeemStartTs = "2030-04-01 00:00:00",
            redeemEndTs = "2030-05-31 23:59:59",
            imageUrl = "",
            payment = "クレジットカード、ネットバンク、銀行振込",
            promotionLink = "https://auctions.example",
            onPromotionLinkClick = {},
            onCloseClick = {}
        )
    }
}


/**
 * Shows a label over a body text, both start-aligned with 4 dp between them. The caller's modifier
 * comes first in the chain, so spacing such as top padding sits outside the 16 dp horizontal inset
 * added here.
 */
@Composable
fun CampaignTextItem(modifier: Modifier, label: String, description: String) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start
    ) {
        CampaignTextItemLabel(text = label)
        Text(
            text = description,
            modifier = Modifier.wrapContentWidth(),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            )
        )
    }
}

/**
 * Shared by every label row and by the notice, so all labels use the same semibold labelLarge
 * style.
 */
@Composable
private fun CampaignTextItemLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.wrapContentWidth(),
        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
    )
}

@Preview(showBackground = true)
@Composable
private fun CampaignTextItemPreview() {
    // Needs no ThreeTen set-up, because this item formats no timestamps.
    AuctionTheme {
        CampaignTextItem(
            modifier = Modifier,
            label = stringResource(id = R.string.auc_campaign_notice),
            description = "1回のお買い物につき、1アカウント1回まで利用可能です。"
        )
    }
}


/**
 * Formats a redeem range as "start - end" with the given pattern. Both timestamps must be
 * non-empty; if either is empty, the result is an empty string, so a range with a missing side is
 * never shown.
 */
private fun buildDurationString(startTs: String, endTs: String, pattern: String): String {
    return if (startTs.isNotEmpty() && endTs.isNotEmpty()) {
        "${ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(startTs, pattern)} - ${
            ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(endTs, pattern)
        }"
    } else ""
}
