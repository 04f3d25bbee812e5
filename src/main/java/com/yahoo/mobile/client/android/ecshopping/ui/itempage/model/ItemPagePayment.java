/*
 * Builds the payment section of an item page from one of three sources: a shopping product, store
 * product details, or a promotion detail. It also renders summary text from that data. Each
 * factory fills paymentMethods and installments, then derives paymentIcons from paymentMethods.
 * Only the store details factory sets a subtitle and icon, and only for products with no invoice.
 * The has checks and getNormalPaymentInfo iterate paymentMethods, so it must be non-null. The
 * shopping product factory leaves it null when the product has no payment types.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import java.util.List;

/**
 * Item page payment data object
 */
public class ItemPagePayment {
    /**
     * subTitle and subTitleIconRes stay null and 0 unless the store details factory sets them.
     */
    public CharSequence subTitle;
    public int subTitleIconRes;

    @Nullable
    public List<ItemPagePaymentMethod> paymentMethods;
    @Nullable
    public List<ItemPageInstallment> installments;
    @Nullable
    public List<ItemPagePaymentIconType> paymentIcons;

    /**
     * Methods and installments are filled only when the product reports them, so either can remain
     * null. paymentIcons is still computed from the possibly null method list.
     */
    public static ItemPagePayment from(Context context, @NonNull Product product) {
        ItemPagePayment payment = new ItemPagePayment();
        if (product.hasPaymentTypes()) {
            payment.paymentMethods = ItemPagePaymentMethod.listOf(context, product.availablePaymentTypes);
        }
        if (product.hasInstallments()) {
            payment.installments = ItemPageInstallment.listOf(product.availableInstallments);
        }
        payment.paymentIcons = ItemPagePaymentIconType.listOf(payment.paymentMethods);
        return payment;
    }

