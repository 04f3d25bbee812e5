/*
 * Renders an auction post's auto-closing settings as a vertical column driven entirely by a view
 * model. The column holds an optional non-editable warning, a date-time picker limited to a valid
 * range, and two switches for automatic relisting and automatic bid extension. Each widget reads
 * its enabled, checked, value and error state from view-model getters and sends user changes back
 * through view-model method references, so the screen keeps no state of its own. A preview builds
 * the view model through its factory from sample data.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.autoOffDate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.composable.InsetDivider
import com.yahoo.mobile.client.android.ecauction.composable.post.AlertBlock
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.AutoClosingInstantSettingGroup
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucAutoClosingDateTimeSettingSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAutoClosingDateTimeSettingViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAutoClosingDateTimeSettingViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_carrot_juice

/**
 * Lays out the warning, the picker and the two switches top to bottom in that order, with an inset
 * divider after the picker and another between the switches.
 */
@Composable
fun AucAutoOffDateSettingScreen(
    viewModel: AucAutoClosingDateTimeSettingViewModel
) {

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The warning block is composed only when the view model reports the settings as
        // uneditable; otherwise the picker becomes the first item.
        if (viewModel.shouldShowUneditableWarning()) {
            AlertBlock(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.surface,
                    )
                    .padding(vertical = 12.dp, horizontal = 16.dp),
                text = stringResource(id = R.string.auc_no_modification_warning),
                color = ecsuper_fuji_carrot_juice,
                false
            )
        }

        // The valid range arrives as a pair, destructured into start and end, which become the
        // picker's minimum and maximum instants.
        val (startDateTime, endDateTime) = viewModel.getAutoClosingInstantValidRange()

        // Picker edits go to onAutoClosingInstantChange, and the displayed instant and error text
        // are read back from the view model on the next recomposition.
        AutoClosingInstantSettingGroup(
            enabled = viewModel.isAutoClosingEnabled(),
            onAutoClosingInstantChange = viewModel::onAutoClosingInstantChange,
            autoClosingInstant = viewModel.getAutoClosingInstant(),
            error = viewModel.getAutoDateTimeErrorMessage(),
            minInstant = startDateTime,
            maxInstant = endDateTime,
            description = stringResource(id = R.string.auc_mainpost_advance_setting_auto_closing_description_for_bid),
        )

        InsetDivider()

        // Enabled and checked come from separate getters, so the switch can show a checked state
        // while locked against changes.
        SwitchOption(
            enabled = viewModel.isAutoRepublishEditable(),
            checked = viewModel.isAutoRepublishChecked(),
            onCheckedChange = viewModel::onAutoRePublishCheckedChange,
            title = stringResource(id = R.string.auc_auto_re_shelve)
        )

        InsetDivider()

        SwitchOption(
            enabled = viewModel.isBidAutoExtensionEditable(),
            checked = viewModel.isBidAutoExtendedChecked(),
            onCheckedChange = viewModel::onBidAutoExtensionCheckedChange,
            title = stringResource(id = R.string.auc_auto_extend_bidding_if_necessary)
        )
    }
}

/**
 * The parameter provider supplies sample cases, and each case gets its own preview at this canvas
 * size and background.
 */
@Preview(showBackground = true, heightDp = 576, widthDp = 360, backgroundColor = 0xFFF2F1F6)
@Composable
fun AucAutoOffDateSettingScreenPreview(
    @PreviewParameter(AucAutoClosingDateTimeSettingSampleProvider::class) data: AucAutoClosingDateTimeSettingSampleProvider.Data
) {
    // Initializes ThreeTenABP time-zone data from the preview context before the sample date-times
    // reach the view model.
    AndroidThreeTen.init(LocalContext.current)

    // The factory receives the post type plus a UI model built from the sample status, bid flag,
    // auto-off date-time and relist count.
    val model = AucAutoClosingDateTimeSettingViewModelFactory(
        data.postType,
        AucPostDataUiModel(
            status = data.itemStatus,
            hasBeenBidOn = data.hasBeenBidOn,
            listing = AucPostDataModel.Listing(
                autoOffDateTime = data.autoOffDateTime,
                autoReShelveTimes = data.autoReShelveTimes
            )
        )
    ).create(AucAutoClosingDateTimeSettingViewModel::class.java)

    // AuctionTheme supplies the color scheme whose surface color the warning block uses as its
    // background.
    AuctionTheme {
        AucAutoOffDateSettingScreen(
            model
        )
    }
}
