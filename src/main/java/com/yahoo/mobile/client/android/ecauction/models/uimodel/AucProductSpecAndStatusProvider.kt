/*
 * Builds the display text for one AucListingItem given at construction: minimum quantity,
 * location, spec list, use status and shipping date. Each parse method reads the item on its own
 * and keeps no state, so callers may invoke them in any order and repeatedly. Localized text comes
 * from string resources through the string helper.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucProductSpecAndStatusProvider(private val aucListingItem: AucListingItem) :
    ProductSpecAndStatusProvider {
    override fun parseMinQuantity(): String? {
        return aucListingItem.purchaseLimit?.minQuantity
    }

    override fun parseLocation(): String? {
        // An empty location is turned into null, so callers handle a single absent case.
        return aucListingItem.location?.takeIf { it.isNotEmpty() }
    }

    override fun parseSpecs(): List<AucProductSpecAndStatusUiModel.Spec> {
        // Specs are read only when hasSpecs is exactly true; false, null or a null spec list all
        // give an empty list.
        if (aucListingItem.product?.hasSpecs == true) {
            val specs = aucListingItem.product?.specs

            // Disabled values are dropped and the rest are joined with "、", so enabled titles A
            // and B give "A、B"; a spec with no enabled value keeps its name with an empty value
            // string.
            return specs?.map { spec ->
                val values = spec.values
                    .filter { value ->
                        value.enable
                    }
                    .joinToString(prefix = "", postfix = "", separator = "、") { value ->
                        value.title
                    }

                val name = spec.title ?: ""

                AucProductSpecAndStatusUiModel.Spec(name, values)
            } ?: emptyList()
        } else {
            return emptyList()
        }
    }

    override fun parseUseStatusDescription(): String {
        // Any status other than the three listed falls to an empty string rather than failing.
        return when (aucListingItem.useStatus) {
            AucListingItem.UseStatus.NEW -> {
                string(R.string.auc_mainpost_product_status_new)
            }
            AucListingItem.UseStatus.USED -> {
                string(R.string.auc_mainpost_product_status_secondhand)
            }
            AucListingItem.UseStatus.IN_DESCRIPTION -> {
                string(R.string.auc_product_item_status_in_desc)
            }
            else -> {
                ""
            }
        }
    }

    override fun parseShippingDateDescription(): String? {
        if (aucListingItem.presale != null) {
            // A presale with no type yields null rather than falling back to the in-stock text.
            val type = aucListingItem.presale?.type ?: return null

            val preSaleDescriptionInfix = string(R.string.auc_product_item_shipping_date_pre_order)
            val separator = string(R.string.auc_spec_str_name_separator)

            val timeDescription = when (type) {
                AucPresale.Type.ON_DATE -> {
                    ShippingDateUtils.getDateStringFromIsoDateTime(aucListingItem.presale?.expectedDateTime ?: "")
                }
                AucPresale.Type.AFTER_DAYS -> {
                    string(R.string.auc_product_item_shipping_date_pre_order_after_days, aucListingItem.presale?.afterdays ?: 0)
                }
            }

            // Pre-order infix, then separator, then the date or after-days text, in that order.
            return "$preSaleDescriptionInfix$separator$timeDescription"
        } else {
            return string(R.string.auc_product_item_shipping_date_in_stock)
        }
    }
}
