package com.yahoo.mobile.client.android.ecauction.models

/**
 * Types of Shipping Setting UI layout.
 */
enum class AucShippingSettingType {

    /**
     * Modify the settings of all shipping items of the store.
     */
    AllStore,

    /**
     * Modify the settings of a single shipping item of the store.
     */
    SingleTime
}
