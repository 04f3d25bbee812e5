/*
 * Builds a Compose screen for entering a price and an amount for each spec value, plus a
 * bottom-sheet panel that applies one price and amount to every row at once. The entry composable
 * reads the enabled spec values from the view model. It shows a flat list when there are no
 * secondary values, and otherwise a list grouped by primary value under sticky headers. Each row
 * edits a PriceAmount taken from a view-model map by writing its fields in place. The batch edit
 * row opens the sheet, whose panel validates through the view model, hands the parsed price and
 * amount back, and then hides. Numeric input is capped at 7 characters for price and 3 for amount
 * and is parsed to Int.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel

import com.yahoo.mobile.client.android.ecauction.composable.visualtransformation.AmountTransformation
import com.yahoo.mobile.client.android.ecauction.composable.visualtransformation.PriceTransformation
import com.yahoo.mobile.client.android.ecauction.composable.visualtransformation.ThousandSeparatorTransformation
import com.yahoo.mobile.client.android.ecauction.models.PriceAmountTable.PriceAmount
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auction
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_gandalf
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_marshmallow

import kotlinx.coroutines.launch

/**
 * All lasting state lives in the view model. This function derives the lists to show, wires the
 * bottom sheet to the list's batch edit button, and picks one of the two list layouts.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SetSpecPriceAmountScreen(
    modifier: Modifier = Modifier,
    viewModel: AucPostSpecEditorFragmentViewModel = viewModel()
) {
    // Keeps entries whose enable flag is true or null and drops those whose value is null, so a
    // spec with enable == null still gets a row.
    val primarySpecValues = viewModel.primarySpecValues
        .filter { it.enable != false }
        .mapNotNull { it.value }

    val secondarySpecValues = viewModel.secondarySpecValues
        .filter { it.enable != false }
        .mapNotNull { it.value }

    // Remembered without keys, so it is computed on first composition only. A later change to
    // buyMorePromotions does not add or remove the alert box.
    val hasBuyMorePromotionsSet = remember { viewModel.buyMorePromotions.isNullOrEmpty().not() }
    // Runs on every recomposition with the freshly filtered lists, so the readiness check always
    // sees the current set of enabled specs.
    viewModel.checkIfTableReadyToPublish(primarySpecValues, secondarySpecValues)
    // This is never reassigned, so skipHalfExpanded stays false and the sheet state allows a
    // half-expanded stop.
    val sheetSkipHalfExpanded by remember { mutableStateOf(false) }
    // Starts hidden. Only the batch edit button shows the sheet, and only the panel's close or
    // complete callbacks hide it.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = sheetSkipHalfExpanded
    )

    // Showing and hiding the sheet are suspend calls, so every callback launches them in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

    ModalBottomSheetLayout(
        sheetContent = {
            BatchEditPanel(
                onCloseClick = {
                    scope.launch {
                        sheetState.hide()
                    }
                },
                onBatchEditComplete = { price, amount ->
                    scope.launch {
                        // A field left empty arrives as null and leaves that field unchanged. The
                        // view model picks the one- or two-level table and refreshes its map.
                        viewModel.onBatchEditComplete(
                            price,
                            amount,
                            viewModel::updateInitTwoLevelMap,
                            viewModel::updateInitOwoLevelMap
                        )
                        // Runs in the same coroutine after onBatchEditComplete has returned, so
                        // the sheet closes only once the view model call is done.
                        sheetState.hide()
                    }
                },
                viewModel = viewModel
            )
        },
        sheetState = sheetState,
        sheetShape = shape
    ) {
        // A non-empty secondary list selects the grouped two-level layout; with only primary
        // values the flat list is used. Each layout is fed from its own map in the view model.
        if (secondarySpecValues.isNotEmpty()) {
            TwoLevelSpecPriceAmountCeilingList(
                modifier,
                primarySpecValues = primarySpecValues,
                secondarySpecValues = secondarySpecValues,
                onBatchEditClick = {
                    scope.launch {
                        sheetState.show()
                    }
                },
                twoLevelMap = viewModel.initTwoLevelMap.value,
                hasBuyMorePromotionsSet = hasBuyMorePromotionsSet,
                viewModel = viewModel
            )
        } else {
            SpecPriceAmountList(
                modifier,
                primarySpecValues = primarySpecValues,
                onBatchEditClick = {
                    scope.launch {
                        sheetState.show()
                    }
                },
                oneLevelMap = viewModel.initOneLevelMap.value,
                hasBuyMorePromotionsSet = hasBuyMorePromotionsSet,
                viewModel = viewModel
            )
        }
    }
}

/**
 * Flat layout: an optional alert, the batch edit row, one editable row per primary value, and a 20
 * dp bottom spacer, all scrolling together in one LazyColumn.
 */
