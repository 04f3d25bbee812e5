/*
 * Builds a diffable list item from a user-targeting data model. One of two string type constants
 * chooses both the layout and which image module is read. The layout resource also serves as the
 * view type, and the image URL serves as the item id, so two items with the same URL share an id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.LayoutRes
import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting

class ShpTargetingUiModel(
    @LayoutRes val layoutResId: Int,
    val targetingTag: String,
    val imageUrl: String,
    val imageLinks: List<String>
) : ShpDiffAbleUiModel {
    companion object {
        const val TYPE_DISCOVERY_STREAM = "discovery_stream"
        const val TYPE_MY_ACCOUNT = "my_account"

        /**
         * Each type reads its own module and layout, and a missing tag, URL or link list becomes
         * an empty value rather than null. Example: type my_account with a null myAccountModule
         * still yields a model with an empty URL and an empty link list.
         */
        fun fromDataModel(targeting: ShpUserTargeting, @Type type: String?): ShpTargetingUiModel? {
            if (type == TYPE_DISCOVERY_STREAM) {
                val module = targeting.dsModule
                return ShpTargetingUiModel(
                    R.layout.shp_listitem_deals_targeting,
                    targeting.targetingTag.orEmpty(),
                    module?.imgUrl.orEmpty(),
                    module?.imgLinks.orEmpty()
                )
            } else if (type == TYPE_MY_ACCOUNT) {
                val module = targeting.myAccountModule
                return ShpTargetingUiModel(
                    R.layout.shp_listitem_myaccount_targeting,
                    targeting.targetingTag.orEmpty(),
                    module?.imgUrl.orEmpty(),
                    module?.imgLinks.orEmpty()
                )
            }
            // Any other type, including null, yields no model.
            return null
        }
    }

    override val id: String = imageUrl
    override val viewType: Int = layoutResId
    var hasDisplayLogged = false

    override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, newItem)
    }

    @StringDef(TYPE_DISCOVERY_STREAM, TYPE_MY_ACCOUNT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
