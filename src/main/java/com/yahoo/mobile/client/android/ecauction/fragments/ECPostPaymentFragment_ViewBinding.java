/*
 * Binds the payment-step fragment's card views, buttons, containers and text views to the inflated
 * layout, and clears those fields again on unbind. Every id is required, and each lookup checks
 * the view's type against the field's class, so a layout lacking any of these views fails during
 * construction.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECPostPaymentFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is what the guard in unbind checks.
   */
  private ECPostPaymentFragment target;

  public ECPostPaymentFragment_ViewBinding(ECPostPaymentFragment target, View source) {
    this.target = target;

    // CardView here is the AndroidX class, so the layout must use that class or a subclass for
    // these ids.
    target.mYapeeInactivatedCardView = Utils.findRequiredViewAsType(source, R.id.payment_yapee_inactivated, "field 'mYapeeInactivatedCardView'", CardView.class);
    target.mActivateYapeeBtn = Utils.findRequiredViewAsType(source, R.id.btn_activate_yapee, "field 'mActivateYapeeBtn'", Button.class);
    target.mYapeeCardView = Utils.findRequiredViewAsType(source, R.id.payment_yapee, "field 'mYapeeCardView'", CardView.class);
    target.mYapeeContainer = Utils.findRequiredViewAsType(source, R.id.payment_yapee_container, "field 'mYapeeContainer'", LinearLayout.class);
    target.mYapeeSelectAllTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_yapee_select_all, "field 'mYapeeSelectAllTv'", TextView.class);
    target.mEasyPayCardView = Utils.findRequiredViewAsType(source, R.id.payment_easy_pay, "field 'mEasyPayCardView'", CardView.class);
    target.mEasyPayContainer = Utils.findRequiredViewAsType(source, R.id.payment_easy_pay_container, "field 'mEasyPayContainer'", LinearLayout.class);
    target.mEasyPaySelectAllTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_easy_pay_select_all, "field 'mEasyPaySelectAllTv'", TextView.class);
    target.mActivateYapeeHintTv = Utils.findRequiredViewAsType(source, R.id.tv_activate_yapee_hint, "field 'mActivateYapeeHintTv'", TextView.class);
  }

  @Override
  public final void unbind() {
    ECPostPaymentFragment target = this.target;
    // Calling unbind twice throws IllegalStateException instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the discarded view tree.
    target.mYapeeInactivatedCardView = null;
    target.mActivateYapeeBtn = null;
    target.mYapeeCardView = null;
    target.mYapeeContainer = null;
    target.mYapeeSelectAllTv = null;
    target.mEasyPayCardView = null;
    target.mEasyPayContainer = null;
    target.mEasyPaySelectAllTv = null;
    target.mActivateYapeeHintTv = null;
  }
}
