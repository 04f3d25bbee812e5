package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * Turns an error code of the cart or wishlist services into the message shown to the user.
 */
object ShpError {

    enum class Category {
        CART,
        WISHLIST,
    }

    /**
     * Codes with a message of their own get it (see ECError); for other codes the service's own
     * message is shown when it has one, otherwise the category's generic message.
     */
    @JvmStatic
    fun getErrorMsg(category: Category, errCode: Int, serverMessage: String?): String {
        val legacyCategory = when (category) {
            Category.CART -> ECError.Category.CART
            Category.WISHLIST -> ECError.Category.WISHLIST
        }
        val resId = ECError.getErrorMsg(legacyCategory, errCode)
        val context = ECSuperEnvironment.context
        return if (errCode in KNOWN_CODES || serverMessage.isNullOrBlank()) {
            context.getString(resId)
        } else {
            serverMessage
        }
    }

    // Codes that ECError maps to a message of their own.
    private val KNOWN_CODES = setOf(1002, 1003, 1006, 1021, 1101, 1102, 2001, 3001, 3002, 3003, 3101, 4211, 4212, 4213, 4234)
}
