/*
 * Renders the listing-post form as one vertically scrolling Compose column driven by
 * AucMainPostFragmentV2ViewModel. Each row reads an option object from the view model, text edits
 * go back through its on…Change methods, and taps on navigation rows are passed to callbacks
 * supplied by the caller. The listing type picks the middle block: a fixed-price block (spec, or
 * editable price and quantity) or a bid block (start, reserve and buy-now prices, quantity,
 * auto-close time). titleColor gives a row's title the warning colour only when the view model's
 * shouldRevealError is set and that option's result is invalid. A confirmation dialog appears
 * while shouldOpenExitAlertDialog is true, and the preview builds the view model through its
 * Factory once the environment is set up.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.compose.viewModel
import com.yahoo.mobile.client.android.ecauction.composable.InsetDivider
import com.yahoo.mobile.client.android.ecauction.composable.TrackScreenView
import com.yahoo.mobile.client.android.ecauction.composable.keyboardAsState
import com.yahoo.mobile.client.android.ecauction.composable.post.AlertBlock
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostMainScreenStateSampleProvider
import com.yahoo.mobile.client.android.ecauction.composable.visualtransformation.YuanTransformation
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.repositories.ImageUploadRepository
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucCustomCategories
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.AucScreenName
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostFragmentV2ViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_carrot_juice
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.io.File
import java.lang.ref.WeakReference

/**
 * The opt-in is needed for WindowInsets.isImeVisible below. Every value is read straight from the
 * view model on each recomposition, so a row changes only when the property behind it is
 * observable Compose state. The screen does no navigation itself: each tap goes to one of the
 * callback parameters. The two toast callbacks default to no-ops, so callers that omit them get no
 * warning toast.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AucMainPostScreen(
    viewModel: AucMainPostFragmentV2ViewModel,
    onAddListingImagesClick: (images: List<ECEditPhoto>) -> Unit,
    onRemoveListingImageClick: (image: ECEditPhoto) -> Unit,
    onUploadListingImageClick: (image: ECEditPhoto) -> Unit,
    onListingImageClick: (image: ECEditPhoto) -> Unit,
    onListingIntroOptionClick: (resId: Int) -> Unit,
    onCategoryClick: () -> Unit,
    onCustomCategoryClick: (customCategories: List<AucCustomCategories.CustomCategory>) -> Unit,
    onSpecDescriptionClick: () -> Unit,
    onSpecPriceClick: () -> Unit,
    onSpecQuantityClick: () -> Unit,
    onBuyMorePromotionClick: () -> Unit,
    onAutoClosingDateTimeSettingClick: () -> Unit,
    onPaymentsClick: () -> Unit,
    onShipmentsClick: () -> Unit,
    onLocationClick: () -> Unit,
    onAdvancedSettingClick: () -> Unit,
    onPolicyAndRulesClick: (policyUrl: String) -> Unit,
    onQuitButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    showClearBuyMorePromotionWarningToast: () -> Unit = {},
    hideClearBuyMorePromotionWarningToast: () -> Unit = {}
) {
    // Remembered, so the scroll position survives recomposition. It is attached to the Column
    // below.
    val scrollState = rememberScrollState()

    // Starts as false, so the store-category row stays hidden until the flow emits true.
    val isPremiumSeller by viewModel.isPremiumSellerSharedFlow.collectAsState(initial = false)

    val focusManager = LocalFocusManager.current
    // Keyboard visibility as Compose state. Its changes restart the effect below.
    val isKeyboardOpen by keyboardAsState()

    // Drop the focus once the keyboard has been closed
    LaunchedEffect(isKeyboardOpen) {
        // The effect runs again on every change of isKeyboardOpen but acts only on close. Clearing
        // focus also sends a lost-focus event to the focused field, so the price field's focus
        // handler hides the buy-more warning toast when the keyboard is dismissed.
        if (!isKeyboardOpen) {
            focusManager.clearFocus()
        }
    }

    // Logs the screen to both Firebase and Flurry, with the screen name and label chosen by
    // listing type. Any other listing type logs nothing.
    TrackScreenView {
        when (viewModel.listingType) {
            AucListingType.BASIC -> {
                AucFirebaseTracker.logScreenMyAccountPostInfoEdit()
                FlurryTracker.logScreen(
                    AucScreenName.MyAccountPostInfoEdit,
                    "postinfo_view_classic"
                )
            }

            AucListingType.BID -> {
                AucFirebaseTracker.logScreenMyAccountPostBidListing()
                FlurryTracker.logScreen(
                    AucScreenName.MyAccountPostBidListing,
                    "biditem_view_classic"
                )
            }

            else -> {
            }
        }
    }

    // While the on-screen keyboard is visible, a zero bottom inset is used and no navigation-bar
    // padding is added. Otherwise the column is padded by the navigation bar's height.
    val insets = if (WindowInsets.isImeVisible) {
        WindowInsets(bottom = 0.dp)
    } else {
        WindowInsets.navigationBars
    }
    // Order matters: the inset padding comes before verticalScroll, so it pads the scroll
    // viewport. The 84dp bottom padding comes after it, so it adds empty space after the last row
    // inside the scrolled content.
    Column(
        modifier = modifier
            .windowInsetsPadding(insets)
            .verticalScroll(scrollState)
            .padding(bottom = 84.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null imagesOption shows an empty gallery. At most 15 pictures are allowed. Reordering
        // goes through the view model's searchIndexOfImage and moveImage, while add, remove,
        // upload and tap go to the caller.
        AucPostListingImagesLayout(
            images = viewModel.imagesOption?.images ?: emptyList(),
            maxPieces = 15,
            onAddListingImageButtonClick = onAddListingImagesClick,
            onRemoveListingImageButtonClick = onRemoveListingImageClick,
            onUploadListingImageButtonClick = onUploadListingImageClick,
            onListingImageClick = onListingImageClick,
            onSearchIndexOfListingImage = viewModel::searchIndexOfImage,
            onMoveListingImage = viewModel::moveImage,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        )

        // The warning block shows only when the view model says the listing cannot be modified. It
        // is drawn in the carrot colour on the surface background.
        if (viewModel.shouldShowUneditableWarning()) {
            val warningMsg = stringResource(id = R.string.auc_no_modification_warning)
            AlertBlock(
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                warningMsg,
                ecsuper_fuji_carrot_juice,
                false
            )
        }

        // The product title is capped at 80 characters and filtered by the view model's
        // titleInputTransformation. The Done action closes the keyboard, and the effect above then
        // clears focus.
        AucPostTextFieldWithCounterOptionRow(
            title = stringResource(id = R.string.auc_mainpost_product_name),
            value = viewModel.titleOption.text ?: "",
            onValueChange = { viewModel.onTitleChange(it) },
            maxLength = 80,
            enabled = viewModel.titleOption.enabled,
            titleColor = titleColor(viewModel.shouldRevealError, viewModel.titleOption.result?.isValid).value,
            placeholder = stringResource(id = R.string.auc_mainpost_product_name_hint),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            inputTransformation = viewModel.titleInputTransformation
        )

        InsetDivider(startIndent = 8.dp)

        // The description is read-only here. A tap passes R.id.group_description so the handler
        // knows which intro section to open, and the condition, hashtag and video rows below pass
        // their own ids the same way.
        AucPostTextWithIndicatorOptionRow(
            title = stringResource(R.string.auc_mainpost_product_description),
            text = viewModel.introOption.description ?: "",
            modifier = Modifier.clickable {
                onListingIntroOptionClick(R.id.group_description)
            },
            titleColor = titleColor(viewModel.shouldRevealError, viewModel.introOption.result?.isValid).value
        )

        // The condition, hashtag and video rows appear only when their value is non-null. An empty
        // string still shows the row, with a blank value.
        viewModel.introOption.useStatus?.let {
            InsetDivider(startIndent = 8.dp)

            AucPostTextWithIndicatorOptionRow(
                title = stringResource(R.string.auc_mainpost_product_status),
                text = it,
                modifier = Modifier.clickable {
                    onListingIntroOptionClick(R.id.group_condition)
                }
            )
        }

        viewModel.introOption.hashtags?.let {
            InsetDivider(startIndent = 8.dp)

            AucPostTextWithIndicatorOptionRow(
                title = stringResource(R.string.auc_mainpost_product_hashtag),
                text = it,
                modifier = Modifier
                    .clickable {
                        onListingIntroOptionClick(R.id.group_hashtag)
                    },
                required = false
            )
        }

        viewModel.introOption.video?.let {
            InsetDivider(startIndent = 8.dp)

            AucPostTextWithIndicatorOptionRow(
                title = stringResource(R.string.auc_mainpost_product_video),
                text = it,
                modifier = Modifier
                    .clickable {
                        onListingIntroOptionClick(R.id.group_video)
                    },
                required = false
            )
        }

        InsetDivider(startIndent = 8.dp)

        // When categoryOption is disabled, the row is both drawn disabled and not clickable, so
        // the two flags must stay in step.
        AucPostTextWithIndicatorOptionRow(
            title = stringResource(R.string.auc_mainpost_product_category),
            text = viewModel.categoryOption.text ?: "",
            modifier = Modifier
                .clickable(enabled = viewModel.categoryOption.enabled, onClick = onCategoryClick),
            enabled = viewModel.categoryOption.enabled,
            titleColor = titleColor(viewModel.shouldRevealError, viewModel.categoryOption.result?.isValid).value
        )

        // Both conditions must hold: a non-premium seller never sees the store-category row, even
        // with custom categories. A tap hands the view model's current customCategories list to
        // the caller.
        if (isPremiumSeller && viewModel.hasCustomCategories) {
            InsetDivider(startIndent = 8.dp)

            AucPostTextWithIndicatorOptionRow(
                title = stringResource(R.string.auc_mainpost_product_store_category),
                text = viewModel.customCategoryOption.text ?: "",
                modifier = Modifier
                    .clickable(enabled = viewModel.customCategoryOption.enabled) {
                        onCustomCategoryClick(viewModel.customCategories)
                    },
                required = false,
                enabled = viewModel.customCategoryOption.enabled
            )
        }

        Spacer(Modifier.height(16.dp))

        // Only BASIC and BID get a middle block. Any other listing type goes straight from the
        // category rows to payments.
        when (viewModel.listingType) {
            AucListingType.BASIC -> {
                // The spec row is always present for BASIC and is optional. With no specOption it
                // shows an empty value.
                AucPostTextWithIndicatorOptionRow(
                    title = stringResource(R.string.auc_mainpost_product_spec_title),
                    text = viewModel.specOption?.description ?: "",
                    modifier = Modifier.clickable {
                        onSpecDescriptionClick()
                    },
                    required = false
                )

                // A non-null specOption turns price and quantity into read-only rows filled from
                // the spec, each opening its own editor. Otherwise they are typed in directly. For
                // example, a spec with price "500" shows "500" in a tappable row, while no spec
                // shows an editable number field.
                if (viewModel.specOption != null) {
                    InsetDivider(startIndent = 8.dp)

                    AucPostTextWithIndicatorOptionRow(
                        title = stringResource(R.string.auc_mainpost_product_pricing),
                        text = viewModel.specOption?.price ?: "",
                        modifier = Modifier.clickable {
                            onSpecPriceClick()
                        }
                    )

                    InsetDivider(startIndent = 8.dp)

                    AucPostTextWithIndicatorOptionRow(
                        title = stringResource(R.string.auc_mainpost_product_quantity),
                        text = viewModel.specOption?.quantity ?: "",
                        modifier = Modifier.clickable {
                            onSpecQuantityClick()
                        }
                    )
                } else {
                    InsetDivider(startIndent = 8.dp)

                    // The typed price is filtered by priceInputTransformation and displayed
                    // through YuanTransformation. Filtering and display formatting are passed as
                    // separate parameters.
                    AucPostTextFieldOptionRow(
                        title = stringResource(id = R.string.auc_mainpost_product_pricing),
                        value = viewModel.priceOption?.text ?: "",
                        onValueChange = { viewModel.onCurrentPriceChange(it) },
                        modifier = Modifier.onFocusChanged {
                            // With no buy-more promotions there is nothing to warn about, so focus
                            // changes are ignored. Otherwise gaining focus shows the warning toast
                            // and losing focus hides it.
                            if (viewModel.buyMorePromotions.isNullOrEmpty()) {
                                return@onFocusChanged
                            }
                            if (it.hasFocus) {
                                showClearBuyMorePromotionWarningToast()
                            } else if (!it.hasFocus) {
                                hideClearBuyMorePromotionWarningToast()
                            }
                        },
                        titleColor = titleColor(
                            viewModel.shouldRevealError,
                            viewModel.priceOption?.result?.isValid
                        ).value,
                        placeholder = stringResource(R.string.auc_mainpost_post_set_price),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        inputTransformation = viewModel.priceInputTransformation,
                        visualTransformation = YuanTransformation()
                    )

                    InsetDivider(startIndent = 8.dp)

                    // The quantity input is filtered by the shared quantityInputTransformation,
                    // the same one used by the bid quantity field.
                    AucPostTextFieldOptionRow(
                        title = stringResource(R.string.auc_mainpost_product_quantity),
                        value = viewModel.quantityOption?.text ?: "",
                        onValueChange = { viewModel.onQuantityChange(it) },
                        titleColor = titleColor(
                            viewModel.shouldRevealError,
                            viewModel.quantityOption?.result?.isValid
                        ).value,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        inputTransformation = viewModel.quantityInputTransformation
                    )
                }

                InsetDivider(startIndent = 8.dp)

                // Shows the promotions summary, or empty when it is null. The same value decides
                // whether the price field warns on focus.
                AucPostTextWithIndicatorOptionRow(
                    title = stringResource(R.string.auc_mainpost_product_multi_qty_promotion),
                    text = viewModel.buyMorePromotions ?: "",
                    modifier = Modifier.clickable {
                        onBuyMorePromotionClick()
                    },
                    required = false
                )
            }

            AucListingType.BID -> {
                // All three bid price fields share priceInputTransformation and
                // YuanTransformation. A null option leaves the field enabled, because enabled
                // falls back to true.
                AucPostTextFieldOptionRow(
                    title = stringResource(id = R.string.auc_mainpost_product_bid_start_price),
                    value = viewModel.bidStartPriceOption?.text ?: "",
                    onValueChange = { viewModel.onBidStartPriceChange(it) },
                    enabled = viewModel.bidStartPriceOption?.enabled ?: true,
                    titleColor = titleColor(
                        viewModel.shouldRevealError,
                        viewModel.bidStartPriceOption?.result?.isValid
                    ).value,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    inputTransformation = viewModel.priceInputTransformation,
                    visualTransformation = YuanTransformation()
                )

                InsetDivider(startIndent = 8.dp)

                // Reserve price, built like the start price but with its own hint and change
                // handler.
                AucPostTextFieldOptionRow(
                    title = stringResource(id = R.string.auc_mainpost_product_bid_reserve_price),
                    value = viewModel.bidReservePriceOption?.text ?: "",
                    onValueChange = { viewModel.onBidReservePriceChange(it) },
                    enabled = viewModel.bidReservePriceOption?.enabled ?: true,
                    titleColor = titleColor(
                        viewModel.shouldRevealError,
                        viewModel.bidReservePriceOption?.result?.isValid
                    ).value,
                    placeholder = stringResource(R.string.auc_mainpost_product_bid_reserve_price_hint),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    inputTransformation = viewModel.priceInputTransformation,
                    visualTransformation = YuanTransformation()
                )

                InsetDivider(startIndent = 8.dp)

                // Buy-now price, also built like the start price, with its own hint and change
                // handler.
                AucPostTextFieldOptionRow(
                    title = stringResource(id = R.string.auc_mainpost_product_bid_hammer_price),
                    value = viewModel.bidBuyNowPriceOption?.text ?: "",
                    onValueChange = { viewModel.onBidBuyNowPriceChange(it) },
                    enabled = viewModel.bidBuyNowPriceOption?.enabled ?: true,
                    titleColor = titleColor(
                        viewModel.shouldRevealError,
                        viewModel.bidBuyNowPriceOption?.result?.isValid
                    ).value,
                    placeholder = stringResource(R.string.auc_mainpost_product_bid_hammer_price_hint),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    inputTransformation = viewModel.priceInputTransformation,
                    visualTransformation = YuanTransformation()
                )

                InsetDivider(startIndent = 8.dp)

                // Unlike the bid price options, bidQuantityOption is non-null, so its text,
                // enabled flag and result are read without safe calls.
                AucPostTextFieldOptionRow(
                    title = stringResource(R.string.auc_mainpost_product_quantity),
                    value = viewModel.bidQuantityOption.text ?: "",
                    onValueChange = { viewModel.onBidQuantityChange(it) },
                    enabled = viewModel.bidQuantityOption.enabled,
                    titleColor = titleColor(
                        viewModel.shouldRevealError,
                        viewModel.bidQuantityOption.result?.isValid
                    ).value,
                    placeholder = stringResource(R.string.auc_mainpost_post_set_quantity),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    inputTransformation = viewModel.quantityInputTransformation
                )

                // Additional quantity appears only when the view model allows it. It is given no
                // titleColor, enabled flag or inputTransformation, unlike the other quantity
                // fields.
                if (viewModel.shouldShowAdditionalQuantity()) {
                    InsetDivider(startIndent = 8.dp)

                    AucPostTextFieldOptionRow(
                        title = stringResource(R.string.auc_mainpost_product_additional_quantity),
                        value = viewModel.bidAdditionalQuantityOption?.text ?: "",
                        onValueChange = { viewModel.onBidAdditionalQuantityChange(it) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                }

                InsetDivider(startIndent = 8.dp)

                // The auto-close row is marked required. A null option makes it both clickable and
                // shown as enabled, because both flags fall back to true.
                AucPostTextWithIndicatorOptionRow(
                    title = stringResource(R.string.auc_mainpost_product_bid_auto_close),
                    text = viewModel.autoClosingDateForBid?.text ?: "",
                    modifier = Modifier.clickable(
                        enabled = viewModel.autoClosingDateForBid?.enabled
                            ?: true,
                        onClick = onAutoClosingDateTimeSettingClick
                    ),
                    required = true,
                    enabled = viewModel.autoClosingDateForBid?.enabled ?: true,
                    titleColor = titleColor(
                        viewModel.shouldRevealError,
                        viewModel.autoClosingDateForBid?.result?.isValid
                    ).value
                )
            }

            else -> {
            }
        }

        Spacer(Modifier.height(16.dp))

        // Payments are shown as the list of enabled methods, not as a text summary. The whole row
        // opens the payment settings.
        AucPostPaymentOptionRow(
            enabledPayments = viewModel.paymentOption.payments,
            modifier = Modifier
                .clickable { onPaymentsClick() },
            titleColor = titleColor(viewModel.shouldRevealError, viewModel.paymentOption.result?.isValid).value
        )

        InsetDivider(startIndent = 8.dp)

        // Delivery. A null shipmentOption gives an empty value and a null validity, so the title
        // never turns to the warning colour.
        AucPostTextWithIndicatorOptionRow(
            title = stringResource(R.string.auc_mainpost_product_delivery),
            text = viewModel.shipmentOption?.text ?: "",
            modifier = Modifier.clickable {
                onShipmentsClick()
            },
            titleColor = titleColor(viewModel.shouldRevealError, viewModel.shipmentOption?.result?.isValid).value
        )

        InsetDivider(startIndent = 8.dp)

        // As with category, when locationOption is disabled the row is both drawn disabled and not
        // clickable. If the option is null, both fall back to enabled.
        AucPostTextWithIndicatorOptionRow(
            title = stringResource(R.string.auc_mainpost_product_location),
            text = viewModel.locationOption?.text ?: "",
            modifier = Modifier.clickable(
                enabled = viewModel.locationOption?.enabled ?: true,
                onClick = onLocationClick
            ),
            enabled = viewModel.locationOption?.enabled ?: true,
            titleColor = titleColor(viewModel.shouldRevealError, viewModel.locationOption?.result?.isValid).value
        )

        InsetDivider(startIndent = 8.dp)

        // Advanced settings is optional and opens a separate screen. It shows the view model's
        // summary text, or empty when there is none.
        AucPostTextWithIndicatorOptionRow(
            title = stringResource(R.string.auc_mainpost_product_advanced_setting_title),
            text = viewModel.advancedSettingsDescr?.text ?: "",
            modifier = Modifier.clickable {
                onAdvancedSettingClick()
            },
            required = false
        )

        Spacer(Modifier.height(16.dp))

        // A null policyOption shows the box unchecked. Changes go to the view model, and the
        // policy link opens through the caller with a URL.
        AucPostPolicyAgreementRow(
            checked = viewModel.policyOption?.hasAgreed ?: false,
            onCheckedChange = { viewModel.onAgreementCheckChanged(it) },
            onPolicyAndRulesClick = onPolicyAndRulesClick
        )
    }

    // Drawn outside the Column, so the dialog does not scroll with the form.
    if (viewModel.shouldOpenExitAlertDialog) {
        // Both tapping outside the dialog and Cancel only clear the dialog flag. Confirm clears
        // the flag first and then calls onQuitButtonClick, so the dialog is already dismissed when
        // the caller quits.
        AlertDialog(
            onDismissRequest = {
                viewModel.dismissExitAlertDialog()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.dismissExitAlertDialog()
                        onQuitButtonClick()
                    }
                ) {
                    Text(stringResource(id = R.string.common_confirm))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { viewModel.dismissExitAlertDialog() }
                ) {
                    Text(stringResource(id = R.string.common_cancel))
                }
            },
            modifier = Modifier.wrapContentHeight(),
            title = {
                Text(
                    text = stringResource(id = R.string.auc_mainpost_post_close_condirmation_msg),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        )
    }
}

/**
 * Returns the warning colour only when errors are being revealed and validity is exactly false. A
 * null validity, meaning no result yet, counts as fine. For example, (true, false) gives the
 * colour, while (true, null) or (false, false) gives null, which leaves the row's title colour to
 * the row's own default. Callers read .value straight away, so the State wrapper only holds the
 * value for the current composition.
 */
