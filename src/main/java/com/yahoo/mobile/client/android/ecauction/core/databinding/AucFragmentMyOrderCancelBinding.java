/*
 * Wraps the view tree inflated from the auc_fragment_my_order_cancel layout, which has a
 * FrameLayout root, and exposes ten of its child views as typed public fields. The inflate
 * overloads create the tree and hand it to bind. bind looks up every required id in a fixed order
 * and builds the object only once all ten are found. A missing id stops the lookup at that point
 * and raises a NullPointerException naming the resource, so callers get either a fully filled
 * binding or none.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMyOrderCancelBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot as the ViewBinding contract requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnMyOrderCancelSubmit;

  @NonNull
  public final View dividerMyOrderCancelHeader;

  @NonNull
  public final EditText etMyOrderCancelOtherReason;

  @NonNull
  public final ImageView ivMyOrderCancelClose;

  @NonNull
  public final RadioGroup radioGroupMyOrderCancelOption;

  @NonNull
  public final ScrollView scrollViewMyOrderCancelContent;

  @NonNull
  public final TextView tvMyOrderCancelOtherReasonCount;

  @NonNull
  public final TextView tvMyOrderCancelReasonTitle;

  @NonNull
  public final LinearLayout vgMyOrderCancelHeader;

  @NonNull
  public final View viewMyOrderCancelOtherReasonUnderline;

  /**
   * Private, so instances come only from bind or the inflate overloads that end in it, after bind
   * has checked every argument for null.
   */
  private AucFragmentMyOrderCancelBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnMyOrderCancelSubmit, @NonNull View dividerMyOrderCancelHeader,
      @NonNull EditText etMyOrderCancelOtherReason, @NonNull ImageView ivMyOrderCancelClose,
      @NonNull RadioGroup radioGroupMyOrderCancelOption,
      @NonNull ScrollView scrollViewMyOrderCancelContent,
      @NonNull TextView tvMyOrderCancelOtherReasonCount,
      @NonNull TextView tvMyOrderCancelReasonTitle, @NonNull LinearLayout vgMyOrderCancelHeader,
      @NonNull View viewMyOrderCancelOtherReasonUnderline) {
    this.rootView = rootView;
    this.btnMyOrderCancelSubmit = btnMyOrderCancelSubmit;
    this.dividerMyOrderCancelHeader = dividerMyOrderCancelHeader;
    this.etMyOrderCancelOtherReason = etMyOrderCancelOtherReason;
    this.ivMyOrderCancelClose = ivMyOrderCancelClose;
    this.radioGroupMyOrderCancelOption = radioGroupMyOrderCancelOption;
    this.scrollViewMyOrderCancelContent = scrollViewMyOrderCancelContent;
    this.tvMyOrderCancelOtherReasonCount = tvMyOrderCancelOtherReasonCount;
    this.tvMyOrderCancelReasonTitle = tvMyOrderCancelReasonTitle;
    this.vgMyOrderCancelHeader = vgMyOrderCancelHeader;
    this.viewMyOrderCancelOtherReasonUnderline = viewMyOrderCancelOtherReasonUnderline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMyOrderCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params in the XML are not applied and the tree
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyOrderCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type but leaves attaching to the step below. When attachToParent is true, parent
    // must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.auc_fragment_my_order_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached, so both paths share the same id
    // checks.
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyOrderCancelBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // first view that could not be found.
    int id;
    // Each lookup sets id before searching and breaks on null. The block ends in a return, so the
    // code after it runs only after a break.
    missingId: {
      id = R.id.btn_my_order_cancel_submit;
      Button btnMyOrderCancelSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnMyOrderCancelSubmit == null) {
        break missingId;
      }

      id = R.id.divider_my_order_cancel_header;
      View dividerMyOrderCancelHeader = ViewBindings.findChildViewById(rootView, id);
      if (dividerMyOrderCancelHeader == null) {
        break missingId;
      }

      id = R.id.et_my_order_cancel_other_reason;
      EditText etMyOrderCancelOtherReason = ViewBindings.findChildViewById(rootView, id);
      if (etMyOrderCancelOtherReason == null) {
        break missingId;
      }

      id = R.id.iv_my_order_cancel_close;
      ImageView ivMyOrderCancelClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMyOrderCancelClose == null) {
        break missingId;
      }

      id = R.id.radio_group_my_order_cancel_option;
      RadioGroup radioGroupMyOrderCancelOption = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupMyOrderCancelOption == null) {
        break missingId;
      }

      id = R.id.scroll_view_my_order_cancel_content;
      ScrollView scrollViewMyOrderCancelContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewMyOrderCancelContent == null) {
        break missingId;
      }

      id = R.id.tv_my_order_cancel_other_reason_count;
      TextView tvMyOrderCancelOtherReasonCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderCancelOtherReasonCount == null) {
        break missingId;
      }

      id = R.id.tv_my_order_cancel_reason_title;
      TextView tvMyOrderCancelReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrderCancelReasonTitle == null) {
        break missingId;
      }

      id = R.id.vg_my_order_cancel_header;
      LinearLayout vgMyOrderCancelHeader = ViewBindings.findChildViewById(rootView, id);
      if (vgMyOrderCancelHeader == null) {
        break missingId;
      }

      id = R.id.view_my_order_cancel_other_reason_underline;
      View viewMyOrderCancelOtherReasonUnderline = ViewBindings.findChildViewById(rootView, id);
      if (viewMyOrderCancelOtherReasonUnderline == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Any other root type fails here with a
      // ClassCastException rather than the missing-id error.
      return new AucFragmentMyOrderCancelBinding((FrameLayout) rootView, btnMyOrderCancelSubmit,
          dividerMyOrderCancelHeader, etMyOrderCancelOtherReason, ivMyOrderCancelClose,
          radioGroupMyOrderCancelOption, scrollViewMyOrderCancelContent,
          tvMyOrderCancelOtherReasonCount, tvMyOrderCancelReasonTitle, vgMyOrderCancelHeader,
          viewMyOrderCancelOtherReasonUnderline);
    }
    // Example: if the submit button and divider are found but the edit text is not, id still holds
    // R.id.et_my_order_cancel_other_reason, and the message ends with that resource's full name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
