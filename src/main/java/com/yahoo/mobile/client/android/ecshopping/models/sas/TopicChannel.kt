/*
 * Models a topic channel as a module of settings plus lists of banners and items. Each part is a
 * Gson-filled class whose fields start null. The module's two int template fields are checked by
 * source-only IntDef annotations against the companion constants. Both constant pairs use the
 * values 0 and 1.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.IntDef
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class TopicChannel {
    var module: Module? = null
    var banner: List<Banner>? = null
    var item: List<Item>? = null

    class Module : GsonDataModel() {
        var relatedCat: List<String>? = null
        var title: String? = null
        var moreUrl: String? = null

        /**
         * Starts at 0, the value of BANNER_TEMPLATE_FILL, until it is assigned.
         */
        @BannerTemplate
        var bannerTemplate = 0

        /**
         * Starts at 0, the value of ITEM_TEMPLATE_THREE, until it is assigned.
         */
        @ItemTemplate
        var itemTemplate = 0

        /**
         * SOURCE retention keeps the annotation out of compiled classes, so it only lets lint
         * check that assigned values are FILL or WHITE.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            value = [TopicChannel.Module.Companion.BANNER_TEMPLATE_FILL, TopicChannel.Module.Companion.BANNER_TEMPLATE_WHITE]
        )
        annotation class BannerTemplate

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(value = [TopicChannel.Module.Companion.ITEM_TEMPLATE_THREE, TopicChannel.Module.Companion.ITEM_TEMPLATE_FOUR])
        annotation class ItemTemplate

        /**
         * Banner and item constants share 0 and 1, so a value only has meaning next to the field
         * that holds it.
         */
        companion object {
            const val BANNER_TEMPLATE_FILL = 0
            const val BANNER_TEMPLATE_WHITE = 1
            const val ITEM_TEMPLATE_THREE = 0
            const val ITEM_TEMPLATE_FOUR = 1
        }
    }

    /**
     * All fields are nullable, and the two colour values stay as raw strings with no parsing here.
     */
    class Banner : GsonDataModel() {
        var title: String? = null
        var subTitle: String? = null
        var url: String? = null
        var group: String? = null
        var imgUrl: String? = null
        var mainColor: String? = null
        var textColor: String? = null
    }

    /**
     * Like Banner, but it has a promoTitle and no colour fields.
     */
    class Item : GsonDataModel() {
        var title: String? = null
        var subTitle: String? = null
        var promoTitle: String? = null
        var url: String? = null
        var group: String? = null
        var imgUrl: String? = null
    }
}
