/*
 * Maps string-keyed Uther coupons into MNCCoupon objects and drops any that cannot be built. The
 * coupons property converts every value in the map, while convertCoupons converts only the
 * requested ids, in the order given. Both go through convertCoupon, which rejects coupons that
 * miss required fields or have an unsupported type.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCCoupon
import com.yahoo.mobile.client.android.monocle.model.MNCCouponType
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherCoupon
import com.yahoo.mobile.client.android.monocle.util.DateTimeUtils

class UtherCouponConverterV3(private val couponMap: Map<String, UtherCoupon>) {
    /**
     * The getter builds a new list on each read, ordered by the map's value iteration.
     */
    val coupons: List<MNCCoupon>
        get() {
            val converted = ArrayList<MNCCoupon>()

            couponMap.values.forEach { coupon ->
                convertCoupon(coupon)?.let { converted.add(it) }
            }

            return converted
        }

    /**
     * Null input gives null, while an empty list or ids absent from the map give an empty list; a
     * repeated id yields a repeated coupon.
     */
    fun convertCoupons(couponIds: List<String>?): List<MNCCoupon>? {
        if (couponIds == null) {
            return null
        } else {
            val converted = ArrayList<MNCCoupon>()

            couponIds.forEach { key ->
                couponMap[key]
                        ?.let { convertCoupon(it) }
                        ?.let { converted.add(it) }
            }

            return converted
        }
    }

    private fun convertCoupon(coupon: UtherCoupon): MNCCoupon? {
        return if ((coupon.code == null || coupon.title == null || coupon.type == null || coupon.startTs == null || coupon.endTs == null)) {
            null
        } else {
            val couponType = MNCCouponType.fromValue(coupon.type)
            // A type string that fromValue turns into None is treated as unsupported, so the
            // coupon is dropped.
            if (couponType == MNCCouponType.None) {
                null
            } else {
                MNCCoupon.buildCoupon {
                    setId(coupon.code)
                    setTitle(coupon.title)
                    setType(couponType)
                    setUrl(coupon.url)
                    setDescription(coupon.description)
                    setShortDescription(coupon.shortDescription)
                    setStartTime(DateTimeUtils.getTimeForISO8601(coupon.startTs))
                    setEndTime(DateTimeUtils.getTimeForISO8601(coupon.endTs))
                    setGroupId(coupon.groupId)
                }
            }
        }
    }

}
