/*
 * Describes one order filter as five optional status dimensions: payment type, payment status,
 * shipping status, escrow status and order status. Every getter is nullable, so an implementer can
 * leave any dimension unset, and the interface itself gives null no filtering meaning.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories;

import com.yahoo.mobile.client.android.ecauction.worker.EscrowStatus;
import com.yahoo.mobile.client.android.ecauction.worker.OrderStatus;
import com.yahoo.mobile.client.android.ecauction.worker.PaymentStatus;
import com.yahoo.mobile.client.android.ecauction.worker.PaymentType;
import com.yahoo.mobile.client.android.ecauction.worker.ShippingStatus;

import org.jetbrains.annotations.Nullable;

public interface OrderFilterOption {

    @Nullable
    PaymentType getPaymentType();

    @Nullable
    PaymentStatus getPaymentStatus();

    @Nullable
    ShippingStatus getShippingStatus();

    @Nullable
    EscrowStatus getEscrowStatus();

    @Nullable
    OrderStatus getOrderStatus();
}
