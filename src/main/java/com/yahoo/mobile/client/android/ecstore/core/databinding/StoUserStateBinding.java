/*
 * Holds typed references to the title and content text views of an inflated layout whose root is a
 * LinearLayout. Either inflate overload builds the root view and hands it to bind, which looks up
 * both children before constructing the holder. A binding therefore never exists with a child
 * missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoUserStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentTextview;

  @NonNull
  public final TextView titleTextview;

  private StoUserStateBinding(@NonNull LinearLayout rootView, @NonNull TextView contentTextview,
      @NonNull TextView titleTextview) {
    this.rootView = rootView;
    this.contentTextview = contentTextview;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoUserStateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoUserStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; adding happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_user_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoUserStateBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      // Content is looked up before title, so if both are absent the exception names
      // content_textview.
      id = R.id.content_textview;
      TextView contentTextview = ViewBindings.findChildViewById(rootView, id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.title_textview;
      TextView titleTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleTextview == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even with both children
      // found.
      return new StoUserStateBinding((LinearLayout) rootView, contentTextview, titleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
