package com.yahoo.mobile.client.android.ecauction.models

/**
 * Enum representing the delivery status of items.
 */
enum class ItemsDeliveryStatus {
    /**
     * No items have been delivered.
     */
    NONE,

    /**
     * Some items have been delivered.
     */
    PARTIAL,

    /**
     * All items have been delivered.
     */
    ALL
}
