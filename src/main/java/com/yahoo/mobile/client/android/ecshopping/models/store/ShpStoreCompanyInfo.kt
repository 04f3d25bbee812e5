/*
 * Holds a store's company details, all nullable, with a validity check and an empty sentinel.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreCompanyInfo(
    val detailDesc: String? = null,
    val address: String? = null,
    val companyName: String? = null,
    val tel: String? = null,
    val profileImg: ShpStoreProfileImage? = null,
    val fax: String? = null,
    val businessOwner: String? = null,
    val vatNumber: String? = null
) {
    /**
     * Only five fields count here; tel, fax and vatNumber may stay null.
     */
    fun isValid() = detailDesc != null
                    && address != null
                    && companyName != null
                    && profileImg != null
                    && businessOwner != null

    companion object {
        /**
         * Every field is null, so isValid() returns false for it.
         */
        val NOT_FOUND = ShpStoreCompanyInfo()
    }
}
