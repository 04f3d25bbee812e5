/*
 * Defines the fixed tabs of the seller and buyer order lists, each a parcelable singleton that
 * pairs a title string resource, a user role and a RevampOrderUiFilterOption choosing which orders
 * the tab shows. Several seller tabs also carry a pendingFilterOption, which narrows the tab to
 * active orders whose shipping status is Wait or GetShippingIdForDelivery, and a mutable
 * pendingCount for callers to fill in. Seller.allConfigures and Buyer.allConfigures give the tab
 * order. The seller list is built lazily and reads a feature flag once, while the buyer list is
 * built when Buyer's companion is first loaded.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import kotlinx.parcelize.Parcelize

/**
 * Every tab is a data object, so pendingCount is a var on a process-wide singleton: a count set
 * through one reference is seen by every other holder of the same tab. pendingFilterOption
 * defaults to null, which marks a tab that has no pending query.
 */
sealed class AucOrderTabConfig(
    @StringRes val title: Int,
    val userRole: AucUserRole,
    val filterOption: RevampOrderUiFilterOption = RevampOrderUiFilterOption(),
    val pendingFilterOption: RevampOrderUiFilterOption? = null,
    var pendingCount: Int = 0
) : Parcelable {

    /**
     * Seller holds no state and only groups the seller-side tab objects; each of them subclasses
     * AucOrderTabConfig directly.
     */
    class Seller {

        /**
         * Matches four C2C payment types and seven shipping types and leaves pendingFilterOption
         * null.
         */
        @Parcelize
        data object Normal :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_normal, AucUserRole.SELLER, RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cA2a,
                    AucOrderParams.PaymentType.C2cAtm,
                    AucOrderParams.PaymentType.C2cFamiport,
                    AucOrderParams.PaymentType.C2cCreditCard
                ),
                shippingTypes = listOf(
                    AucOrderParams.ShippingType.RegisteredMailDelivery,
                    AucOrderParams.ShippingType.HomeDelivery,
                    AucOrderParams.ShippingType.ColdDelivery,
                    AucOrderParams.ShippingType.OutlyingIslandsDelivery,
                    AucOrderParams.ShippingType.InternationalDelivery,
                    AucOrderParams.ShippingType.LargeDelivery,
                    AucOrderParams.ShippingType.FaceToFaceDelivery
                )
            ))

        /**
         * The pending filter repeats the tab's single payment type and adds an Active order status
         * and the two shipping statuses, so the pending query stays inside this tab's orders.
         */
        @Parcelize
        data object Fami : AucOrderTabConfig(R.string.auc_my_order_filter_option_fami, AucUserRole.SELLER,
            filterOption =  RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cFamilyCvs
                )
            ),
            pendingFilterOption =  RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cFamilyCvs
                ),
                orderStatus = AucOrderParams.OrderStatus.Active,
                shippingStatus = listOf(
                    AucOrderParams.ShippingStatus.Wait,
                    AucOrderParams.ShippingStatus.GetShippingIdForDelivery
                )

            )
        )

        /**
         * Built the same way as Fami but for C2cSevenCvs, including the same pending statuses.
         */
        @Parcelize
        data object Seven : AucOrderTabConfig(R.string.auc_my_order_filter_option_seven, AucUserRole.SELLER,
            filterOption = RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cSevenCvs
                )
            ),
            pendingFilterOption = RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cSevenCvs
                ),
                orderStatus = AucOrderParams.OrderStatus.Active,
                shippingStatus = listOf(
                    AucOrderParams.ShippingStatus.Wait,
                    AucOrderParams.ShippingStatus.GetShippingIdForDelivery
                )
            )
        )

        /**
         * Arguments are positional here, so the third is filterOption and the fourth is
         * pendingFilterOption; swapping them would swap the tab's list query with its pending
         * query.
         */
        @Parcelize
        data object Hilife :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_hilife, AucUserRole.SELLER,
            RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cHilifeCvs
                )
            ),
            RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cHilifeCvs
                ),
                orderStatus = AucOrderParams.OrderStatus.Active,
                shippingStatus = listOf(
                    AucOrderParams.ShippingStatus.Wait,
                    AucOrderParams.ShippingStatus.GetShippingIdForDelivery
                )
            )
        )

        /**
         * Sets no pending filter, so pendingFilterOption stays null for this tab.
         */
        @Parcelize
        data object PostOffice : AucOrderTabConfig(R.string.auc_my_order_filter_option_post, AucUserRole.SELLER,
            filterOption = RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.C2cPostOffice
                )
            )
        )

        /**
         * Filters by shipping type rather than payment type, and it is listed only when
         * FeatureControlUtils.isEnableMetroExpress is true.
         */
        @Parcelize
        data object MetroExpress : AucOrderTabConfig(R.string.auc_my_order_filter_option_metro_express, AucUserRole.SELLER,
            RevampOrderUiFilterOption(
                shippingTypes = listOf(
                    AucOrderParams.ShippingType.MetroExpressDelivery
                )
            )
        )

        /**
         * Unlike the store tabs, the pending filter here sets no payment types of its own. It
         * keeps only the Active status and the two waiting shipping statuses.
         */
        @Parcelize
        data object All : AucOrderTabConfig(R.string.auc_my_order_filter_option_all,  AucUserRole.SELLER,
            RevampOrderUiFilterOption(
                paymentTypes = listOf(
                    AucOrderParams.PaymentType.All
                )
            ),
            RevampOrderUiFilterOption(
                orderStatus = AucOrderParams.OrderStatus.Active,
                shippingStatus = listOf(
                    AucOrderParams.ShippingStatus.Wait,
                    AucOrderParams.ShippingStatus.GetShippingIdForDelivery
                )

            )
        )

        /**
         * The seller and buyer escrow tabs share a title resource but differ in userRole, so they
         * remain distinct objects and are never equal to each other.
         */
        @Parcelize
        data object EscrowApply : AucOrderTabConfig(R.string.auc_my_order_filter_option_escrow_apply, AucUserRole.SELLER,
            RevampOrderUiFilterOption(
                escrowStatus = AucOrderParams.EscrowStatus.Apply
            )
        )

        @Parcelize
        data object EscrowDispute : AucOrderTabConfig(R.string.auc_my_order_filter_option_escrow_dispute, AucUserRole.SELLER,
            RevampOrderUiFilterOption(
                escrowStatus = AucOrderParams.EscrowStatus.Dispute
            )
        )

        companion object {
            /**
             * The flag is read on first access only, and later changes to it do not rebuild the
             * list. With the flag off the list has 8 entries and PostOffice sits at index 5. With
             * it on there are 9, MetroExpress takes index 5 and PostOffice moves to 6. Hilife
             * comes before Seven here, which differs from the order of the declarations.
             */
            val allConfigures: List<AucOrderTabConfig> by lazy {
                // Built as a mutable list so the flag check can happen mid-sequence, but it is
                // exposed only as a read-only List.
                mutableListOf<AucOrderTabConfig>().apply {
                    add(All)
                    add(Normal)
                    add(Fami)
                    add(Hilife)
                    add(Seven)
                    if (FeatureControlUtils.isEnableMetroExpress) {
                        add(MetroExpress)
                    }
                    add(PostOffice)
                    add(EscrowApply)
                    add(EscrowDispute)
                }
            }
        }
    }


    /**
     * No buyer tab sets pendingFilterOption, so every buyer tab keeps the null default.
     */
    class Buyer {

        /**
         * Passes a default RevampOrderUiFilterOption explicitly, which matches the base class
         * default.
         */
        @Parcelize
        data object All :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_all, AucUserRole.BUYER, RevampOrderUiFilterOption())

        @Parcelize
        data object Cancelled :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_cancelled, AucUserRole.BUYER, RevampOrderUiFilterOption(orderStatus = AucOrderParams.OrderStatus.Cancelled))

        /**
         * Takes active orders in any of five shipping statuses, covering partial, repeated and
         * failed-then-retried deliveries.
         */
        @Parcelize
        data object Delivered :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_delivered, AucUserRole.BUYER, RevampOrderUiFilterOption(orderStatus = AucOrderParams.OrderStatus.Active,
                shippingStatus = listOf(
                    AucOrderParams.ShippingStatus.PartialDelivered,
                    AucOrderParams.ShippingStatus.Delivered,
                    AucOrderParams.ShippingStatus.Delivering,
                    AucOrderParams.ShippingStatus.DeliveringAgain,
                    AucOrderParams.ShippingStatus.DeliveredFailedAndRetry
                ))
            )

        /**
         * Narrows active orders to the single InBuyerStore shipping status.
         */
        @Parcelize
        data object DeliveredToSelectedStore :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_delivered_to_selected_store, AucUserRole.BUYER, RevampOrderUiFilterOption(orderStatus = AucOrderParams.OrderStatus.Active,
                shippingStatus = listOf(
                    AucOrderParams.ShippingStatus.InBuyerStore
                ))
            )

        @Parcelize
        data object EscrowApply :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_escrow_apply, AucUserRole.BUYER, RevampOrderUiFilterOption(escrowStatus = AucOrderParams.EscrowStatus.Apply))

        @Parcelize
        data object EscrowDispute :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_escrow_dispute, AucUserRole.BUYER, RevampOrderUiFilterOption(escrowStatus = AucOrderParams.EscrowStatus.Dispute))

        /**
         * Uses the same two waiting shipping statuses as the seller pending filters, but as the
         * tab's main filter and with no payment type set.
         */
        @Parcelize
        data object WaitForDeliveryOrProcessing : AucOrderTabConfig(R.string.auc_my_order_filter_option_wait_for_delivery_or_processing, AucUserRole.BUYER,
            RevampOrderUiFilterOption(
                orderStatus = AucOrderParams.OrderStatus.Active,
                shippingStatus = listOf(
                    AucOrderParams.ShippingStatus.Wait,
                    AucOrderParams.ShippingStatus.GetShippingIdForDelivery
                ))
        )

        /**
         * Combines a NotPay payment status with an Active order status.
         */
        @Parcelize
        data object WaitForPay :
            AucOrderTabConfig(R.string.auc_my_order_filter_option_wait_for_pay, AucUserRole.BUYER, RevampOrderUiFilterOption(
                paymentStatus = AucOrderParams.PaymentStatus.NotPay,
                orderStatus = AucOrderParams.OrderStatus.Active
            ))

        companion object {
            // Built eagerly, unlike the seller list, and its order is the display order rather
            // than the order of the declarations above.
            val allConfigures: List<AucOrderTabConfig> = listOf(
                All,
                WaitForPay,
                WaitForDeliveryOrProcessing,
                Delivered,
                DeliveredToSelectedStore,
                Cancelled,
                EscrowApply,
                EscrowDispute
            )
        }
    }
}