@Composable
private fun SpecPriceAmountList(
    modifier: Modifier = Modifier,
    primarySpecValues: List<String>,
    onBatchEditClick: () -> Unit,
    oneLevelMap: Map<String, PriceAmount>,
    hasBuyMorePromotionsSet: Boolean,
    viewModel: AucPostSpecEditorFragmentViewModel = viewModel()
) {
    LazyColumn(
        modifier = modifier.fillMaxSize()
    ) {
        // The alert is added before the batch edit row, so when present it is always the first
        // list item.
        if (hasBuyMorePromotionsSet) {
            lossOfBuyMorePromotionAlertBox()
        }
        item {
            BatchEditRow(onBatchEditClick = { onBatchEditClick() })
        }

        // Rows alternate backgrounds by position: indices 0, 2 and 4 are white, while 1, 3 and 5
        // use the marshmallow color.
        itemsIndexed(primarySpecValues) { index, _ ->
            val background = if (index % 2 == 0) {
                Color.White
            } else {
                ecsuper_fuji_marshmallow
            }

            // Initial values come from the map keyed by the spec name. A name missing from the map
            // shows empty fields, and its edits are dropped because the ?. chain finds no
            // PriceAmount to write.
            SpecPriceAmountRow(
                specName = primarySpecValues[index],
                backgroundColor = background,
                initPrice = oneLevelMap[primarySpecValues[index]]?.price,
                initAmount = oneLevelMap[primarySpecValues[index]]?.amount,
                onPriceChanged = { specPrice ->
                    val priceAmount = oneLevelMap[primarySpecValues[index]]
                    // 針對某一組Spec進行更改(編輯)
                    priceAmount?.price = specPrice
                },
                onAmountChanged = { specAmount ->
                    val priceAmount = oneLevelMap[primarySpecValues[index]]
                    priceAmount?.amount = specAmount
                }
            )
        }

        item {
            Spacer(modifier = Modifier.size(20.dp))
        }
    }
}

/**
 * Wraps the grouped list in a full-size column. The modifier given here goes to the column, while
 * the inner list receives its default modifier.
 */
