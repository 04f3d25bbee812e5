/*
 * Builds the advanced listing settings screen as one scrolling column: every value, flag and valid
 * range is read from the view model, and every user edit is passed back to one of its change
 * handlers. Validation errors for most fields are looked up by a validator name string, and each
 * field shows either its note or its error text from that lookup. Some sections appear only when
 * the view model allows them, and the dividers for those sections sit inside the same checks. The
 * file also has date and time formatting helpers for nullable Instants, plus two previews that
 * build a real view model from provider data for BASIC and BID listings.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.composable.post.AlertBlock
import com.yahoo.mobile.client.android.ecauction.composable.InsetDivider
import com.yahoo.mobile.client.android.ecauction.composable.numericTransformation
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview.AdvancedSettingScreenPreviewParameterData
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview.AucPostAdvancedSettingScreenPreviewParameterForBiddingProvider
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview.AucPostAdvancedSettingScreenPreviewParameterForDirectBuyProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.PublishInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.localDateTime
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostAdvancedSettingViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostAdvancedSettingViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_carrot_juice

import com.yahoo.mobile.client.android.ecauction.core.R

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

/**
 * State lives in the view model, not in this composable; inside the with block, unqualified
 * getters and change handlers resolve against viewModel, so each recomposition re-reads the
 * current values.
 */
