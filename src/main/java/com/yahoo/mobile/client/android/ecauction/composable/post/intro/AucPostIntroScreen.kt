/*
 * Builds the scrollable intro section of the listing post form in Compose, reading an
 * AucPostIntroComposeViewModel both for the values shown and for the rules on what is visible or
 * enabled, and sending each edit back through the view model's setters. Two flows are collected:
 * the screen state, cast to AucPostMainScreenState.IntroOption on every read, and an
 * error-emphasis flag that, combined with an empty field, turns a title red. Hashtags live in a
 * view-based HashtagEditText hosted by AndroidView, which pushes its tags to the view model on
 * each text change and is refilled from viewModel.hashtags in its update step. A preview entry
 * point builds a BID-type view model from sample data.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.intro

import android.view.LayoutInflater
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.composable.post.AlertBlock
import com.yahoo.mobile.client.android.ecauction.composable.post.intro.preview.AucPostIntroScreenPreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.composable.post.main.AucPostTextFieldWithCounterOptionRow
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostIntroSubViewGroupHashtagBinding
import com.yahoo.mobile.client.android.ecauction.listener.SimpleTextWatcher
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostMainScreenState
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostIntroComposeViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostIntroComposeViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.HashtagEditText
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_carrot_juice
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

/**
 * Stacks the optional warnings, description, optional append-description, condition radio row,
 * hashtag field and video link from top to bottom; errorHandler receives the HashtagEditText
 * validation callbacks.
 */
@Composable
fun AucPostIntroScreen(
    viewModel: AucPostIntroComposeViewModel,
    errorHandler: HashtagEditText.ErrorHandler
) {
    val scrollState = rememberScrollState()
    // The bottom padding keeps the last row scrollable clear of the space named by
    // auc_capsule_btn_overlay_bottom_space.
    val modifier = Modifier
        .verticalScroll(scrollState)
        .fillMaxWidth()
        .padding(
            bottom = dimensionResource(R.dimen.auc_capsule_btn_overlay_bottom_space)
        )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // Collected inside the Column, so every emission recomposes it; each read below casts to
        // IntroOption, and any other state type would throw ClassCastException.
        val stateFlow = viewModel.stateFlow.collectAsState()
        // Read later with an "as Boolean" cast at each use, so a non-Boolean emission would throw.
        val isErrorEmphasized = viewModel.errorEmphasizedFlow.collectAsState()
        // Both warning blocks share the same colour and padding and can appear together, the
        // uneditable one first.
        if (viewModel.shouldShowUneditableWarning()) {
            AlertBlock(
                text = stringResource(id = R.string.auc_no_modification_warning),
                color = ecsuper_fuji_carrot_juice,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )
        }
        if (viewModel.shouldShowDescriptionWarning()) {
            AlertBlock(
                text = stringResource(id = R.string.auc_post_product_description_html_alert),
                color = ecsuper_fuji_carrot_juice,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )
        }
        // The description is required and capped at 60000 characters. It is disabled in bid edit
        // mode, where new text goes to the append field instead. Its title turns red only when
        // emphasis is on and the description is null or empty.
        AucPostTextFieldWithCounterOptionRow(
            title = stringResource(id = R.string.auc_post_product_description_title),
            value = (stateFlow.value as AucPostMainScreenState.IntroOption).description.orEmpty(),
            onValueChange = {
                viewModel.setDescription(it)
            },
            maxLength = 60000,
            required = true,
            enabled = !viewModel.isInBidEditMode(),
            titleColor = rememberPostIntroTitleColor(
                isErrorEmphasized.value as Boolean,
                (stateFlow.value as AucPostMainScreenState.IntroOption).description.isNullOrEmpty()
            ).value,
            placeholder = stringResource(R.string.auc_mainpost_product_description_hint),
        )
        // The append field exists only in bid edit mode. Because isContentEmpty is fixed at false,
        // its title never turns red, even under emphasis.
        if (viewModel.isInBidEditMode()) {
            AucPostTextFieldWithCounterOptionRow(
                title = stringResource(id = R.string.auc_post_product_description_append),
                value = (stateFlow.value as AucPostMainScreenState.IntroOption).appendDescription.orEmpty(),
                onValueChange = {
                    viewModel.setAppendDescription(it)
                },
                maxLength = 10_000,
                required = false,
                titleColor = rememberPostIntroTitleColor(
                    isErrorEmphasized = isErrorEmphasized.value as Boolean,
                    isContentEmpty = false
                ).value
            )
        }
        // The labels are ordered new, then secondhand. The current useStatus string is passed
        // through as is, and a choice goes to setCondition.
        AucPostRadioButtonRow(
            title = stringResource(id = R.string.auc_mainpost_product_status),
            modifier = Modifier.fillMaxWidth(),
            useStatus = (stateFlow.value as AucPostMainScreenState.IntroOption).useStatus.orEmpty(),
            radioItem = listOf(
                stringResource(id = R.string.auc_mainpost_product_status_new),
                stringResource(id = R.string.auc_mainpost_product_status_secondhand)
            ),
            required = true,
            enabled = viewModel.isUseStatusEditable(),
            titleColor = rememberPostIntroTitleColor(
                isErrorEmphasized = isErrorEmphasized.value as Boolean,
                isContentEmpty = (stateFlow.value as AucPostMainScreenState.IntroOption).useStatus.isNullOrEmpty()
            ).value,
            onValueChanged = {
                viewModel.setCondition(it)
            }
        )
        // hashtags
        if (!LocalInspectionMode.current) {
            // Skipped under inspection mode, so previews render without the view-based hashtag
            // field.
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                factory = { ctx ->
                    AucFragmentPostIntroSubViewGroupHashtagBinding.inflate(LayoutInflater.from(ctx))
                        .run {
                            // Gives the inflated root a white background of its own, separate from
                            // the Compose surface.
                            root.setBackgroundColor(ContextCompat.getColor(ctx, R.color.auc_white))
                            etPostIntroHashtag.run {
                                // The factory runs only once per AndroidView, so this handler and
                                // the watcher's viewModel are captured from the first composition;
                                // passing a different errorHandler later has no effect here.
                                setErrorHandler(errorHandler)
                                addTextChangedListener(object : SimpleTextWatcher() {
                                    override fun onTextChanged(
                                        s: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int
                                    ) {
                                        // Each text change sends a fresh mutable copy of the whole
                                        // tag list, not just the edited tag.
                                        viewModel.hashtagChanges(getHashtags().toMutableList())
                                    }
                                })
                            }
                            // The root becomes the hosted view; update re-binds it through the
                            // same binding class to reach the field.
                            root
                        }
                },
                update = { view ->
                    AucFragmentPostIntroSubViewGroupHashtagBinding.bind(view).run {
                        this.etPostIntroHashtag.run {
                            // Runs after creation and again on recompositions, writing the view
                            // model's tags back into the field.
                            setHashtags(viewModel.hashtags)
                        }
                    }
                })
        }
        // The video link is optional, limited to 100 characters, and has no error colouring.
        AucPostTextFieldWithCounterOptionRow(
            title = stringResource(id = R.string.auc_post_product_video_link),
            value = (stateFlow.value as AucPostMainScreenState.IntroOption).video.orEmpty(),
            onValueChange = {
                viewModel.setVideoPath(it)
            },
            maxLength = 100,
            required = false,
            placeholder = stringResource(id = R.string.auc_mainpost_product_video_hint)
        )
    }
}