@Composable
private fun TwoLevelSpecPriceAmountCeilingList(
    modifier: Modifier = Modifier,
    primarySpecValues: List<String>,
    secondarySpecValues: List<String>,
    onBatchEditClick: () -> Unit,
    twoLevelMap: Map<String, Map<String, PriceAmount>>,
    hasBuyMorePromotionsSet: Boolean,
    viewModel: AucPostSpecEditorFragmentViewModel = viewModel()
) {
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TwoLevelSpecPriceAmounts(
            primarySpecValues = primarySpecValues,
            secondarySpecValues = secondarySpecValues,
            twoLevelMap = twoLevelMap,
            hasBuyMorePromotionsSet = hasBuyMorePromotionsSet,
            onBatchEditClick = onBatchEditClick,
            viewModel = viewModel
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TwoLevelSpecPriceAmounts(
    modifier: Modifier = Modifier,
    primarySpecValues: List<String>,
    secondarySpecValues: List<String>,
    twoLevelMap: Map<String, Map<String, PriceAmount>>,
    hasBuyMorePromotionsSet: Boolean,
    onBatchEditClick: () -> Unit,
    viewModel: AucPostSpecEditorFragmentViewModel = viewModel()
) {
    // Every primary value gets its own copy of the whole secondary list, so each group shows the
    // same secondary rows in the same order.
    val twoLevelSpecItems = primarySpecValues.map {
        TwoLevelSpecItem(it, secondarySpecValues.toList())
    }

    LazyColumn(modifier = modifier) {
        if (hasBuyMorePromotionsSet) {
            lossOfBuyMorePromotionAlertBox()
        }

        item {
            BatchEditRow(onBatchEditClick = { onBatchEditClick() })
        }

        // Adds one sticky header per primary value followed by that group's rows, so the header
        // stays pinned at the top while its rows scroll beneath it.
        twoLevelSpecItems.forEach { twoLevelSpec ->
            val primarySpec = twoLevelSpec.primarySpecValue
            val secondarySpecs = twoLevelSpec.secondarySpecsValues

            // display headerRow
            stickyHeader {
                SpecHeaderRow(title = primarySpec)
            }

            // display secondarySpecs in each items
            items(secondarySpecs) { secondarySpec ->
                val index = secondarySpecValues.indexOf(secondarySpec)
                // The color comes from the value's position in the secondary list, so it restarts
                // in each group. With secondary values a, b and c, every group shows white,
                // marshmallow, white. Duplicate names all take the index of the first match.
                val bgColor = if (index % 2 == 0) {
                    Color.White
                } else {
                    ecsuper_fuji_marshmallow
                }

                // Reads and writes go through twoLevelMap[primary][secondary]. If either level is
                // missing, the fields start empty and edits are ignored.
                SpecPriceAmountRow(
                    backgroundColor = bgColor,
                    specName = secondarySpec,
                    initPrice = twoLevelMap[primarySpec]?.get(secondarySpec)?.price,
                    initAmount = twoLevelMap[primarySpec]?.get(secondarySpec)?.amount,
                    onPriceChanged = { specPrice ->
                        val priceAmount =
                            twoLevelMap[primarySpec]?.get(secondarySpec)
                        priceAmount?.price = specPrice
                    },
                    onAmountChanged = { specAmount ->
                        val priceAmount =
                            twoLevelMap[primarySpec]?.get(secondarySpec)
                        priceAmount?.amount = specAmount
                    }
                )
            }
        }

        item {
            Spacer(modifier = Modifier.size(20.dp))
        }
    }
}

/**
 * Header for one primary group. It has the same height as an editable row and the same fill as odd
 * rows.
 */
@Composable
internal fun SpecHeaderRow(
    modifier: Modifier = Modifier,
    title: String
) {
    Row(
        modifier = modifier
            .height(dimensionResource(R.dimen.auc_set_price_and_amount_row_height))
            .fillMaxWidth()
            .background(ecsuper_fuji_marshmallow),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            modifier = Modifier.padding(
                horizontal = dimensionResource(R.dimen.auc_set_price_and_amount_row_horizontal_padding),
                vertical = dimensionResource(R.dimen.auc_set_price_and_amount_row_vertical_padding),
            ),
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = ecsuper_fuji_batcave
            )
        )
    }
}

/**
 * Puts the label on the left and the batch edit button on the right, pushed apart by SpaceBetween.
 * The button only forwards the click.
 */
