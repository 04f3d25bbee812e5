/*
 * Shows an image search screen: the photo from the view model fills the background on black, and a
 * modal bottom sheet on top fades between a spinner and the search results once the view model's
 * searchingCompleted turns true. AucImageSearchResultScreen observes the view model's LiveData and
 * passes the peeked result to SearchedResultSheetContent. That function wraps the result in a
 * one-element list for ImageSearchResult, which shows a not-found text, a single two-column grid,
 * or keyword tabs with a pager. When the screen leaves composition, the sheet's current value is
 * written back to the view model.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.yahoo.mobile.client.android.ecauction.models.ImageSearchUtherProducts
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucImageSearchResultViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_spirulina
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

/**
 * 圖片查找流程
 *
 * 3. 待查找圖片預覽+搜尋結果（AucImageSearchResultScreen函式）
 * 3.1 待查找圖片預覽（ImageBeSearchedPreview函式）
 * 3.2 以搜尋結果建立ModalBottomSheet（SearchedResultSheetContent函式）
 */
const val TAG = "AucImageSearchResultScreen"

/**
 * Cross-fades whenever targetState flips. The content lambda receives the state it is drawing, so
 * while the fade runs, the outgoing and incoming branches are both composed.
 */
@Composable
private fun AnimatedSearchResult(
    targetState: Boolean,
    content: @Composable() (AnimatedContentScope.(targetState: Boolean) -> Unit)
) {
    AnimatedContent(
        targetState = targetState,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "search result switching",
        content = content
    )
}

/**
 * 圖片查找結果頁面
 *
 * Description:
 *
 * 圖片查找結果頁面由兩部份組成：
 * 1. 背景為待查找圖片預覽
 * 2. 前景為[ModalBottomSheet]，內容為搜尋結果或搜尋中狀態的[View]。其中
 * 2.1 搜尋結果:[MNCProduct]清單使用[LazyVerticalGrid]顯示
 * 若搜尋結果含多種分類時以[AucSearchResultGroupTabRow]搭配[HorizontalPager]分頁顯示
 * 2.2 搜尋中狀態:以會轉動的[CircularProgressIndicator]搭配文字說明查找進行中
 *
 * @param [viewModel] 提供待查找圖片與搜尋結果
 * @param [modifier] 開發者自行提供自定義的修飾符如:設定內距(Padding)
 * @param [initSearchResultBottomSheetState] 預期[ModalBottomSheet]的初始狀態，View不一定會遵照處理
 * @param [onDismiss] [ModalBottomSheet]關閉的handler
 * @param [onSearchResultClick] 結果清單中[MNCProduct]的點選事件
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AucImageSearchResultScreen(
    viewModel: AucImageSearchResultViewModel,
    modifier: Modifier = Modifier,
    initSearchResultBottomSheetState: SheetValue = SheetValue.PartiallyExpanded,
    onDismiss: () -> Unit = {},
    onSearchResultClick: (MNCProduct) -> Unit = {}
) {
    // The false argument is skipPartiallyExpanded, so the half-open state stays reachable for the
    // start-value logic below.
    val sheetState = rememberModalBottomSheetState(false)
    // The initial value is false, so the sheet shows the spinner until the LiveData emits.
    val searchingCompleted by viewModel.searchingCompleted.observeAsState(false)
    // The placeholder Event holds two empty lists, so the sheet content always gets a non-null
    // result, read through peekContent.
    val imageSearchResult by viewModel.imageSearchResult.observeAsState(
        Event(ImageSearchUtherProducts(listOf(), listOf()))
    )
    // Keyed on isVisible, so the effect restarts each time the sheet appears or disappears. Each
    // time it becomes visible, the sheet is driven to the requested start value. With the default
    // PartiallyExpanded it settles half open; with Hidden it closes again right after opening.
    LaunchedEffect(sheetState.isVisible) {
        if (sheetState.isVisible) {
            // If visibility changes during this wait, the effect is cancelled, so the sheet only
            // moves if it is still visible after 500 ms.
            delay(500L)
            when (initSearchResultBottomSheetState) {
                SheetValue.Expanded -> {
                    sheetState.expand()
                }

                SheetValue.PartiallyExpanded -> {
                    sheetState.partialExpand()
                }

                SheetValue.Hidden -> {
                    sheetState.hide()
                }
            }
        }
    }
    // Keyed on Unit, so onDispose runs once, when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            disposeSearchResult(viewModel, sheetState)
        }
    }

    Surface(
        modifier = modifier.fillMaxSize()
    ) {
        // Drawn first inside the Surface, so the preview lies under the sheet.
        ImageBeSearchedPreview(viewModel)
        // Dismissing only calls onDismiss; closing the screen is left to the caller. The window
        // insets are zeroed, so the sheet content adds the navigation-bar padding itself.
        ModalBottomSheet(
            onDismissRequest = {
                onDismiss()
            },
            sheetState = sheetState,
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
        ) {
            SearchedResultSheetContent(
                searchingCompleted = searchingCompleted,
                imageSearchResult = imageSearchResult.peekContent(),
                onSearchResultClick = onSearchResultClick,
                viewModel = viewModel
            )
        }
    }
}

@Composable
private fun ImageBeSearchedPreview(model: AucImageSearchResultViewModel) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Fit scaling keeps the whole photo visible, and any letterbox margins show the black
        // background. photoPath goes to Coil as the request data.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(model.photoPath).build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Chooses the sheet body by list size. An empty list shows the not-found text. A single entry
 * shows its items in one grid, or the not-found text if it has none. More than one entry is split
 * into keyword tabs.
 */
