/*
 * Gives typed access to the close button and category list of the flatten-category dialog layout,
 * whose root is a LinearLayout. Both inflate overloads end in bind, which looks up the close
 * TextView and then the ListView by ID. It builds the binding only if both exist; the first
 * missing one ends binding with a NullPointerException carrying its resource name.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentFlattenCategoryDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final ListView flattenCategoryList;

  private StoFragmentFlattenCategoryDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnClose, @NonNull ListView flattenCategoryList) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.flattenCategoryList = flattenCategoryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentFlattenCategoryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentFlattenCategoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching is done below with
    // addView, so the returned view is the layout's own root.
    View root = inflater.inflate(R.layout.sto_fragment_flatten_category_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentFlattenCategoryDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.flatten_category_list;
      ListView flattenCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (flattenCategoryList == null) {
        break missingId;
      }

      // Casting the root to LinearLayout requires the layout's top element to be one, because the
      // lookups above never check the root's type.
      return new StoFragmentFlattenCategoryDialogBinding((LinearLayout) rootView, btnClose,
          flattenCategoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
