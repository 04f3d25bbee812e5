/*
 * Binds a LinearLayout root containing an ImageView and a TextView, found by id. inflate builds
 * the tree from the layout and passes the root to bind, and bind can also be used on a root
 * already inflated elsewhere. bind checks the icon id before the text id, so when both are missing
 * the exception names the icon.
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
 * Binds the tds_view_media_error_content layout.
 */
public final class TdsViewMediaErrorContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tdsErrorIcon;

  @NonNull
  public final TextView tdsErrorText;

  private TdsViewMediaErrorContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView tdsErrorIcon, @NonNull TextView tdsErrorText) {
    this.rootView = rootView;
    this.tdsErrorIcon = tdsErrorIcon;
    this.tdsErrorText = tdsErrorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewMediaErrorContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewMediaErrorContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_view_media_error_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewMediaErrorContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_error_icon;
      ImageView tdsErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsErrorIcon == null) {
        break missingId;
      }

      id = R.id.tds_error_text;
      TextView tdsErrorText = ViewBindings.findChildViewById(rootView, id);
      if (tdsErrorText == null) {
        break missingId;
      }

      // Casts to LinearLayout; a root of another type throws ClassCastException.
      return new TdsViewMediaErrorContentBinding((LinearLayout) rootView, tdsErrorIcon, tdsErrorText);
    }
    // Reached only through a break, with id holding the lookup that returned null. getResourceName
    // converts it to a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
