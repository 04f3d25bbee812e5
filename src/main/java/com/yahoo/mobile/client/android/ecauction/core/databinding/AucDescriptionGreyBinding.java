/*
 * Wraps a layout whose root is itself the description TextView, so the binding needs no child
 * lookups and cannot fail for a missing child ID. The inflate overloads create the view and hand
 * it to bind, which only checks for null and casts.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucDescriptionGreyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvDescription;

  private AucDescriptionGreyBinding(@NonNull TextView rootView, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucDescriptionGreyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucDescriptionGreyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching yields parent-matched layout params; addView
    // below does the attaching, once at most.
    View root = inflater.inflate(R.layout.auc_description_grey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucDescriptionGreyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and tvDescription are the same object; a root that is not a TextView fails here
    // with ClassCastException.
    TextView tvDescription = (TextView) rootView;

    return new AucDescriptionGreyBinding((TextView) rootView, tvDescription);
  }
}
