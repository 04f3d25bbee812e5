/*
 * Bundles, per shipping channel, an order-to-ship type with four string resources: the footer note
 * title and detail, and the success status and sub-status texts. Each case is a singleton data
 * object, so callers pick one and read its fields, and the sealed hierarchy lets a when over it be
 * exhaustive. Several cases share a type: the two FAMI and the two HILIFE cases differ only in
 * their success texts, so orderToShipType alone cannot tell them apart.
 */
package com.yahoo.mobile.client.android.ecauction.worker

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Model for actions with different [orderToShipType]
 */
sealed class ShipOrderAction(
    val orderToShipType: OrderToShipType,
    @StringRes
    val footerTitleTextRes: Int,
    @StringRes
    val footerDetailTextRes: Int,
    @StringRes
    val successStatusTextRes: Int,
    @StringRes
    val successSubStatusTextRes: Int,
) {
    data object NormalShipOrderAction : ShipOrderAction(
        orderToShipType = OrderToShipType.NORMAL,
        footerTitleTextRes = R.string.auc_order_action_note_title_normal,
        footerDetailTextRes = R.string.auc_order_action_note_detail_normal,
        successStatusTextRes = R.string.auc_order_action_success_status_normal,
        successSubStatusTextRes = R.string.auc_order_action_success_sub_status_normal,
    )

    /**
     * Its footer and success texts are all postcod-specific, unlike the store cases, which share
     * the cvs success status.
     */
    data object PostCodShipOrderAction : ShipOrderAction(
        orderToShipType = OrderToShipType.POSTCOD,
        footerTitleTextRes = R.string.auc_order_action_note_title_postcod,
        footerDetailTextRes = R.string.auc_order_action_note_detail_postcod,
        successStatusTextRes = R.string.auc_order_action_success_status_postcod,
        successSubStatusTextRes = R.string.auc_order_action_success_sub_status_postcod,
    )

    /**
     * Shares the cvs success status with the HiLife and Seven cases; only its sub-status is
     * Fami-specific.
     */
    data object FamiShipOrderAction : ShipOrderAction(
        orderToShipType = OrderToShipType.FAMI,
        footerTitleTextRes = R.string.auc_order_action_note_title_fami,
        footerDetailTextRes = R.string.auc_order_action_note_detail_fami,
        successStatusTextRes = R.string.auc_order_action_success_status_cvs,
        successSubStatusTextRes = R.string.auc_order_action_success_sub_status_fami,
    )

    /**
     * Same type and footer texts as FamiShipOrderAction; only the success status and sub-status
     * switch to the VIP strings.
     */
    data object FamiVipShipOrderAction : ShipOrderAction(
        orderToShipType = OrderToShipType.FAMI,
        footerTitleTextRes = R.string.auc_order_action_note_title_fami,
        footerDetailTextRes = R.string.auc_order_action_note_detail_fami,
        successStatusTextRes = R.string.auc_order_action_success_status_cvs_vip,
        successSubStatusTextRes = R.string.auc_order_action_success_sub_status_fami_vip,
    )

    data object HiLifeShipOrderAction : ShipOrderAction(
        orderToShipType = OrderToShipType.HILIFE,
        footerTitleTextRes = R.string.auc_order_action_note_title_hilife,
        footerDetailTextRes = R.string.auc_order_action_note_detail_hilife,
        successStatusTextRes = R.string.auc_order_action_success_status_cvs,
        successSubStatusTextRes = R.string.auc_order_action_success_sub_status_hilife,
    )

    /**
     * Mirrors the Fami VIP pairing: its footer texts match HiLifeShipOrderAction, and its success
     * texts are the VIP ones.
     */
    data object HiLifeVipShipOrderAction : ShipOrderAction(
        orderToShipType = OrderToShipType.HILIFE,
        footerTitleTextRes = R.string.auc_order_action_note_title_hilife,
        footerDetailTextRes = R.string.auc_order_action_note_detail_hilife,
        successStatusTextRes = R.string.auc_order_action_success_status_cvs_vip,
        successSubStatusTextRes = R.string.auc_order_action_success_sub_status_hilife_vip,
    )

    /**
     * Seven has no VIP case here, so the cvs_vip status is used only by the Fami and HiLife VIP
     * objects.
     */
    data object SevenShipOrderAction : ShipOrderAction(
        orderToShipType = OrderToShipType.SEVEN,
        footerTitleTextRes = R.string.auc_order_action_note_title_seven,
        footerDetailTextRes = R.string.auc_order_action_note_detail_seven,
        successStatusTextRes = R.string.auc_order_action_success_status_cvs,
        successSubStatusTextRes = R.string.auc_order_action_success_sub_status_seven,
    )
}