@OptIn(FlowPreview::class, ExperimentalFoundationApi::class)
@Composable
private fun ImageSearchResult(
    list: List<ImageSearchUtherProducts>,
    onSearchResultClick: (MNCProduct) -> Unit = {},
    initialFirstVisibleItemIndex: Int = 0,
    onFirstVisibleItemChanged: (Int) -> Unit = {}
) {
    val context = LocalContext.current
    // This equals the navigation-bar height. It is needed because the sheet's own window insets
    // are zeroed.
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val lazyGridState = rememberLazyGridState(
        initialFirstVisibleItemIndex = initialFirstVisibleItemIndex
    )
    // Reports lazyGridState's first visible index once it has stayed the same for 500 ms.
    // collectLatest drops a pending callback when a newer index arrives.
    LaunchedEffect(lazyGridState) {
        snapshotFlow { lazyGridState.firstVisibleItemIndex }
            .debounce(500L)
            .collectLatest { onFirstVisibleItemChanged(it) }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = bottomPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "圖片搜尋結果", modifier = Modifier.align(Alignment.CenterHorizontally))
        // From SearchedResultSheetContent the list always has exactly one entry. On that path an
        // empty result reaches the items check below instead of this branch.
        if (list.isEmpty()) {
            Text(text = "找不到相符的商品", modifier = Modifier.align(Alignment.CenterHorizontally))
        } else if (list.size == 1) {
            // Keyed on Unit, so the toast shows once each time this branch enters composition, not
            // on every recomposition. It only appears when the entry has keywords, which are
            // joined with a comma separator.
            LaunchedEffect(Unit) {
                if (list.first().keywords.isNotEmpty()) {
                    Toast.makeText(
                        context,
                        "找到關鍵字: ${list.first().keywords.join(",")}",
                        Toast.LENGTH_LONG
                    ).show()
                }
                "找到關鍵字: ${list.first().keywords.join(",")})"
            }
            if (list.first().items.isEmpty()) {
                Text(text = "找不到相符的商品", modifier = Modifier.align(Alignment.CenterHorizontally))
            } else {
                OneConditionProducts(list.first(), onSearchResultClick)
            }
        } else if (list.size > 1) {
            MultipleConditionProducts(list, onSearchResultClick)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MultipleConditionProducts(
    list: List<ImageSearchUtherProducts>,
    onSearchResultClick: (MNCProduct) -> Unit
) {
    // Entries whose joined keywords match are merged into one tab. groupBy keeps first-seen order,
    // so tabs follow list order. For example, keywords [a], [b], [a] give two tabs, and the first
    // tab holds both [a] entries.
    val suggestedItemsGroupByKeyword = list.groupBy { it.keywords.join(",") }
    val tabConfigs = suggestedItemsGroupByKeyword.keys.toList()
    // The pageCount lambda reads the tabConfigs from this composition, so the page count tracks
    // the number of distinct keyword strings.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { tabConfigs.size })
    AucSearchResultGroupTabRow(pagerState, tabConfigs)
    // Composes up to three pages on each side of the visible one, so tab switches don't rebuild
    // nearby grids.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.wrapContentHeight(),
        beyondViewportPageCount = 3
    ) { page ->
        val items = (suggestedItemsGroupByKeyword[tabConfigs[page]] ?: listOf())
        // Flattens the items of every entry in this tab, in list order, into one grid list.
        val list = mutableListOf<MNCProduct>().apply {
            items.forEach { addAll(it.items) }
        }
        val padding = 12
        // Two fixed columns with 12 dp side and bottom padding and 12 dp gaps. There is no top
        // padding, so the grid sits directly under the tabs, and its height is capped at 80% of
        // the space available.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxHeight(0.8f),
            contentPadding = PaddingValues(
                start = padding.dp,
                top = 0.dp,
                end = padding.dp,
                bottom = padding.dp
            ),
            verticalArrangement = Arrangement.spacedBy(padding.dp),
            horizontalArrangement = Arrangement.spacedBy(padding.dp)
        ) {
            // The returned block is applied to this grid's scope to emit the cells.
            MultipleConditionProductsContent(list, onSearchResultClick).invoke(this)
        }
    }
}

