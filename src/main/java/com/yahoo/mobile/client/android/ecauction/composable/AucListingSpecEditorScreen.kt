/*
 * Builds the Compose UI of the listing spec editor. AucListingSpecEditorScreen reads the spec list
 * and the lock flag from AucPostSpecEditorFragmentViewModel. For each spec level it stacks a
 * ListingSpecTitleRow, a FlowRow of that level's values and a SpecValueCreatorRow, and the second
 * level also gets a SecondLevelSpecHeaderRow with a delete button. Edits go back to the view model
 * as calls that update a title, add or remove a value, or insert or remove a level, and each call
 * is followed by resetting a validation state the view model keys by strings such as spec_title_0.
 * With fewer than two levels and editing unlocked, the page ends with an add-level button for
 * premium members or a store-service banner for everyone else.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dolphin
import androidx.annotation.IntRange
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.draw.alpha
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.layout.ContentScale
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dirty_seagull
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.key
import androidx.compose.ui.geometry.Rect
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostSpecEditorFragmentViewModel

/**
 * Banner shown to non-premium members in place of the add-level button: a store icon in a green
 * circle, a title, and a subtitle whose tail is a link; tapping the link hands its URL to
 * onApplyStoreServiceEntryClick.
 */
@Composable
private fun ListingSpecSecondLevelInstruction(
    modifier: Modifier = Modifier,
    onApplyStoreServiceEntryClick: (url: String) -> Unit,
) {
    Surface(modifier = modifier.fillMaxWidth().wrapContentHeight()) {
        Row(
            modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(colorResource(R.color.auc_palette_escrow_green), CircleShape)
            ) {
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_store),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).align(Alignment.Center),
                )
            }
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The URL is stored as a string annotation tagged "url" over the same range that
                // gets the primary color, so the click handler below can find it from a tapped
                // offset.
                val spannedSubtitle = buildAnnotatedString {
                    val subtitle = stringResource(R.string.auc_spec_editor_new_level_instruction_subtitle)
                    // The last four characters of the subtitle form the link
                    val highlightStart = subtitle.length - 4
                    // addStyle and addStringAnnotation take an exclusive end, so a 20-character
                    // subtitle gets a link covering offsets 16 through 19.
                    val highlightEnd = subtitle.length
                    append(subtitle)
                    addStyle(
                        SpanStyle(color = MaterialTheme.colorScheme.primary),
                        highlightStart,
                        highlightEnd
                    )
                    addStringAnnotation(
                        tag = "url",
                        annotation = AucEndpointManager.getApplyStoreServiceUrl(),
                        start = highlightStart,
                        end = highlightEnd
                    )
                }
                Text(
                    text = stringResource(R.string.auc_spec_editor_new_level_instruction_title),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // ClickableText reports the offset of the tapped character, and the handler looks
                // up "url" annotations at exactly that offset; taps before the last four
                // characters find none and do nothing. The lambda is remembered against the string
                // and the callback, so it is rebuilt only when either of them changes.
                ClickableText(
                    text = spannedSubtitle,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = ecsuper_fuji_dolphin
                    ),
                    onClick = remember(spannedSubtitle, onApplyStoreServiceEntryClick) {
                        { offset: Int ->
                            spannedSubtitle.getStringAnnotations(tag = "url", start = offset, end = offset)
                                .firstOrNull()?.let { annotation ->
                                    onApplyStoreServiceEntryClick(annotation.item)
                                }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Preview of the banner with a no-op link callback.
 */
@Preview
@Composable
private fun ListingSpecSecondLevelInstructionPreview() {
    AuctionTheme {
        Surface { ListingSpecSecondLevelInstruction(onApplyStoreServiceEntryClick = {}) }
    }
}

/**
 * The spec name row of the listing spec editor: a label, the name text field,
 * and a row with either the locked hint or the validation error plus a length counter.
 */
@Composable
internal fun ListingSpecTitleRow(
    specTitle: String?,
    modifier: Modifier = Modifier,
    @IntRange(from = 0) maxTitleLength: Int = 14,
    isLockForEditing: Boolean,
    isForceValidationState: State<Boolean>,
    onTitleChange: (String) -> Unit,
) {
    // Rejects a maxTitleLength of 0 or 1 before any state is created, so the length checks and the
    // counter below work with a limit of at least 2.
    if (maxTitleLength <= 1) {
        throw IllegalArgumentException("the maxTitleLength must large than 0")
    }
    // The field keeps its own text, seeded from specTitle on first composition, and a null title
    // starts empty. Because remember has no key, later specTitle values do not replace this text;
    // each edit is forwarded through onTitleChange instead.
    var title by remember { mutableStateOf(specTitle ?: "") }
    // isError is recomputed whenever the title or the forced flag changes. An over-length title is
    // an error at any time, but an empty one counts only once validation is forced: with the
    // default limit of 14, a 15-character title is an error either way, while an empty title is an
    // error only when forced.
    val isError = remember {
        derivedStateOf {
            if (isForceValidationState.value) {
                title.isEmpty() || title.length > maxTitleLength
            } else {
                title.length > maxTitleLength
            }
        }
    }

    val focusManager = LocalFocusManager.current
    // Keyed on the flag's value, so the effect reruns on each change but acts only when the flag
    // turns true; it then clears focus from whichever field holds it.
    LaunchedEffect(isForceValidationState.value) {
        if (isForceValidationState.value) {
            focusManager.clearFocus()
        }
    }

    Surface(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,

            ) {
            Text(
                text = stringResource(R.string.auc_spec_editor_spec_name_label),
                style = MaterialTheme.typography.titleSmall
            )

            // Each change updates the local text first and then reports it, so the caller receives
            // the same string the field shows. enabled follows the lock flag, so a locked title
            // cannot be edited.
            OutlinedTextField(
                value = title,
                onValueChange = {
                    title = it
                    onTitleChange(title)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLockForEditing,
                placeholder = {
                    Text(text = stringResource(R.string.auc_spec_editor_spec_name_label))
                },
                isError = isError.value,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                singleLine = true
            )
            // The helper row is end-aligned. While the title is locked it shows only the info hint
            // and no counter. Otherwise it shows the error text when validation is forced, and it
            // shows the counter in every unlocked case.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                if (isLockForEditing) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = rememberVectorPainter(
                                ImageVector.vectorResource(R.drawable.auc_vt_ic_info)
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface)
                        )
                        Text(
                            text = stringResource(R.string.auc_spec_editor_spec_name_text_field_disabled_hint),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = ecsuper_fuji_dolphin
                            )
                        )
                    }
                } else if (isForceValidationState.value) {
                    // The forced message names the spec-name label and checks for an empty title
                    // before an over-length one. A title that passes both checks gets an empty
                    // string, which still takes the weighted space and keeps the counter pushed to
                    // the end.
                    val errorMessage = when {
                        title.isEmpty() -> {
                            stringResource(
                                R.string.auc_spec_editor_error_field_cannot_be_empty,
                                stringResource(R.string.auc_spec_editor_spec_name_label)
                            )
                        }
                        title.length > maxTitleLength -> {
                            stringResource(
                                R.string.auc_spec_editor_error_field_over_max_chars_limit,
                                stringResource(R.string.auc_spec_editor_spec_name_label),
                                maxTitleLength
                            )
                        }
                        else -> ""
                    }
                    Text(
                        text = errorMessage,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.error
                        )
                    )
                }
                if (!isLockForEditing) {
                    // The counter shows current length over the limit, e.g. "3/14" for "abc" with
                    // the default limit, and it takes the error color together with the field.
                    val counterMessage = "${title.length}/$maxTitleLength"
                    val counterColor = if (isError.value) MaterialTheme.colorScheme.error
                    else MaterialTheme.colorScheme.onSurfaceVariant
                    Text(
                        text = counterMessage,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = counterColor
                        )
                    )
                }
            }
        }
    }
}