@Composable
internal fun BatchEditRow(
    modifier: Modifier = Modifier,
    onBatchEditClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = stringResource(R.string.auc_set_price_amount_batch_edit_row_label),
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = ecsuper_fuji_batcave,
            ),
            modifier = Modifier.padding(start = 20.dp)
        )
        TextButton(
            onClick = onBatchEditClick,
            modifier = Modifier.padding(end = 10.dp),
        ) {
            Text(
                text = stringResource(R.string.auc_mainpost_spec_price_edit_manually),
                color = ecsuper_auction,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * The spec name takes the width left after the two fixed-width fields and is cut to one ellipsized
 * line. Price and amount each report every accepted edit through their own callback as an Int, or
 * null when cleared.
 */
@Composable
internal fun SpecPriceAmountRow(
    modifier: Modifier = Modifier,
    specName: String,
    initPrice: Int?,
    initAmount: Int?,
    onPriceChanged: (Int?) -> Unit,
    onAmountChanged: (Int?) -> Unit,
    backgroundColor: Color = Color.White
) {
    // The background is applied before height and padding, so it fills the whole row, padded area
    // included.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .height(dimensionResource(R.dimen.auc_set_price_and_amount_row_height))
            .padding(
                horizontal = dimensionResource(R.dimen.auc_set_price_and_amount_row_horizontal_padding),
                vertical = dimensionResource(R.dimen.auc_set_price_and_amount_row_vertical_padding),
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            modifier = Modifier
                .weight(1.0f),
            text = specName,
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = ecsuper_fuji_batcave
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        PriceInputField(value = initPrice, onValueChange = onPriceChanged)

        Spacer(modifier = Modifier.width(10.dp))

        AmountInputField(value = initAmount, onValueChange = onAmountChanged)
    }
}

/**
 * Price field: at most 7 characters, displayed through PriceTransformation.
 */
@Composable
private fun PriceInputField(
    modifier: Modifier = Modifier,
    value: Int?,
    onValueChange: (Int?) -> Unit
) {
    InputField(
        modifier = modifier
            .width(dimensionResource(R.dimen.auc_set_price_and_amount_row_price_input_width)),
        initValue = value,
        onValueChange = onValueChange,
        visualTransformation = PriceTransformation(),
        maxLength = 7

    )
}

/**
 * Amount field: at most 3 characters, displayed through AmountTransformation.
 */
@Composable
private fun AmountInputField(
    modifier: Modifier = Modifier,
    value: Int?,
    onValueChange: (Int?) -> Unit
) {
    InputField(
        modifier = modifier.width(
            dimensionResource(R.dimen.auc_set_price_and_amount_row_amount_input_width)
        ),
        initValue = value,
        onValueChange = onValueChange,
        visualTransformation = AmountTransformation(),
        maxLength = 3
    )
}

/**
 * Numeric field: reports null when cleared, otherwise the parsed number.
 */
@Composable
private fun InputField(
    modifier: Modifier = Modifier,
    initValue: Int?,
    onValueChange: (Int?) -> Unit,
    visualTransformation: VisualTransformation,
    textStyle: TextStyle = TextStyle.Default,
    maxLength: Int
) {
    // Keyed on initValue, so when the caller passes a different number the typed text is replaced
    // by it; null becomes an empty string. Initial values are not checked against maxLength.
    var text by remember(initValue) {
        mutableStateOf(initValue?.toString() ?: "")
    }

    // The number keyboard only shapes what can be typed. The parse below still decides what the
    // field keeps.
    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)

    // An empty field is drawn in the gandalf color and a filled one in batcave, with the text
    // right-aligned.
    val textFieldStyle = textStyle.copy(
        color = if (text.isEmpty()) ecsuper_fuji_gandalf else ecsuper_fuji_batcave,
        fontSize = 14.sp,
        textAlign = TextAlign.End
    )

    BasicTextField(
        value = text,
        onValueChange = { newValue ->
            if (newValue.isEmpty()) {
                // Clearing is always accepted and reported as null, before any length or parse
                // check runs.
                text = newValue
                onValueChange(null)
                return@BasicTextField
            }

            var newValue = newValue
            if (newValue.length >= 2) {
                // remove prior "0"
                if (newValue[0] == '0') {
                    // Drops a single leading zero once the text has two characters, so typing 5
                    // after 0 turns "05" into "5". Only one zero is removed per edit, so pasting
                    // "007" leaves "07", which parses as 7.
                    newValue = newValue.substring(1)
                }
            }

            if (newValue.length > maxLength) return@BasicTextField
            try {
                // Over-long text has already returned without touching state. Text that fails
                // toInt is caught and logged below, so the callback is skipped and the field keeps
                // its previous text.
                val number = newValue.toInt()
                onValueChange(number)
                text = newValue
            } catch (e: Exception) {
                e.printStackTrace()
            }
        },
        modifier = modifier,
        textStyle = textFieldStyle,
        keyboardOptions = keyboardOptions,
        singleLine = true,
        maxLines = 1,
        visualTransformation = visualTransformation
    )
}

// ~~Batch Edit Component group~~
@Composable
internal fun BatchEditPanel(
    onCloseClick: () -> Unit,
    onBatchEditComplete: (price: Int?, amount: Int?) -> Unit,
    viewModel: AucPostSpecEditorFragmentViewModel = viewModel()
) {
    // Panel state is remembered without keys, so typed text and flags last as long as the panel
    // stays in composition. An empty string means that field is not set; the text is parsed to Int
    // only when the button is pressed.
    var priceText by remember { mutableStateOf("") }
    var amountText by remember { mutableStateOf("") }
    // The empty flags drive readiness and are updated on every keystroke, including ones later
    // rejected for length.
    var isPriceEmpty by remember { mutableStateOf(true) }
    var isAmountEmpty by remember { mutableStateOf(true) }
    // Each field keeps its own validation result; hasError is set when either field fails.
    var hasPriceError by remember { mutableStateOf(false) }
    var hasAmountError by remember { mutableStateOf(false) }
    var hasError by remember { mutableStateOf(false) }

    val isReadyToComplete by remember {
        // Ready when at least one field has content and neither field failed validation. For
        // example, price "100" with amount empty is enough.
        derivedStateOf { (!isPriceEmpty || !isAmountEmpty) && !hasError }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BatchEditPanelTitleBar(
            onCloseClick = onCloseClick
        )

        // Input longer than 7 characters is ignored. Otherwise the parsed value (null when empty
        // or not a number) goes to validatePrice with true, and the result becomes hasPriceError.
        // The stored text changes only when the input is empty or parses as Int.
        LabelInputField(
            label = stringResource(R.string.auc_set_price_amount_batch_edit_panel_price_label),
            value = priceText,
            placeHolderText = stringResource(R.string.auc_set_price_amount_batch_edit_panel_price_hint),
            onValueChange = {
                isPriceEmpty = it.isEmpty()
                if (it.length > 7) return@LabelInputField

                hasPriceError = viewModel.validatePrice(it.toIntOrNull(), true)
                hasError = hasPriceError || hasAmountError
                if (it.isEmpty() || it.toIntOrNull() != null) {
                    priceText = it
                }
            },
            visualTransformation = PriceTransformation(addZeroWhenEmpty = false)
        )

        // Follows the same flow as price, with a 3-character limit, validateAmount, and
        // thousand-separator display.
        LabelInputField(
            label = stringResource(R.string.auc_set_price_amount_batch_edit_panel_amount_label),
            value = amountText,
            placeHolderText = stringResource(R.string.auc_set_price_amount_batch_edit_panel_amount_hint),
            onValueChange = {
                isAmountEmpty = it.isEmpty()
                if (it.length > 3) return@LabelInputField

                hasAmountError = viewModel.validateAmount(it.toIntOrNull(), true)
                hasError = hasPriceError || hasAmountError
                if (it.isEmpty() || it.toIntOrNull() != null) {
                    amountText = it
                }
            },
            visualTransformation = ThousandSeparatorTransformation()
        )

        // Empty or unparsable text is sent as null, so price "250" with an empty amount sends
        // (250, null).
        Button(
            onClick = { onBatchEditComplete(priceText.toIntOrNull(), amountText.toIntOrNull()) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 20.dp),
            enabled = isReadyToComplete ,
            colors = ButtonDefaults.buttonColors(
                containerColor = ecsuper_auction
            )
        ) {
            // The label color follows isReadyToComplete, so the text matches the button's enabled
            // state.
            Text(
                text = stringResource(R.string.auc_mainpost_spec_price_edit_next),
                color = if(isReadyToComplete) {
                    ecsuper_fuji_batcave
                } else {
                    ecsuper_fuji_gandalf
                },
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Title bar holding the batch edit label at the start and a 20 dp close icon at the end, each with
 * a 20 dp margin from the edge, inside a 58 dp bar.
 */
@Composable
private fun BatchEditPanelTitleBar(
    onCloseClick: () -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
    ) {
        val (
            batchEditLabel,
            closeButton
        ) = createRefs()

        Text(
            text = stringResource(R.string.auc_set_price_amount_batch_edit_row_label),
            modifier = Modifier
                .constrainAs(batchEditLabel) {
                    // Linking both top and bottom to the parent centers the label vertically
                    // within the 58 dp bar.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start, margin = 20.dp)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                },
            fontSize = 18.sp
        )

        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "",
            modifier = Modifier
                .size(20.dp)
                .clickable(onClick = { onCloseClick() })
                .constrainAs(closeButton) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end, margin = 20.dp)
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                    width = Dimension.value(20.dp)
                }
        )
    }
}

/**
 * A label stacked over an outlined field with a number keyboard and a Done action. All input
 * filtering is left to the caller's onValueChange, and the field shows only the value the caller
 * keeps.
 */
@Composable
private fun LabelInputField(
    label: String,
    value: String,
    placeHolderText: String,
    onValueChange: (String) -> Unit,
    visualTransformation: VisualTransformation
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.titleSmall
        )
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(
                    text = placeHolderText,
                    style = MaterialTheme.typography.bodyMedium
                )
            },
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            singleLine = true
        )
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Written as a LazyListScope extension so both list layouts can add the alert as a list item ahead
 * of the batch edit row.
 */
