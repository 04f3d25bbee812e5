/*
 * Binds a description-style preference layout rooted in a ConstraintLayout that holds a summary
 * text and a widget frame, both found under platform android.R.id ids. The inflate overloads build
 * the view and pass it to bind, which either returns the binding or throws with the name of the
 * missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpCustomPreferenceDescriptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final LinearLayout widgetFrame;

  private ShpCustomPreferenceDescriptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView summary, @NonNull LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.summary = summary;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCustomPreferenceDescriptionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut for inflating detached, with neither a parent nor layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpCustomPreferenceDescriptionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the layout params here; the view is added afterwards if asked, so
    // passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.shp_custom_preference_description_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpCustomPreferenceDescriptionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // summary is checked before widget_frame; whichever is missing first stays in id for the
      // message.
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // Only the root is cast, and it must be a ConstraintLayout or this line throws
      // ClassCastException.
      return new ShpCustomPreferenceDescriptionItemBinding((ConstraintLayout) rootView, summary,
          widgetFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
