/*
 * Jetpack Compose UI for choosing a post's category and then filling in that category's required
 * attributes. CategoryPickerScreen observes the view model's screen state and slides between
 * levels. A non-leaf path shows a list of headers, breadcrumbs, suggestion or history rows and
 * category rows, and a leaf path shows the attribute form. The rows read one shared selection
 * state and send taps back to view model handlers. The form binds one input row per required
 * attribute to the view model's records, gathers each row's validity into a shared map and reports
 * the combined result; it can also batch fill text fields with values found along the path.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import com.yahoo.mobile.client.android.ecauction.models.NevecCustomData
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.lang.ref.WeakReference

/**
 * Sample path ordered from the deepest node up to the root "0": an ALIAS node pointing at another
 * category id, then its GENERAL parent carrying custom data, then the root. The previews and
 * previewViewModel all read it. BreadCrumbItem and SelectionItem reverse it, so the root comes
 * first on screen.
 */
private val categoryPath = listOf(
    NevecCategory(
        categoryId = "209215591",
        parentCategoryId = "23000",
        name = "O&#39;CLOCK",
        type = NevecCategory.NodeType.ALIAS,
        aliasCategoryId = "2092075516"
    ),
    NevecCategory(
        categoryId = "23000",
        parentCategoryId = "0",
        name = "女裝與服飾配件",
        type = NevecCategory.NodeType.GENERAL,
        customData = NevecCustomData(
            data = mapOf(
                "YsmBfKey" to "tw_auction_backfill_female",
                "br" to "0",
                "color" to "#FF002D",
                "isR18" to "0",
                "submitsubcats" to
                    "23288,2092075478,2092075501,2092075476,2092073445,2092073767",
                "Rulemessage" to "MERCHANDISE_RULEMESSAGE_23000",
                "ResubmitLimit" to "1",
                "free_image_campaign" to "0",
                "free_category_pics" to "0",
                "banner_cms_id" to "data_key=G1",
                "SuggestAttribute" to "顏色, 尺寸",
                "datakey" to "G1"
            )
        )
    ),
    NevecCategory(
        categoryId = "0",
        parentCategoryId = "0",
        name = "全部分類",
        type = NevecCategory.NodeType.GENERAL
    )
)

/**
 * Hosts the view-based AsteriskLabelTextView inside Compose at a fixed width of 118dp, so
 * attribute labels line up across rows. The theme color and text size are read here during
 * composition because the factory lambda below is not composable and can only capture them.
 */
