/*
 * Builds the cards of the order detail screen. Each function wraps one card constructor, so
 * screens get a card typed as its base class (HighlightCard, BasicCard or EscrowCard) without
 * naming the concrete class. Most functions take the order, a parent ViewGroup and the viewer's
 * OrderViewType. Metro express cards also take a lifecycle coroutine scope, and rating-related
 * cards take a nullable rating info. Only getPaymentInfoCard chooses between classes; the rest
 * forward their arguments, and a few fix the view type to SELLER.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucOrderRatingInfo

object OrderDetailLayoutFactory {

    /**
     * Each yellow highlight builder from here to the rating card passes its three arguments
     * unchanged, in the same order, to its card class. Choosing which card fits the order's state
     * is left to the caller.
     */
    fun getYellowHighlightCardBuyerNeedFinishTransaction(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyerNeedFinishTransaction(order, parent, viewType)
    }

    fun getYellowHighlightCardBuyerNeedReplenishment(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyerNeedReplenishment(order, parent, viewType)
    }

    fun getYellowHighlightCardBuyerNeedPickupListings(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyerNeedPickupListings(order, parent, viewType)
    }

    fun getYellowHighlightCardBuyerNeedRechooseStore(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyerNeedRechooseStore(order, parent, viewType)
    }

    /**
     * The four 101 EasyPay builders differ only in the card class they return; nothing here
     * chooses among them.
     */
    fun getYellowHighlightCardBuyer101EasyPayWebAtm(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyer101EasyPayWebAtm(order, parent, viewType)
    }

    fun getYellowHighlightCardBuyer101EasyPayAtm(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyer101EasyPayAtm(order, parent, viewType)
    }

    fun getYellowHighlightCardBuyer101EasyPayFamiPort(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyer101EasyPayFamiPort(order, parent, viewType)
    }

    fun getYellowHighlightCardBuyer101EasyPayA2A(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardBuyer101EasyPayA2A(order, parent, viewType)
    }

    fun getYellowHighlightCardSellerNeedPerformShippingAction(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardSellerNeedPerformShippingAction(order, parent, viewType)
    }

    fun getYellowHighlightCardSellerNeedRechooseStore(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardSellerNeedRechooseStore(order, parent, viewType)
    }

    fun getYellowHighlightCardSellerNeedShipListings(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardSellerNeedShipListings(order, parent, viewType)
    }

    fun getYellowHighlightCardSellerNeedTakeBackListings(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardSellerNeedTakeBackListings(order, parent, viewType)
    }

    /**
     * orderRatingInfo is nullable and is forwarded untouched, with no null check in this factory.
     */
    fun getYellowHighlightCardRatingAction(
        order: AucOrder,
        orderRatingInfo: AucOrderRatingInfo?,
        parent: ViewGroup,
        viewType: OrderViewType
    ): HighlightCard {
        return YellowHighlightCardRating(order, orderRatingInfo, parent, viewType)
    }

    fun getYellowHighlightCardShippingInfoForOrderActionSuccessFragment(
        order: AucOrder,
        parent: ViewGroup
    ): HighlightCard {
        // This function has no view type parameter: the card always receives OrderViewType.SELLER,
        // whoever calls it.
        return YellowHighlightCardShippingInfo(order, parent, OrderViewType.SELLER)
    }

    fun getPaymentInfoCard(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType,
        isArchived: Boolean
    ): BasicCard {
        // SELLER gets the seller payment card, and every other view type gets the buyer card.
        // isArchived reaches only the buyer card and is dropped for sellers.
        return if (viewType == OrderViewType.SELLER) PaymentInfoCardForSeller(order, parent)
        else PaymentInfoCardForBuyer(order, parent, isArchived)
    }

    fun getShippingInfoCard(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType,
        isArchived: Boolean
    ): BasicCard {
        // Unlike the order-action variant, this passes the caller's view type and isArchived
        // through and keeps ShippingInfoCard's own data-prepared rule.
        return ShippingInfoCard(order, parent, viewType, isArchived)
    }

    fun getShippingInfoCardForOrderActionFragment(
        order: AucOrder,
        parent: ViewGroup
    ): OrderActionFragmentShippingInfoCard {
        // Also fixed to SELLER. The return type is OrderActionFragmentShippingInfoCard rather than
        // BasicCard, so callers keep the subclass type.
        return OrderActionFragmentShippingInfoCard(order, parent, OrderViewType.SELLER)
    }

    fun getInvoiceInfoCard(order: AucOrder, parent: ViewGroup): BasicCard {
        return SimpleInvoiceInfoCard(order, parent)
    }

    fun getSimpleEscrowCard(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): EscrowCard {
        // Mind the argument order: the escrow card constructors take viewType before parent, the
        // reverse of this function's parameters.
        return SimpleEscrowCard(order, viewType, parent)
    }

    fun getCompletableEscrowCard(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType
    ): EscrowCard {
        // Same swap of viewType and parent as in getSimpleEscrowCard.
        return CompletableEscrowCard(order, viewType, parent)
    }

    /**
     * The metro express cards receive the lifecycle scope, so any coroutine they launch in it is
     * cancelled when that lifecycle is destroyed.
     */
    fun getMetroExpressPreProcessCard(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType,
        scope: LifecycleCoroutineScope
    ): HighlightCard {
        return HighlightCardMetroExpressPreProcess(order, parent, viewType, scope)
    }

    fun getMetroExpressPickupCard(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType,
        scope: LifecycleCoroutineScope
    ): HighlightCard {
        return HighlightCardMetroExpressPickuped(order, parent, viewType, scope)
    }

    fun getMetroExpressInTransitCard(
        order: AucOrder,
        parent: ViewGroup,
        viewType: OrderViewType,
        scope: LifecycleCoroutineScope
    ): HighlightCard {
        return HighlightCardMetroExpressInTransit(order, parent, viewType, scope)
    }

    /**
     * Among the metro express cards, only the delivered card also receives the nullable rating
     * info, passed before parent.
     */
    fun getMetroExpressDeliveredCard(
        order: AucOrder,
        orderRatingInfo: AucOrderRatingInfo?,
        parent: ViewGroup,
        viewType: OrderViewType,
        scope: LifecycleCoroutineScope
    ): HighlightCard {
        return HighlightCardMetroExpressDelivered(
            order,
            orderRatingInfo,
            parent,
            viewType,
            scope
        )
    }

    /**
     * Only the order and parent are passed; no view type reaches this card.
     */
    fun getAdTraceInfoCard(
        order: AucOrder,
        parent: ViewGroup
    ): AdTraceInfoCard {
        return AdTraceInfoCard(order, parent)
    }
}
