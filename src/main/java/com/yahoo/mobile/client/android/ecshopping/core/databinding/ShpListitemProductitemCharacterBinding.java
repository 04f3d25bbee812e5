/*
 * Binds a product characteristics layout: a LinearLayout root with one TextView found by id. Both
 * inflate paths end in bind, which returns the binding when the text view exists. Otherwise it
 * throws a NullPointerException carrying the view's resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemProductitemCharacterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view found under this id must be a TextView or a subclass, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final TextView itemPageCharacters;

  private ShpListitemProductitemCharacterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemPageCharacters) {
    this.rootView = rootView;
    this.itemPageCharacters = itemPageCharacters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise it receives the root through
    // addView.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_character, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemCharacterBinding bind(@NonNull View rootView) {
    int id;
    // If item_page_characters is missing, id still holds it at the break, so the message names
    // that view.
    missingId: {
      id = R.id.item_page_characters;
      TextView itemPageCharacters = ViewBindings.findChildViewById(rootView, id);
      if (itemPageCharacters == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ShpListitemProductitemCharacterBinding((LinearLayout) rootView,
          itemPageCharacters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
