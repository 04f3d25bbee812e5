/*
 * Binds the sto_nav_footer layout, whose root is itself a single TextView. The root and
 * termsAndPrivacy refer to the same view object, so there are no child lookups and no missing-id
 * error path.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoNavFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView termsAndPrivacy;

  private StoNavFooterBinding(@NonNull TextView rootView, @NonNull TextView termsAndPrivacy) {
    this.rootView = rootView;
    this.termsAndPrivacy = termsAndPrivacy;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoNavFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoNavFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_nav_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoNavFooterBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly with a NullPointerException naming the parameter, since
    // no lookup exists that would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView termsAndPrivacy = (TextView) rootView;

    return new StoNavFooterBinding((TextView) rootView, termsAndPrivacy);
  }
}
