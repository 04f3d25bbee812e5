/*
 * Binds a spec option row with two input fields, item name and quantity, and five TextViews for
 * delete, name count and titles, all under a LinearLayout root. The inflate overloads build the
 * row from its layout resource and pass the root to bind. bind resolves the seven children by id,
 * one at a time, and returns a binding only when all are present. Any absent child ends binding
 * with a NullPointerException naming that id, so code using the public fields can rely on each one
 * being non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMainpostSpecListOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both input fields are typed EditText, so a view of another type under either id fails its
   * lookup with ClassCastException.
   */
  @NonNull
  public final EditText etItemName;

  @NonNull
  public final EditText etItemQuantity;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvItemNameCount;

  @NonNull
  public final TextView tvItemNameTitle;

  @NonNull
  public final TextView tvItemQuantityTitle;

  @NonNull
  public final TextView tvItemTitle;

  private AucMainpostSpecListOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etItemName, @NonNull EditText etItemQuantity, @NonNull TextView tvDelete,
      @NonNull TextView tvItemNameCount, @NonNull TextView tvItemNameTitle,
      @NonNull TextView tvItemQuantityTitle, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.etItemName = etItemName;
    this.etItemQuantity = etItemQuantity;
    this.tvDelete = tvDelete;
    this.tvItemNameCount = tvItemNameCount;
    this.tvItemNameTitle = tvItemNameTitle;
    this.tvItemQuantityTitle = tvItemQuantityTitle;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMainpostSpecListOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMainpostSpecListOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_mainpost_spec_list_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMainpostSpecListOptionsBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // The seven lookups run in declaration order, and the id reported is the first absent one. For
    // example, with et_item_name, et_item_quantity and tv_delete present but tv_item_name_count
    // absent, the fourth lookup breaks out and the remaining three ids are never searched. The
    // message then names tv_item_name_count.
    missingId: {
      id = R.id.et_item_name;
      EditText etItemName = ViewBindings.findChildViewById(rootView, id);
      if (etItemName == null) {
        break missingId;
      }

      id = R.id.et_item_quantity;
      EditText etItemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etItemQuantity == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_item_name_count;
      TextView tvItemNameCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameCount == null) {
        break missingId;
      }

      id = R.id.tv_item_name_title;
      TextView tvItemNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_item_quantity_title;
      TextView tvItemQuantityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemQuantityTitle == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, or it throws ClassCastException after all
      // seven lookups succeeded.
      return new AucMainpostSpecListOptionsBinding((LinearLayout) rootView, etItemName,
          etItemQuantity, tvDelete, tvItemNameCount, tvItemNameTitle, tvItemQuantityTitle,
          tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