@Composable
fun AucPostAdvancedSettingScreen(
    modifier: Modifier = Modifier,
    viewModel: AucPostAdvancedSettingViewModel
) {
    Surface(modifier = modifier.fillMaxSize(), color = Color.White) {
        with(viewModel) {
            // navigationBarsPadding keeps the bottom spacer and last groups above the system
            // navigation bar while the whole column scrolls.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .verticalScroll(rememberScrollState())
            ) {
                // The warning comes first in the column, so when shown it sits above every setting
                // group.
                if (shouldShowNoModificationWarning()) {
                    AlertBlock(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        text = stringResource(R.string.auc_no_modification_warning),
                        color = ecsuper_fuji_carrot_juice,
                        false
                    )
                }

                // Read once so the group and the selection inside it get the same enabled flag
                // during one composition.
                val autoPublishingEnabled = isAutoPublishingEnabled()
                SettingGroup(
                    enabled = autoPublishingEnabled,
                    title = stringResource(R.string.auc_mainpost_advance_setting_publishing_group_title),
                ) {
                    PublishingTypeSelectionGroup(
                        isEnabled = autoPublishingEnabled,
                        publishingType = getPublishingType(),
                        onPublishingTypeChange = { onPublishingTypeChange(it) },
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // A null or empty message means the auto publishing date passed validation;
                    // this one value drives both the chooser's isError flag and the choice between
                    // note and error below.
                    val autoPublishingErrorMessage =
                        getViolationErrorMessageOrNull("AutoPublishingDateValidator")

                    // The date chooser and its note or error appear only for the AUTO publishing
                    // type.
                    if (getPublishingType() == PublishingType.AUTO) {
                        // The first element of the pair is used as the earliest selectable instant
                        // and the second as the latest.
                        val (from, to) = PublishInstantUtil.getAutoPublishingInstantValidRange()
                        DateTimeChooser(
                            isError = !autoPublishingErrorMessage.isNullOrEmpty(),
                            instant = getAutoPublishingInstant(),
                            onInstantChange = { onAutoPublishingInstantChange(it) },
                            minInstant = from,
                            maxInstant = to
                        )
                        Spacer(modifier = Modifier.height(9.dp))

                        // Exactly one of note or error is shown under the chooser, never both.
                        when {
                            autoPublishingErrorMessage.isNullOrEmpty() -> {
                                Note(
                                    description = stringResource(R.string.auc_mainpost_advance_setting_publishing_group_auto_description)
                                )
                            }

                            else -> {
                                ErrorText(autoPublishingErrorMessage)
                            }
                        }
                    }
                }

                InsetDivider()

                // This presale pair bounds the estimated shipment instant; the closing-date block
                // below declares its own from and to, which shadow these inside that block.
                val (from, to) = getPresaleInstantValidRange()

                // Shipment gets two separate error lookups, one for the estimated date and one for
                // the after-days count, so each input can show its own error.
                ShipmentSettingGroup(
                    enabled = isShipmentSettingEditable(),
                    shipmentDateType = getShipmentDateType(),
                    onShipmentDateTypeChange = { onShipmentDateTypeChange(it) },
                    preOrderShipmentDateType = getPreOrderShipmentDateType(),
                    onPreOrderShipmentDateTypeChange = { onPreOrderShipmentDateTypeChange(it) },
                    estimatedInstant = getEstimatedShipmentInstant(),
                    onEstimatedInstantChange = { onEstimatedDateChange(it) },
                    minEstimatedInstant = from,
                    maxEstimatedInstant = to,
                    afterDays = getAfterDaysShipmentDate(),
                    onAfterDaysChange = { onAfterDaysChange(it) },
                    estimatedDateErrorMessage = getViolationErrorMessageOrNull("EstimatedDateValidator"),
                    afterDaysErrorMessage = getViolationErrorMessageOrNull("AfterDaysValidator")
                )

                InsetDivider()

                // auto closing date setting
                if (shouldShowAutoClosingDate()) {
                    // These bounds come from the auto closing range and apply only to the closing
                    // date chooser.
                    val (from, to) = getAutoClosingInstantValidRange()
                    // Unlike the other fields, this error comes from
                    // getAutoDateTimeErrorMessageOrNull rather than a validator name, and the
                    // direct-buy description is passed whatever the listing type.
                    AutoClosingInstantSettingGroup(
                        enabled = isAutoClosingEnabled(),
                        onClearClick = { onClearClosingDateActionClick() },
                        onAutoClosingInstantChange = { onAutoClosingInstantChange(it) },
                        autoClosingInstant = getAutoClosingInstant(),
                        error = getAutoDateTimeErrorMessageOrNull(),
                        minInstant = from,
                        maxInstant = to,
                        description = stringResource(R.string.auc_mainpost_advance_setting_auto_closing_description_for_direct_buy)
                    )

                    // The divider is inside the check, so a hidden closing section adds no extra
                    // divider.
                    InsetDivider()
                }

                // The minimum and maximum quantity groups are shown or hidden together under this
                // one check.
                if (shouldShowPurchaseLimit()) {
                    // min purchase quantity
                    SettingGroup(
                        title = stringResource(R.string.auc_mainpost_advance_setting_min_purchase_quantity_group_title)
                    ) {
                        // Both value and error are read from the view model, so an edit goes
                        // through onMinPurchaseLimitChange and reappears here on recomposition.
                        AmountInputWithNoteAndError(
                            value = getMinPurchaseLimit(),
                            onValueChange = { onMinPurchaseLimitChange(it) },
                            inputTransformation = ::numericTransformation,
                            placeholder = stringResource(R.string.auc_mainpost_advance_setting_max_purchase_quantity_input_hint),
                            note = stringResource(R.string.auc_mainpost_advance_setting_min_purchase_quantity_description),
                            errorMessage = getViolationErrorMessageOrNull("MinPurchaseQuantityValidator")
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    InsetDivider()

                    // max purchase quantity
                    SettingGroup(
                        title = stringResource(R.string.auc_mainpost_advance_setting_max_purchase_quantity_group_title)
                    ) {
                        // This mirrors the minimum group, with the maximum's value, handler, note
                        // and validator name.
                        AmountInputWithNoteAndError(
                            value = getMaxPurchaseLimit(),
                            onValueChange = { onMaxPurchaseLimitChange(it) },
                            inputTransformation = ::numericTransformation,
                            placeholder = stringResource(R.string.auc_mainpost_advance_setting_max_purchase_quantity_input_hint),
                            note = stringResource(R.string.auc_mainpost_advance_setting_max_purchase_quantity_description),
                            errorMessage = getViolationErrorMessageOrNull("MaxPurchaseQuantityValidator")
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    InsetDivider()
                }

                // The two rating groups are always shown, and both link to the same rating limit
                // URL.
                SettingWithInfoLinkGroup(
                    groupTitle = stringResource(R.string.auc_mainpost_advance_setting_negative_rating_limit_group_title),
                    infoLink = AucEndpointManager.getRatingLimitUrl(),
                ) {
                    // The selected index points into negativeRatingRange, and the callback
                    // receives the chosen index, not the option text.
                    RatingDropdownMenu(
                        values = negativeRatingRange,
                        selectedIndex = getSelectedNegativeRatingIndex(),
                        onSelectIndexValue = { onSelectedNegativeRatingChange(it) },
                    )
                }

                InsetDivider()

                SettingWithInfoLinkGroup(
                    groupTitle = stringResource(R.string.auc_mainpost_advance_setting_min_rating_limit_group_title),
                    infoLink = AucEndpointManager.getRatingLimitUrl(),
                ) {
                    // The same index-based selection, over minRatingLimitRange.
                    RatingDropdownMenu(
                        values = minRatingLimitRange,
                        selectedIndex = getSelectedMinRatingLimitIndex(),
                        onSelectIndexValue = { onSelectedMinRatingLimitChange(it) },
                    )
                }

                // bottom space
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.auc_common_bottom_space_height))
                )
            }
        }
    }
}

/**
 * This must be composable because the null case reads a string resource; a non-null instant is
 * turned into a local date-time and formatted with year, two-digit month and two-digit day,
 * separated by slashes.
 */
@Composable
fun getFormattedDate(instant: Instant?): String = if (instant == null) {
    stringResource(id = R.string.auc_date_time_placeholder)
} else {
    DateTimeFormatter.ofPattern("yyyy/MM/dd").format(instant.localDateTime())
}

/**
 * This is not composable, so the null case returns a fixed literal instead of a resource;
 * otherwise it joins formattedHour and formattedMinute with a colon, so a local time of 13:05
 * gives the hour-12-or-later prefix, then " 1:05".
 */
fun getFormattedTime(instant: Instant?): String = if (instant == null) {
    "時:分"
} else {
    val dateTime = instant.localDateTime()
    "${formattedHour(dateTime.hour)}:${formattedMinute(dateTime.minute)}"
}

/**
 * This turns a 0–23 hour into a prefix plus a 12-hour number, for example 0 → the fixed 12 string,
 * 9 → "before-noon prefix 9", 12 → "from-noon prefix" + "12", 23 → "from-noon prefix" + "11".
 */
private fun formattedHour(hour: Int): String {
    // Hour 0 needs its own case, because the arithmetic below would leave it as 0 rather than 12.
    if (hour == 0) {
        return "上午12"
    }
    // Hours 12 to 23 get the second prefix, and hours 1 to 11 get the first.
    val hourStr = if (hour >= 12) "下午" else "上午"
    // 12 stays 12 because the test is strictly greater than, while 13 to 23 map to 1 to 11.
    val hourResult = if (hour > 12) hour - 12 else hour
    // single-digit hours are padded with a space
    return when {
        // Only 10, 11 and 12 reach this branch without the padding space.
        hourResult > 9 -> "$hourStr$hourResult"
        else -> "$hourStr $hourResult"
    }
}

/**
 * Minutes below 10 get a leading zero, so 5 gives "05" and 10 gives "10".
 */
private fun formattedMinute(minute: Int): String = when {
    minute > 9 -> "$minute"
    else -> "0$minute"
}

/**
 * This preview renders a BASIC listing with publishing, status, listing and presale data taken
 * from the direct-buy provider.
 */
@Preview
@Composable
fun AucAdvancedSettingScreenForDirectBuyPreview(
    @PreviewParameter(AucPostAdvancedSettingScreenPreviewParameterForDirectBuyProvider::class)
    data: AdvancedSettingScreenPreviewParameterData
) {
    // ThreeTen has to be initialized before the Instant and date-time code used by the screen and
    // the view model runs in a preview.
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme {
        // The rating option arrays come from resources and are passed to the factory, which feeds
        // the rating dropdowns.
        val negativeRatingOptions = stringArrayResource(R.array.auc_post_negative_rating_options)
        val minRatingOptions = stringArrayResource(R.array.auc_post_min_rating_options)
        val listingType = AucListingType.BASIC
        // The factory's create is called directly; the post data is a default model copied with
        // the preview fields, and its purchase limit is built from fixed strings.
        AucPostAdvancedSettingScreen(
            viewModel = AucPostAdvancedSettingViewModelFactory(
                data.postType,
                listingType,
                AucPostDataUiModel().copy(
                    type = listingType,
                    status = data.status,
                    listing = data.listing,
                    presale = data.presale,
                    purchaseLimit = AucListingItem.PurchaseLimit("-7", "10", "5")
                ),
                negativeRatingOptions,
                minRatingOptions
            ).create(AucPostAdvancedSettingViewModel::class.java)
        )
    }
}

/**
 * This is the same as the direct-buy preview, except it uses the BID listing type and also copies
 * the provider's hasBeenBid flag into hasBeenBidOn.
 */
@Preview
@Composable
fun AucAdvancedSettingScreenForBiddingPreview(
    @PreviewParameter(AucPostAdvancedSettingScreenPreviewParameterForBiddingProvider::class)
    data: AdvancedSettingScreenPreviewParameterData
) {
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme {
        val negativeRatingOptions = stringArrayResource(R.array.auc_post_negative_rating_options)
        val minRatingOptions = stringArrayResource(R.array.auc_post_min_rating_options)
        val listingType = AucListingType.BID
        AucPostAdvancedSettingScreen(
            viewModel = AucPostAdvancedSettingViewModelFactory(
                data.postType,
                listingType,
                AucPostDataUiModel().copy(
                    type = listingType,
                    status = data.status,
                    hasBeenBidOn = data.hasBeenBid,
                    listing = data.listing,
                    presale = data.presale,
                    purchaseLimit = AucListingItem.PurchaseLimit("-7", "10", "5")
                ),
                negativeRatingOptions,
                minRatingOptions
            ).create(AucPostAdvancedSettingViewModel::class.java)
        )
    }
}
