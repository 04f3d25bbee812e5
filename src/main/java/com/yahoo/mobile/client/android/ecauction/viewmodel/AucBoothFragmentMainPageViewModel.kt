/*
 * Pages the booth main-page items out of booth data that is fixed when the view model is built.
 * The Pager asks for a new AucBoothMainPagePagingSource on each load or refresh, and the view
 * model hands over the constructor values each time. Separators are added to every page before
 * cachedIn, so collectors share both the loaded pages and their separators.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.liveData
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BoothMainPageUiModel
import com.yahoo.mobile.client.android.ecauction.pagingsource.AucBoothMainPagePagingSource
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class AucBoothFragmentMainPageViewModel(
    private val boothInfo: BoothInfo,
    private val cupidCampaigns: ECCupidCampaigns?,
    private val storePromotions: List<AucPromotion>?,
    private val sellingChartsProducts: List<MNCProduct>?,
    private val highlightProducts: List<MNCProduct>?,
    private val spaceId: String,
    private val latestLiveRoom: ECLiveRoom?
) : ViewModel() {

    /**
     * Each read builds a new source, because Paging cannot reuse a PagingSource once it has been
     * invalidated; the sources differ only as instances, since they all get the same constructor
     * values.
     */
    val pagingSource: AucBoothMainPagePagingSource
        get() = AucBoothMainPagePagingSource(
            boothInfo,
            cupidCampaigns,
            storePromotions,
            sellingChartsProducts,
            highlightProducts,
            spaceId,
            latestLiveRoom
        )

    /**
     * Both the first load and each later load ask for 20 items, and no placeholders are shown for
     * unloaded items. cachedIn(this) is bound to the view model's scope, so loaded pages outlive
     * configuration changes.
     */
    val pages: LiveData<PagingData<BoothMainPageUiModel>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = { pagingSource }
    ).liveData.map { pagingData ->
        pagingData.insertSeparators(
            generator = separatorGenerator()
        )
    }.cachedIn(this)

    /**
     * Paging calls this for each adjacent pair, with null before the first item and after the
     * last. A header is returned only where a run of one kind starts. For example, [Live, Live,
     * HotSale] gets Basic before the first Live and HotSale before HotSale, with nothing between
     * the two Live items.
     */
    private fun separatorGenerator(): suspend (before: BoothMainPageUiModel?, after: BoothMainPageUiModel?) -> BoothMainPageUiModel? =
        { before: BoothMainPageUiModel?, after: BoothMainPageUiModel? ->
            when {
                before !is BoothMainPageUiModel.ThemeModule.HotSale && after is BoothMainPageUiModel.ThemeModule.HotSale -> {
                    // The separator takes the theme colour of the first item in the run.
                    BoothMainPageUiModel.Separator.HotSale(after.themeColor)
                }

                before !is BoothMainPageUiModel.ThemeModule.Recommendation && after is BoothMainPageUiModel.ThemeModule.Recommendation -> {
                    BoothMainPageUiModel.Separator.Recommend(after.themeColor)
                }

                // Live runs get a plain header that uses the fixed latest-live string and the
                // white colour.
                before !is BoothMainPageUiModel.Live && after is BoothMainPageUiModel.Live -> {
                    BoothMainPageUiModel.Separator.Basic(
                        R.string.auc_booth_main_page_latest_live,
                        color(R.color.auc_white)
                    )
                }

                else -> {
                    // A null result means no separator is inserted between this pair.
                    null
                }
            }
        }
}
