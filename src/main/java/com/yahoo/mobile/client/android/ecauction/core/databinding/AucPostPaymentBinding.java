/*
 * Wraps the views of the auc_post_payment layout so callers reach them through typed fields
 * instead of repeated id lookups. Both inflate methods create the layout and pass its root to
 * bind. bind looks up each required child by id and fails at once, naming the first missing one.
 * Otherwise it builds a holder whose fields never change.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * A view binding for auc_post_payment.xml
 */
public final class AucPostPaymentBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts the view it is given to ScrollView, so binding any other root
     * type fails with ClassCastException instead of the missing-view error.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout paymentEasyPay;

    @NonNull
    public final TextView tvPaymentEasyPaySelectAll;

    private AucPostPaymentBinding(@NonNull ScrollView rootView, @NonNull LinearLayout paymentEasyPay,
            @NonNull TextView tvPaymentEasyPaySelectAll) {
        this.rootView = rootView;
        this.paymentEasyPay = paymentEasyPay;
        this.tvPaymentEasyPaySelectAll = tvPaymentEasyPaySelectAll;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AucPostPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes get no LayoutParams until it is added
        // to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucPostPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams matching
        // parent while the attach step is left to addView below. When attachToParent is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.auc_post_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AucPostPaymentBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this block with id still set to the failed lookup, skipping
        // the return. The error below therefore names the first absent view in this order.
        missingId: {
            id = R.id.payment_easy_pay;
            LinearLayout paymentEasyPay = ViewBindings.findChildViewById(rootView, id);
            if (paymentEasyPay == null) {
                break missingId;
            }

            id = R.id.tv_payment_easy_pay_select_all;
            TextView tvPaymentEasyPaySelectAll = ViewBindings.findChildViewById(rootView, id);
            if (tvPaymentEasyPaySelectAll == null) {
                break missingId;
            }

            return new AucPostPaymentBinding((ScrollView) rootView, paymentEasyPay, tvPaymentEasyPaySelectAll);
        }
        // Reached only through a break. The String may share the label's name because Java keeps
        // labels and variables in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
