/*
 * Reads the arguments Bundle of an other-page screen. An integer under the type key selects an
 * MNCOtherPageType. The data key holds either a single Parcelable model, or a nested Bundle whose
 * entries are keyed by each model class's simple name. Each getter on the helper builds a fresh
 * typed reader over the same Bundle, and each reader throws IllegalStateException when an expected
 * entry is absent, so callers should read pageType first and only then use the matching reader.
 */
package com.yahoo.mobile.client.android.monocle.view.utils

import android.os.Bundle
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCOtherPageType
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionPageData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class MNCOtherPageBundleHelper(private val args: Bundle) {

    companion object {
        /**
         * Both keys are shared by the outer helper and every nested reader, so writers of the
         * Bundle must use these exact strings.
         */
        private const val KEY_TYPE = "other_page_type"
        private const val KEY_DATA = "other_page_data"
    }

    /**
     * The type is stored as the enum ordinal. A missing key reads as 0 and gives the first
     * constant, while an ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
     */
    val pageType: MNCOtherPageType
        get() {
            val index = args.getInt(KEY_TYPE)
            return MNCOtherPageType.values()[index]
        }

    /**
     * Each access allocates a new reader. Readers that unpack a nested Bundle in their constructor
     * throw as soon as the getter is read, not when one of their properties is.
     */
    val intentDd: IntentDdArgs get() = IntentDdArgs(args)

    val merchantDd: MerchantDdArgs get() = MerchantDdArgs(args)

    val merchantDdSeeMore: MerchantDdSeeMoreArgs get() = MerchantDdSeeMoreArgs(args)

    val campaignDd: CampaignDdArgs get() = CampaignDdArgs(args)

    val promotionDd: PromotionDdArgs get() = PromotionDdArgs(args)

    val couponDd: CouponDdArgs get() = CouponDdArgs(args)

    val eventDd: EventDdArgs get() = EventDdArgs(args)

    val smartCollectionDd: SmartCollectionDdArgs get() = SmartCollectionDdArgs(args)

    val relatedStoreDd: RelatedStoreDdArgs get() = RelatedStoreDdArgs(args)

    /**
     * Reads lazily: the cast and null check run on every read of ads, so building this reader
     * never throws.
     */
    class IntentDdArgs(private val args: Bundle) {

        val ads: MNCIntentNativeAds
            get() = (args.getParcelable(KEY_DATA) as MNCIntentNativeAds?)
                    ?: throw IllegalStateException("missing ads")

    }

    class MerchantDdArgs(private val args: Bundle) {

        val seller: MNCSeller
            get() = (args.getParcelable(KEY_DATA) as MNCSeller?)
                    ?: throw IllegalStateException("missing seller")
    }

    class MerchantDdSeeMoreArgs(private val args: Bundle) {

        val conditionData: MNCSearchConditionData
            get() = (args.getParcelable(KEY_DATA) as MNCSearchConditionData?)
                    ?: throw  IllegalStateException("missing conditionData")
    }

    /**
     * The data entry is a nested Bundle holding a campaign list and the search conditions. It is
     * unpacked once at construction, so an absent data entry throws from the constructor.
     */
    class CampaignDdArgs(args: Bundle) {

        private val data = (args.getParcelable(KEY_DATA) as Bundle?)
                ?: throw IllegalStateException("missing data")

        /**
         * The list is stored under the simple name of MNCCampaign, not under a fixed key string.
         */
        val campaignList: ArrayList<MNCCampaign>
            get() = data.getParcelableArrayList(MNCCampaign::class.java.simpleName)
                    ?: throw IllegalStateException("missing campaign list")

        val conditionData: MNCSearchConditionData
            get() = (data.getParcelable(MNCSearchConditionData::class.java.simpleName)
                    ?: throw IllegalStateException("missing conditionData"))

    }

    /**
     * Uses the same nested layout as CampaignDdArgs, with a single MNCPromotion in place of the
     * list.
     */
    class PromotionDdArgs(args: Bundle) {

        private val data = (args.getParcelable(KEY_DATA) as Bundle?)
                ?: throw IllegalStateException("missing data")

        val promotion: MNCPromotion
            get() = data.getParcelable(MNCPromotion::class.java.simpleName)
                    ?: throw IllegalStateException("missing promotion")

        val conditionData: MNCSearchConditionData
            get() = (data.getParcelable(MNCSearchConditionData::class.java.simpleName)
                    ?: throw IllegalStateException("missing conditionData"))

    }

    /**
     * Reads MNCEvent under the same key as EventDdArgs, so a Bundle written for one of these pages
     * can be read by the other reader.
     */
    class CouponDdArgs(args: Bundle) {

        private val data = (args.getParcelable(KEY_DATA) as Bundle?)
                ?: throw IllegalStateException("missing data")

        val event: MNCEvent
            get() = data.getParcelable(MNCEvent::class.java.simpleName)
                    ?: throw IllegalStateException("missing event")

        val conditionData: MNCSearchConditionData
            get() = (data.getParcelable(MNCSearchConditionData::class.java.simpleName)
                    ?: throw IllegalStateException("missing conditionData"))

    }

    class EventDdArgs(args: Bundle) {

        private val data = (args.getParcelable(KEY_DATA) as Bundle?)
                ?: throw IllegalStateException("missing data")

        val event: MNCEvent
            get() = data.getParcelable(MNCEvent::class.java.simpleName)
                    ?: throw IllegalStateException("missing event")

        val conditionData: MNCSearchConditionData
            get() = (data.getParcelable(MNCSearchConditionData::class.java.simpleName)
                    ?: throw IllegalStateException("missing conditionData"))

    }

    /**
     * Unlike the other single-value readers, this one has no explicit cast and relies on the
     * generic getParcelable inferring MNCSmartCollectionPageData from the property type.
     */
    class SmartCollectionDdArgs(private val args: Bundle) {

        val pageData: MNCSmartCollectionPageData
            get() = args.getParcelable(KEY_DATA)
                    ?: throw IllegalStateException("missing page data")

    }

    /**
     * Uses the same nested layout as CampaignDdArgs, with one MNCSeller stored under its class
     * simple name.
     */
    class RelatedStoreDdArgs(args: Bundle) {

        private val data = (args.getParcelable(KEY_DATA) as Bundle?)
                ?: throw IllegalStateException("missing data")

        val seller: MNCSeller
            get() = data.getParcelable(MNCSeller::class.java.simpleName)
                    ?: throw IllegalStateException("missing seller")

        val conditionData: MNCSearchConditionData
            get() = (data.getParcelable(MNCSearchConditionData::class.java.simpleName)
                    ?: throw IllegalStateException("missing conditionData"))

    }
}
