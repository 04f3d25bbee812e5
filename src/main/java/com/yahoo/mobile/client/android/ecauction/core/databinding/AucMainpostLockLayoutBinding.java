/*
 * Binds a layout of two warning text lines under a LinearLayout root. The factories inflate the
 * resource, optionally attach the result to a parent, and pass it to bind. bind finds both lines
 * by id and returns the binding, or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMainpostLockLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the first of the two lines; both must be TextView descendants of the root for bind to
   * succeed.
   */
  @NonNull
  public final TextView tvWarningLine1;

  @NonNull
  public final TextView tvWarningLine2;

  private AucMainpostLockLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvWarningLine1, @NonNull TextView tvWarningLine2) {
    this.rootView = rootView;
    this.tvWarningLine1 = tvWarningLine1;
    this.tvWarningLine2 = tvWarningLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMainpostLockLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience entry with no parent: the layout is inflated standalone and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMainpostLockLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_mainpost_lock_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMainpostLockLayoutBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // If tv_warning_line1 is missing, tv_warning_line2 is never searched, and id stays at
    // tv_warning_line1 for the message.
    missingId: {
      id = R.id.tv_warning_line1;
      TextView tvWarningLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningLine1 == null) {
        break missingId;
      }

      id = R.id.tv_warning_line2;
      TextView tvWarningLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningLine2 == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, or it throws ClassCastException.
      return new AucMainpostLockLayoutBinding((LinearLayout) rootView, tvWarningLine1,
          tvWarningLine2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
