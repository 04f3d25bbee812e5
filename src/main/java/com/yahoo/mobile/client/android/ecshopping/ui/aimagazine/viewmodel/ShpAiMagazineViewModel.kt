/*
 * Loads the sections of an AI magazine screen from ShpAiMagazineContentRepository and publishes
 * each one as a list of ShpAiMagazineUIModel items through its own LiveData. fetchAIMagazineItems
 * starts four independent section loads, and refreshThemeColor reloads only the two color
 * sections. Each private fetch cancels its earlier job for that content type, may skip when data
 * is already present, and then launches a viewModelScope coroutine. That coroutine wraps one
 * repository call in a single-emission flow, maps the result to UI models and assigns it to the
 * matching LiveData. One-off UI reactions such as toasts and dialogs go out as Event-wrapped view
 * states on aiMagazineViewState.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpColorPalette
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.ShpFashionSmartCollection
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.ShpAiMagazineContentRepository
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.tracking.ShpAiMagazineTracker
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.ShpAiMagazineViewState
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * The tracker is exposed but not used in this class, and the factory below always takes its
 * default instance.
 */
class ShpAiMagazineViewModel(
    private val aiMagazineContentRepository: ShpAiMagazineContentRepository,
    val tracker: ShpAiMagazineTracker = ShpAiMagazineTracker()
) : ViewModel() {
    private val _aiMagazineColorLookBookCoverCardUIModel = MutableLiveData<List<ShpAiMagazineUIModel.ColorLookBookCoverCard>>()
    val aiMagazineColorLookBookCoverCardUIModel: LiveData<List<ShpAiMagazineUIModel.ColorLookBookCoverCard>> get() = _aiMagazineColorLookBookCoverCardUIModel

    private val _aiMagazineColorLookBookRowUIModel = MutableLiveData<List<ShpAiMagazineUIModel.ColorLookBookRow>>()
    val aiMagazineColorLookBookRowUIModel: LiveData<List<ShpAiMagazineUIModel.ColorLookBookRow>> get() = _aiMagazineColorLookBookRowUIModel

    private val _aiMagazinePickYourColorUIModel = MutableLiveData<List<ShpAiMagazineUIModel.PickYourColorRow>>()
    val aiMagazinePickYourColorUIModel: LiveData<List<ShpAiMagazineUIModel.PickYourColorRow>> get() = _aiMagazinePickYourColorUIModel

    private val _aiMagazineMadeForYouUIModel = MutableLiveData<List<ShpAiMagazineUIModel.FashionSmartCollections>>()
    val aiMagazineMadeForYouUIModel: LiveData<List<ShpAiMagazineUIModel.FashionSmartCollections>> get() = _aiMagazineMadeForYouUIModel

    private val _aiMagazineStyleResolutionsUIModel = MutableLiveData<List<ShpAiMagazineUIModel>>()
    val aiMagazineStyleResolutionsUIModel: LiveData<List<ShpAiMagazineUIModel>> get() = _aiMagazineStyleResolutionsUIModel

    /**
     * Each view state is wrapped in Event so that an observer which re-subscribes does not act on
     * the same toast or dialog twice.
     */
    private val _aiMagazineViewState = MutableLiveData<Event<ShpAiMagazineViewState>>()
    val aiMagazineViewState: LiveData<Event<ShpAiMagazineViewState>> get() = _aiMagazineViewState

    // running fetch job per content type
    private val fetchContentJobs = mutableMapOf<AIMagazineContentType, Job>()

    companion object {
        fun provideFactory(
            aiMagazineContentRepository: ShpAiMagazineContentRepository
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ShpAiMagazineViewModel(
                    aiMagazineContentRepository = aiMagazineContentRepository
                ) as T
            }
        }
    }

    /**
     * With isForceRefresh false, a section is reloaded only while its LiveData is null or empty.
     * With true, all four sections are reloaded.
     */
    fun fetchAIMagazineItems(isForceRefresh: Boolean) {
        // style carousel
        fetchYourStyleCarousel(isForceRefresh)

        // pick your color
        fetchPickYourColor(isForceRefresh)

        // made for you
        fetchFashionSmartCollections(isForceRefresh)

        // style resolutions
        fetchFashionBanners(isForceRefresh)
    }

    @SuppressLint("WrongConstant")
    fun fetchAllAIMagazineColors() {
        // getAllColors suspends in viewModelScope, so the event is posted on the main thread after
        // the repository returns.
        viewModelScope.launch {
            val allColors = getAllColors()

            // Both a null result and an empty list count as failure and show the busy toast
            // instead of an empty dialog.
            if (allColors.isNullOrEmpty()) {
                // popup toast failure hint
                postUIEvent(
                    ShpAiMagazineViewState.ShowFujiToast(
                        stringResId = R.string.shp_error_hint_system_is_busy,
                        toastStyle = Toast.LENGTH_LONG
                    )
                )
            } else {
                postUIEvent(
                    ShpAiMagazineViewState.ShowSeeMoreColorDialogs(allColors)
                )
            }
        }
    }

    /**
     * Only the carousel and the pick-your-color sections depend on theme colors, so only these two
     * are force-reloaded.
     */
    fun refreshThemeColor() {
        // style carousel
        fetchYourStyleCarousel(true)

        // Pick Your Color
        fetchPickYourColor(true)
    }

    private fun fetchFashionBanners(isForceRefresh: Boolean) {
        // cancel existing task if necessary
        fetchContentJobs[AIMagazineContentType.FASHION_BANNER].let {
            if (it?.isActive == true) {
                it.cancel()
            }
        }
        // check if refresh update is necessary
        if (isForceRefresh.not() && _aiMagazineStyleResolutionsUIModel.value.isNullOrEmpty().not()) return

        // A null banner list is dropped by filterNotNull, so the LiveData keeps its previous
        // value.
        fetchContentJobs[AIMagazineContentType.FASHION_BANNER] = viewModelScope.launch {
            getFashionBanners()
                .filterNotNull()
                .map {
                    val result = mutableListOf<ShpAiMagazineUIModel>()
                    // 0: group title
                    result.add(ShpAiMagazineUIModel.StyleResolutionsTitle())
                    // 1 ~ n group items
                    result.addAll(
                        it.filter { banner -> banner.isValid() }.mapIndexed { index, fashionBanner ->
                            ShpAiMagazineUIModel.StyleResolutionsItem.fromDataModel(fashionBanner, index)
                        }
                    )
                    result.toList()
                }
                .collect { pyuRowUIList ->
                    _aiMagazineStyleResolutionsUIModel.value = pyuRowUIList
                }
        }
    }

    private fun fetchFashionSmartCollections(isForceRefresh: Boolean) {
        // cancel existing task if necessary
        fetchContentJobs[AIMagazineContentType.FASHION_SMART_COLLECTION].let {
            if (it?.isActive == true) {
                it.cancel()
            }
        }
        // check if refresh update is necessary
        if (isForceRefresh.not() && _aiMagazineMadeForYouUIModel.value.isNullOrEmpty().not()) return

        // There is no null filter here. The whole repository list becomes one
        // FashionSmartCollections model, so after any successful load the LiveData holds exactly
        // one element.
        fetchContentJobs[AIMagazineContentType.FASHION_SMART_COLLECTION] = viewModelScope.launch {
            getFashionSmartCollections()
                .map {
                    // single item
                    ShpAiMagazineUIModel.FashionSmartCollections.fromDataModel(it)
                }
                .collect { uiModel ->
                    _aiMagazineMadeForYouUIModel.value = listOf(uiModel)
                }
        }
    }

    private fun fetchPickYourColor(isForceRefresh: Boolean = false) {
        // cancel existing task if necessary
        fetchContentJobs[AIMagazineContentType.COLOR_PALETTE].let {
            if (it?.isActive == true) {
                it.cancel()
            }
        }
        // check if refresh update is necessary
        if (isForceRefresh.not() && _aiMagazinePickYourColorUIModel.value.isNullOrEmpty().not()) return

        fetchContentJobs[AIMagazineContentType.COLOR_PALETTE] = viewModelScope.launch {
            getColorPalette()
                .filterNotNull()
                .mapNotNull {
                    it.colors
                }
                .map { themeColorFamily ->
                    val pyuRowUIModel = ShpAiMagazineUIModel.PickYourColorRow.fromDataModel(themeColorFamily)
                    pyuRowUIModel
                }
                .collect { pyuRowUIList ->
                    _aiMagazinePickYourColorUIModel.value = listOf(pyuRowUIList)
                }
        }
    }

    private fun fetchYourStyleCarousel(isForceRefresh: Boolean = false) {
        // cancel existing task if necessary
        fetchContentJobs[AIMagazineContentType.TOPIC_THEME].let {
            if (it?.isActive == true) {
                it.cancel()
            }
        }
        // check if refresh update is necessary
        if (isForceRefresh.not() && _aiMagazineColorLookBookCoverCardUIModel.value.isNullOrEmpty().not()) return

        // The same themes result feeds two LiveData: the cover card and the look-book rows.
        fetchContentJobs[AIMagazineContentType.TOPIC_THEME] = viewModelScope.launch {
            getTopicThemes()
                .filterNotNull()
                .mapNotNull { themes ->
                    val colorLookBookCoverCardUiModel = ShpAiMagazineUIModel.ColorLookBookCoverCard.fromDataModel(themes)

                    // color look book rows start from the second theme
                    val totalRows = themes.themes?.size ?: 0

                    // Rows use theme indices 1 up to size minus 1. For example, 4 themes give rows
                    // for 1, 2 and 3, while 0 or 1 theme gives an empty range. Indices for which
                    // fromDataModel returns null are dropped.
                    val lookBookRowUIModelList = (1 until totalRows).mapNotNull {
                        ShpAiMagazineUIModel.ColorLookBookRow.fromDataModel(it, themes)
                    }

                    colorLookBookCoverCardUiModel to lookBookRowUIModelList
                }
                .collect { (colorLookBookCoverCardUiModel, lookBookRowUIModelList) ->
                    colorLookBookCoverCardUiModel?.let {
                        _aiMagazineColorLookBookCoverCardUIModel.value = listOf(it)
                    }

                    if (lookBookRowUIModelList.isNotEmpty()) {
                        _aiMagazineColorLookBookRowUIModel.value = lookBookRowUIModelList
                    }
                }
        }
    }

    /**
     * Returns whatever the repository returns. The caller treats null and an empty list the same
     * way.
     */
    private suspend fun getAllColors(): List<ShpAiMagazineColor>? =
        aiMagazineContentRepository.getAllColors()

    /**
     * Each of these cold flows calls the repository once per collection and emits exactly one
     * value.
     */
    private fun getColorPalette(): Flow<ShpColorPalette?> = flow {
        emit(aiMagazineContentRepository.getColorPalette())
    }

    private fun getFashionBanners(): Flow<List<ShpAiMagazineFashionBanner>?> = flow {
        emit(aiMagazineContentRepository.getFashionBanners())
    }

    private fun getFashionSmartCollections(): Flow<List<ShpFashionSmartCollection>> = flow {
        emit(aiMagazineContentRepository.getMadeForYouItems())
    }

    private fun getTopicThemes(): Flow<ShpAiMagazineThemes?> = flow {
        emit(aiMagazineContentRepository.getThemes())
    }

    /**
     * Assigns with value rather than postValue, so it must be called on the main thread. That
     * holds here because every caller runs in viewModelScope.
     */
    private fun postUIEvent(viewState: ShpAiMagazineViewState) {
        // send to UI
        _aiMagazineViewState.value = Event(viewState)
    }

    /**
     * Keys for fetchContentJobs, one per section that can be fetched on its own.
     */
    private enum class AIMagazineContentType {
        TOPIC_THEME,
        COLOR_PALETTE,
        FASHION_BANNER,
        FASHION_SMART_COLLECTION
    }
}
