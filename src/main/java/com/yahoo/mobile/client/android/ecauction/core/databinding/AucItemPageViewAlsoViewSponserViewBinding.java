/*
 * Binds a layout whose root is itself a TextView with no bound children. The binding holds only
 * that root, and bind does no id lookups.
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

public final class AucItemPageViewAlsoViewSponserViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AucItemPageViewAlsoViewSponserViewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageViewAlsoViewSponserViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageViewAlsoViewSponserViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so attachToParent set to true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.auc_item_page_view_also_view_sponser_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageViewAlsoViewSponserViewBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this check is what rejects a null root, throwing
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than TextView fails here with a ClassCastException.
    return new AucItemPageViewAlsoViewSponserViewBinding((TextView) rootView);
  }
}
