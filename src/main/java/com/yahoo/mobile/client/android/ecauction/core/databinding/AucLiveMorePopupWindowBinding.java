/*
 * Holds only the LinearLayout root of the auc_live_more_popup_window layout; no children are
 * looked up, so bind cannot fail on a missing id.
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

public final class AucLiveMorePopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AucLiveMorePopupWindowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveMorePopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveMorePopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the LinearLayout itself is returned; attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_live_more_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveMorePopupWindowBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps the root from being null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new AucLiveMorePopupWindowBinding((LinearLayout) rootView);
  }
}
