/*
 * Binds the auc_listitem_my_live_profile_reminder layout, whose root is itself a TextView with no
 * child views to look up, so the binding only wraps that root.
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

public final class AucListitemMyLiveProfileReminderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AucListitemMyLiveProfileReminderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyLiveProfileReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyLiveProfileReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_my_live_profile_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyLiveProfileReminderBinding bind(@NonNull View rootView) {
    // Checked explicitly because there are no child lookups that would otherwise fail on a null
    // root; the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is anything other than a TextView or a subclass of it.
    return new AucListitemMyLiveProfileReminderBinding((TextView) rootView);
  }
}
