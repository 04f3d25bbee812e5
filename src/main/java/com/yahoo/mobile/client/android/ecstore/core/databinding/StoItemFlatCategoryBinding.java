/*
 * Binds the sto_item_flat_category layout, a CardView that contains one TextView with the id
 * sub_category_name. inflate builds the view tree and passes it to bind. bind looks up the text
 * view first and casts the root only after the lookup succeeds, so it returns a complete binding
 * or throws.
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

@SuppressWarnings("ALL")
public final class StoItemFlatCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView subCategoryName;

  private StoItemFlatCategoryBinding(@NonNull CardView rootView,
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
  public static StoItemFlatCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemFlatCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_flat_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemFlatCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // shared error path. id keeps the last id that was tried, so the message names the view that
    // is missing.
    missingId: {
      id = R.id.sub_category_name;
      TextView subCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (subCategoryName == null) {
        break missingId;
      }

      return new StoItemFlatCategoryBinding((CardView) rootView, subCategoryName);
    }
    // getResourceName turns the int id into its full name, of the form
    // package:id/sub_category_name, so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
