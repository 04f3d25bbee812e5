package com.yahoo.mobile.client.android.monocle.ads.cache

import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A manager class responsible for handling data caching for SRP Ad.
 */
internal object DataCacheManager {

    // A mutex to provide thread-safety for multi-thread.
    private val mutex = Mutex()

    // A SRP Ad cache.
    private val srpAd by lazy { CacheData<MNCSrpAd>() }

    suspend fun setSrpAd(data: MNCSrpAd) {
        // Locked so a read never sees the new value paired with the old timestamp.
        mutex.withLock { srpAd.data = data }
    }

    /**
     * Null if never set or older than the ttl.
     */
    suspend fun getSrpAd(): MNCSrpAd? = mutex.withLock { srpAd.data }
}
