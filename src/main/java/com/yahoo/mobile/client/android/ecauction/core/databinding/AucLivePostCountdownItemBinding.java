/*
 * Wraps a countdown list item whose whole layout is a single CheckedTextView, so there are no
 * children to look up. bind only checks the view for null and casts it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLivePostCountdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  private AucLivePostCountdownItemBinding(@NonNull CheckedTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePostCountdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePostCountdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_live_post_countdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePostCountdownItemBinding bind(@NonNull View rootView) {
    // This explicit check turns a null view into a NullPointerException with the message
    // "rootView"; otherwise the cast below would let the null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a CheckedTextView.
    return new AucLivePostCountdownItemBinding((CheckedTextView) rootView);
  }
}
