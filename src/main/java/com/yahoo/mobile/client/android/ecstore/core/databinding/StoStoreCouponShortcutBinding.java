/*
 * Wraps the views of the sto_store_coupon_shortcut layout: a LinearLayout root and the one
 * TextView for its wording, which bind finds under the root after inflate creates the layout.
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

/**
 * Binding for sto_store_coupon_shortcut. Every field is non-null once bind returns; otherwise bind throws.
 */
public final class StoStoreCouponShortcutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wording;

  private StoStoreCouponShortcutBinding(@NonNull LinearLayout rootView, @NonNull TextView wording) {
    this.rootView = rootView;
    this.wording = wording;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoStoreCouponShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoStoreCouponShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that inflate returns the shortcut's root, not parent; parent, when
    // given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.sto_store_coupon_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoStoreCouponShortcutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wording;
      // Only views below the root are searched. Since this is the one required view, a miss always
      // reports R.id.wording.
      TextView wording = ViewBindings.findChildViewById(rootView, id);
      if (wording == null) {
        break missingId;
      }

      return new StoStoreCouponShortcutBinding((LinearLayout) rootView, wording);
    }
    // getResourceName gives the full package:type/entry name of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