    /**
     * Starts with the credit card label. If any zero-interest installment exists, it appends the
     * lowest per-period price in 12sp, tertiary-coloured text. Example: zero-interest plans at 500
     * and 300 per period, plus an interest-bearing plan at 200, select 300, because the 200 plan
     * is not zero-interest.
     */
    public CharSequence getCreditCartPaymentInfo(@NonNull Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.shp_credit_card));
        if (ArrayUtils.isNotEmpty(installments)) {
            ItemPageInstallment cheapestInstallment = null;
            for (ItemPageInstallment installment : installments) {
                if (installment.isZeroInterestInstallment()) {
                    // The strict greater-than keeps the earliest installment when several share
                    // the lowest price.
                    if (cheapestInstallment == null || cheapestInstallment.pricePerPeriod > installment.pricePerPeriod) {
                        cheapestInstallment = installment;
                    }
                }
            }
            if (cheapestInstallment != null) {
                builder.append(" ");
                ShpStringUtils.appendSpanString(builder,
                        context.getString(R.string.shp_product_item_installment_zero_percent_interest_with_amount,
                                ShpStringUtils.getPrice(cheapestInstallment.pricePerPeriod)),
                        new AbsoluteSizeSpan(ViewUtils.spToPx(context, 12f)),
                        new ForegroundColorSpan(StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.shpTextTertiary)));
            }
        }
        return builder;
    }

    /**
     * Returns the title of the first ATM, cash-on-delivery or CVS pay-and-pick method, or an empty
     * builder when none exists. Example: methods [credit card, CVS, ATM] stop at index 1, so only
     * the CVS title is returned.
     */
    public CharSequence getNormalPaymentInfo() {
        StringBuilder builder = new StringBuilder();

        // Only the first ATM, cash-on-delivery or CVS method in the list is picked
        int pay = -1;
        int delivery = -1;
        int cvsPay = -1;
        for (int i = 0; i < paymentMethods.size(); i++) {
            ItemPagePaymentMethod item = paymentMethods.get(i);
            if (item.getType() == ItemPagePaymentMethod.Type.ATM) {
                pay = i;
                break;
            } else if (item.getType() == ItemPagePaymentMethod.Type.CASH_ON_DELIVERY) {
                delivery = i;
                break;
            } else if (item.getType() == ItemPagePaymentMethod.Type.CVS_PAY_AND_PICK) {
                cvsPay = i;
                break;
            }
        }

        // The loop breaks at its first match, so at most one of pay, delivery and cvsPay is
        // non-negative here.
        if (pay >= 0) {
            builder.append(paymentMethods.get(pay).getTitle());
        } else if (delivery >= 0) {
            builder.append(paymentMethods.get(delivery).getTitle());
        }

        if (cvsPay >= 0) {
            if (builder.length() != 0) builder.append(" / ");
            builder.append(paymentMethods.get(cvsPay).getTitle());
        }

        return builder;
    }

    /**
     * Walks the list until the first credit card, credit card instalment or credit card reward
     * method. Ending with index below the size means one was found. An empty list gives false.
     */
    public boolean hasCreditCartPayment() {
        int index = 0;
        while (index < paymentMethods.size()) {
            ItemPagePaymentMethod item = paymentMethods.get(index);
            if (item.getType() == ItemPagePaymentMethod.Type.CREDIT_CARD) {
                break;
            } else if (item.getType() == ItemPagePaymentMethod.Type.CREDIT_CARD_INSTALMENT) {
                break;
            } else if (item.getType() == ItemPagePaymentMethod.Type.CREDIT_CARD_REWARD) {
                break;
            }
            index++;
        }
        return index < paymentMethods.size();
    }

    /**
     * True if any method is a non-credit-card instalment; an empty list gives false.
     */
    public boolean hasNonCreditCardInstallmentPayment() {
        return paymentMethods.stream()
                .anyMatch(it -> it.getType() == ItemPagePaymentMethod.Type.NON_CREDIT_CARD_INSTALLMENT);
    }

    /**
     * Same scan as hasCreditCartPayment but over the ATM, cash-on-delivery and CVS types. It is
     * therefore true exactly when getNormalPaymentInfo finds a method whose title it appends.
     */
    public boolean hasNormalPayment() {
        int index = 0;
        while (index < paymentMethods.size()) {
            ItemPagePaymentMethod item = paymentMethods.get(index);
            if (item.getType() == ItemPagePaymentMethod.Type.ATM) {
                break;
            } else if (item.getType() == ItemPagePaymentMethod.Type.CASH_ON_DELIVERY) {
                break;
            } else if (item.getType() == ItemPagePaymentMethod.Type.CVS_PAY_AND_PICK) {
                break;
            }
            index++;
        }
        return index < paymentMethods.size();
    }

    /**
     * No-invoice products get a remind-coloured subtitle and an info icon. Methods, installments
     * and icons are always assigned from the details.
     */
    public static ItemPagePayment from(@NonNull ESProductDetails productDetails, @NonNull Context context) {
        ItemPagePayment payment = new ItemPagePayment();
        if (productDetails.isNoInvoice()) {
            payment.subTitle = ShpStringUtils.appendSpanString(
                    context.getString(R.string.shp_product_item_payment_no_invoice),
                    new ForegroundColorSpan(StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.shpTextRemind)));
            payment.subTitleIconRes = R.drawable.shp_ic_item_info;
        }
        payment.paymentMethods = ItemPagePaymentMethod.listOf(context, productDetails);
        payment.installments = ItemPageInstallment.listOf(productDetails);
        payment.paymentIcons = ItemPagePaymentIconType.listOf(payment.paymentMethods);
        return payment;
    }

    /**
     * Same as the store details factory except that no subtitle or icon is set.
     */
    public static ItemPagePayment from(Context context, @NonNull PromotionDetail promotionDetail) {
        ItemPagePayment payment = new ItemPagePayment();
        payment.paymentMethods = ItemPagePaymentMethod.listOf(context, promotionDetail);
        payment.installments = ItemPageInstallment.listOf(promotionDetail);
        payment.paymentIcons = ItemPagePaymentIconType.listOf(payment.paymentMethods);
        return payment;
    }
}
