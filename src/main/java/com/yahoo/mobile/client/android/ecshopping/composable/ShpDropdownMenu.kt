/*
 * Draws a text button showing the selected option with an up or down arrow, plus a dropdown that
 * lists every option beneath it. The menu holds no state of its own. The caller owns the expanded
 * flag and the selected index as State objects, and updates them through the two callbacks. The
 * previews do this by writing back into remembered mutable state. Each row's label is drawn by the
 * internal item-text helper, which sets the row's height and centring.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.base.R

/**
 * Dark variant: only the preview frame gets the black background, and the menu's colours still
 * come from ShpTheme.
 */
@Preview(showBackground = true, widthDp = 360, heightDp = 400, backgroundColor = 0xff000000)
@Composable
private fun PreviewShpDropdown_Dark() {
    // Remembered so the flag survives recomposition; otherwise each write from the callback would
    // be lost and the menu could never stay open.
    val expanded = remember {
        mutableStateOf(false)
    }
    // Starts at 0, so the button first shows the first option.
    val selectedIndex = remember {
        mutableIntStateOf(0)
    }
    ShpTheme {
        val availableDiscounts: List<String> = listOf("可用折價券", "歷史紀錄")
        ShpDropdownMenu(
            options = availableDiscounts,
            expanded = expanded,
            onChangeMenuVisible = { expanded.value = it },
            selectedIndex = selectedIndex,
            onClickItem = { selectedIndex.intValue = it }
        )
    }
}

@Preview(showBackground = true, widthDp = 360, heightDp = 400)
@Composable
private fun PreviewShpDropdown_Light() {
    val expanded = remember {
        mutableStateOf(false)
    }
    val selectedIndex = remember {
        mutableIntStateOf(0)
    }
    ShpTheme {
        val options: List<String> = listOf("可用折價券", "歷史紀錄")
        ShpDropdownMenu(
            options = options,
            expanded = expanded,
            onChangeMenuVisible = { expanded.value = it },
            selectedIndex = selectedIndex,
            onClickItem = { selectedIndex.intValue = it }
        )
    }
}

/**
 *  Dropdown Menu with TextButton, in this case,
 *  accept options for menu items and supports preselected indexes
 *  as well.
 */
@Composable
fun ShpDropdownMenu(
    options: List<String>,
    expanded: State<Boolean>,
    selectedIndex: State<Int>,
    onChangeMenuVisible: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    onClickItem: (index: Int) -> Unit = {}
    ) {
    // For options menu itself
    val icon = if (expanded.value) {
        // The arrow follows the caller's flag, so it flips only after the caller writes the new
        // value back.
        painterResource(id = R.drawable.ecsuper_ic_expand_collapse_arrow_up)
    } else {
        painterResource(id = R.drawable.ecsuper_ic_expand_collapse_arrow_down)
    }

    Box(
        modifier = modifier.wrapContentSize(Alignment.TopStart),
        contentAlignment = Alignment.TopStart
    ) {
        // Asks the caller for the opposite of the current flag; if the callback ignores it,
        // nothing changes.
        TextButton(onClick = {
            onChangeMenuVisible(!expanded.value)
        }) {
            // Precondition: options must be non-empty and selectedIndex must be in 0 until
            // options.size, otherwise this indexing throws.
            Text(
                text = options[selectedIndex.value],
                color = ShpTheme.colors.shpLinkActive,
            )
            Spacer(modifier = Modifier.size(4.dp))
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.width(8.dp),
                tint = ShpTheme.colors.shpIconHighlight
            )
        }
        // Placed after the button in the same Box, so the menu anchors to that Box, shifted 12dp
        // right.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { onChangeMenuVisible(false) },
            modifier = Modifier.background(ShpTheme.colors.shpBackgroundLevel2),
            offset = DpOffset(12.dp, 0.dp)
        ) {
            // Each row reports its position, so tapping the second of two options passes 1. The
            // row reports the selection first and then asks for the menu to close.
            options.forEachIndexed { index, item ->
                DropdownMenuItem(
                    text = { ShpDropdownMenuItemText(item) },
                    onClick = {
                        onClickItem(index)
                        onChangeMenuVisible(false)
                    },
                    contentPadding = PaddingValues(
                        horizontal = 20.dp,
                        vertical = 0.dp
                    )
                )
            }
        }
    }
}


/**
 * Gives each label a box at least 40dp tall with the text centred, because the rows set their
 * vertical padding to 0.
 */
@Composable
internal fun ShpDropdownMenuItemText(optionName: String) {
    Box(
        modifier = Modifier.defaultMinSize(minHeight = 40.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = optionName,
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = 14.sp
        )
    }
}
