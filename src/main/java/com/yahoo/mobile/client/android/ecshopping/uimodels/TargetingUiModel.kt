/*
 * Turns a user-targeting data model into a list-row model whose layout depends on where it is
 * shown. The discovery-stream value takes the image and links from the discovery-stream module and
 * the my-account value from the my-account module. The image URL doubles as the id and the layout
 * resource as the view type. hasDisplayLogged is a mutable flag that starts false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class TargetingUiModel(
    private val layoutResId: Int,
    private val targetingTag: String,
    @JvmField val imageUrl: String,
    private val imageLinks: List<String>
) : DiffAbleUiModel {

    /**
     * Two models share an id whenever they share an image URL, including when both are empty
     * because a module had no image.
     */
    override val id: String = imageUrl

    override val viewType: Int = layoutResId

    override fun getChangePayload(model: DiffAbleUiModel): Any? = ChangePayloadCalculator.calculate(this, model)

    var hasDisplayLogged = false

    fun getImageLinks(): List<String> = imageLinks

    fun getLayoutResId() = layoutResId

    fun getTargetingTag(): String = targetingTag

    /**
     * Restricts the layoutType argument of fromDataModel to the two constants below at lint time
     * only; with source retention it has no runtime effect.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        TYPE_DISCOVERY_STREAM,
        TYPE_MY_ACCOUNT
    )
    annotation class Type

    companion object {
        const val TYPE_DISCOVERY_STREAM = "discovery_stream"
        const val TYPE_MY_ACCOUNT = "my_account"

        @JvmStatic
        fun fromDataModel(
            targeting: UserTargeting,
            @Type layoutType: String?,
        ): TargetingUiModel? {
            // Any other string, including null, gives null. A missing module still produces a
            // model, with an empty image URL and an empty link list.
            return if (layoutType == TYPE_DISCOVERY_STREAM) {
                val targetingDsTemplate = targeting.dsModule
                TargetingUiModel(
                    R.layout.shp_listitem_deals_targeting,
                    targeting.targetingTag.orEmpty(),
                    targetingDsTemplate?.imgUrl.orEmpty(),
                    targetingDsTemplate?.imgLinks.orEmpty()
                )
            } else if (layoutType == TYPE_MY_ACCOUNT) {
                val targetingTemplate = targeting.myAccountModule
                TargetingUiModel(
                    R.layout.shp_listitem_myaccount_targeting,
                    targeting.targetingTag.orEmpty(),
                    targetingTemplate?.imgUrl.orEmpty(),
                    targetingTemplate?.imgLinks.orEmpty()
                )
            } else {
                null
            }
        }
    }
}
