/*
 * Inflates the auc_landing_page_stream_title layout and wraps its LinearLayout root. The binding
 * carries only the root, so inflate and bind do nothing beyond creating the view and casting it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPagePrismStreamTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AucLandingPagePrismStreamTitleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePrismStreamTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePrismStreamTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_landing_page_prism_stream_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePrismStreamTitleBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missingId block. The only failures are this explicit null
    // guard and the LinearLayout cast below, which throws ClassCastException for any other root
    // type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AucLandingPagePrismStreamTitleBinding((LinearLayout) rootView);
  }
}
