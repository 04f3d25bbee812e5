/*
 * Binds the spec chooser button layout by inflating it straight into a caller-supplied parent and
 * then wrapping that parent. The holder's root is therefore the parent rather than a newly created
 * view. The single radio button is then found among the parent's descendants by ID.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoProductSpecChooserBlockButtonBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view was passed to bind; when reached through
   * inflate, that is the parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RadioButton stoProductItemSpecItemSelections;

  private StoProductSpecChooserBlockButtonBinding(@NonNull View rootView,
      @NonNull RadioButton stoProductItemSpecItemSelections) {
    this.rootView = rootView;
    this.stoProductItemSpecItemSelections = stoProductItemSpecItemSelections;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductSpecChooserBlockButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required here. The two-argument inflate attaches the layout's content to it, and
    // there is no overload without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sto_product_spec_chooser_block_button, parent);
    // Binding the parent means the search covers all of its descendants. If an earlier inflate
    // already put a view with this ID into the same parent, the lookup may return that earlier
    // one.
    return bind(parent);
  }

  @NonNull
  public static StoProductSpecChooserBlockButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.sto_product_item_spec_item_selections;
      RadioButton stoProductItemSpecItemSelections = ViewBindings.findChildViewById(rootView, id);
      if (stoProductItemSpecItemSelections == null) {
        break missingId;
      }

      return new StoProductSpecChooserBlockButtonBinding(rootView, stoProductItemSpecItemSelections);
    }
    // id names the radio button's ID when it was not found under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
