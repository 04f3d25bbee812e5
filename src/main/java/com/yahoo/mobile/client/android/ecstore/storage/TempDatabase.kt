package com.yahoo.mobile.client.android.ecstore.storage

import androidx.room.Database
import androidx.room.RoomDatabase
import com.yahoo.mobile.client.android.ecstore.models.TempCoupon
import com.yahoo.mobile.client.android.ecstore.models.TempStoreCollection
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempCouponDao
import com.yahoo.mobile.client.android.ecstore.storage.dao.TempStoreCollectionDao

/**
 * What the user picked before it could be saved to the account: coupons and store collections.
 */
@Database(
    entities = [
        TempCoupon::class,
        TempStoreCollection::class
    ],
    version = 1, exportSchema = false
)
abstract class TempDatabase : RoomDatabase() {
    abstract fun couponDao(): TempCouponDao
    abstract fun storeCollectionDao(): TempStoreCollectionDao
}
