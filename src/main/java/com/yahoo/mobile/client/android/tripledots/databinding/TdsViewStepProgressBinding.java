/*
 * Holds typed references to the three image views of a step progress layout: two circles and the
 * line between them. inflate adds the layout's views straight into the given parent and then looks
 * them up under that parent, so the binding's root is the parent itself. bind can also be called
 * on any view that already holds those children. The lookups stop at the first missing ID, and its
 * resource name goes into the thrown exception.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_step_progress layout.
 */
public final class TdsViewStepProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView tdsIvFirstCircle;

  @NonNull
  public final ImageView tdsIvFirstLine;

  @NonNull
  public final ImageView tdsIvSecondCircle;

  private TdsViewStepProgressBinding(@NonNull View rootView, @NonNull ImageView tdsIvFirstCircle,
      @NonNull ImageView tdsIvFirstLine, @NonNull ImageView tdsIvSecondCircle) {
    this.rootView = rootView;
    this.tdsIvFirstCircle = tdsIvFirstCircle;
    this.tdsIvFirstLine = tdsIvFirstLine;
    this.tdsIvSecondCircle = tdsIvSecondCircle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewStepProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are added into it and it then becomes the
    // root; a null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tds_view_step_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewStepProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still names the view that was not
      // found.
      id = R.id.tds_iv_first_circle;
      ImageView tdsIvFirstCircle = rootView.findViewById(id);
      if (tdsIvFirstCircle == null) {
        break missingId;
      }

      id = R.id.tds_iv_first_line;
      ImageView tdsIvFirstLine = rootView.findViewById(id);
      if (tdsIvFirstLine == null) {
        break missingId;
      }

      id = R.id.tds_iv_second_circle;
      ImageView tdsIvSecondCircle = rootView.findViewById(id);
      if (tdsIvSecondCircle == null) {
        break missingId;
      }

      return new TdsViewStepProgressBinding(rootView, tdsIvFirstCircle, tdsIvFirstLine,
          tdsIvSecondCircle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
