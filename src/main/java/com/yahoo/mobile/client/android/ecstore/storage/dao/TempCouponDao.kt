package com.yahoo.mobile.client.android.ecstore.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.yahoo.mobile.client.android.ecstore.models.TempCoupon

/**
 * Coupons kept on the device until they can be received (e.g. picked while signed out).
 */
@Dao
interface TempCouponDao {

    /**
     * A coupon kept already is replaced by the newer copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCoupon(coupon: TempCoupon)

    @Query("SELECT * FROM tempCoupon")
    fun getCoupons(): List<TempCoupon>

    @Query("SELECT couponId FROM tempCoupon")
    fun getCouponIds(): List<String>

    @Query("SELECT link FROM tempCoupon")
    fun getCouponLinks(): List<String?>?

    @Query("DELETE FROM tempCoupon")
    fun removeAllCoupons()
}
