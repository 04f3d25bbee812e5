/*
 * Exposes a paged list of vouchers for one status, plus a total count and a city/district
 * collection that paging fills as side outputs. A Pager builds each StoMyVoucherPagingSource,
 * giving it the page type, the repository and the two MutableLiveData to fill. The view model
 * itself only exposes read-only views of them. Factory reads the page type from "voucherStatus"
 * and picks the repository from a class name in the arguments.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageItem
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageType
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoMyVoucherPagingSource
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultMyVoucherRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoMyVoucherRepository

class StoMyVoucherListViewModel(
    val pageType: StoMyVoucherPageType,
    private val repository: StoMyVoucherRepository
) : ViewModel() {

    private val _cityDistrictCollection = MutableLiveData<ECCityDistrictCollection>()
    val cityDistrictCollection: LiveData<ECCityDistrictCollection> = _cityDistrictCollection

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    /**
     * Pages of 20 items, with no placeholders for items not yet loaded.
     */
    val pagingData: LiveData<PagingData<StoMyVoucherPageItem>> = Pager(
        PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
        )
    ) {
        // The Pager calls this lambda for each new paging source, e.g. on refresh. Each source
        // gets the same two LiveData fields, so observers of totalCount and cityDistrictCollection
        // don't need to resubscribe when the source is replaced.
        StoMyVoucherPagingSource(pageType, _totalCount, _cityDistrictCollection, repository)
    }.liveData.cachedIn(viewModelScope)

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(StoMyVoucherListViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to ${StoMyVoucherListViewModel::class.java.simpleName}")
            }

            // The cast throws when the key is missing or holds another type.
            val pageType = args.getSerializable("voucherStatus") as StoMyVoucherPageType
            return StoMyVoucherListViewModel(pageType, createMyVoucherRepository()) as T
        }

        // Instantiates the repository class named in the arguments, falling back to the default one
        private fun createMyVoucherRepository(): StoMyVoucherRepository {
            val myVoucherRepositoryClassName = args.getString("my_voucher_repository_class_name")
            return if (myVoucherRepositoryClassName != null) {
                // The class is looked up without running its initializer. asSubclass throws if it
                // isn't a StoMyVoucherRepository, and newInstance needs a public no-argument
                // constructor.
                Class.forName(myVoucherRepositoryClassName, false, javaClass.classLoader)
                    .asSubclass(StoMyVoucherRepository::class.java)
                    .newInstance()
            } else {
                StoDefaultMyVoucherRepository()
            }
        }

    }

}
