package com.yahoo.mobile.client.android.ecstore.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecstore.models.TempStoreCollection

/**
 * Stores the user chose to collect before the collection could be saved to the account.
 */
@Dao
interface TempStoreCollectionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addStoreCollection(storeCollection: TempStoreCollection)

    @Query("SELECT * FROM tempStoreCollection")
    fun getStoreCollections(): List<TempStoreCollection>

    @Query("DELETE FROM tempStoreCollection")
    fun removeAllStoreCollections()
}
