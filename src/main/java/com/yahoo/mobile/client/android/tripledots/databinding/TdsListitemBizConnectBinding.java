/*
 * Inflates or wraps the tds_listitem_biz_connect row and exposes its four image views and its
 * title text view as typed fields. Every path ends in bind: the inflate overloads create the view
 * tree, and bind checks each required child in a fixed order, casts the root to ConstraintLayout
 * and calls the private constructor. The first absent child stops the checks and surfaces as a
 * NullPointerException carrying that child's resource name, so a holder is never built with a null
 * field.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_biz_connect layout.
 */
public final class TdsListitemBizConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvListitemB2bAccountAvatar;

  @NonNull
  public final ImageView tdsIvListitemB2bAccountBadge;

  @NonNull
  public final ImageView tdsIvListitemB2bAccountInactive;

  @NonNull
  public final ImageView tdsIvListitemB2bAccountSelected;

  @NonNull
  public final TextView tdsTvListitemB2bAccountTitle;

  /**
   * Private, reached only from bind after all five lookups succeed, so each field is non-null as
   * annotated.
   */
  private TdsListitemBizConnectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvListitemB2bAccountAvatar, @NonNull ImageView tdsIvListitemB2bAccountBadge, @NonNull ImageView tdsIvListitemB2bAccountInactive, @NonNull ImageView tdsIvListitemB2bAccountSelected, @NonNull TextView tdsTvListitemB2bAccountTitle) {
    this.rootView = rootView;
    this.tdsIvListitemB2bAccountAvatar = tdsIvListitemB2bAccountAvatar;
    this.tdsIvListitemB2bAccountBadge = tdsIvListitemB2bAccountBadge;
    this.tdsIvListitemB2bAccountInactive = tdsIvListitemB2bAccountInactive;
    this.tdsIvListitemB2bAccountSelected = tdsIvListitemB2bAccountSelected;
    this.tdsTvListitemB2bAccountTitle = tdsTvListitemB2bAccountTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemBizConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root gets no layout
    // params from a parent and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemBizConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_listitem_biz_connect, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemBizConnectBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break out of this labeled block leaves id on
    // the first missing view, and later views are not checked. For example, if the badge is
    // absent, id equals R.id.tds_iv_listitem_b2b_account_badge and the inactive, selected and
    // title lookups never run.
    missingId: {
      id = R.id.tds_iv_listitem_b2b_account_avatar;
      ImageView tdsIvListitemB2bAccountAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvListitemB2bAccountAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_listitem_b2b_account_badge;
      ImageView tdsIvListitemB2bAccountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvListitemB2bAccountBadge == null) {
        break missingId;
      }

      id = R.id.tds_iv_listitem_b2b_account_inactive;
      ImageView tdsIvListitemB2bAccountInactive = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvListitemB2bAccountInactive == null) {
        break missingId;
      }

      id = R.id.tds_iv_listitem_b2b_account_selected;
      ImageView tdsIvListitemB2bAccountSelected = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvListitemB2bAccountSelected == null) {
        break missingId;
      }

      id = R.id.tds_tv_listitem_b2b_account_title;
      TextView tdsTvListitemB2bAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvListitemB2bAccountTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type fails
      // here with ClassCastException.
      return new TdsListitemBizConnectBinding((ConstraintLayout) rootView, tdsIvListitemB2bAccountAvatar, tdsIvListitemB2bAccountBadge, tdsIvListitemB2bAccountInactive, tdsIvListitemB2bAccountSelected, tdsTvListitemB2bAccountTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
