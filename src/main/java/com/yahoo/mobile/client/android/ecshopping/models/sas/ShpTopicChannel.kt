/*
 * Models a topic channel: one Module with display settings, plus banner and item lists of links
 * with images and text. The module's template ints pick layouts and are checked only at compile
 * time through Android's IntDef.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.IntDef
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpTopicChannel {
    var module: Module? = null
    var banner: List<Banner>? = null
    var item: List<Item>? = null


    class Module : GsonDataModel() {
        var title: String? = null
        var promotionImgUrl: String? = null
        var moreUrl: String? = null
        var mainColor: String? = null
        var tagColor: String? = null
        var relatedCat: List<String>? = null
        /**
         * Stays 0, which is ITEM_TEMPLATE_THREE, when nothing sets it.
         */
        @ItemTemplate var itemTemplate: Int = 0
        @BannerTemplate var bannerTemplate: Int = 0

        /**
         * Source retention means only lint checks assignments; at runtime any int can arrive from
         * JSON.
         */
        @IntDef(ITEM_TEMPLATE_THREE, ITEM_TEMPLATE_FOUR)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ItemTemplate

        @IntDef(BANNER_TEMPLATE_FILL, BANNER_TEMPLATE_WHITE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class BannerTemplate

        companion object {
            const val ITEM_TEMPLATE_THREE = 0
            const val ITEM_TEMPLATE_FOUR = 1

            /**
             * Banner and item templates both use 0 and 1, so the two sets must not be mixed up.
             */
            const val BANNER_TEMPLATE_FILL = 0
            const val BANNER_TEMPLATE_WHITE = 1
        }
    }


    class Banner: GsonDataModel() {
        var url: String? = null
        var imgUrl: String? = null
        var title: String? = null
        var subTitle: String? = null
        var group: String? = null
        var mainColor: String? = null
        var textColor: String? = null
    }


    class Item : GsonDataModel() {
        var url: String? = null
        var imgUrl: String? = null
        var title: String? = null
        var subTitle: String? = null
        var longTitle: String? = null
        var group: String? = null
        var promoTitle: String? = null
    }
}
