/*
 * Binds five views of ECMyAccountFragment with ButterKnife: the constructor looks up each view by
 * id in the source view and stores it in the target's field, and unbind clears those fields and
 * releases the target.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class ECMyAccountFragment_ViewBinding implements Unbinder {
  private ECMyAccountFragment target;

  public ECMyAccountFragment_ViewBinding(ECMyAccountFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.mPointsVg = Utils.findRequiredViewAsType(source, R.id.btn_points, "field 'mPointsVg'", ViewGroup.class);
    target.mEasyPayVg = Utils.findRequiredViewAsType(source, R.id.btn_easypay, "field 'mEasyPayVg'", ViewGroup.class);
    target.mYapeeVg = Utils.findRequiredViewAsType(source, R.id.btn_yapee, "field 'mYapeeVg'", ViewGroup.class);
    target.mEasyPayTv = Utils.findRequiredViewAsType(source, R.id.tv_easypay, "field 'mEasyPayTv'", TextView.class);
    target.mEasyPayDescTv = Utils.findRequiredViewAsType(source, R.id.tv_easypay_desc, "field 'mEasyPayDescTv'", TextView.class);
  }

  @Override
  public final void unbind() {
    ECMyAccountFragment target = this.target;
    // A second unbind call throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPointsVg = null;
    target.mEasyPayVg = null;
    target.mYapeeVg = null;
    target.mEasyPayTv = null;
    target.mEasyPayDescTv = null;
  }
}
