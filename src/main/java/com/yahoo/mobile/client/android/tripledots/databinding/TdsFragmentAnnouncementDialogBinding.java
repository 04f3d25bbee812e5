/*
 * Binds the announcement dialog layout: a LinearLayout root with a close ImageView, a title
 * TextView and a description TextView. inflate produces the tree, and bind resolves close, title
 * and description in that order. The binding is constructed only when all three are present;
 * otherwise a NullPointerException names the first absent id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_announcement_dialog layout.
 */
public final class TdsFragmentAnnouncementDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tdsClose;

  @NonNull
  public final TextView tdsTitle;

  @NonNull
  public final TextView tdsDescription;

  /**
   * All four references are final and set only here, so a binding keeps pointing at the same views
   * for its whole life.
   */
  private TdsFragmentAnnouncementDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView tdsClose, @NonNull TextView tdsTitle, @NonNull TextView tdsDescription) {
    this.rootView = rootView;
    this.tdsClose = tdsClose;
    this.tdsTitle = tdsTitle;
    this.tdsDescription = tdsDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentAnnouncementDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentAnnouncementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_announcement_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentAnnouncementDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_close;
      ImageView tdsClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsClose == null) {
        break missingId;
      }

      id = R.id.tds_title;
      TextView tdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTitle == null) {
        break missingId;
      }

      id = R.id.tds_description;
      TextView tdsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsDescription == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root has a different type would throw
      // ClassCastException instead of the missing-id error.
      return new TdsFragmentAnnouncementDialogBinding((LinearLayout) rootView, tdsClose, tdsTitle, tdsDescription);
    }
    // id holds the value assigned just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
