/*
 * Logs mini detail display events through YI13NTracker and remembers what has already been sent so
 * that repeats can be skipped. A section display sends the head product plus up to nine sub
 * products as comma-joined ids and titles. Each logged head product id goes into a set that
 * logThemeSectionDisplay and isSectionDisplayEventLogged check. The recommend display is sent at
 * most once per tracker instance, guarded by a flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class MiniDetailTracker {

    /**
     * Head product ids of sections already sent; the set only grows and is never cleared in this
     * class.
     */
    private val loggedSections = mutableSetOf<String>()
    /**
     * Once true it stays true, so the recommend event fires at most once for this tracker.
     */
    private var isRecommendDisplayLogged: Boolean = false

    /**
     * Unlike logThemeSectionDisplay, this does not check loggedSections first, so a repeat call
     * sends the event again; it still records the head id so that later theme checks see it.
     */
    fun logFirstSectionDisplay(
        headProduct: MNCProduct,
        subProducts: List<MiniDetailUiModel.SubProduct>?,
        source: String,
    ) {
        // Head product followed by at most nine sub products
        val products = mutableListOf(headProduct)
        if (!subProducts.isNullOrEmpty()) {
            products.addAll(subProducts.take(9).map { it.monocleProduct })
        }

        // Example: head A with twelve sub products B to M gives contentId "A,B,C,D,E,F,G,H,I,J",
        // which is ten ids; a null title becomes "na" in the title list.
        val productIdParam = products.joinToString(",") { it.id }
        val productTitle = products.joinToString(",") { it.getTitle() ?: "na" }

        YI13NTracker.logEvent(
            "microinfo_section_display",
            ECFlurryParams()
                .contentId(productIdParam)
                .contentName(productTitle)
                .put("section", 0)
                .type(source)
        )

        loggedSections.add(headProduct.id)
    }

    fun logRecommendDisplay(ccode: String) {
        // Later calls return here whatever ccode they pass, so only the first ccode is ever
        // reported.
        if (isRecommendDisplayLogged) return

        YI13NTracker.logEvent(
            "microinfo_recommend_display",
            ECFlurryParams().put("ccode", ccode)
        )

        isRecommendDisplayLogged = true
    }

    fun logThemeSectionDisplay(uiModel: MiniDetailUiModel.Theme) {
        // Skips a section whose head product id was already recorded by either section method.
        if (isSectionDisplayEventLogged(uiModel.headProduct.productId)) return

        // Head product followed by at most nine sub products
        val products: MutableList<MiniDetailProductUiModel> = mutableListOf(uiModel.headProduct)
        products.addAll(uiModel.subProducts.take(9))
        val productIdParam = products.joinToString(",") { it.productId }
        val productTitle = products.joinToString(",") { it.title }

        // Section number and type come from the head product, while the first section uses a fixed
        // 0 and the caller's source.
        YI13NTracker.logEvent(
            "microinfo_section_display",
            ECFlurryParams()
                .contentId(productIdParam)
                .contentName(productTitle)
                .put("section", uiModel.headProduct.section)
                .type(uiModel.headProduct.source)
        )

        loggedSections.add(uiModel.headProduct.productId)
    }

    fun isSectionDisplayEventLogged(headProductId: String) = loggedSections.contains(headProductId)

}
