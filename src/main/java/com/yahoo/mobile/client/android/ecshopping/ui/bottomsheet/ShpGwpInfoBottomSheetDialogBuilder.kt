/*
 * Builds a bottom sheet dialog that lists a gift-with-purchase promotion in a RecyclerView.
 * Construction inflates the layout, makes it the dialog content and attaches a vertical list to an
 * adapter that gets the optional title-click callback. setPromotionDetail turns one promotion into
 * an ordered list of UI models (header, then a title and gift rows per rule, then a notice footer)
 * and submits it to that adapter. The remaining setters configure the bottom bar, close button and
 * dialog title, and every public setter returns the builder so calls can be chained.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpGwpInfoListAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpDialogBottomSheetGwpInfoBinding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGwpInfoUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpGiftWithPurchaseUtil
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromotionUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * ECSuperBottomSheetDialog builder for the gift-with-purchase info bottom sheet
 */
class ShpGwpInfoBottomSheetDialogBuilder
constructor(
    context: Context,
    onTitleTextClicked: (() -> Unit)? = null,
) : ECSuperBottomSheetDialogBuilder(context) {

    // Inflated without a parent because init installs its root as the dialog's content view.
    private val binding = ShpDialogBottomSheetGwpInfoBinding.inflate(LayoutInflater.from(context))
    private val listAdapter = ShpGwpInfoListAdapter(onTitleTextClicked)

    init {
        setContentView(binding.root)
        binding.recyclerview.run {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
    }

    private fun addFooterUiModel(
        promotionDetail: ShpPromotionDetail,
        uiModels: MutableList<ShpGwpInfoUiModel>,
    ) {
        // When no rule info is found, neither the notice title nor the footer is added.
        val ruleInfo = ShpGiftWithPurchaseUtil.getRuleInfo(promotionDetail.rules ?: emptyList())

        if (ruleInfo != null) {
            uiModels.add(ShpGwpInfoUiModel.Title(string(R.string.shp_notice)))

            val footerTexts = mutableListOf<String>()

            // The promotion description goes first and is skipped when null or empty; the rule
            // description is always appended after it, so an empty description leaves a single
            // footer notice.
            promotionDetail.description?.let {
                if (it.isNotEmpty()) {
                    footerTexts.add(it)
                }
            }

            footerTexts.add(ruleInfo.description)
            uiModels.add(ShpGwpInfoUiModel.Footer(notices = footerTexts))
        }
    }

    private fun addGiftUiModels(
        promotionDetail: ShpPromotionDetail,
        uiModels: MutableList<ShpGwpInfoUiModel>,
    ) {
        val products = promotionDetail.giftProducts ?: emptyList()
        // Gifts are matched to products by id; associateBy keeps the last product for a repeated
        // id, and gifts whose product id is absent are dropped by mapNotNull below.
        val productIdMap = products.associateBy { it.id }

        // Only the first rule's type picks the sort order applied to every rule.
        val type = promotionDetail.rules?.firstOrNull()?.type

        val rules = when (type) {
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT,
            ShpPromotionRuleType.PRICE_GWP_FIXED_GIFT_REPL,
            ShpPromotionRuleType.PRICE_GWP_SELECTED_GIFT,
            -> (promotionDetail.rules ?: emptyList()).sortedBy { it.priceLimit?.toIntOrNull() }
            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT,
            ShpPromotionRuleType.QUANTITY_GWP_FIXED_GIFT_REPL,
            ShpPromotionRuleType.QUANTITY_GWP_SELECTED_GIFT,
            -> (promotionDetail.rules ?: emptyList()).sortedBy { it.quantityLimit }
            else -> promotionDetail.rules ?: emptyList()
        }

        rules.forEach { rule ->
            val title = ShpPromotionUtils.createTipText(rule) ?: return@forEach
            uiModels.add(ShpGwpInfoUiModel.Title(title = title))

            val gifts = rule.gifts
                .mapNotNull { gift ->
                    productIdMap[gift.productId]?.let { product ->
                        val selectedOptionValues = product.variants?.joinToString(
                            separator = "\u3001"
                        ) {
                            it.optionValue.orEmpty()
                        }

                        ShpGwpInfoUiModel.Gift(
                            imageUrl = product.images?.firstOrNull()?.url.orEmpty(),
                            giftName = product.title.orEmpty(),
                            quantity = gift.quantity,
                            attrName = product.variants?.firstOrNull()?.optionName,
                            attrValue = selectedOptionValues,
                            availableQuantity = ShpGiftWithPurchaseUtil.computeAvailableQuantity(
                                product,
                            ),
                        )
                    }
                }
            uiModels.addAll(gifts)
        }
    }

    private fun addHeaderUiModel(
        promotionDetail: ShpPromotionDetail,
        uiModels: MutableList<ShpGwpInfoUiModel>,
    ) {
        uiModels.add(
            ShpGwpInfoUiModel.Header(
                promotionName = promotionDetail.title ?: "",
                startDate = promotionDetail.startTs,
                endDate = promotionDetail.endTs,
            ),
        )
    }

    fun setBottomBar(config: ECSuperBottomSheetBottomBarHelper.Config) =
        apply {
            binding.bottomBar.root.run {
                config.applyTo(this)
            }
        }

    fun setCloseClickListener(listener: View.OnClickListener?) =
        apply {
            binding.close.setOnClickListener(listener)
        }

    // Each call builds a fresh list that replaces whatever the adapter showed before.
    fun setPromotionDetail(detail: ShpPromotionDetail) =
        apply {
            val uiModels = mutableListOf<ShpGwpInfoUiModel>()
            addHeaderUiModel(detail, uiModels)
            addGiftUiModels(detail, uiModels)
            addFooterUiModel(detail, uiModels)
            listAdapter.submitList(uiModels)
        }

    fun setTitle(
        @StringRes strResId: Int,
    ) = apply {
        binding.dialogTitle.setText(strResId)
    }
}
