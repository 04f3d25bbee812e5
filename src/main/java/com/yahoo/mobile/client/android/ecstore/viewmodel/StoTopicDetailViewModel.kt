/*
 * Holds the state of a topic detail screen and supplies its items as paged LiveData. On each load
 * or refresh, the Pager builds a StoTopicDetailPagingSource and hands it the topic name and the
 * MutableLiveData holders for the topic, raw page, selected category and total count. The city and
 * district data is derived from the raw page holder. refreshWithCategory stores a category and
 * then refreshes the adapter.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoTopicDetailPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoTopicPage
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoTopicDetailPagingSource
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoTopicDetailAdapter

class StoTopicDetailViewModel(
    val topicName: String,
    topic: Topic?
) : ViewModel() {

    // 原始查詢結果
    private val topicPage = MutableLiveData<StoTopicPage?>()

    // 主題細節
    private val _topic = MutableLiveData<Topic?>(topic)
    val topic: LiveData<Topic?> = _topic

    // 縣市聯動
    private val _cityDistrictCollection = topicPage.map {
        it?.cityDistrictCollection
    }
    val cityDistrictCollection: LiveData<ECCityDistrictCollection?> = _cityDistrictCollection

    // 當前選中的分類
    private val _selectedCategory = MutableLiveData<TopicCategory?>()
    val selectedCategory: LiveData<TopicCategory?> = _selectedCategory

    private val _totalCount = MutableLiveData<Int?>()
    val totalCount: LiveData<Int?> = _totalCount

    // Paging 3
    val pagingData: LiveData<PagingData<StoTopicDetailPageItem>>

    init {
        // The factory lambda returns a new source on every call because Paging needs a fresh
        // PagingSource after each refresh, and cachedIn keeps loaded pages in viewModelScope so
        // resubscribing observers skip a reload.
        this.pagingData = Pager(
            config = PagingConfig(
                pageSize = 20,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                StoTopicDetailPagingSource(
                    topicName,
                    _topic,
                    topicPage,
                    _selectedCategory,
                    _totalCount
                )
            }
        ).liveData
            .cachedIn(viewModelScope)
    }

    fun refreshWithCategory(adapter: StoTopicDetailAdapter, category: TopicCategory) {
        // The category is set before the refresh so the holder already carries it when the new
        // source is built; assigning value must happen on the main thread.
        _selectedCategory.value = category
        adapter.refresh()
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            val vmClass = StoTopicDetailViewModel::class.java

            if (!modelClass.isAssignableFrom(vmClass)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to StoTopicDetailViewModel")
            }

            val topic = BundleCompat.getParcelable(args, "topic;", Topic::class.java)
            // The name falls back in order: the parcelled topic's name, then the topicName string,
            // then "" when neither is present.
            val topicName = topic?.name ?: args.getString("topicName") ?: ""

            return StoTopicDetailViewModel(
                topicName,
                topic
            ) as T

        }
    }
}