/**
 * Preview with an unlocked title and validation not forced.
 */
@Preview
@Composable
private fun ListingSpecTitleRowPreview() {
    AuctionTheme {
        ListingSpecTitleRow(
            "Test title 01",
            isLockForEditing = false,
            isForceValidationState = remember { mutableStateOf(false) }
        ) {}
    }
}

/**
 * Header for the second spec level (index 1), holding its label and a delete button that passes
 * the index back to onDeleteButtonClick.
 */
@Composable
private fun SecondLevelSpecHeaderRow(
    specIndex: Int,
    modifier: Modifier = Modifier,
    onDeleteButtonClick: (Int) -> Unit,
    isDeleteEnable: Boolean = true,
) {
    // Any other index throws IllegalArgumentException, so the caller must place this header only
    // before the spec at index 1.
    require(specIndex == 1) { "SecondLevelSpecHeaderRow is only for spec level == 1" }
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.auc_spec_editor_new_level_header_label),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            )

            // The button stays in the layout but is hidden and inert while deleting is disabled
            IconButton(
                modifier = Modifier.alpha(
                    if (isDeleteEnable) 1f else 0f
                ),
                onClick = {
                    if (isDeleteEnable) {
                        onDeleteButtonClick(specIndex)
                    }
                },
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Delete button for the first variation",
                )
            }
        }
    }
}

