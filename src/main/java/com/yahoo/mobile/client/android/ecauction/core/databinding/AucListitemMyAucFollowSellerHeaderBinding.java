/*
 * Wraps the follow-seller header layout, a lone TextView that is both the root and sellerCountTv.
 * Both inflate overloads inflate the layout detached, attach it to the parent on request, and call
 * bind. bind checks for a null root and casts it; there are no child lookups that could fail.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyAucFollowSellerHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sellerCountTv;

  private AucListitemMyAucFollowSellerHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView sellerCountTv) {
    this.rootView = rootView;
    this.sellerCountTv = sellerCountTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyAucFollowSellerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the XML root are not applied, and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyAucFollowSellerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_my_auc_follow_seller_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyAucFollowSellerHeaderBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView rather than failing at the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same view as the root; a non-TextView root throws ClassCastException here.
    TextView sellerCountTv = (TextView) rootView;

    return new AucListitemMyAucFollowSellerHeaderBinding((TextView) rootView, sellerCountTv);
  }
}
