/*
 * Loads the AI Magazine sections from the repository and publishes each one as a LiveData list of
 * UI models, plus one-shot view-state events for toasts and dialogs. Each section fetcher first
 * cancels that section's job if it is still running. It then skips the fetch when its LiveData
 * already holds a non-empty list, unless forced. Otherwise it launches a coroutine in
 * viewModelScope that wraps one repository call in a flow, maps the result to UI models and
 * assigns it to the LiveData. The new job is stored in fetchContentJobs under its content type.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel

import android.annotation.SuppressLint
import android.widget.Toast.LENGTH_LONG
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineColor
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanner
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineThemes
import com.yahoo.mobile.client.android.ecshopping.models.sas.ColorPalette
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.domain.FashionSmartCollection
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.AIMagazineContentRepository
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.AIMagazineViewState
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Built through provideFactory so the repository can be passed to the constructor.
 */
internal class AIMagazineViewModel(
    private val aiMagazineContentRepository: AIMagazineContentRepository
) : ViewModel() {

    /**
     * Holds at most one cover card, because the theme fetch posts listOf(coverCard).
     */
    private val _aiMagazineColorLookBookCoverCardUIModel =
        MutableLiveData<List<AIMagazineUIModel.ColorLookBookCoverCard>>()

    val aiMagazineColorLookBookCoverCardUIModel:
        LiveData<List<AIMagazineUIModel.ColorLookBookCoverCard>> =
        _aiMagazineColorLookBookCoverCardUIModel

    /**
     * Rows are built from the second theme onwards; the first theme becomes the cover card.
     */
    private val _aiMagazineColorLookBookRowUIModel =
        MutableLiveData<List<AIMagazineUIModel.ColorLookBookRow>>()

    val aiMagazineColorLookBookRowUIModel:
        LiveData<List<AIMagazineUIModel.ColorLookBookRow>> =
        _aiMagazineColorLookBookRowUIModel

    /**
     * Always assigned a one-element list wrapping a single PickYourColorRow.
     */
    private val _aiMagazinePickYourColorUIModel =
        MutableLiveData<List<AIMagazineUIModel.PickYourColorRow>>()

    val aiMagazinePickYourColorUIModel:
        LiveData<List<AIMagazineUIModel.PickYourColorRow>> =
        _aiMagazinePickYourColorUIModel

    /**
     * Assigned a one-element list, even when the repository returns no collections.
     */
    private val _aiMagazineMadeForYouUIModel =
        MutableLiveData<List<AIMagazineUIModel.FashionSmartCollections>>()

    val aiMagazineMadeForYouUIModel:
        LiveData<List<AIMagazineUIModel.FashionSmartCollections>> =
        _aiMagazineMadeForYouUIModel

    /**
     * Once set, starts with a StyleResolutionsTitle followed by the valid banner items, so it is
     * never empty.
     */
    private val _aiMagazineStyleResolutionsUIModel =
        MutableLiveData<List<AIMagazineUIModel>>()

    val aiMagazineStyleResolutionsUIModel:
        LiveData<List<AIMagazineUIModel>> =
        _aiMagazineStyleResolutionsUIModel

    /**
     * Each view state is wrapped in an Event before it is posted.
     */
    private val _aiMagazineViewState = MutableLiveData<Event<AIMagazineViewState>>()

    val aiMagazineViewState: LiveData<Event<AIMagazineViewState>> =
        _aiMagazineViewState

    /**
     * Maps each content type to its latest launched job, one entry per type; a new launch
     * overwrites the entry, and finished jobs stay in the map with isActive false.
     */
    private val fetchContentJobs = mutableMapOf<AIMagazineContentType, Job>()

    /**
     * Fetch all AI Magazine sections: the style carousel, the colors to pick, the fashion smart
     * collections and the fashion banners. Unless forceFetch is true, a section that already
     * has data is not fetched again.
     *
     * @see AIMagazineContentRepository.getColorPalette
     * @see AIMagazineContentRepository.getThemes
     * @see AIMagazineContentRepository.getMadeForYouItems
     */
    fun fetchAIMagazineItems(forceFetch: Boolean) {
        fetchYourStyleCarousel(forceFetch)
        fetchPickYourColor(forceFetch)
        fetchFashionSmartCollections(forceFetch)
        fetchFashionBanners(forceFetch)
    }

    /**
     * Forces a reload of only the theme and color sections; smart collections and banners keep
     * their current data.
     */
    fun refreshThemeColor() {
        fetchYourStyleCarousel(true)
        fetchPickYourColor(true)
    }

    private suspend fun getAllColors(): List<AIMagazineColor>? {
        return aiMagazineContentRepository.getAllColors()
    }

    /**
     * Each of these cold flows emits a single value, so the repository call runs only when the
     * flow is collected inside the launched job.
     */
    private fun getColorPalette(): Flow<ColorPalette?> = flow {
        emit(aiMagazineContentRepository.getColorPalette())
    }

    private fun getTopicThemes(): Flow<AIMagazineThemes?> = flow {
        emit(aiMagazineContentRepository.getThemes())
    }

    private fun getFashionBanners(): Flow<List<AIMagazineFashionBanner>?> = flow {
        emit(aiMagazineContentRepository.getFashionBanners())
    }

    private fun getFashionSmartCollections(): Flow<List<FashionSmartCollection>> = flow {
        emit(aiMagazineContentRepository.getMadeForYouItems())
    }

    @SuppressLint("WrongConstant")
    fun fetchAllAIMagazineColors() {
        // This job is not tracked in fetchContentJobs, so repeated calls are not cancelled and may
        // run side by side.
        viewModelScope.launch {
            val allColors = getAllColors()
            // A null or empty result shows the busy hint as a toast with LENGTH_LONG; otherwise
            // the colors go to the see-more dialog.
            if (allColors.isNullOrEmpty()) {
                postUIEvent(AIMagazineViewState.ShowFujiToast(
                    R.string.shp_error_hint_system_is_busy,
                    toastStyle = LENGTH_LONG
                ))
            } else {
                postUIEvent(AIMagazineViewState.ShowSeeMoreColorDialogs(allColors))
            }
        }
    }

    private fun fetchPickYourColor(forceFetch: Boolean = false) {
        val fetchJob = fetchContentJobs[AIMagazineContentType.COLOR_PALETTE]
        // Cancelling happens before the skip check, so a non-forced call on a section that has
        // data still stops an in-flight fetch.
        if (fetchJob != null && fetchJob.isActive) {
            fetchJob.cancel()
        }
        // Skips when the LiveData already holds a non-empty list; null or empty values fall
        // through to a fresh fetch.
        if (!forceFetch && _aiMagazinePickYourColorUIModel.value.isNullOrEmpty().not()) {
            return
        }
        fetchContentJobs[AIMagazineContentType.COLOR_PALETTE] = viewModelScope.launch {
            // A null palette, or a palette with null colors, emits nothing, so the LiveData keeps
            // its previous value.
            getColorPalette()
                .filterNotNull()
                .mapNotNull { it.colors }
                .map { AIMagazineUIModel.PickYourColorRow.fromDataModel(it) }
                .collect { palette ->
                    _aiMagazinePickYourColorUIModel.value = listOf(palette)
                }
        }
    }

    private fun fetchYourStyleCarousel(forceFetch: Boolean = false) {
        val fetchJob = fetchContentJobs[AIMagazineContentType.TOPIC_THEME]
        if (fetchJob != null && fetchJob.isActive) {
            fetchJob.cancel()
        }
        if (!forceFetch && _aiMagazineColorLookBookCoverCardUIModel.value.isNullOrEmpty().not()) {
            return
        }
        fetchContentJobs[AIMagazineContentType.TOPIC_THEME] = viewModelScope.launch {
            getTopicThemes()
                .filterNotNull()
                .mapNotNull { themes ->
                    val coverCard = AIMagazineUIModel.ColorLookBookCoverCard.fromDataModel(themes)
                    // For example, 4 themes give indices 1, 2 and 3; null themes give a range
                    // ending at 0, which is empty, so no rows are built.
                    val colorLookBookRows = mutableListOf<AIMagazineUIModel.ColorLookBookRow>()
                    // Rows are built from the second theme onwards
                    for (index in 1 until (themes.themes?.size ?: 0)) {
                        // Rows for which fromDataModel returns null are skipped, so the row count
                        // can be lower than the theme count minus one.
                        AIMagazineUIModel.ColorLookBookRow.fromDataModel(index, themes)?.let {
                            colorLookBookRows.add(it)
                        }
                    }
                    // The Pair is never null, so this mapNotNull never drops a value; missing
                    // parts are handled in collect.
                    coverCard to colorLookBookRows
                }
                .collect { (coverCard, colorLookBookRows) ->
                    coverCard?.let {
                        // Each part is updated only when present: a null cover card or an empty
                        // row list leaves the earlier value in place.
                        _aiMagazineColorLookBookCoverCardUIModel.value = listOf(coverCard)
                    }
                    if (colorLookBookRows.isNotEmpty()) {
                        _aiMagazineColorLookBookRowUIModel.value = colorLookBookRows
                    }
                }
        }
    }

    private fun fetchFashionSmartCollections(forceFetch: Boolean) {
        val fetchJob = fetchContentJobs[AIMagazineContentType.FASHION_SMART_COLLECTION]
        if (fetchJob != null && fetchJob.isActive) {
            fetchJob.cancel()
        }
        if (!forceFetch && _aiMagazineMadeForYouUIModel.value.isNullOrEmpty().not()) {
            return
        }
        fetchContentJobs[AIMagazineContentType.FASHION_SMART_COLLECTION] = viewModelScope.launch {
            // There is no null filter here, so whatever list the repository returns, even an empty
            // one, is wrapped and posted, and later non-forced calls then skip this section.
            getFashionSmartCollections()
                .map { list ->
                    AIMagazineUIModel.FashionSmartCollections.fromDataModel(list)
                }
                .collect { collections ->
                    _aiMagazineMadeForYouUIModel.value = listOf(collections)
                }
        }
    }

    private fun postUIEvent(viewState: AIMagazineViewState) {
        // setValue must run on the main thread; callers here run on viewModelScope, which uses the
        // main dispatcher.
        _aiMagazineViewState.value = Event(viewState)
    }

    private fun fetchFashionBanners(forceFetch: Boolean) {
        val fetchJob = fetchContentJobs[AIMagazineContentType.FASHION_BANNER]
        if (fetchJob != null && fetchJob.isActive) {
            fetchJob.cancel()
        }
        if (!forceFetch && _aiMagazineStyleResolutionsUIModel.value.isNullOrEmpty().not()) {
            return
        }
        fetchContentJobs[AIMagazineContentType.FASHION_BANNER] = viewModelScope.launch {
            // Banners are filtered by isValid before indexing, so item indices stay contiguous:
            // valid, invalid, valid gives items 0 and 1 after the title.
            getFashionBanners()
                .filterNotNull()
                .map { list ->
                    listOf<AIMagazineUIModel>(AIMagazineUIModel.StyleResolutionsTitle()) +
                            list
                                .filter { it.isValid }
                                .mapIndexed { index, aiMagazineFashionBanner ->
                                    AIMagazineUIModel.StyleResolutionsItem.fromDataModel(
                                        aiMagazineFashionBanner,
                                        index
                                    )
                                }
                }
                .collect { list ->
                    _aiMagazineStyleResolutionsUIModel.value = list
                }
        }
    }

    /**
     * Keys for fetchContentJobs, one per cancellable section fetch.
     */
    private enum class AIMagazineContentType {
        TOPIC_THEME,
        COLOR_PALETTE,
        FASHION_BANNER,
        FASHION_SMART_COLLECTION
    }

    internal companion object {
        /**
         * The returned factory ignores modelClass and always builds an AIMagazineViewModel with
         * the given repository, cast unchecked to T.
         */
        fun provideFactory(
            aiMagazineContentRepository: AIMagazineContentRepository
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return AIMagazineViewModel(aiMagazineContentRepository) as T
                }
            }
    }
}