/**
 * A 28dp-tall outlined chip showing a value, a separator bar and a clear icon. The whole button is
 * one click target that passes its own text to onClick, so a caller can tell which value was
 * tapped without an index.
 */
@Composable
internal fun SpecItemButton(
    modifier: Modifier = Modifier,
    text: String,
    elevation: ButtonElevation? = null,
    onClick: (String) -> Unit = {}
) {
    OutlinedButton(
        onClick = { onClick(text) },
        modifier = modifier
            .height(28.dp)
            .wrapContentWidth(),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = elevation,
        border = BorderStroke(2.dp, ecsuper_fuji_dirty_seagull),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 4.dp
        )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(text = text, style = MaterialTheme.typography.labelLarge)
            // The full-width bar is drawn in the outline color to set the value text apart from
            // the clear icon.
            Text(
                text = "｜",
                style = MaterialTheme.typography.labelLarge.copy(
                    color = MaterialTheme.colorScheme.outline
                )
            )

            Image(
                imageVector = Icons.Rounded.Clear,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface)
            )
        }
    }
}

/**
 * The spec editing page: one section per spec level, each with its name field, the values as
 * removable buttons and a field that adds a value on Done. A single level offers the second one,
 * to premium members as an add button and to others as the store-service banner.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AucListingSpecEditorScreen(
    viewModel: AucPostSpecEditorFragmentViewModel,
    isPremiumMember: Boolean,
    modifier: Modifier = Modifier,
) {
    val specs = viewModel.specsState
    val isLockForEditing by viewModel.isLockForEditingState
    // The duplicate-value message is resolved here during composition, because stringResource is a
    // composable call and cannot run inside the add callback that uses it.
    val specValueExistedErrorMessage = stringResource(R.string.auc_spec_editor_error_spec_value_existed)

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        // Each level is wrapped in key(specIndex), so the state remembered inside it (title text,
        // drag state, bounds map, creator text) belongs to a position rather than to a particular
        // spec; when the list shrinks, the remaining positions keep the state held at their index.
        specs.forEachIndexed { specIndex, spec ->
            key(specIndex) {
                // These keys name this level's title and value validation states in the view
                // model, e.g. spec_title_1 and spec_values_1 for the second level. The same key is
                // used to read a state and to reset it after an edit.
                val keyTitle = "spec_title_$specIndex"
                val keySpec = "spec_values_$specIndex"
                // Only the second level gets a header, which matches the require in
                // SecondLevelSpecHeaderRow. Whether its delete button is active is asked of the
                // view model on each composition.
                if (specIndex == 1) {
                    SecondLevelSpecHeaderRow(
                        specIndex = specIndex,
                        onDeleteButtonClick = { viewModel.removeSpecAt(it) },
                        isDeleteEnable = viewModel.isSecondLevelDeleteEnable(),
                    )
                }
                ListingSpecTitleRow(
                    specTitle = spec.name,
                    maxTitleLength = AucPostSpecEditorFragmentViewModel.MAX_SPEC_TITLE_LENGTH,
                    isLockForEditing = isLockForEditing,
                    isForceValidationState = viewModel.getValidationState(keyTitle),
                    onTitleChange = {
                        viewModel.updateSpecTitle(specIndex, it)
                        viewModel.resetValidationState(keyTitle)
                    },
                )
                // Drag state and the value-bounds map are created once per level position and
                // passed on to ListingSpecItemsContent.
                val dragSpecValue = remember { mutableStateOf("") }
                val onDragging = remember { mutableStateOf(false) }
                val specValueBoundsMap = remember { LinkedHashMap<String, Rect>() }
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // ListingSpecItemsContent returns a composable lambda, which is invoked right
                    // away inside the FlowRow scope so that its items become the row's children.
                    // Tapping an item passes this level and the value index to the view model's
                    // removal call and resets the values validation state.
                    ListingSpecItemsContent(
                        specValues = spec.values.orEmpty(),
                        dragSpecValue = dragSpecValue,
                        onDragging = onDragging,
                        specValueBoundsMap = specValueBoundsMap,
                        onItemClick = { valueIndex, _ ->
                            viewModel.removeValueFromSpecIfFromScratchOrDisabled(specIndex, valueIndex)
                            viewModel.resetValidationState(keySpec)
                        },
                    ).invoke()
                }
                // Done in the creator row passes the value and this level to the view model. The
                // trailing lambda, when the view model calls it, sends the duplicate message
                // prepared above as an error event. The values validation state is reset after the
                // call either way.
                SpecValueCreatorRow(
                    isForceValidationState = viewModel.getValidationState(keySpec),
                    onAddButtonClick = { value ->
                        viewModel.addSpecValueToSpecIfAbsentOrDisabled(value, specIndex) {
                            viewModel.sendErrorMessageEvent(specValueExistedErrorMessage)
                        }
                        viewModel.resetValidationState(keySpec)
                    },
                )
            }
        }

        // With zero or one level and editing unlocked, the bottom of the page offers another
        // level. Premium members get a button that calls insertNewSpec; everyone else gets the
        // banner, whose link URL is handed to the view model.
        if (specs.size < 2 && !isLockForEditing) {
            if (isPremiumMember) {
                OutlinedButton(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    onClick = { viewModel.insertNewSpec() },
                    border = BorderStroke(2.dp, ecsuper_fuji_dirty_seagull),
                ) {
                    Text(
                        text = "+ " + stringResource(R.string.auc_spec_editor_new_level_header_label),
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            } else {
                ListingSpecSecondLevelInstruction(
                    onApplyStoreServiceEntryClick = { viewModel.onApplyStoreServiceEntryClick(it) },
                )
            }
        }
    }
}

/**
 * The field that creates a spec value; Done adds the trimmed text when it is within
 * [maxSpecNameLength] and clears the field.
 */