@Composable
private fun titleColor(
    shouldRevealError: Boolean,
    isValid: Boolean?,
    color: Color = ecsuper_fuji_solo_cup
): State<Color?> {
    return rememberUpdatedState(
        if (shouldRevealError && isValid == false) {
            color
        } else {
            null
        }
    )
}

/**
 * Renders once for each sample the provider supplies, on a light grey background.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF1F1F5)
@Composable
private fun AucMainPostScreenPreview(
    @PreviewParameter(AucPostMainScreenStateSampleProvider::class) data: AucPostMainScreenStateSampleProvider.Data
) {
    // Runs before the factory and the view model are created, so the environment is already
    // configured when any of them is built.
    InitEnvironmentForPreview()
    // The bundle carries the sample's listing type and an empty post model under the keys the
    // factory reads. The image repository is built on a fixed File path.
    val viewModelFactory = AucMainPostFragmentV2ViewModel.Factory(
        bundleOf(
            "key_listing_type" to data.listingType,
            "key_post_data_model" to AucPostDataUiModel()
        ),
        ImageUploadRepository(File("file:///for/preview/only"))
    )
    AuctionTheme {
        // Created inside the theme through the Compose viewModel helper with the custom factory,
        // so the preview gets a real view model without any fragment.
        val viewModel: AucMainPostFragmentV2ViewModel = viewModel(factory = viewModelFactory)
        // Every callback is a no-op, so taps in the preview do nothing beyond what the view model
        // itself handles.
        AucMainPostScreen(
            viewModel = viewModel,
            onAddListingImagesClick = {},
            onRemoveListingImageClick = {},
            onUploadListingImageClick = {},
            onListingImageClick = {},
            onListingIntroOptionClick = {},
            onCategoryClick = {},
            onCustomCategoryClick = {},
            onSpecDescriptionClick = {},
            onSpecPriceClick = {},
            onSpecQuantityClick = {},
            onBuyMorePromotionClick = {},
            onAutoClosingDateTimeSettingClick = {},
            onPaymentsClick = {},
            onShipmentsClick = {},
            onLocationClick = {},
            onAdvancedSettingClick = {},
            onPolicyAndRulesClick = {},
            onQuitButtonClick = {},
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Registers the preview's context and configures a debug ECSuperEnvironment. Both are side effects
 * run directly in composition, so they repeat whenever this composable recomposes.
 */
@Composable
private fun InitEnvironmentForPreview() {
    val previewContext = LocalContext.current
    // Wrapped in a WeakReference, so the registry does not keep the preview context alive.
    ContextRegistry.setApplicationContextRef(WeakReference(previewContext))
    val configuration = ECSuperConfig()
        .apply {
            buildType = ECSuperBuildType.Debug
        }
    ECSuperEnvironment.setup(configuration)
}