@Composable
private fun rememberPostIntroTitleColor(
    isErrorEmphasized: Boolean,
    isContentEmpty: Boolean,
    red: Color = ecsuper_fuji_solo_cup
): State<Color?> {
    // rememberUpdatedState keeps one State whose value follows the latest arguments. For example,
    // emphasis true with empty content gives red, while emphasis true with "abc" entered gives
    // null.
    return rememberUpdatedState(
        newValue = if (isErrorEmphasized && isContentEmpty)
            red
        else
            null
    )
}

/**
 * Only the preview tooling calls this function, hence the suppression.
 */
@Suppress("UnusedPrivateMember")
@Preview(
    showBackground = true,
    widthDp = 360,
    heightDp = 576,
    backgroundColor = 0xFFF2F1F6
)
@Composable
fun AucPostIntroScreenPreview(
    @PreviewParameter(AucPostIntroScreenPreviewParameterProvider::class) data: AucPostIntroScreenPreviewParameterProvider.AucPostIntroScreenPreviewParameterData
) {
    // A no-op handler is enough because the hashtag field is never created under inspection mode.
    val emptyErrorHandler = object : HashtagEditText.ErrorHandler {
        override fun onHashtagDuplicated() {}
        override fun onHashtagLimitExceed() {}
        override fun onCharacterLimitExceed() {}
        override fun onNumberOnlyHashtagBuilt() {}
        override fun onInvalidCharacterTyped() {}
    }
    // Uses the BID listing type, so preview output depends on how the view model treats bid
    // listings.
    val viewModel = AucPostIntroComposeViewModelFactory(
        data.postDataUiModel,
        AucListingType.BID
    ).create(AucPostIntroComposeViewModel::class.java)
    // The theme is forced to light so the preview matches its light background colour.
    AuctionTheme(darkTheme = false) {
        AucPostIntroScreen(viewModel, emptyErrorHandler)
    }
}
