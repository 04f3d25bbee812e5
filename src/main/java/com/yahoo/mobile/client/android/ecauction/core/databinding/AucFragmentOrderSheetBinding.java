/*
 * Binds the auc_fragment_order_sheet layout: a LinearLayout root holding two buttons, two
 * ECSuperImageView images with text labels, a content area and a footer. inflate creates the tree,
 * and bind resolves eight child views in a fixed order, stopping at the first one absent. On
 * success every field is non-null, and base and getRoot both give the root. On failure a
 * NullPointerException names the missing id. The shared id variable carries which lookup failed
 * out of the labeled block to the error message.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucFragmentOrderSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same LinearLayout as rootView and getRoot.
   */
  @NonNull
  public final LinearLayout base;

  @NonNull
  public final Button btnSaveImg;

  @NonNull
  public final Button btnSendMail;

  @NonNull
  public final ECSuperImageView ivSheetDeliver;

  @NonNull
  public final ECSuperImageView ivSheetPostage;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutOrderActionFooter;

  @NonNull
  public final TextView tvSheetDeliver;

  @NonNull
  public final TextView tvSheetPostage;

  private AucFragmentOrderSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout base, @NonNull Button btnSaveImg, @NonNull Button btnSendMail,
      @NonNull ECSuperImageView ivSheetDeliver, @NonNull ECSuperImageView ivSheetPostage,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutOrderActionFooter,
      @NonNull TextView tvSheetDeliver, @NonNull TextView tvSheetPostage) {
    this.rootView = rootView;
    this.base = base;
    this.btnSaveImg = btnSaveImg;
    this.btnSendMail = btnSendMail;
    this.ivSheetDeliver = ivSheetDeliver;
    this.ivSheetPostage = ivSheetPostage;
    this.layoutContent = layoutContent;
    this.layoutOrderActionFooter = layoutOrderActionFooter;
    this.tvSheetDeliver = tvSheetDeliver;
    this.tvSheetPostage = tvSheetPostage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentOrderSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentOrderSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so parent only supplies layout params
    // and the single addView below does the attaching.
    View root = inflater.inflate(R.layout.auc_fragment_order_sheet, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentOrderSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast happens before the lookups, so a root of another type fails with
      // ClassCastException rather than a missing-id error.
      LinearLayout base = (LinearLayout) rootView;

      // The order of these checks decides which id is reported when several are absent; with both
      // buttons missing, btn_save_img is named because the first break wins.
      id = R.id.btn_save_img;
      Button btnSaveImg = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveImg == null) {
        break missingId;
      }

      id = R.id.btn_send_mail;
      Button btnSendMail = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMail == null) {
        break missingId;
      }

      id = R.id.iv_sheet_deliver;
      ECSuperImageView ivSheetDeliver = ViewBindings.findChildViewById(rootView, id);
      if (ivSheetDeliver == null) {
        break missingId;
      }

      id = R.id.iv_sheet_postage;
      ECSuperImageView ivSheetPostage = ViewBindings.findChildViewById(rootView, id);
      if (ivSheetPostage == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_order_action_footer;
      LinearLayout layoutOrderActionFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderActionFooter == null) {
        break missingId;
      }

      id = R.id.tv_sheet_deliver;
      TextView tvSheetDeliver = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetDeliver == null) {
        break missingId;
      }

      id = R.id.tv_sheet_postage;
      TextView tvSheetPostage = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetPostage == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as base.
      return new AucFragmentOrderSheetBinding((LinearLayout) rootView, base, btnSaveImg, btnSendMail,
          ivSheetDeliver, ivSheetPostage, layoutContent, layoutOrderActionFooter, tvSheetDeliver,
          tvSheetPostage);
    }
    // id still holds the value set just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
