/*
 * Binds the sto_ds_popular_items_layout, a ConstraintLayout with a button, a list, a title and a
 * title background, to typed fields. inflate inflates the layout detached, attaches it only when
 * asked, and always finishes in bind. bind looks up the four children in declaration order and
 * throws on the first one it cannot find, so at most one missing id is ever reported.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoDsPopularItemsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAllPopularItems;

  @NonNull
  public final RecyclerView popularItemsList;

  @NonNull
  public final TextView title;

  /**
   * Declared as a plain View, so any widget carrying title_background satisfies the lookup.
   */
  @NonNull
  public final View titleBackground;

  private StoDsPopularItemsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAllPopularItems, @NonNull RecyclerView popularItemsList,
      @NonNull TextView title, @NonNull View titleBackground) {
    this.rootView = rootView;
    this.btnAllPopularItems = btnAllPopularItems;
    this.popularItemsList = popularItemsList;
    this.title = title;
    this.titleBackground = titleBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsPopularItemsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsPopularItemsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attachment is decided by the flag below. A
    // null parent together with a true flag throws at addView.
    View root = inflater.inflate(R.layout.sto_ds_popular_items_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsPopularItemsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Labeled block for early exit, with id recording the failed lookup.
    missingId: {
      id = R.id.btn_all_popular_items;
      MaterialButton btnAllPopularItems = ViewBindings.findChildViewById(rootView, id);
      if (btnAllPopularItems == null) {
        break missingId;
      }

      id = R.id.popular_items_list;
      RecyclerView popularItemsList = ViewBindings.findChildViewById(rootView, id);
      if (popularItemsList == null) {
        break missingId;
      }

      // The id title is generic, so whichever descendant carries it first in the search is bound
      // here.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_background;
      View titleBackground = ViewBindings.findChildViewById(rootView, id);
      if (titleBackground == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException for any other root
      // type.
      return new StoDsPopularItemsLayoutBinding((ConstraintLayout) rootView, btnAllPopularItems,
          popularItemsList, title, titleBackground);
    }
    // Reached only after a break. If all views except title_background exist, the exception names
    // title_background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
