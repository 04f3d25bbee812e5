/*
 * Holds a store's company profile, where every field is nullable, with a shared empty instance for
 * missing data and a completeness check.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class StoreCompanyInfo(
        val detailDesc: String? = null,
        val address: String? = null,
        val companyName: String? = null,
        val tel: String? = null,
        val profileImg: ProfileImg? = null,
        val fax: String? = null,
        val businessOwner: String? = null,
        val vatNumber: String? = null
) {

    companion object {
        /**
         * Every field here is null, so isValid returns false for it.
         */
        @JvmField
        val NOT_FOUND = StoreCompanyInfo()
    }

    fun isValid(): Boolean {
        // tel, fax and vatNumber may still be null on a valid profile.
        return detailDesc != null && address != null && companyName != null && profileImg != null && businessOwner != null
    }
}
