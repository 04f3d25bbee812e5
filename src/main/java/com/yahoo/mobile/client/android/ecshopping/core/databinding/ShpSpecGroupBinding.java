/*
 * Binds the spec group layout to typed fields: a flexbox container and a title text view.
 * Inflation adds the layout's children directly to a required parent, and bind then uses that
 * parent as the root view. If either view cannot be found under that root, binding fails with a
 * NullPointerException that names the missing id's resource.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpSpecGroupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FlexboxLayout specViewContainer;

  @NonNull
  public final TextView title;

  private ShpSpecGroupBinding(@NonNull View rootView,
      @NonNull FlexboxLayout specViewContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.specViewContainer = specViewContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflating with a non-null parent attaches the layout to it, so bind must search under parent
   * rather than under a separately returned view.
   */
  @NonNull
  public static ShpSpecGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.shp_spec_group, parent);
    return bind(parent);
  }

  @NonNull
  public static ShpSpecGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The container is looked up first and the title second. The value left in id at a break is
    // the one reported, so reordering these blocks changes which missing view an error names.
    missingId: {
      id = R.id.spec_view_container;
      FlexboxLayout specViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (specViewContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ShpSpecGroupBinding(rootView, specViewContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