@Composable
private fun OneConditionProducts(
    products: ImageSearchUtherProducts,
    onSearchResultClick: (MNCProduct) -> Unit
) {
    val items = products.items
    val padding = 12
    // Uses the same grid layout as the tab pages, so one-entry and multi-entry results look the
    // same.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxHeight(0.8f),
        contentPadding = PaddingValues(
            start = padding.dp,
            top = 0.dp,
            end = padding.dp,
            bottom = padding.dp
        ),
        verticalArrangement = Arrangement.spacedBy(padding.dp),
        horizontalArrangement = Arrangement.spacedBy(padding.dp)
    ) {
        // Each cell gets the whole item list together with its own index.
        itemsIndexed(items) { i, item ->
            OneConditionProductItem(items, onSearchResultClick).invoke(this, i)
        }
    }
}

/**
 * Always wraps the single result in a one-element list, so the multi-tab branch of
 * ImageSearchResult is never reached from here. The view model supplies the starting grid index
 * and receives index changes.
 */
@Composable
internal fun SearchedResultSheetContent(
    searchingCompleted: Boolean,
    imageSearchResult: ImageSearchUtherProducts,
    onSearchResultClick: (MNCProduct) -> Unit,
    viewModel: AucImageSearchResultViewModel
) {
    AnimatedSearchResult(targetState = searchingCompleted) { completed ->
        if (completed) {
            ImageSearchResult(
                list = listOf(imageSearchResult),
                onSearchResultClick = onSearchResultClick,
                initialFirstVisibleItemIndex = viewModel.initialFirstVisibleItemIndex,
                onFirstVisibleItemChanged = {
                    viewModel.onFirstVisibleItemChanged(it)
                }
            )
        } else {
            SearchingView()
        }
    }
}

/**
 * Keeps the sheet's last state in the view model, so a recreated screen can open it the same way.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun disposeSearchResult(viewModel: AucImageSearchResultViewModel, sheetState: SheetState) {
    // This is read only at dispose, so a sheet caught mid-animation stores whatever currentValue
    // reports at that moment.
    viewModel.searchRestBottomSheetState = sheetState.currentValue
}

@Composable
private fun SearchingView(modifier: Modifier = Modifier) {
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // The Box fills the width but wraps its height, so the sheet stays short while searching. The
    // centered Column is padded above the navigation bar, because the sheet's insets are zeroed.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = bottomPadding),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            CircularProgressIndicator(color = ecsuper_fuji_spirulina)
            Text(text = "搜尋中")
        }
    }
}
