package com.yahoo.mobile.client.android.ecshopping.models.shopping

enum class ShpDealPromotionType {
    NONE,
    MIP,
    Normal,
    CategoryItem,
    ComboPack;

    companion object {
        @JvmStatic
        fun valueOf(value: Int) = when (value) {
            0 -> NONE
            1 -> MIP
            2 -> Normal
            3 -> CategoryItem
            4 -> ComboPack
            else -> NONE
        }
    }
}
