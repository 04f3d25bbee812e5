/*
 * Binds a list-item layout rooted at a ConstraintLayout and exposes a CheckBox and three TextViews
 * as typed fields. inflate creates the view tree and passes its root to bind. bind resolves the
 * four children in a fixed order and returns an instance only when all are present; otherwise it
 * throws, naming the missing one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbEnabled;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarning;

  /**
   * Reached only from bind after every lookup has succeeded, so none of these fields is ever null.
   */
  private AucListitemPaymentBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbEnabled,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.cbEnabled = cbEnabled;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView so the inflater returns the item's root rather than
    // parent, which is what bind expects; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.auc_listitem_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemPaymentBinding bind(@NonNull View rootView) {
    // On a missing view, id still holds its ID when breaking out to the error below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID. If, say, cb_enabled exists but tv_subtitle does
      // not, the remaining lookups are skipped and the exception names tv_subtitle even if
      // tv_title or tv_warning are also absent.
      id = R.id.cb_enabled;
      CheckBox cbEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cbEnabled == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a ConstraintLayout.
      return new AucListitemPaymentBinding((ConstraintLayout) rootView, cbEnabled, tvSubtitle,
          tvTitle, tvWarning);
    }
    // getResourceName converts the int ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
