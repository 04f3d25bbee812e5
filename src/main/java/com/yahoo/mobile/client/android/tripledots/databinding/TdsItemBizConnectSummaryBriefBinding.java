/*
 * Holds typed references to the views of one inflated business-connect summary item, so callers
 * avoid repeated id lookups. Callers either use one of the two inflate methods, which always end
 * by calling bind, or pass an existing root straight to bind. Bind resolves the eight child views
 * by id and hands them to the private constructor. Every reference is final and fixed at
 * construction, so a binding stays tied to the one view tree it was built from and has to be
 * rebuilt if that tree is replaced.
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

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_biz_connect_summary_brief layout.
 */
public final class TdsItemBizConnectSummaryBriefBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as ConstraintLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView tdsIvAvatar;

  @NonNull
  public final ImageView tdsIvBadge;

  @NonNull
  public final TextView tdsTvTitle;

  @NonNull
  public final TextView tdsTvSubtitle;

  /**
   * The second title and subtitle pair is bound from the ids ending in 1; nothing in this class
   * treats them differently from the first pair.
   */
  @NonNull
  public final TextView tdsTvTitle1;

  @NonNull
  public final TextView tdsTvSubtitle1;

  @NonNull
  public final FlexboxLayout tdsFlTagContainer;

  @NonNull
  public final MaterialButton tdsBtnAddFriend;

  /**
   * Private, so instances come only from bind, which passes an argument only after its lookup
   * returned non-null.
   */
  private TdsItemBizConnectSummaryBriefBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView tdsIvAvatar, @NonNull ImageView tdsIvBadge, @NonNull TextView tdsTvTitle, @NonNull TextView tdsTvSubtitle, @NonNull TextView tdsTvTitle1, @NonNull TextView tdsTvSubtitle1, @NonNull FlexboxLayout tdsFlTagContainer, @NonNull MaterialButton tdsBtnAddFriend) {
    this.rootView = rootView;
    this.tdsIvAvatar = tdsIvAvatar;
    this.tdsIvBadge = tdsIvBadge;
    this.tdsTvTitle = tdsTvTitle;
    this.tdsTvSubtitle = tdsTvSubtitle;
    this.tdsTvTitle1 = tdsTvTitle1;
    this.tdsTvSubtitle1 = tdsTvSubtitle1;
    this.tdsFlTagContainer = tdsFlTagContainer;
    this.tdsBtnAddFriend = tdsBtnAddFriend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemBizConnectSummaryBriefBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemBizConnectSummaryBriefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view here. When a parent is given, the inflater still uses it
    // to build the root's layout params, and attaching happens separately below only when asked.
    // Passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.tds_item_biz_connect_summary_brief, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemBizConnectSummaryBriefBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, while id still holds
    // that lookup's id. For example, if tds_tv_title is absent, id is R.id.tds_tv_title and the
    // avatar and badge already found are discarded.
    missingId: {
      id = R.id.tds_iv_avatar;
      ShapeableImageView tdsIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_badge;
      ImageView tdsIvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBadge == null) {
        break missingId;
      }

      id = R.id.tds_tv_title;
      TextView tdsTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_subtitle;
      TextView tdsTvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvSubtitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_title1;
      TextView tdsTvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvTitle1 == null) {
        break missingId;
      }

      id = R.id.tds_tv_subtitle1;
      TextView tdsTvSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvSubtitle1 == null) {
        break missingId;
      }

      id = R.id.tds_fl_tag_container;
      FlexboxLayout tdsFlTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsFlTagContainer == null) {
        break missingId;
      }

      id = R.id.tds_btn_add_friend;
      MaterialButton tdsBtnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnAddFriend == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type raises
      // ClassCastException here, after all lookups have succeeded.
      return new TdsItemBizConnectSummaryBriefBinding((ConstraintLayout) rootView, tdsIvAvatar, tdsIvBadge, tdsTvTitle, tdsTvSubtitle, tdsTvTitle1, tdsTvSubtitle1, tdsFlTagContainer, tdsBtnAddFriend);
    }
    // The block label and this local share a name, which Java allows because labels and variables
    // live in separate namespaces. The numeric id is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
