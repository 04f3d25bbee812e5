package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.tooling.preview.Preview
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import com.yahoo.mobile.client.android.ecauction.models.uimodel.NevecCategoryUiModel
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel

@Composable
fun CategoryPickerPage(
    modifier: Modifier = Modifier,
    viewModel: AucPostCategoryPickerFragmentViewModel,
    uiModels: List<NevecCategoryUiModel>,
) {
    // Observed as state so items recompose when the selection changes. A null selection passes a
    // null viewId.
    val selectedUiModelState = viewModel.selectedUiModel.collectAsState()

    LazyColumn(
        modifier = modifier.fillMaxSize().navigationBarsPadding(),
    ) {
        itemsIndexed(uiModels) { _, uiModel ->
            when (uiModel) {
                is NevecCategoryUiModel.Header -> {
                    CategoryPickerHeader(uiModel.text)
                }

                is NevecCategoryUiModel.Item -> {
                    CategoryItem(
                        uiModel = uiModel,
                        selectedItemViewId = selectedUiModelState.value?.viewId,
                        onNextClick = {
                            viewModel.onItemNextClick(
                                uiModel,
                            )
                        },
                        modifier = modifier,
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun CategoryPickerPagePreview() {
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
                    thisCategory = it,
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

@Composable
fun CategoryPickerScreen(
    modifier: Modifier = Modifier,
    viewModel: AucPostCategoryPickerFragmentViewModel,
) {
    val screenState = viewModel.screenState.collectAsState()
    // Both slides share this duration so they end together.
    val screenTransitionMillis =
        integerResource(android.R.integer.config_shortAnimTime)

    // init
    LaunchedEffect(Unit) {
        viewModel.init()
    }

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
            // With no state or no path, nothing is drawn for this frame.
            return@AnimatedContent
        }
        
        // check the screen state
        val rootCategory = screenState.categoryPath.first()
        // first() throws if categoryPath is empty. isRoot is tested before isLeaf, so a root that
        // is also a leaf still shows the picker.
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
