/*
 * Wraps the level-one category list item, whose layout is a single TextView serving as both root
 * and l1Category, so the two fields hold the same view. Both inflate overloads end in bind, which
 * only checks the root for null and casts it.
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

public final class AucListitemL1CategoryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView l1Category;

  private AucListitemL1CategoryBinding(@NonNull TextView rootView, @NonNull TextView l1Category) {
    this.rootView = rootView;
    this.l1Category = l1Category;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemL1CategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemL1CategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_l1_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemL1CategoryBinding bind(@NonNull View rootView) {
    // A null root fails fast with a NullPointerException carrying the parameter name, instead of
    // failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is made: the text view is the root, so a non-TextView root throws
    // ClassCastException.
    TextView l1Category = (TextView) rootView;

    return new AucListitemL1CategoryBinding((TextView) rootView, l1Category);
  }
}
