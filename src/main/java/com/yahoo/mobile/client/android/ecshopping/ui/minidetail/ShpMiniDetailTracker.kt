/*
 * Sends the mini detail screen's analytics events, mostly through YI13NTracker. One Splunk event
 * and one Firebase screen report are also sent. Each click method builds a ShpFlurryParams chain
 * from a UI model or an MNCProduct and logs one named event. Two fields make display events
 * one-shot per tracker instance. loggedSections holds head product ids whose section display was
 * sent, and isRecommendDisplayLogged stops repeat recommend displays. logThemeSectionDisplay
 * checks loggedSections before sending, but logFirstSectionDisplay does not, so callers must ask
 * isSectionDisplayEventLogged first to avoid duplicates.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.ShpMiniDetailUiModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ShpMiniDetailTracker {
    /**
     * Head product ids whose section display event has been sent, added by both section display
     * methods. Being a set, adding an id again changes nothing.
     */
    private val loggedSections = mutableSetOf<String>()
    /**
     * Set by the first logRecommendDisplay call and never reset, so that event goes out at most
     * once per tracker.
     */
    private var isRecommendDisplayLogged = false

    /**
     * Turns the like state into the targetType value: true gives "add", false gives "remove".
     */
    private fun getFavoriteClickTargetType(isLiked: Boolean) =
        if (isLiked) "add"
        else "remove"

    /**
     * True only for ids that a section display method has already recorded.
     */
    fun isSectionDisplayEventLogged(headProductId: String) =
        headProductId in loggedSections

    fun logAddToCartClick(headProduct: ShpMiniDetailUiModel.HeadProduct) {
        YI13NTracker.logEvent(
            "microinfo_addtocart_click",
            ShpFlurryParams()
                .contentId(headProduct.id)
                .contentName(headProduct.title)
                .type(headProduct.source)
        )
    }

    fun logAddToWishClick(headProduct: ShpMiniDetailUiModel.HeadProduct, isLiked: Boolean) {
        YI13NTracker.logEvent(
            "microinfo_favorite_click",
            ShpFlurryParams()
                .contentId(headProduct.id)
                .contentName(headProduct.title)
                .type(headProduct.source)
                .targetType(getFavoriteClickTargetType(isLiked))
        )
    }

    fun logBuyNowClick(headProduct: ShpMiniDetailUiModel.HeadProduct) {
        YI13NTracker.logEvent(
            "microinfo_buynow_click",
            ShpFlurryParams()
                .contentId(headProduct.id)
                .contentName(headProduct.title)
                .type(headProduct.source)
        )
    }

    /**
     * The section comes from the item here, while the MNCProduct overloads below hard-code section
     * 0.
     */
    fun logFavoriteClick(
        item: MiniDetailProductUiModel,
        isLiked: Boolean,
        linkPosition: Int
    ) {
        YI13NTracker.logEvent(
            "microinfo_stream_favorite_click",
            ShpFlurryParams()
                .targetId(item.productId)
                .targetName(item.title)
                .put("section", item.section)
                .linkPosition(linkPosition)
                .targetType(getFavoriteClickTargetType(isLiked))
                .type(item.source)
                .put("model", item.model)
                .put("url", item.url)
                .put("userTag", item.userTag)
        )
    }

    fun logFirstSectionDisplay(
        headProduct: MNCProduct,
        subProducts: List<ShpMiniDetailUiModel.SubProduct>?,
        source: String?
    ) {
        // Head product followed by at most 9 sub products
        val productDisplay = mutableListOf(headProduct)
        // Null and empty lists both skip this step, so orEmpty only satisfies the nullable type.
        // With 12 sub products, only the first 9 are appended, giving 10 entries.
        if (!subProducts.isNullOrEmpty()) {
            productDisplay.addAll(subProducts.orEmpty().take(9).map { it.monocleProduct })
        }
        // For head "A" with subs "B" and "C", the content id is "A,B,C".
        val id =
            productDisplay.joinToString(",") { it.id }
        // A null title becomes "na", so names stay at the same comma positions as their ids.
        val title = productDisplay.joinToString(",") { it.getTitle() ?: "na" }
        // The first section is always reported as section 0. The type falls back to "na" when
        // source is null.
        YI13NTracker.logEvent(
            "microinfo_section_display",
            ShpFlurryParams()
                .contentId(id)
                .contentName(title)
                .put("section", 0)
                .type(source ?: "na")
        )

        // Recorded even if already present, because this method never checks loggedSections
        // itself.
        loggedSections.add(headProduct.id)
    }

    fun logItemClick(item: MiniDetailProductUiModel, linkPosition: Int) {
        YI13NTracker.logEvent(
            "microinfo_stream_click",
            ShpFlurryParams()
                .targetId(item.productId)
                .targetName(item.title)
                .put("section", item.section)
                .linkPosition(linkPosition)
                .type(item.source)
                .put("model", item.model)
                .put("url", item.url)
                .put("userTag", item.userTag)
        )
    }

    fun logRecommendDisplay(ccode: String) {
        // Later calls return here, whatever ccode they pass.
        if (isRecommendDisplayLogged) {
            return
        }

        YI13NTracker.logEvent(
            "microinfo_recommend_display",
            ShpFlurryParams()
                .put("ccode", ccode)
        )
        isRecommendDisplayLogged = true
    }

    fun logRecommendItemClick(product: MNCProduct, item: ShpMiniDetailUiModel.ViewViewItem) {
        YI13NTracker.logEvent(
            "microinfo_recommend_click",
            ShpFlurryParams()
                .contentId(product.id)
                .contentName(product.getTitle())
                .targetId(product.id)
                .targetName(product.getTitle())
                .put("ccode", item.ccode)
        )

        // The same click also goes to Splunk as a plain map. Here a null title becomes an empty
        // string, while the YI13N params above get getTitle() unchanged.
        ShpSplunkTracker.logEvent(
            "microinfo_recommend_click",
            mapOf(
                "content_id" to product.id,
                "content_name" to (product.getTitle() ?: ""),
                "target_id" to product.id,
                "target_name" to (product.getTitle() ?: ""),
                "ccode" to item.ccode
            )
        )
    }

    fun logRecommendItemFavoriteClick(
        product: MNCProduct,
        subProductUiModel: ShpMiniDetailUiModel.SubProduct,
        isLiked: Boolean,
        linkPosition: Int
    ) {
        YI13NTracker.logEvent(
            "microinfo_stream_favorite_click",
            ShpFlurryParams()
                .targetId(product.id)
                .targetName(product.getTitle())
                .put("section", 0)
                .linkPosition(linkPosition)
                .targetType(getFavoriteClickTargetType(isLiked))
                .type(subProductUiModel.source)
                .put("model", subProductUiModel.model)
                .put("url", subProductUiModel.url)
                .put("userTag", subProductUiModel.userTag)
        )
    }

    /**
     * The recommend block overload has no section or link position and sends the ccode of the
     * ViewViewItem instead.
     */
    fun logRecommendItemFavoriteClick(
        product: MNCProduct,
        item: ShpMiniDetailUiModel.ViewViewItem,
        isLiked: Boolean
    ) {
        YI13NTracker.logEvent(
            "microinfo_recommend_favorite_click",
            ShpFlurryParams()
                .targetId(product.id)
                .targetName(product.getTitle())
                .targetType(getFavoriteClickTargetType(isLiked))
                .put("ccode", item.ccode)
        )
    }

    fun logScreen(product: MNCProduct) {
        // Inside with(YI13NTracker), SCREENNAME_MICRO_INFO can be used unqualified, including in
        // the Firebase lambda below.
        with(YI13NTracker) {
            logScreen(
                YI13NTracker.SCREENNAME_MICRO_INFO, 
                ShpScreenParams()
                    .contentId(product.id)
                    .contentName(product.getTitle())
            )
            // Firebase gets a Bundle from shpScreenView with the same screen name plus "frontpage"
            // and "microInfo".
            sendFirebaseScreen {
                Bundle().shpScreenView(
                    SCREENNAME_MICRO_INFO, "frontpage", "microInfo"
                )
            }
        }
    }

    fun logThemeSectionDisplay(uiModel: ShpMiniDetailUiModel.Theme) {
        // A repeat call for the same head product id sends nothing. This also covers ids already
        // logged by logFirstSectionDisplay.
        if (isSectionDisplayEventLogged(uiModel.headProduct.productId)) {
            return
        }

        // Head product followed by at most 9 sub products
        val productsToDisplay = mutableListOf(uiModel.headProduct)
        // subProducts is non-null here, so no null check is needed. take(9) caps the event at 10
        // products, as in the first section.
        productsToDisplay.addAll(uiModel.subProducts.take(9))
        val productIds = productsToDisplay.joinToString(",") { it.productId }
        val productNames = productsToDisplay.joinToString(",") { it.title }
        YI13NTracker.logEvent(
            "microinfo_section_display",
            ShpFlurryParams()
                .contentId(productIds)
                .contentName(productNames)
                .put("section", uiModel.headProduct.section)
                .type(uiModel.headProduct.source)
        )

        // Marks this theme as logged so later calls for it return early.
        loggedSections.add(uiModel.headProduct.productId)
    }

    fun logTopCardClick(headProduct: ShpMiniDetailUiModel.HeadProduct) {
        // The top card is always reported at link position 0, with the head product's model, url
        // and userTag.
        YI13NTracker.logEvent(
            "microinfo_item_click",
            ShpFlurryParams()
                .contentId(headProduct.id)
                .contentName(headProduct.title)
                .linkPosition(0)
                .type(headProduct.source)
                .put("model", headProduct.model)
                .put("url", headProduct.url)
                .put("userTag", headProduct.userTag)
        )
    }

    /**
     * Stream click for a sub product given as an MNCProduct. The section is fixed at 0, and the
     * other fields come from the SubProduct model.
     */
    fun logItemClick(
        product: MNCProduct,
        subProduct: ShpMiniDetailUiModel.SubProduct,
        linkPosition: Int
    ) {
        YI13NTracker.logEvent(
            "microinfo_stream_click",
            ShpFlurryParams()
                .targetId(product.id)
                .targetName(product.getTitle())
                .put("section", 0)
                .linkPosition(linkPosition)
                .type(subProduct.source)
                .put("model", subProduct.model)
                .put("url", subProduct.url)
                .put("userTag", subProduct.userTag)
        )
    }
}
