/*
 * Renders the item-page "special offers" block: a fixed section title on the left and, beside it,
 * a column of tappable offer rows. ShpSpecialOffersView picks the title's vertical padding from
 * the inputs and then passes every list and callback unchanged to ShpGiftsAndOffersListView. That
 * view draws its sections in a fixed order, and each section tells its tap back to the caller
 * through its own callback. Within the gift and gift-with-purchase sections, flags choose between
 * a compact short-title list and a layout with thumbnails. Previews in light and night themes
 * render the whole block from mock data built at the end of the file.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppliedCampaignEventsItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCampaignEventsResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFilterCondition
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpGiftsItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMatchedResultsItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPropertyDeviceTagsItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRulesItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpUserRegistration
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreOngoingPromotionCode
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.convertToItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Public entry point. Each empty list or null argument makes its section draw nothing, so the
 * caller can pass every offer source and let this view leave out the ones with no content.
 * paddingStart applies only to the title text, because the Row's own start padding is 0, while
 * paddingEnd applies to the whole row.
 */
@Composable
fun ShpSpecialOffersView(
    availableGifts: ShpItemPageGifts?,
    promotionOffers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    promotionCodeOffers: List<ShpItemPageSpecialOffer.PromotionCodeOffer>,
    campaignEvents: ShpCampaignEventsResult?,
    redeemPointCampaigns: List<ShpRedeemPointCampaign>,
    pointOffers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    shippingCodeOffers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    isAllPromotionOffersHasShortTitle: Boolean,
    modifier: Modifier = Modifier,
    paddingStart: Int = 0,
    paddingEnd: Int = 0,
    enableGiftsSectionListUi: Boolean = false,
    isInShoppingPage: Boolean = true,
    onGiftsListViewClicked: () -> Unit = {},
    onGwpListViewClicked: (ShpItemPageSpecialOffer.SpecialOffer) -> Unit = {},
    onCampaignEventsListViewClicked: (ShpCampaignEventsItem) -> Unit = {},
    onRedeemPointCampaignClicked: (ShpRedeemPointCampaign) -> Unit = {},
    onPointClicked: (ShpItemPageSpecialOffer.SpecialOffer) -> Unit = {},
    onShippingCodeClicked: (List<ShpItemPageSpecialOffer.SpecialOffer>) -> Unit = {},
    onPromotionCodeSectionClicked: (List<ShpItemPageSpecialOffer.PromotionCodeOffer>) -> Unit = {},
) {
    // Larger title padding when only the gift section with images follows
    val containImage = isGiftSectionFirstItemContainImage(enableGiftsSectionListUi, isInShoppingPage, availableGifts)
    // The title gets 12dp of vertical padding only when the redeem-point, point and shipping-code
    // lists are all empty and the gift section would show images. In every other case it gets 4dp.
    // For example, with one point offer present, containImage no longer matters and the value is
    // 4.
    val paddingVertical = if (redeemPointCampaigns.isEmpty() &&
        pointOffers.isEmpty() &&
        shippingCodeOffers.isEmpty() && containImage
    ) {
        12
    } else {
        4
    }
    // The row is top-aligned, so the title lines up with the first offer row rather than sitting
    // at the vertical centre of a tall list.
    Row(
        modifier = modifier
            .background(ShpTheme.colors.shpBackgroundLevel2)
            .padding(start = 0.dp, end = paddingEnd.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The 12dp end padding is the gap between the title and the offer column.
        Text(
            modifier = Modifier
                .padding(start = paddingStart.dp, top = paddingVertical.dp, end = 12.dp, bottom = paddingVertical.dp),
            text = stringResource(R.string.shp_product_item_special_offer),
            style = TextStyle(
                color = ShpTheme.colors.shpTextItemPageSectionTitle,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
            ),
        )
        // Every input is forwarded unchanged. All layout choices for the offer rows are made
        // inside the list view.
        ShpGiftsAndOffersListView(
            availableGifts = availableGifts,
            promotionOffers = promotionOffers,
            promotionCodeOffers = promotionCodeOffers,
            campaignEvents = campaignEvents,
            redeemPointCampaigns = redeemPointCampaigns,
            pointOffers = pointOffers,
            shippingCodeOffers = shippingCodeOffers,
            isAllPromotionOffersHasShortTitle = isAllPromotionOffersHasShortTitle,
            enableGiftsSectionListUi = enableGiftsSectionListUi,
            isInShoppingPage = isInShoppingPage,
            onGiftsListViewClicked = onGiftsListViewClicked,
            onGwpListViewClicked = onGwpListViewClicked,
            onCampaignEventsListViewClicked = onCampaignEventsListViewClicked,
            onRedeemPointCampaignClicked = onRedeemPointCampaignClicked,
            onPointClicked = onPointClicked,
            onShippingCodeClicked = onShippingCodeClicked,
            onPromotionCodeSectionClicked = onPromotionCodeSectionClicked,
        )
    }
}

/**
 * Returns true when the gift section would start with thumbnail images rather than a short-title
 * list. The caller uses this only to choose the title padding.
 */
private fun isGiftSectionFirstItemContainImage(
    enableListUi: Boolean,
    isInShoppingPage: Boolean,
    availableGifts: ShpItemPageGifts?,
): Boolean {
    // On the shopping page, images require the list-UI flag, at least one gift and a short title
    // that is not valid. For example, enableListUi = true, isAtLeastOneGift = true and
    // isShortTitleValid = false gives true. If isShortTitleValid is true, the result is false.
    val containImage = if (isInShoppingPage) {
        enableListUi && availableGifts?.isAtLeastOneGift == true && !availableGifts.isShortTitleValid
    } else {
        // Off the shopping page, only the fixed gift list is checked: a null availableGifts, a
        // null list or an empty list gives false, and optional gifts are ignored.
        !availableGifts?.gift?.gifts.isNullOrEmpty()
    }
    return containImage
}

/**
 * Draws the gift tag row. Optional (selectable) gift groups come first, then the fixed gifts, each
 * as either a title with a short-title sublist or a title with thumbnails.
 */
@Composable
private fun GiftsSection(
    availableGifts: ShpItemPageGifts,
    onGiftsListViewClicked: () -> Unit,
    modifier: Modifier = Modifier,
    enableListUiFlag: Boolean = false,
    isInShoppingPage: Boolean = false,
) {
    // Both lists are copied with toList before the emptiness check and the loops below read them.
    val optionalGifts = availableGifts.optionalGifts.toList()
    val gifts = availableGifts.gift.gifts.toList()

    // return if no gift
    if (gifts.isEmpty() && optionalGifts.isEmpty()) {
        // With no fixed and no optional gifts, nothing is emitted, not even the tag or the arrow.
        return
    }

    // The compact list appears only when all three conditions hold. Otherwise the thumbnail layout
    // is used, including on the shopping page whenever the flag is off.
    val showListUi = isInShoppingPage && enableListUiFlag && availableGifts.isShortTitleValid
    // In list mode, the tag and arrow sit flush with the top (0dp) and the entries are spaced 20dp
    // apart. In thumbnail mode, both values are 8dp.
    val paddingVertical = if (showListUi) {
        0
    } else {
        8
    }
    val spacePadding = if (showListUi) {
        20
    } else {
        8
    }
    // The whole content area reports taps through onGiftsListViewClicked, which takes no
    // arguments, so the caller does not learn which gift was tapped.
    ShpTagArrowList(
        tagTitle = stringResource(R.string.shp_product_item_gift),
        onContentListViewClicked = onGiftsListViewClicked,
        tagTopPadding = paddingVertical,
        arrowIconTopPadding = paddingVertical,
        centerContent = {
            Column(
                verticalArrangement = Arrangement.spacedBy(spacePadding.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each optional group gets its own entry, titled with its maximum selectable
                // count. A null count is formatted as 0.
                optionalGifts.forEach { optionalGift ->
                    if (showListUi) {
                        // A gift with no short title adds an empty string, so it still takes a
                        // line in the sublist.
                        ShpTitleAndSublist(
                            stringResource(
                                R.string.shp_product_item_gift_added_selected_gifts,
                                optionalGift.maxSelectableGift ?: 0,
                            ),
                            optionalGift.gifts.map { it.shortTitle ?: "" },
                        )
                    } else {
                        // Titles are bold only on the shopping page.
                        ShpTitleThumbnailsItem(
                            title = stringResource(
                                R.string.shp_product_item_gift_added_selected_gifts,
                                optionalGift.maxSelectableGift ?: 0,
                            ),
                            availableGift = optionalGift,
                            useBoldTitle = isInShoppingPage,
                        )
                    }
                }
                // In list mode, fixed gifts with isAvailable false are dropped from the sublist.
                // In thumbnail mode, the whole gift object is passed on without that filter.
                if (gifts.isNotEmpty()) {
                    if (showListUi) {
                        ShpTitleAndSublist(
                            stringResource(R.string.shp_product_item_gift_added_gifts),
                            gifts.filter { it.isAvailable }.map { it.shortTitle ?: "" },
                        )
                    } else {
                        ShpTitleThumbnailsItem(
                            title = stringResource(R.string.shp_product_item_gift_added_gifts),
                            availableGift = availableGifts.gift,
                            useBoldTitle = isInShoppingPage,
                        )
                    }
                }
            }
        },
        modifier = modifier,
    )
}

/**
 * Draws one gift-with-purchase offer. When the offer has no sub-rules, it is a single entry.
 * Otherwise it draws one entry per rule.
 */
@Composable
private fun GiftWithPurchaseSection(
    promotionOffer: ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer,
    isAllPromotionOffersHasShortTitle: Boolean,
    onGwpListViewClicked: (ShpItemPageSpecialOffer.SpecialOffer) -> Unit,
) {
    val firstGiftShortTitle = promotionOffer.firstGiftShortTitle
    // The caller-supplied flag chooses the same 0/20dp or 8/8dp padding pair as the gift section,
    // so list-style and thumbnail-style rows keep matching spacing.
    val paddingVertical = if (isAllPromotionOffersHasShortTitle) {
        0
    } else {
        8
    }
    val paddingDistance = if (isAllPromotionOffersHasShortTitle) {
        20
    } else {
        8
    }
    // A tap passes the whole offer to onGwpListViewClicked, not the rule or gift that was touched.
    ShpTagArrowList(
        tagTitle = stringResource(R.string.shp_product_item_promotions_header_gift_with_purchase),
        onContentListViewClicked = { onGwpListViewClicked(promotionOffer) },
        tagTopPadding = paddingVertical,
        arrowIconTopPadding = paddingVertical,
        centerContent = {
            Column(
                verticalArrangement = Arrangement.spacedBy(paddingDistance.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Offers without sub-rules use the offer-level tagDesc as the title, with an empty
                // string when it is null.
                if (promotionOffer.subGwpRules.isEmpty()) {
                    // The short-title form needs a non-null, non-empty first short title and the
                    // flag to be true. If either is missing, the gift images are shown as
                    // thumbnails instead.
                    if (firstGiftShortTitle != null && firstGiftShortTitle.isNotEmpty() && isAllPromotionOffersHasShortTitle) {
                        ShpTitleAndSublist(
                            promotionOffer.tagDesc ?: "",
                            listOf(firstGiftShortTitle),
                        )
                    } else {
                        // The image list is converted to the gift model that the thumbnail item
                        // expects. Thumbnail titles here are always bold, unlike in the gift
                        // section.
                        ShpTitleThumbnailsItem(
                            title = promotionOffer.tagDesc ?: "",
                            availableGift = promotionOffer.giftImages.convertToItemPageGift(),
                            useBoldTitle = true,
                        )
                    }
                } else {
                    // Rules are drawn in list order. Each rule decides its own form, so
                    // short-title and thumbnail entries can be mixed within one offer.
                    promotionOffer.subGwpRules.forEach {
                        // A rule uses the short-title form only when its own isShortTitleInfoValid
                        // and the flag are both true. A null shortTitles gives an empty sublist
                        // under the title.
                        if (it.isShortTitleInfoValid && isAllPromotionOffersHasShortTitle) {
                            ShpTitleAndSublist(
                                it.title,
                                it.shortTitles ?: emptyList(),
                            )
                        } else {
                            ShpTitleThumbnailsItem(
                                title = it.title,
                                availableGift = it.giftImages.convertToItemPageGift(),
                                useBoldTitle = true,
                            )
                        }
                    }
                }
            }
        },
    )
}

/**
 * Emits one row per campaign event, all REWARD events first and then all LOTTERY events. Events of
 * any other type are not drawn, and a null lookup for either type is skipped.
 */
@Composable
private fun CampaignEventsSection(
    campaignEvents: ShpCampaignEventsResult,
    onCampaignEventsListViewClicked: (ShpCampaignEventsItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The type string is matched by getCampaignEventsByType. Each row's callback captures its own
    // event so the tap reports that event.
    campaignEvents.getCampaignEventsByType("REWARD")?.forEach {
        CampaignEventListItem(
            title = it.name ?: "",
            tagName = stringResource(R.string.shp_itempage_campaign_events_reward),
            onCampaignEventsListViewClicked = { onCampaignEventsListViewClicked(it) },
            modifier = modifier,
        )
    }

    campaignEvents.getCampaignEventsByType("LOTTERY")?.forEach {
        CampaignEventListItem(
            title = it.name ?: "",
            tagName = stringResource(R.string.shp_itempage_campaign_events_lottery),
            onCampaignEventsListViewClicked = { onCampaignEventsListViewClicked(it) },
            modifier = modifier,
        )
    }
}

/**
 * One campaign event row: the tag gets the campaign colour style, and a null event name has
 * already been turned into an empty title by the caller.
 */
@Composable
private fun CampaignEventListItem(
    title: String,
    tagName: String,
    onCampaignEventsListViewClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The border colour equals the background colour, so the tag shows no visible outline.
    ShpTagArrowList(
        tagTitle = tagName,
        tagStyle = ShpTagStyle(
            backgroundColor = ShpTheme.colors.shpTagYahooBg,
            textColor = ShpTheme.colors.shpLinkActive,
            borderColor = ShpTheme.colors.shpTagYahooBg,
        ),
        onContentListViewClicked = onCampaignEventsListViewClicked,
        centerContent = { ShpSpecialOfferOptionText(title = title) },
        modifier = modifier,
    )
}

/**
 * Draws one point offer: tagHead fills the tag and tagDesc is the text, with empty strings for
 * nulls.
 */
@Composable
private fun PointSection(
    offer: ShpItemPageSpecialOffer.PointOffer,
    modifier: Modifier = Modifier,
    onPointClicked: (ShpItemPageSpecialOffer.PointOffer) -> Unit = {},
) {
    // remember, keyed on the callback and the offer, keeps the same click lambda across
    // recompositions until either key changes.
    ShpTagArrowList(
        tagTitle = offer.tagHead ?: "",
        onContentListViewClicked = remember(onPointClicked, offer) { { onPointClicked(offer) } },
        centerContent = { ShpSpecialOfferOptionText(title = offer.tagDesc ?: "") },
        modifier = modifier,
    )
}

/**
 * Draws one redeem-point campaign with a fixed literal tag rather than a string resource, and its
 * title as text.
 */
@Composable
private fun RedeemPointCampaignSection(
    campaign: ShpRedeemPointCampaign,
    onClick: (ShpRedeemPointCampaign) -> Unit,
    modifier: Modifier = Modifier,
) {
    // As in the point section, the click lambda is remembered per callback and campaign, and it
    // reports the campaign itself.
    ShpTagArrowList(
        tagTitle = "回饋",
        onContentListViewClicked = remember(onClick, campaign) { { onClick(campaign) } },
        centerContent = { ShpSpecialOfferOptionText(title = campaign.title ?: "") },
        modifier = modifier,
    )
}

/**
 * Stacks the sections in this order: redeem-point campaigns, promotion codes, point offers,
 * shipping codes, gifts, gift-with-purchase offers, campaign events. Changing the order of the
 * statements below changes the order on screen.
 */
@Composable
private fun ShpGiftsAndOffersListView(
    availableGifts: ShpItemPageGifts?,
    promotionOffers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    promotionCodeOffers: List<ShpItemPageSpecialOffer.PromotionCodeOffer>,
    campaignEvents: ShpCampaignEventsResult?,
    redeemPointCampaigns: List<ShpRedeemPointCampaign>,
    pointOffers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    shippingCodeOffers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    isAllPromotionOffersHasShortTitle: Boolean,
    modifier: Modifier = Modifier,
    enableGiftsSectionListUi: Boolean = false,
    isInShoppingPage: Boolean = false,
    onGiftsListViewClicked: () -> Unit = {},
    onGwpListViewClicked: (ShpItemPageSpecialOffer.SpecialOffer) -> Unit = {},
    onCampaignEventsListViewClicked: (ShpCampaignEventsItem) -> Unit = {},
    onRedeemPointCampaignClicked: (ShpRedeemPointCampaign) -> Unit = {},
    onPointClicked: (ShpItemPageSpecialOffer.PointOffer) -> Unit = {},
    onShippingCodeClicked: (List<ShpItemPageSpecialOffer.SpecialOffer>) -> Unit = {},
    onPromotionCodeSectionClicked: (List<ShpItemPageSpecialOffer.PromotionCodeOffer>) -> Unit = {},
) {
    Column(modifier = modifier) {
        // Each campaign becomes its own row, and all rows share one callback.
        redeemPointCampaigns.forEach {
            RedeemPointCampaignSection(
                campaign = it,
                onClick = onRedeemPointCampaignClicked,
            )
        }

        // Promotion codes form a single section. A tap reports the full list that was passed in.
        if (promotionCodeOffers.isNotEmpty()) {
            ShpPromotionCodeSection(
                offers = promotionCodeOffers,
                onClick = { onPromotionCodeSectionClicked(promotionCodeOffers) },
            )
        }

        // Only PointOffer entries are drawn, and any other SpecialOffer in pointOffers is skipped.
        // This also lets the PointOffer-typed callback receive the caller's SpecialOffer handler.
        pointOffers.forEach {
            if (it is ShpItemPageSpecialOffer.PointOffer) {
                PointSection(
                    offer = it,
                    onPointClicked = onPointClicked,
                )
            }
        }

        // All shipping codes share one tappable section, unlike point offers, which get one row
        // each.
        if (shippingCodeOffers.isNotEmpty()) {
            ShippingCodeSection(
                offers = shippingCodeOffers,
                onShippingCodeClicked = onShippingCodeClicked,
            )
        }

        // Null gifts skip the section. Non-null gifts with both lists empty are filtered out
        // inside GiftsSection.
        if (availableGifts != null) {
            GiftsSection(
                availableGifts = availableGifts,
                onGiftsListViewClicked = onGiftsListViewClicked,
                enableListUiFlag = enableGiftsSectionListUi,
                isInShoppingPage = isInShoppingPage,
            )
        }

        // Only gift-with-purchase entries are drawn from promotionOffers. Every such offer gets
        // the same list-wide short-title flag.
        promotionOffers.forEach {
            if (it is ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer) {
                GiftWithPurchaseSection(
                    promotionOffer = it,
                    isAllPromotionOffersHasShortTitle = isAllPromotionOffersHasShortTitle,
                    onGwpListViewClicked = onGwpListViewClicked,
                )
            }
        }

        if (campaignEvents != null) {
            CampaignEventsSection(
                campaignEvents = campaignEvents,
                onCampaignEventsListViewClicked = onCampaignEventsListViewClicked,
            )
        }
    }
}

/**
 * A single clickable block that lists every shipping-code offer as a tag plus its description,
 * with one arrow on the right. topPadding defaults to 8dp and the bottom padding is fixed at 8dp.
 */
@Composable
private fun ShippingCodeSection(
    offers: List<ShpItemPageSpecialOffer.SpecialOffer>,
    modifier: Modifier = Modifier,
    topPadding: Int = 8,
    onShippingCodeClicked: (List<ShpItemPageSpecialOffer.SpecialOffer>) -> Unit = {},
) {
    // clickable comes before padding in the chain, so the ripple and the touch area cover the
    // padded space as well.
    Row(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = { onShippingCodeClicked(offers) },
            )
            .padding(top = topPadding.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) lets the text column take all the width left after the arrow, which keeps the
        // arrow at the far end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            offers.forEach {
                Row(verticalAlignment = Alignment.Top) {
                    // Nulls become empty strings, so an offer without tagHead still draws an empty
                    // tag.
                    ShpTag(
                        text = it.tagHead ?: "",
                        fontSize = 14.sp,
                        style = ShpTagStyle.filledSecondary(),
                        modifier = Modifier.padding(end = 8.dp),
                    )
                    ShpSpecialOfferOptionText(
                        title = it.tagDesc ?: "",
                    )
                }
            }
        }
        ShpArrowRight(modifier = Modifier.wrapContentWidth())
    }
}

/**
 * Light-theme preview, using the default background.
 */
@Preview(
    name = "Special Offers",
    group = "Light",
    showBackground = true,
)
/**
 * Night-mode preview with an explicit dark background colour, so the night palette is shown
 * against a matching backdrop.
 */
@Preview(
    name = "Special Offers",
    group = "Night",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
/**
 * The preview parameter provider supplies ongoing promotion codes. These are wrapped into
 * PromotionCodeOffer objects, and every other section is filled from the mock builders below.
 */
@Composable
private fun ShpSpecialOffersViewPreview(
    @PreviewParameter(ShpPromotionCodeOfferListParameterProvider::class) ongoingPromotionCodes: List<ShpStoreOngoingPromotionCode>,
) {
    // rememberUpdatedState holds the mapped list, which is rebuilt on every composition because
    // the map runs before the state call.
    val promotionCodeOffers by rememberUpdatedState(
        ongoingPromotionCodes.map {
            // Each promotion code needs the current Context to build its offer, so the map has to
            // run inside composition.
            ShpItemPageSpecialOffer.PromotionCodeOffer(LocalContext.current, it)
        },
    )
    ShpTheme {
        // The list-UI flag is on, isInShoppingPage keeps its default of true and the short-title
        // flag is true, so the gift and gift-with-purchase sections use the compact list wherever
        // the data allows it.
        ShpSpecialOffersView(
            availableGifts = provideMockedGift(),
            promotionOffers = provideMockedSpecialOffers(),
            promotionCodeOffers = promotionCodeOffers,
            campaignEvents = provideMockCampaignEventsResult(),
            redeemPointCampaigns = provideMockedRedeemPointCampaigns(),
            pointOffers = provideMockedPointOffers(),
            shippingCodeOffers = provideMockedShippingCodeOffers(),
            isAllPromotionOffersHasShortTitle = true,
            paddingStart = 12,
            paddingEnd = 12,
            enableGiftsSectionListUi = true,
        )
    }
}

@Composable
private fun provideMockedShippingCodeOffers(): List<ShpItemPageSpecialOffer.ShippingCodeOffer> {
    val context: Context = LocalContext.current
    // The two campaigns have the same discount description, so the preview shows two identical
    // shipping-code rows.
    val campaign = ShpStorePromotionCodeList.Campaign(discountDescription = "滿299折運費20")
    val campaign1 = ShpStorePromotionCodeList.Campaign(discountDescription = "滿299折運費20")

    val shippingCodeOffers = listOf(
        ShpItemPageSpecialOffer.ShippingCodeOffer(context, campaign),
        ShpItemPageSpecialOffer.ShippingCodeOffer(context, campaign1),
    )

    return shippingCodeOffers
}

/**
 * Builds one point offer whose tag and description fill the PointSection row. The deadline and url
 * are empty strings.
 */
@Composable
private fun provideMockedPointOffers(): List<ShpItemPageSpecialOffer.PointOffer> {
    val pointOffers = listOf(
        ShpItemPageSpecialOffer.PointOffer.create(
            id = "777",
            title = "超贈點 Test",
            deadline = "",
            url = "",
            tagHead = "超贈點",
            tagDescription = "3倍送",
        ),
    )

    return pointOffers
}

/**
 * Three redeem-point campaigns, each drawn as one row titled by its title. Only the first sets a
 * url, and the third uses a percent award type instead of points.
 */
private fun provideMockedRedeemPointCampaigns(): List<ShpRedeemPointCampaign> {
    val campaigns = listOf(
        ShpRedeemPointCampaign(
            id = "32712",
            title = "贈點活動測試-限定區子站父子類,無排除",
            description = "贈點活動測試-限定區,無排除",
            url = "/activity/activity950?p=all2-00-221004-alextest1",
            startTs = "2023-08-19T00:00:00+08:00",
            endTs = "2033-12-31T23:59:59+08:00",
            deliveryTs = "2034-01-20T00:00:00+08:00",
            awardMaxPointLimit = "120",
            awardType = "POINT",
            awardThresholdType = "ORDER_PRICE_ACC_THRESHOLD",
            awardCondition = "ONCE_A_DAY",
        ),
        ShpRedeemPointCampaign(
            id = "32715",
            title = "贈點活動測試-限定區,回饋點數上限",
            description = "贈點活動測試-限定區,回饋點數上限",
            startTs = "2023-08-22T00:00:00+08:00",
            endTs = "2033-12-31T23:59:59+08:00",
            deliveryTs = "2034-01-20T00:00:00+08:00",
            awardMaxPointLimit = "120",
            awardType = "POINT",
            awardPoint = "120",
            awardThresholdType = "ORDER_PRICE_ACC_THRESHOLD",
            awardCondition = "ONCE",
        ),
        ShpRedeemPointCampaign(
            id = "32716",
            title = "贈點活動測試-限定區,回饋%數上限",
            description = "贈點活動測試-限定區,回饋%數上限",
            startTs = "2023-08-22T00:00:00+08:00",
            endTs = "2033-12-31T23:59:59+08:00",
            deliveryTs = "2034-01-20T00:00:00+08:00",
            awardPercent = "5",
            awardType = "PERCENT",
            awardPoint = "200",
            awardThresholdType = "ORDER_PRICE_ACC_THRESHOLD",
            awardCondition = "ONCE",
        ),
    )

    return campaigns
}

/**
 * Builds one campaign event with the REWARD type, so the preview draws it under the reward tag and
 * draws no lottery row.
 */
private fun generateMockedCampaignEventsItem(): ShpCampaignEventsItem {
    // A single matched registration result that has no optional detail fields.
    val matchedResult = ShpMatchedResultsItem("MATCHED", "0", null, null)
    return ShpCampaignEventsItem(
        "2023-09-22T23:59:59+08:00",
        ShpUserRegistration(listOf(matchedResult), 0),
        "測試子站,限制門檻",
        "2023-08-22T00:00:00+08:00",
        listOf(
            ShpRulesItem(
                "0",
                "ORDER_ITEM_PRICE_THRESHOLD",
                null,
                "100",
                listOf(ShpGiftsItem("gift gift")),
            ),
        ),
        "REWARD",
        "5ddb0bc45c80cf97",
        "https://staging.shop.example/activity.ashx?p=all-00-0417-membersale",
        "2023-09-21T23:59:59+08:00",
        ShpFilterCondition(
            listOf("SUB::28"),
            listOf(
                ShpPropertyDeviceTagsItem(
                    listOf("PC", "MOBILE"),
                    "SHOPPING",
                ),
            ),
            listOf(),
        ),
        "Sam 測試子站,限制門檻",
        "RGT014292",
        "2023-09-25",
        "2023-08-21T17:00:00+08:00",
        null,
        0,
    )
}

/**
 * Builds one applied-events entry that lists two event codes, one of which matches the code of the
 * mocked campaign event.
 */
private fun generateMockedAppliedCampaignEventsItem(): ShpAppliedCampaignEventsItem =
    ShpAppliedCampaignEventsItem(listOf("RGT014292", "RGT014291"), "3331098")

/**
 * Pairs the applied list with the event list. Each list has one element.
 */
private fun provideMockCampaignEventsResult(): ShpCampaignEventsResult {
    return ShpCampaignEventsResult(
        listOf(generateMockedAppliedCampaignEventsItem()),
        listOf(generateMockedCampaignEventsItem()),
    )
}

/**
 * Four gift-with-purchase offers. The first three have no rules, so each is drawn as one entry
 * through the no-sub-rule branch.
 */
private fun provideMockedSpecialOffers(): List<ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer> {
    // The fourth offer has three images and two rules whose short-title info is valid. Because the
    // preview's flag is true, each rule is drawn as a title with its short-title sublist.
    val specialOffers = listOf(
        ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer.create(
            id = "469481",
            title = "雀巢金牌冰萃濾袋研磨咖啡，滿2件送雀巢玻璃杯",
            url = "https://m.shop.example/activity/onsale/gwp?actid\\u003d469481",
            deadLine = "2023/09/01 09:59截止",
            tagHead = "滿額贈",
            tagDescription = "滿2件送",
            giftImages = listOf(
                ShpImageDimens(
                    url = "https://img.shop.example/zp/MerchandiseImages/F687960FEC-SP-14093177.jpg",
                    width = 80,
                    height = 80,
                ),
            ),
            swCode = "",
            rules = listOf(),
        ),
        ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer.create(
            id = "470438",
            title = "雀巢冰萃咖啡單筆滿5入送金牌現萃咖啡包",
            url = "https://m.shop.example/activity/onsale/gwp?actid=470438",
            deadLine = "2023/09/01 09:59截止",
            tagHead = "滿額贈",
            tagDescription = "滿5件送",
            giftImages = listOf(
                ShpImageDimens(
                    url = "https://img.shop.example/zp/MerchandiseImages/19206CAF6A-SP-14032990.jpg",
                    width = 80,
                    height = 80,
                ),
            ),
            swCode = "",
            rules = listOf(),
        ),
        ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer.create(
            id = "479619",
            title = "雀巢Nescafe 滿699即贈雲朵卡布奇諾！",
            url = "https://m.shop.example/activity/onsale/gwp?actid=479619",
            deadLine = "2023/08/31 23:59截止",
            tagHead = "滿額贈",
            tagDescription = "滿699送",
            giftImages = listOf(
                ShpImageDimens(
                    url = "https://img.shop.example/zp/MerchandiseImages/FC8BBF5B48-SP-14527714.jpg",
                    width = 80,
                    height = 80,
                ),
            ),
            swCode = "",
            rules = listOf(),
        ),
        ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer.create(
            id = "477075",
            title = "【桂格】八月滿額贈",
            url = "https://m.shop.example/activity/onsale/gwp?actid=477075",
            deadLine = "2023/09/01 09:59截止",
            tagHead = "滿額贈",
            tagDescription = "",
            giftImages = listOf(
                ShpImageDimens(
                    url = "https://img.shop.example/zp/MerchandiseImages/E4346DA738-SP-14269484.jpg",
                    width = 80,
                    height = 80,
                ),
                ShpImageDimens(
                    url = "https://img.shop.example/zp/MerchandiseImages/E4346DA738-SP-14269484.jpg",
                    width = 80,
                    height = 80,
                ),
                ShpImageDimens(
                    url = "https://img.shop.example/zp/MerchandiseImages/0A3C194D4C-SP-14271412.jpg",
                    width = 80,
                    height = 80,
                ),
            ),
            swCode = "",
            rules = listOf(
                ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer.GiftWithPurchaseRule(
                    title = "滿 1200 送",
                    shortTitles = listOf("短標題1"),
                    giftImages = listOf(
                        ShpImageDimens(
                            url = "https://img.shop.example/zp/MerchandiseImages/E4346DA738-SP-14269484.jpg",
                            width = 80,
                            height = 80,
                        ),
                    ),
                    isShortTitleInfoValid = true,
                ),
                ShpItemPageSpecialOffer.GiftWithPurchaseSpecialOffer.GiftWithPurchaseRule(
                    title = "滿 799 送",
                    shortTitles = listOf("短標題1"),
                    giftImages = listOf(
                        ShpImageDimens(
                            url = "https://img.shop.example/zp/MerchandiseImages/E4346DA738-SP-14269484.jpg",
                            width = 80,
                            height = 80,
                        ),
                    ),
                    isShortTitleInfoValid = true,
                ),
            ),
        ),
    )

    return specialOffers
}
