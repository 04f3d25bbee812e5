/*
 * Draws a titled option row holding a vertical list of radio buttons and reports the picked choice
 * as a UseStatus value. The outer overload wraps the list in AucPostOptionRow, checks the item
 * whose text equals useStatus, and turns a tap into NEW, USED or null by the item's position. The
 * inner overload draws one radio button with its label. All rows share one
 * DisabledInteractionSource that the outer call creates. A preview renders the row from sample
 * data.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.intro

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecauction.composable.post.AucPostOptionRow
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostRadioButtonRowSampleProvider
import com.yahoo.mobile.client.android.ecauction.composable.post.tintColor
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

// 商品狀態
@Composable
fun AucPostRadioButtonRow(
    title: String,
    modifier: Modifier = Modifier,
    useStatus: String,
    radioItem: List<String>,
    required: Boolean = false,
    enabled: Boolean = true,
    titleColor: Color? = null,
    onValueChanged: (AucListingItem.UseStatus?) -> Unit,
) {
    // remember keeps this one instance across recompositions, and every radio button and label in
    // the list is handed this same instance.
    val disabledInteractionSource = remember { DisabledInteractionSource() }
    Surface(modifier = modifier) {
        // The title, required flag, enabled flag and titleColor go to AucPostOptionRow, and the
        // trailing lambda holds the radio list as its content.
        AucPostOptionRow(
            title = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            titleColor = titleColor,
            required = required,
            enabled = enabled
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement =  Arrangement.Top,
                    horizontalAlignment =  Alignment.Start
                ) {
                    // An item is checked only when its text equals useStatus exactly, so an
                    // unmatched useStatus leaves none checked and duplicate texts would both show
                    // checked. The first item gets 0dp top padding and each later one gets 16dp.
                    radioItem.forEachIndexed { index, it ->
                        AucPostRadioButtonRow(
                            title = it,
                            selected = it == useStatus,
                            enabled = enabled,
                            disabledInteractionSource = disabledInteractionSource,
                            paddingTop = if(index != 0) 16.dp else 0.dp,
                            onSelectChanged = {
                                if(enabled) {
                                    // The status comes from the position, not the text, so
                                    // radioItem must list the new item first and the used item
                                    // second. Index 0 gives NEW, 1 gives USED, and any index from
                                    // 2 up gives null. With three items, tapping the third reports
                                    // null.
                                    val value = when(index) {
                                        0 -> AucListingItem.UseStatus.NEW
                                        1 -> AucListingItem.UseStatus.USED
                                        else -> null
                                    }
                                    // The title string passed into onSelectChanged is ignored
                                    // here. Tapping the item that is already checked still calls
                                    // onValueChanged again with the same value.
                                    onValueChanged(value)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one choice. Both the radio button's onClick and the label's click call onSelectChanged
 * with this row's title.
 */
@Composable
fun AucPostRadioButtonRow(
    title: String,
    selected: Boolean,
    enabled: Boolean,
    disabledInteractionSource: DisabledInteractionSource,
    paddingTop: Dp = 0.dp,
    onSelectChanged: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(top = paddingTop),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button is fixed at 20dp, follows the enabled flag, and takes its checked and
        // unchecked colours from colour resources.
        RadioButton(
            selected = selected,
            onClick = { onSelectChanged.invoke(title) },
            modifier = Modifier.size(20.dp),
            enabled = enabled,
            colors = RadioButtonDefaults.colors(
                selectedColor = colorResource(id = R.color.auc_tab_selector_selected),
                unselectedColor = colorResource(id = R.color.auc_tab_selector)
            ),
            interactionSource = disabledInteractionSource
        )
        // The label stays clickable even when the row is disabled, because of enabled = true, so
        // such taps still reach onSelectChanged and only the outer enabled check drops them. With
        // indication = null, the label shows no press effect, and its colour comes from
        // tintColor(enabled).
        Text(
            text = title,
            modifier = Modifier
                .padding(start = 8.dp)
                .clickable(
                    enabled = true,
                    interactionSource = disabledInteractionSource,
                    indication = null
                ) { onSelectChanged.invoke(title) },
            color = tintColor(enabled).value,
            fontSize = 14.sp,
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Builds the row from provider data, listing the new and second-hand labels in the order that the
 * index-to-status mapping expects, with a callback that does nothing.
 */
@Preview
@Composable
private fun AucPostRadioButtonRowPreview(
    @PreviewParameter(AucPostRadioButtonRowSampleProvider::class) data: AucPostRadioButtonRowSampleProvider.Data
) {
    AuctionTheme {
        AucPostRadioButtonRow(
            title = stringResource(R.string.auc_mainpost_product_status),
            modifier = Modifier.fillMaxWidth(),
            useStatus = data.useStatus,
            radioItem = listOf(
                stringResource(R.string.auc_mainpost_product_status_new),
                stringResource(R.string.auc_mainpost_product_status_secondhand)
            ),
            required = data.required,
            enabled = data.enabled,
            titleColor = null,
            onValueChanged = {}
        )
    }
}
