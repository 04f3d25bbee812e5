/*
 * Builds a bottom sheet that explains a gift-with-purchase promotion as one scrolling list. The
 * constructor inflates the layout, fixes the sheet height and attaches the adapter to the
 * RecyclerView before any data arrives. setPromotionDetail then turns a PromotionDetail into an
 * ordered list of GwpInfoUiModel rows and submits it: first the header, then a title and its gifts
 * for each rule, then an optional notice footer. The public setters return the builder so calls
 * can be chained.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecshopping.adapters.GwpInfoListAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpDialogBottomSheetGwpInfoBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionGiftProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRules
import com.yahoo.mobile.client.android.ecshopping.uimodels.GwpInfoUiModel
import com.yahoo.mobile.client.android.ecshopping.util.GiftWithPurchaseUtil
import com.yahoo.mobile.client.android.ecshopping.util.PromotionUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class GwpInfoBottomSheetDialogBuilder(
    context: Context
) : ECSuperBottomSheetDialogBuilder(context) {
    private val binding = ShpDialogBottomSheetGwpInfoBinding.inflate(LayoutInflater.from(context))
    private val listAdapter = GwpInfoListAdapter()

    init {
        setContentView(binding.root)
        setFixedHeight(ViewUtils.bottomSheetFixedHeight)
        binding.recyclerview.also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = listAdapter
        }
    }

    /**
     * The notice section appears only when GiftWithPurchaseUtil finds rule info. The footer puts
     * the promotion description first, if it is non-empty, and the rule description last, so it
     * holds one or two texts.
     */
    private fun addFooterUiModel(promotionDetail: PromotionDetail, modelList: MutableList<GwpInfoUiModel>) {
        val ruleInfo = GiftWithPurchaseUtil.getRuleInfo(promotionDetail.rules)
        if (ruleInfo != null) {
            modelList.add(GwpInfoUiModel.Title(string(R.string.shp_notice)))
            val texts = arrayListOf<String>().also {
                val description = promotionDetail.description
                if (!description.isNullOrEmpty()) {
                    it.add(description)
                }
                it.add(ruleInfo.description)
            }
            modelList.add(GwpInfoUiModel.Footer(texts))
        }
    }

    private fun addGiftUiModels(promotionDetail: PromotionDetail, modelList: MutableList<GwpInfoUiModel>) {
        // associateBy keys gift products by id, so if two products share an id the later one wins.
        // A null list gives an empty map, and then no gift rows are produced.
        val giftProducts = (promotionDetail.giftProducts ?: emptyList()).associateBy { it.id }
        // The first rule's type picks the sort for all rules. Price rules sort by priceLimit
        // parsed as an Int, so "500" comes before "1000", and a null or non-numeric limit sorts
        // first. Quantity rules sort by quantityLimit. Any other type keeps the given order, and
        // if those rules are null the method adds nothing.
        val rules = when (promotionDetail.rules.firstOrNull()?.type) {
            PromotionRuleType.PRICE_GWP_FIXED_GIFT, PromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL, PromotionRuleType.PRICE_GWP_SELECTED_GIFT ->
                (promotionDetail.rules ?: emptyList()).sortedBy { it.priceLimit?.toIntOrNull() }

            PromotionRuleType.QUANTITY_GWP_FIXED_GIFT, PromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL, PromotionRuleType.QUANTITY_GWP_SELECTED_GIFT ->
                (promotionDetail.rules ?: emptyList()).sortedBy { it.quantityLimit }

            else ->
                promotionDetail.rules
        } ?: return
        rules.forEach { rule ->
            val title = PromotionUtils.createTipText(rule) ?: return@forEach
            modelList.add(GwpInfoUiModel.Title(title))
            // A gift whose productId matches no entry in giftProducts is dropped.
            rule.gifts
                .mapNotNull { gift ->
                    giftProducts[gift.productId]?.let {
                        GwpInfoUiModel.Gift(
                            imageUrl = it.images?.firstOrNull()?.url ?: "",
                            giftName = it.title ?: "",
                            quantity = gift.quantity,
                            attrName = it.variants?.firstOrNull()?.optionName,
                            attrValue = it.variants?.joinToString("、") { variant -> variant.optionValue.toString() },
                            availableQuantity = GiftWithPurchaseUtil.computeAvailableQuantity(it)
                        )
                    }
                }
                .also {
                    modelList.addAll(it)
                }
        }
    }

    private fun addHeaderUiModel(promotionDetail: PromotionDetail, modelList: MutableList<GwpInfoUiModel>) {
        // A missing title becomes an empty string; the start and end timestamps are passed through
        // unchanged.
        modelList.add(GwpInfoUiModel.Header(promotionDetail.title ?: "", promotionDetail.startTs, promotionDetail.endTs))
    }

    fun setPromotionDetail(promotionDetail: PromotionDetail): GwpInfoBottomSheetDialogBuilder {
        val modelList = arrayListOf<GwpInfoUiModel>()
        addHeaderUiModel(promotionDetail, modelList)
        addGiftUiModels(promotionDetail, modelList)
        addFooterUiModel(promotionDetail, modelList)
        // The order of the three calls above is the order the rows are shown in.
        listAdapter.submitList(modelList)
        return this
    }

    fun setCloseClickListener(listener: View.OnClickListener?): GwpInfoBottomSheetDialogBuilder {
        binding.close.setOnClickListener(listener)
        return this
    }
}
