package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_step_progress layout.
 */
public final class TdsViewStepProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TdsViewStepProgressBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewStepProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tds_view_step_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewStepProgressBinding bind(@NonNull View rootView) {
    return new TdsViewStepProgressBinding(rootView);
  }
}
