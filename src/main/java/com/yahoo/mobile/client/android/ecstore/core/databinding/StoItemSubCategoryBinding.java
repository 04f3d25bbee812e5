/*
 * Binds the sub-category name TextView inside the CardView root of the sto_item_sub_category
 * layout. inflate builds the view detached and optionally adds it to a parent. bind finds the
 * single child by ID and throws naming R.id.sub_category_name if it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemSubCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView subCategoryName;

  private StoItemSubCategoryBinding(@NonNull CardView rootView,
      @NonNull TextView subCategoryName) {
    this.rootView = rootView;
    this.subCategoryName = subCategoryName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemSubCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemSubCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here. Attaching is done by addView below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_sub_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemSubCategoryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.sub_category_name;
      TextView subCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (subCategoryName == null) {
        break missingId;
      }

      // The CardView cast runs after the child is found, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-view error.
      return new StoItemSubCategoryBinding((CardView) rootView, subCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