@Composable
fun AsteriskLabelTextView(
    modifier: Modifier = Modifier,
    label: String
) {
    val color = MaterialTheme.colorScheme.onSurface
    val textSize =
        dimensionResource(id = com.yahoo.mobile.client.android.ecauction.core.R.dimen.text_size_14).value
    // The factory runs only when the view is created, and no update block is given. A later change
    // of label or theme color therefore does not reach an existing view. The application context
    // is registered, held through a WeakReference, before the view is built.
    AndroidView(
        modifier = modifier.width(118.dp),
        factory = { context ->
            ContextRegistry.setApplicationContextRef(WeakReference(context.applicationContext))
            AsteriskLabelTextView(context).apply {
                text = label
                // The text appearance is applied first, so the color, size and gravity set after
                // it override whatever the style sets.
                setTextAppearance(
                    context,
                    com.yahoo.mobile.client.android.ecauction.core.R.style.AucMainPostTitle
                )
                setTextColor(color.toArgb())
                setTextSize(textSize)
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
        }
    )
}

/**
 * Renders the path as one line of text with the root on the left. Every entry except the current
 * category carries a "catId" annotation holding its id, and a tap is mapped back to the category
 * through that annotation.
 */
@Composable
fun BreadCrumbItem(
    categoryPath: List<NevecCategory>,
    onBreadCrumbSelected: (category: NevecCategory) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // add space between items， achieved by appending " 〉 " with non-breaking spaces
        val breadCrumbItemString = with(AnnotatedString.Builder()) {
            // The path arrives deepest first, so it is reversed. After reversal the final index
            // holds the original first element, the current category, and it is appended as plain
            // unannotated text. Entries with a null categoryId are skipped. Example with the
            // sample path: the root "0" is shown as the localized all-categories label, then the
            // 23000 category, both tappable and each followed by the separator, then the alias
            // entry as plain text.
            categoryPath
                .reversed()
                .forEachIndexed { index, item ->
                    val lastItem = index == categoryPath.lastIndex

                    item.categoryId?.let {
                        if (lastItem) {
                            append(item.name.orEmpty())
                        } else {
                            pushStringAnnotation("catId", it)
                            withStyle(
                                style = SpanStyle(
                                    color = MaterialTheme.colorScheme.primary,
                                )
                            ) {
                                // Id "0" is the root and gets the localized label in place of its
                                // own name.
                                append(
                                    if (it == "0") {
                                        string(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_all_categories)
                                    } else {
                                        item.name.orEmpty()
                                    }
                                )
                            }
                            // pop() closes the catId annotation before the separator is appended,
                            // so tapping a separator hits no annotation and does nothing.
                            pop()
                            append("\u00a0\u3009\u00a0")
                        }
                    }
                }

            toAnnotatedString()
        }

        ClickableText(
            text = breadCrumbItemString,
            modifier = Modifier.padding(vertical = 14.dp),
            style = MaterialTheme.typography.bodyMedium,
            onClick = { offset ->
                breadCrumbItemString
                    .getStringAnnotations("catId", offset, offset)
                    .firstOrNull()
                    ?.let {
                        // The annotation holds only the id, so the category is looked up again in
                        // the path. With duplicate ids the first match wins, and a miss calls
                        // nothing.
                        categoryPath.find { category -> category.categoryId == it.item }?.let { category ->
                            onBreadCrumbSelected(category)
                        }
                    }
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun BreadCrumbItemPreview() {
    AuctionTheme {
        // Renders the shared sample path with a callback that ignores taps.
        BreadCrumbItem(categoryPath = categoryPath) {
        }
    }
}

/**
 * Form for a leaf category, with one input row per required attribute of categoryPath.first(), the
 * current category. It requires at least one required attribute and throws IllegalStateException
 * otherwise. Row validity is gathered in pickerItemFilledStateMap, and the combined result is
 * pushed to the view model whenever it flips.
 */
@Composable
fun CategoryAttributeScreen(
    categoryPath: List<NevecCategory>,
    viewModel: AucPostCategoryPickerFragmentViewModel,
    modifier: Modifier = Modifier
) {
    // required attributes of the first category in the path, sorted by their order
    val requiredAttrs = categoryPath.first()
        .attributes
        ?.attributes
        ?.filter { it.required == true }
        ?.sortedBy { it.order }
        .orEmpty()

    if (requiredAttrs.isEmpty()) {
        throw IllegalStateException("the given category should have at least one required attribute")
    }

    // Created once for the life of this composition because remember has no keys. A different
    // categoryPath passed in later keeps the records built from the first one.
    val attributeRecordsMap = remember {
        viewModel.initAttributeRecordsMap(requiredAttrs)
    }
    // Filled in by attributeItem. Each row registers one entry, keyed by its title or by its index
    // when it has none, and updates that entry from its own validity callback.
    val pickerItemFilledStateMap =
        remember { mutableStateMapOf<String, MutableState<Boolean>>() }
    val entryVerified by remember {
        derivedStateOf {
            // all() on an empty map is true, so the size check keeps the entry unverified until
            // every required attribute's picker item has registered.
            pickerItemFilledStateMap.size >= requiredAttrs.size && pickerItemFilledStateMap.values.all { it.value }
        }
    }
    val openDialog = remember { mutableStateOf(false) }

    // Runs on first composition with the initial false value and again each time the derived value
    // changes, so the view model sees every transition.
    LaunchedEffect(entryVerified) {
        viewModel.onAttributesVerifiedStateChanged(entryVerified)
    }

    // Untitled attributes are dropped here, so they take part in neither text binding nor batch
    // update.
    val attributeTitles = requiredAttrs.mapNotNull { it.title }

    // A mutable map between attribute title and its corresponding text field value.
    val textAttrValueMap = buildTextAttributeMap(
        attributeTitles,
        attributeRecordsMap
    )

    // A map representing all attributes that can be batch updated.
    // The keys of map are attribute titles,
    // and the values are filled in when the user clicks the batch update button.
    val batchUpdateMap = attributeTitles.buildBatchUpdateMap(categoryPath)

    // Overwrites only the text fields that have a batch value; every other field keeps its text.
    // Writing into each MutableState recomposes the matching TextInputAttributeItem, whose effect
    // then stores the new text in the record and re-runs validation. Example: titles A and B with
    // batch map {A: "x"} set A to "x" and leave B unchanged.
    val onBatchUpdateButtonClicked = {
        textAttrValueMap.forEach { (attrTitle, textFieldValue) ->
            val value = batchUpdateMap[attrTitle]
            value?.let {
                textFieldValue.value = it
            }
        }
    }

    Box(
        modifier = modifier.fillMaxSize()
    ) {
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // The batch update row is added only when at least one title has a batch value along
            // the path.
            if (batchUpdateMap.isNotEmpty()) {
                batchUpdateItem(
                    onBatchUpdateButtonClick = {
                        // display dialog if any text field is not empty
                        val anyFieldNotEmpty = textAttrValueMap.any {
                            it.value.value.isNotEmpty()
                        }
                        if (anyFieldNotEmpty) {
                            // The update would replace what the user typed, so the dialog asks
                            // first. When every field is empty there is nothing to lose, and the
                            // update runs at once.
                            openDialog.value = true
                        } else {
                            onBatchUpdateButtonClicked()
                        }
                    }
                )
            }
            // Rows are keyed by attribute title, falling back to the index. Each row's remembered
            // state therefore follows its attribute rather than its position, including when the
            // batch row sits above it.
            itemsIndexed(
                items = requiredAttrs,
                key = { index, attribute -> attribute.title ?: index }
            ) { index, _ ->
                attributeItem(
                    requiredAttrs,
                    index,
                    attributeRecordsMap,
                    categoryPath,
                    textAttrValueMap,
                    pickerItemFilledStateMap
                )
            }
        }

        // Confirming applies the batch update and closes the dialog. Cancelling or dismissing only
        // closes it and leaves the fields as they were.
        if (openDialog.value) {
            // batch update warning dialog
            AlertDialog(onDismissRequest = {
                openDialog.value = false
            },
                confirmButton = {
                    TextButton(
                        onClick = {
                            onBatchUpdateButtonClicked()
                            openDialog.value = false
                        }
                    ) {
                        Text(stringResource(R.string.dialog_confirm))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { openDialog.value = false }) {
                        Text(stringResource(R.string.dialog_cancel))
                    }
                },
                title = {
                    Text(text = stringResource(id = R.string.are_you_sure))
                },
                text = {
                    Text(text = stringResource(id = R.string.warning_need_to_re_fill))
                }
            )
        }
    }
}

// Preview of the attribute screen for a sample leaf category with one attribute of each input type.
@Preview(showSystemUi = false, showBackground = true, backgroundColor = 0xF1F1F5)
@Composable
private fun CategoryAttributeScreenPreview() {
    // Covers every input type with both required and optional entries; order runs 0 to 4 in list
    // order. Only the Text entry sets minLength 1 and maxLength 12 instead of values.
    val sampleAttributes = NevecCategoryAttributes(
        listOf(
            NevecCategoryAttributes.Attribute(
                order = 0,
                required = false,
                title = "功能",
                type = NevecCategoryAttributes.Attribute.Type.CheckBox,
                values = listOf(
                    "含鋼圈",
                    "附胸墊/襯墊",
                    "可調整肩帶",
                    "防水材質",
                    "可泡溫泉/SPA",
                    "集中深V設計",
                ),
            ),
            NevecCategoryAttributes.Attribute(
                order = 1,
                required = false,
                title = "尺寸規格",
                type = NevecCategoryAttributes.Attribute.Type.Text,
                minLength = 1,
                maxLength = 12,
            ),
            NevecCategoryAttributes.Attribute(
                order = 2,
                required = true,
                title = "肩帶款式",
                type = NevecCategoryAttributes.Attribute.Type.RadioBox,
                values = listOf(
                    "平行肩帶",
                    "交叉肩帶",
                    "繞頸綁脖",
                ),
            ),
            NevecCategoryAttributes.Attribute(
                order = 3,
                required = true,
                title = "胸下圍設計",
                type = NevecCategoryAttributes.Attribute.Type.RadioBox,
                values = listOf(
                    "鬆緊帶",
                    "後綁帶",
                    "前扣式",
                    "後扣式",
                ),
            ),
            NevecCategoryAttributes.Attribute(
                order = 4,
                required = false,
                title = "花邊裝飾",
                type = NevecCategoryAttributes.Attribute.Type.RadioBox,
                values = listOf(
                    "蕾絲",
                    "滾邊/荷葉邊",
                    "水鑽",
                    "亮片",
                    "串珠",
                ),
            ),
        ),
    )
    // One LEAF node with sampleAttributes attached to it.
    val sampleCategoryPath = listOf(
        NevecCategory(
            categoryId = "2092106015",
            parentCategoryId = "2092106005",
            name = "三件式比基尼",
            created = "1678352198",
            modified = "1678352198",
            type = NevecCategory.NodeType.LEAF,
            attributes = sampleAttributes,
            customData = NevecCustomData(
                mapOf(
                    "br" to "0",
                    "isR18" to "0",
                ),
            ),
        ),
    )

    // Of the five sample attributes, only the RadioBox entries with order 2 and 3 are required, so
    // the form shows those two rows in that order. The batch row appears only if the category
    // supplies batch values for their titles.
    AuctionTheme {
        val sampleViewModel = previewViewModel()
        CategoryAttributeScreen(
            categoryPath = sampleCategoryPath,
            viewModel = sampleViewModel,
        )
    }
}

/**
 * Draws the category icon at 36dp, centred over a 200dp dark box that holds placeholder text, to
 * check how the icon overlays content.
 */
@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun CategoryHeaderPreview() {
    AuctionTheme {
        Box(
            modifier = Modifier
                .size(200.dp)
                .background(Color.DarkGray),
        ) {
            Text(
                text = "Actual content",
                color = Color.White,
                modifier = Modifier.wrapContentSize()
            )
            Image(
                painter = painterResource(R.drawable.nvc_category_ic),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(36.dp),
            )
        }

    }

}

/**
 * One row of the full category list. A leaf shows a radio button that reflects the shared
 * selection, and any other node shows a tinted arrow. Tapping the row reports the new toggle value
 * together with uiModel.
 */
@Composable
fun CategoryItem(
    uiModel: NevecCategoryUiModel.CategoryItem,
    selectedUiModelState: State<NevecCategoryUiModel?>,
    onSelectionChanged: (isSelect: Boolean, categoryItemUiModel: NevecCategoryUiModel.CategoryItem) -> Unit
) {
    val category = uiModel.category
    // Radio selection buttons are acceptable only for leaf items.
    val isLeafCategory = category.isLeaf()

    // Check if the selected item is bounded with the checked status
    val selectedUiModel = selectedUiModelState.value as? NevecCategoryUiModel.CategoryItem
    val selectedCategoryId = selectedUiModel?.category?.categoryId
    // Selected only when the shared selection is a CategoryItem whose id is non-null and equal to
    // this row's id. A SelectionItem selection with the same id leaves this row unselected.
    val isSelected = selectedUiModel != null
        && selectedCategoryId != null
        && selectedCategoryId == category.categoryId
    val (selectedState, onSelectChanged) = mutableStateOf(isSelected)
    val arrowIconPainter = rememberVectorPainter(
        ImageVector.vectorResource(R.drawable.auc_vt_ic_promotion_detail_more)
    )

    Surface {
        // toggleable passes the negation of selectedState, so tapping a selected row reports false
        // and tapping an unselected one reports true. Both onSelectChanged and the view model
        // callback receive that value.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .toggleable(
                    value = selectedState,
                    onValueChange = { checked ->
                        onSelectChanged(checked)
                        onSelectionChanged(checked, uiModel)
                    }
                )
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The name goes through decodeHtmlText before display, so HTML entities in names, such
            // as the one in the sample alias name, render as text.
            Text(
                text = buildAnnotatedString { append(category.name.decodeHtmlText()) },
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
            if (isLeafCategory) {
                Box (modifier = Modifier.size(24.dp).height(24.dp), contentAlignment = Alignment.TopStart) {
                    // onClick is null because the whole row is toggleable; the button only mirrors
                    // isSelected.
                    RadioButton(
                        selected = isSelected,
                        onClick = null
                    )
                }
            } else {
                Image(
                    painter = arrowIconPainter,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.primary)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CategoryItemPreview() {
    // Uses the alias entry as the category and the two remaining nodes as its path.
    val categoryUiModel = NevecCategoryUiModel.CategoryItem(
        categoryPath.subList(1, categoryPath.size),
        categoryPath.first()
    )
    AuctionTheme {
        CategoryItem(
            uiModel = categoryUiModel,
            selectedUiModelState = remember { mutableStateOf(null) },
            onSelectionChanged = { _, _ -> }
        )
    }
}

/**
 * List page for a non-leaf level. Each ui model becomes a header, a breadcrumb, a suggestion or
 * history row, or a category row. All rows read one shared selection state, and each kind forwards
 * taps to its own view model handler.
 */
@Composable
fun CategoryPickerPage(
    modifier: Modifier = Modifier,
    viewModel: AucPostCategoryPickerFragmentViewModel,
    uiModels: List<NevecCategoryUiModel>,
) {
    // Stays null until the flow emits, so every row starts unselected.
    val selectedUiModelState = viewModel.selectedUiModel.collectAsState(initial = null)

    LazyColumn(
        modifier = modifier.fillMaxSize().navigationBarsPadding(),
    ) {
        itemsIndexed(uiModels) { _, uiModel ->
            when (uiModel) {
                is NevecCategoryUiModel.Header -> {
                    HeaderItem(uiModel.name)
                }

                is NevecCategoryUiModel.BreadCrumb -> {
                    // A null path renders an empty breadcrumb rather than skipping the item.
                    BreadCrumbItem(
                        categoryPath = uiModel.categoryPath.orEmpty(),
                        onBreadCrumbSelected = viewModel::onBreadCrumbSelected,
                    )
                }

                is NevecCategoryUiModel.SelectionItem -> {
                    // Both selection and deselection are passed on to the view model.
                    SelectionItem(
                        categoryUiModel = uiModel,
                        selectedUiModelState = selectedUiModelState,
                        onSelectionChanged = { selected ->
                            viewModel.onSelectionItemSelected(selected, uiModel)
                        },
                    )
                }

                is NevecCategoryUiModel.CategoryItem -> {
                    CategoryItem(
                        uiModel = uiModel,
                        selectedUiModelState = selectedUiModelState,
                        onSelectionChanged = viewModel::onCategoryItemChanged,
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CategoryPickerPagePreview() {
    // Builds a header, two identical suggestions, one history row and the category rows. The
    // filter drops the root "0", so the sample yields two category rows, the alias entry and
    // 23000, each under a new root path.
    val uiModels = buildList {
        add(NevecCategoryUiModel.Header("推薦分類"))
        repeat(2) {
            add(NevecCategoryUiModel.SelectionItem.Suggestion(categoryPath))
        }
        add(NevecCategoryUiModel.Header("歷史分類"))
        add(NevecCategoryUiModel.SelectionItem.History(categoryPath))
        add(NevecCategoryUiModel.Header("所有分類"))
        categoryPath
            .filter { !it.categoryId.isNullOrEmpty() && it.categoryId != "0" }
            .map {
                NevecCategoryUiModel.CategoryItem(
                    categoryPath = listOf(NevecCategory.newRootInstance()),
                    category = it,
                )
            }.also {
                addAll(it)
            }
    }

    AuctionTheme {
        CategoryPickerPage(
            viewModel = previewViewModel(),
            uiModels = uiModels,
        )
    }
}

/**
 * Top-level screen. It starts the view model once, shows the page matching the current screen
 * state, and slides between levels as the path length changes.
 */
@Composable
fun CategoryPickerScreen(
    modifier: Modifier = Modifier,
    viewModel: AucPostCategoryPickerFragmentViewModel,
) {
    // Null before the first emission; the transition below then counts the path length as 0.
    val screenState = viewModel.screenState.collectAsState(initial = null)
    val screenTransitionMillis =
        integerResource(android.R.integer.config_shortAnimTime)

    // init
    LaunchedEffect(Unit) {
        // Keyed on Unit, so init runs once each time this enters composition and not on
        // recomposition.
        viewModel.init()
    }

    // Path lengths are compared, with a null state or path counting as 0. Going from 2 to 3 slides
    // the new page in from the right and the old one out to the left, and 3 to 2 does the reverse.
    // Equal lengths slide like going deeper. The content lambda receives each state separately, so
    // the outgoing page keeps rendering with its old state during the slide.
    AnimatedContent(
        targetState = screenState.value,
        transitionSpec = {
            // Going deeper slides in from the right, going back slides in from the left
            slideInHorizontally(
                animationSpec = tween(durationMillis = screenTransitionMillis),
                initialOffsetX = { fullWidth ->
                    if ((targetState?.categoryPath?.size ?: 0) >= (initialState?.categoryPath?.size ?: 0)) fullWidth else -fullWidth
                },
            ) togetherWith
                slideOutHorizontally(
                    animationSpec = tween(durationMillis = screenTransitionMillis),
                    targetOffsetX = { fullWidth ->
                        if ((targetState?.categoryPath?.size ?: 0) >= (initialState?.categoryPath?.size ?: 0)) -fullWidth else fullWidth
                    },
                )
        },
        label = "AnimatedCategoryLevel",
    ) { screenState ->
        if(screenState == null || screenState.categoryPath == null){
            // A null state or null path shows nothing for that slide target.
            return@AnimatedContent
        }
        
        // check the screen state
        val rootCategory = screenState.categoryPath.first()
        // The path is deepest first, so first() is the current category, and an empty path would
        // make first() throw. The root branch and the else branch render the same list page; only
        // a leaf switches to the attribute form.
        when {
            // root category
            rootCategory.isRoot() -> {
                CategoryPickerPage(
                    modifier,
                    viewModel,
                    screenState.uiModels,
                )
            }

            rootCategory.isLeaf() -> {
                CategoryAttributeScreen(
                    categoryPath = screenState.categoryPath,
                    viewModel,
                    modifier,
                )
            }

            else -> {
                CategoryPickerPage(
                    modifier,
                    viewModel,
                    screenState.uiModels,
                )
            }
        }
    }
}

/**
 * Labelled group of checkboxes bound to a Checkbox record. Each tap writes through to the record
 * and then swaps the map entry, which recomputes the verified flag. That flag is reported on first
 * composition and on each change.
 */
@Composable
fun CheckboxAttributeItem(
    attrName: String,
    attrValues: List<String>,
    attrRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord.Checkbox,
    onVerifiedStateChange: (Boolean) -> Unit = {}
) {
    // Seeded from the record once, so later changes to attrValues, or to the record made
    // elsewhere, do not reseed it. Duplicate values collapse into one entry, so their rows toggle
    // together.
    val checkedStates = remember {
        mutableStateMapOf<String, State<Boolean>>().apply {
            attrValues.forEach {
                put(it, mutableStateOf(attrRecord.isChecked(it)))
            }
        }
    }
    // Verified once at least one value is checked
    val state = remember {
        // Reads both the map and each entry's State, so replacing an entry re-evaluates this. With
        // no values, the attribute counts as verified.
        derivedStateOf {
            checkedStates.isEmpty() || checkedStates.values.any { it.value }
        }
    }
    val verified by state
    LaunchedEffect(verified) {
        onVerifiedStateChange(verified)
    }
    Surface {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.align(Alignment.Top)
            ) {
                AsteriskLabelTextView(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .heightIn(min = 24.dp),
                    label = attrName,
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            Column(
                modifier = Modifier.weight(1f)
            ) {
                attrValues.forEach {
                    // The record is written before the map entry is replaced, so by the time the
                    // verified flag recomputes and is reported, the record already holds the new
                    // check.
                    CheckboxAttributeItemValueRow(
                        optionValue = it,
                        selected = checkedStates.getValue(it).value,
                        onSelectionChange = { checked ->
                            attrRecord.setCheckState(it, checked)
                            checkedStates[it] = mutableStateOf(checked)
                        }
                    )
                }
            }
        }
    }
}

/**
 * One option row with a fixed height of 48dp. The row itself is the toggle target and carries
 * checkbox semantics.
 */
@Composable
internal fun CheckboxAttributeItemValueRow(
    optionValue: String,
    selected: Boolean,
    onSelectionChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .toggleable(
                value = selected,
                onValueChange = onSelectionChange,
                role = Role.Checkbox
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = optionValue,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f)
        )
        // The whole row is toggleable, so the checkbox itself handles no clicks
        Checkbox(
            checked = selected,
            onCheckedChange = null
        )
    }
}

@Preview
@Composable
fun CheckboxAttributeItemPreview() {
    AuctionTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            // A starts unchecked and B starts checked, so the item is verified from its first
            // composition.
            val dummyCheckboxAttrRecord = remember {
                AucPostCategoryPickerFragmentViewModel.AttributeRecord.Checkbox(
                    mutableMapOf("A" to false, "B" to true)
                )
            }
            CheckboxAttributeItem(
                attrName = "偏好",
                attrValues = dummyCheckboxAttrRecord.map.keys.toList(),
                attrRecord = dummyCheckboxAttrRecord,
                onVerifiedStateChange = {}
            )
        }
    }
}

/**
 * Labelled read-only dropdown bound to a RadioBox record. The chosen index lives in local state
 * seeded from the record, and every change is written back and validated against the option list.
 */
@ExperimentalMaterial3Api
@Composable
fun DropdownMenuAttributeItem(
    attrName: String,
    attrRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord.RadioBox,
    onVerifiedStateChange: (Boolean) -> Unit = {} // this is a callback used to check if the selected option is valid
) {
    val options = attrRecord.options

    var expanded by remember { mutableStateOf(false) }
    // Seeded once from the record, so a later change to attrRecord.selectedIndex made elsewhere is
    // not picked up.
    var selectedIndex by remember { mutableIntStateOf(attrRecord.selectedIndex) }

    // Runs first with the seeded index, so the initial validity is reported at once, and then runs
    // again after each pick.
    LaunchedEffect(selectedIndex) {
        attrRecord.updateSelection(selectedIndex)

        // Only the index of an existing option is valid. Example: with five options the range is
        // 0..4, so 2 reports true and -1 or 5 report false. With no options the range 0..-1 is
        // empty, and every index reports false.
        val range = (0..options.lastIndex)
        onVerifiedStateChange(selectedIndex in range)
    }

    Surface {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.heightIn(min = 24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                AsteriskLabelTextView(
                    modifier = Modifier.align(Alignment.Center),
                    label = attrName
                )
            }

            Spacer(modifier = Modifier.width(20.dp))

            ExposedDropdownMenuBox(
                expanded = expanded,
                onExpandedChange = { expanded = it },
                modifier = Modifier.fillMaxWidth()
            ) {
                // Starts from the outlined field colors and overrides only the container colors
                // and the trailing icon colors.
                val textFieldColors = OutlinedTextFieldDefaults.colors().copy(
                    focusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedContainerColor = MaterialTheme.colorScheme.onPrimary,
                    focusedTrailingIconColor = MaterialTheme.colorScheme.outline,
                    unfocusedTrailingIconColor = MaterialTheme.colorScheme.outline
                )
                // An index with no option shows an empty field. Typing is disabled: readOnly
                // together with the PrimaryNotEditable anchor makes a tap open the menu rather
                // than edit text.
                TextField(
                    value = options.getOrNull(selectedIndex) ?: "",
                    onValueChange = {},
                    readOnly = true,
                    singleLine = true,
                    modifier = Modifier
                        .menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled = true)
                        .fillMaxWidth()
                        .heightIn(min = 48.dp),
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                    colors = textFieldColors
                )
                ExposedDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false }
                ) {
                    // Picking an item stores its index and closes the menu; the effect above then
                    // updates the record.
                    options.forEachIndexed { index, selectionOption ->
                        DropdownMenuItem(
                            modifier = Modifier.wrapContentWidth(),
                            text = { Text(text = selectionOption) },
                            colors = MenuDefaults.itemColors().copy(
                                textColor = MaterialTheme.colorScheme.onSurface
                            ),
                            onClick = {
                                selectedIndex = index
                                expanded = false
                            },
                            contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                            enabled = true
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun DropdownMenuAttributeItemPreview() {
    val options = LinkedHashMap<String, Boolean>()
    options["option A"] = false
    options["option B"] = false
    options["option C"] = false
    options["option D"] = false
    options["option E"] = false
    AuctionTheme {
        DropdownMenuAttributeItem(
            "\u7522\u5730",
            AucPostCategoryPickerFragmentViewModel.AttributeRecord.RadioBox(options)
        )
    }
}

/**
 * Section title row with a fixed height of 44dp and a transparent background.
 */
@Composable
fun HeaderItem(
    title: String,
    modifier: Modifier = Modifier.Companion,
) {
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(44.dp)
            .background(color = Color.Transparent),
        verticalAlignment = Alignment.Companion.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Adds one SelectionItem row per entry to a lazy list. Only a change to selected is forwarded;
 * unselecting a row calls nothing.
 */
internal fun LazyListScope.categoryItems(
    categoryList: List<NevecCategoryUiModel.SelectionItem>,
    selectedCategoryState: State<NevecCategoryUiModel>,
    onCategoryChanged: (NevecCategoryUiModel.SelectionItem) -> Unit
) {
    items(categoryList) {
        SelectionItem(
            categoryUiModel = it,
            selectedUiModelState = selectedCategoryState,
            onSelectionChanged = { selected ->
                if (selected) {
                    onCategoryChanged(it)
                }
            }
        )
    }
}

/**
 * Row for a suggested or history category, showing its path and a radio button. It counts as
 * selected only when the shared selection is a SelectionItem of exactly the same subclass with a
 * matching leaf category id. So the same category listed as both a suggestion and a history entry
 * is marked only in the list the user picked from.
 */
@Composable
fun SelectionItem(
    categoryUiModel: NevecCategoryUiModel.SelectionItem,
    selectedUiModelState: State<NevecCategoryUiModel?>,
    onSelectionChanged: (Boolean) -> Unit
) {
    val targetCategoryId = categoryUiModel.leafCategory?.categoryId
    val selectedItem = selectedUiModelState.value as? NevecCategoryUiModel.SelectionItem
    val selectedCategoryId = selectedItem?.leafCategory?.categoryId
    val isTargetSelectionUiModelType = isTargetType(categoryUiModel, selectedItem)
    val isTargetId = isTargetId(targetCategoryId, selectedCategoryId)
    val (selected, setSelected) = mutableStateOf(isTargetSelectionUiModelType && isTargetId)
    Surface(Modifier.background(Color.White)) {
        // Remembered per setter and callback pair, so toggleable keeps the same lambda while they
        // are unchanged. The handler sets the row's own value first and then reports it.
        val onToggle = remember(setSelected, onSelectionChanged) {
            { value: Boolean ->
                setSelected.invoke(value)
                onSelectionChanged.invoke(value)
            }
        }
        Row(modifier = Modifier
            .fillMaxWidth(1f)
            .heightIn(min = 48.dp)
            .toggleable(
                value = selected,
                role = Role.RadioButton,
                onValueChange = onToggle
            )
            .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            // Drops entries with a null id and the root "0", reverses the rest into root-first
            // order and joins the names with the breadcrumb separator. Example: the sample path
            // gives the 23000 category's name, the separator, then the alias entry's name. A null
            // path gives empty text.
            Text(modifier = Modifier
                .weight(1f)
                .padding(vertical = 14.dp),
                text = categoryUiModel.categoryPath?.filter { it.categoryId != null && it.categoryId != "0" }?.reversed()?.joinToString(
                    separator = "\u00a0\u3009\u00a0",
                    transform = { it.name.orEmpty() }
                ) ?: "",
                style = MaterialTheme.typography.bodyMedium
            )
            Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.TopStart) {
                RadioButton(
                    selected = selected,
                    onClick = null
                )
            }
        }
    }
}

/**
 * True only when the selected id is non-null and equal to the target. A null selection never
 * matches, even against a null target.
 */
private fun isTargetId(targetCategoryId: String?, selectedCategoryId: String?) = selectedCategoryId?.let {
    it == targetCategoryId
} ?: false

/**
 * Compares exact runtime classes, so a Suggestion never matches a History, and a null selection
 * matches nothing.
 */
private fun isTargetType(
    categoryUiModel: NevecCategoryUiModel.SelectionItem,
    selectedUiModel: NevecCategoryUiModel?
): Boolean {
    return selectedUiModel?.let {
        it::class == categoryUiModel::class
    } ?: false
}

@Preview(showBackground = true)
@Composable
private fun SelectionItemPreview() {
    // The sample path is reversed here, so after the row's own reversal the alias entry's name is
    // shown first.
    val selectionUiModel = NevecCategoryUiModel.SelectionItem.Suggestion(
        categoryPath.reversed()
    )
    AuctionTheme {
        val state = remember { mutableStateOf<NevecCategoryUiModel?>(null) }
        SelectionItem(selectionUiModel, state) { }
    }
}

@Composable
@Preview
private fun TextAttributeItemPreview() {
    AuctionTheme(content = {
        val categoryUiModel = listOf(
            NevecCategoryUiModel.SelectionItem.Suggestion(categoryPath)
        )
        // A null-free start state: the first row is the selected one.
        val categoryPathState = remember { mutableStateOf<NevecCategoryUiModel>(categoryUiModel.first()) }
        LazyColumn(modifier = Modifier.fillMaxSize(1f), userScrollEnabled = false) {
            categoryItems(categoryUiModel, categoryPathState) { }
        }
    })
}

/**
 * Labelled multi-line text input bound to a Text record. The text lives in textState, which
 * CategoryAttributeScreen also writes during a batch update. Every change is stored in the record
 * under attrName and checked against minLength and maxLength.
 */
@ExperimentalMaterial3Api
@Composable
fun TextInputAttributeItem(
    attrName: String = "Name",
    attrPlaceholder: String? = null,
    minLength: Int? = null,
    maxLength: Int? = null,
    textState: MutableState<String> = mutableStateOf(""),
    attrRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord.Text,
    onVerifiedStateChange: (Boolean) -> Unit = {}
) {

    var textFieldValue by remember { textState }

    // Keyed on the text, so it runs for the initial value and again after each edit or batch
    // overwrite, reporting validity each time.
    LaunchedEffect(textFieldValue) {
        attrRecord.set(key = attrName, value = textFieldValue)
        val verified = isTextValid(minLength, maxLength, textFieldValue)
        onVerifiedStateChange(verified)
    }

    Surface {

        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .heightIn(min = 48.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Box(modifier = Modifier.align(Alignment.Top), contentAlignment = Alignment.TopStart) {
                AsteriskLabelTextView(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .heightIn(min = 24.dp),
                    label = attrName
                )
            }

            Spacer(modifier = Modifier.width(20.dp))

            Column(
                modifier = Modifier.wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // An edit that would exceed maxLength is rejected whole rather than truncated.
                // Example: with maxLength 12 and 10 characters typed, pasting 5 more keeps the old
                // 10. minLength is not enforced while typing; text that is too short is only
                // reported as invalid.
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = { newValue ->
                        if (maxLength == null || newValue.length <= maxLength) {
                            textFieldValue = newValue
                        }
                    },
                    modifier = Modifier
                        .heightIn(min = 48.dp)
                        .padding(vertical = 12.dp)
                        .fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    keyboardOptions = KeyboardOptions.Default.copy(
                        imeAction = ImeAction.Done,
                    ),
                    singleLine = false,
                    decorationBox = { innerTextField ->
                        if (textFieldValue.isEmpty() && attrPlaceholder != null) {
                            // The placeholder shows only while the text is empty and a placeholder
                            // was given.
                            Text(
                                text = attrPlaceholder,
                                color = MaterialTheme.colorScheme.secondary,
                                minLines = 1
                            )
                        }
                        innerTextField()
                    }
                )
            }
        }
    }
}

/**
 * Empty text is never valid, whatever the bounds, and a missing bound means 0 or Int.MAX_VALUE.
 * Example with minLength 1 and maxLength 12: "" is false, "abc" is true and 13 characters is
 * false. With both bounds null, any non-empty text passes.
 */
private fun isTextValid(minLength: Int?, maxLength: Int?, text: String): Boolean {
    return (minLength ?: 0) <= text.length && text.length <= (maxLength ?: Int.MAX_VALUE) && text.isNotEmpty()
}

/**
 * Adds the batch update row as a single lazy list item, with InsetDivider placed after it inside
 * the same item.
 */
internal fun LazyListScope.batchUpdateItem(
    onBatchUpdateButtonClick: () -> Unit,
) {
    item {
        Surface {
            batchUpdateItemContent(onBatchUpdateButtonClick)
        }
        InsetDivider()
    }
}

/**
 * One row of the batch update: a button that fills the text attributes with their batch values.
 */
@Composable
private fun batchUpdateItemContent(onBatchUpdateButtonClick: () -> Unit) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        TextButton(onClick = onBatchUpdateButtonClick) {
            Text(text = stringResource(R.string.auc_mainpost_category_attribute_batch_update))
        }
    }
}

/**
 * The input row of the attribute at [index]: a text field, a group of checkboxes or a dropdown,
 * by the attribute's type, bound to its record. Each row reports whether its value is valid into
 * [pickerItemFilledStateMap], keyed by the attribute title (the index when it has none). The text
 * placeholder is the first one found along [categoryPath].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun attributeItem(
    attributes: List<NevecCategoryAttributes.Attribute>,
    index: Int,
    attributeRecordsMap: Map<String, AucPostCategoryPickerFragmentViewModel.AttributeRecord>,
    categoryPath: List<NevecCategory>,
    textAttrValueMap: SnapshotStateMap<String, MutableState<String>>,
    pickerItemFilledStateMap: SnapshotStateMap<String, MutableState<Boolean>>
) {
    val attribute = attributes[index]
    val title = attribute.title.orEmpty()
    // Registering this entry is what lets the screen's size check reach the number of required
    // attributes. remember, keyed on title and index, returns the same state across
    // recompositions, and getOrPut reuses an entry already in the map. The map key falls back to
    // the index string for a null title, while the record lookup below uses the empty title.
    val filledState = remember(title, index) {
        pickerItemFilledStateMap.getOrPut(attribute.title ?: index.toString()) { mutableStateOf(false) }
    }
    val onVerifiedStateChange: (Boolean) -> Unit = { filledState.value = it }
    // Dispatch follows the record's type, not the attribute's declared type. With no record for
    // the title nothing is drawn, and this row's entry stays false, which keeps the whole entry
    // unverified.
    when (val record = attributeRecordsMap[title]) {
        is AucPostCategoryPickerFragmentViewModel.AttributeRecord.Text -> {
            // The path is searched deepest first, so the current category's placeholder takes
            // precedence over an ancestor's.
            TextInputAttributeItem(
                attrName = title,
                attrPlaceholder = categoryPath.firstNotNullOfOrNull { it.getPlaceholderOf(title) },
                minLength = attribute.minLength,
                maxLength = attribute.maxLength,
                textState = textAttrValueMap[title] ?: remember { mutableStateOf("") },
                attrRecord = record,
                onVerifiedStateChange = onVerifiedStateChange
            )
        }
        is AucPostCategoryPickerFragmentViewModel.AttributeRecord.Checkbox -> {
            CheckboxAttributeItem(
                attrName = title,
                attrValues = attribute.values.orEmpty(),
                attrRecord = record,
                onVerifiedStateChange = onVerifiedStateChange
            )
        }
        is AucPostCategoryPickerFragmentViewModel.AttributeRecord.RadioBox -> {
            DropdownMenuAttributeItem(
                attrName = title,
                attrRecord = record,
                onVerifiedStateChange = onVerifiedStateChange
            )
        }
        null -> Unit
    }
}

/**
 * Collects, for each key, the first batch update value found along the category path.
 */
private fun List<String>.buildBatchUpdateMap(
    categoryPath: List<NevecCategory>
): Map<String, String> {
    // Keys with no value anywhere in the path are simply absent. Example: keys [A, B] and path
    // [leaf, parent], where the leaf gives A = x and the parent gives A = y and B = z, produce {A:
    // x, B: z}, because A was already taken by the leaf.
    val batchUpdateMap = mutableMapOf<String, String>()
    categoryPath.forEach { currCat ->
        // if all batch update keys are filled so far, skip this category
        if (batchUpdateMap.size == this.size &&
            batchUpdateMap.values.all { it.isNotEmpty() }
        ) {
            // return@forEach only moves on to the next category; the loop still visits the rest of
            // the path.
            return@forEach
        }

        // 欲查找的，還沒有拿到手的 keys
        val leftKeys = this.filterNot { batchUpdateMap.contains(it) }
        // A key stays taken once stored, even with an empty value. An empty value found first is
        // therefore kept, and it also stops the early skip above from firing.
        leftKeys.forEach { newKey ->
            currCat.getBatchUpdateOf(newKey)?.let {batchVal ->
                batchUpdateMap[newKey] = batchVal
            }
        }
    }
    return batchUpdateMap
}

/**
 * Builds, once per composition, the map from title to editable text state, for Text records only;
 * titles with another record type or no record get no entry. Each state starts from the record's
 * stored value for that title. The same map instance is returned on every recomposition, so
 * CategoryAttributeScreen and its rows share one state per field.
 */
@Composable
internal fun buildTextAttributeMap(
    attributeKeys: List<String>,
    allAttributes: Map<String, AucPostCategoryPickerFragmentViewModel.AttributeRecord>
    ): SnapshotStateMap<String, MutableState<String>> {
    val map = remember { mutableStateMapOf<String, MutableState<String>>() }
    attributeKeys.forEach { key ->
        val record = allAttributes[key]
        if(record is AucPostCategoryPickerFragmentViewModel.AttributeRecord.Text) {
            val v = remember { mutableStateOf(record.get(key)) }
            map[key] = v
        }
    }
    return map
}

/**
 * Creates the view model for previews from an empty post data model and a list holding the sample
 * path. viewModel() stores the instance in the current ViewModelStoreOwner, so later calls under
 * the same owner return the existing instance and the factory is not used again.
 */
@Composable
internal fun previewViewModel(): AucPostCategoryPickerFragmentViewModel {
    val input = AucPostDataUiModel()
    return viewModel<AucPostCategoryPickerFragmentViewModel>(
        factory = AucPostCategoryPickerFragmentViewModel.Factory(input, listOf(categoryPath))
    )
}