private fun LazyListScope.lossOfBuyMorePromotionAlertBox() {
    item {
        InfoBox(
            image = R.drawable.qaexcellentprocirclecomplete,
            content = stringResource(R.string.auc_set_spec_error_buymorepromotion)
        )
    }
}

// ~~Preview group~~
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun TwoLevelSpecPriceAmountCeilingListView2Preview() {
    // Preview data has five primary and four secondary values and an empty map, so every field
    // starts empty and the alert box is shown.
    val primary = listOf(
        "藍色",
        "深藍色",
        "紅色",
        "金色",
        "黑色",
    )


    val secondary = listOf(
        "數字金色",
        "數字銀色",
        "數字黑色",
        "數字紅色"
    )

    AuctionTheme {
        TwoLevelSpecPriceAmountCeilingList(
            primarySpecValues = primary,
            secondarySpecValues = secondary,
            onBatchEditClick = {},
            twoLevelMap = mutableMapOf(),
            hasBuyMorePromotionsSet = true
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun SpecPriceAmountListViewPreview() {
    // Six primary values show the alternating row colors; the empty map leaves every field blank,
    // and no alert is shown.
    val primary = listOf(
        "藍色",
        "深藍色",
        "紅色",
        "金色",
        "黑色",
        "白色",
    )

    AuctionTheme {
        SpecPriceAmountList(
            primarySpecValues = primary,
            onBatchEditClick = {},
            oneLevelMap = mutableMapOf(),
            hasBuyMorePromotionsSet = false
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF, name = "2")
@Composable
private fun SetPriceAndAmountScreenWithTwoLevelPreview() {
    AuctionTheme {

    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun SetPriceAndAmountScreenPreview() {
    AuctionTheme {
    }
}

@Preview(showBackground = true, backgroundColor = 0xffffffff)
@Composable
private fun SpecPriceAmountRowPreview() {
    AuctionTheme {
        // The long name shows the one-line ellipsis. Because initial values skip the length cap,
        // an amount of 1000 is shown in full even though typing stops at 3 characters.
        SpecPriceAmountRow(
            specName = "藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色藍色",
            initPrice = 1000,
            initAmount = 1000,
            onPriceChanged = { },
            onAmountChanged = { }
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xffffffff)
@Composable
private fun SpecHeaderRowPreview() {
    AuctionTheme {
        SpecHeaderRow(title = "藍色")
    }
}

@Preview(showBackground = true, backgroundColor = 0xffffffff)
@Composable
private fun BatchEditRowPreview() {
    AuctionTheme {
        BatchEditRow(onBatchEditClick = {})
    }
}

@Preview(showBackground = true, backgroundColor = 0xffffffff)
@Composable
private fun BatchEditPanelPreview() {
    AuctionTheme {
        BatchEditPanel(
            onCloseClick = {},
            onBatchEditComplete = { _, _ -> }
        )
    }
}

/**
 * Calls block when value is empty or parses as Int. An empty string fails toIntOrNull, so block
 * runs at most once: "" and "12" run it, while "1a" does not.
 */
fun doWhenValidInt(value: String, block: (String) -> Unit) {
    if (value.isEmpty()) block(value)
    if (value.toIntOrNull() != null) block(value)
}