@Composable
private fun SpecValueCreatorRow(
    isForceValidationState: State<Boolean>,
    onAddButtonClick: (String) -> Unit,
    maxSpecNameLength: Int = AucPostSpecEditorFragmentViewModel.MAX_SPEC_VALUE_LENGTH,
) {
    // The entry text is local to this row and goes nowhere until Done is pressed.
    var text by remember { mutableStateOf("") }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = stringResource(R.string.auc_spec_editor_spec_item_creator_label),
            style = MaterialTheme.typography.titleSmall
        )
        // isError appears as soon as the text exceeds the limit. Done checks the untrimmed text,
        // which must be non-empty and within the limit, or else nothing is added and the text
        // stays. If the limit were 10, for instance, "  shoe  " (8 characters) would pass, "shoe"
        // would be sent, and the field would be cleared.
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(text = stringResource(R.string.auc_spec_editor_spec_item_creator_label))
            },
            isError = text.length > maxSpecNameLength,
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                if (text.isNotEmpty() && text.length <= maxSpecNameLength) {
                    onAddButtonClick(text.trim())
                    text = ""
                }
            }),
            singleLine = true
        )
        // The empty-field message follows the view model's forced flag for this level's values,
        // whatever text is currently typed, and it disappears once an add or a removal resets that
        // state.
        if (isForceValidationState.value) {
            Text(
                text = stringResource(
                    R.string.auc_spec_editor_error_field_cannot_be_empty,
                    stringResource(R.string.auc_spec_editor_spec_item_creator_label)
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.error
                )
            )
        }
    }
}
