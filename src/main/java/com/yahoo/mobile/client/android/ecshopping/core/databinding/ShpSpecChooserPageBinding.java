/*
 * Binds the spec chooser page layout: a LinearLayout root with a Compose-hosted bottom bar, a
 * nested scroll view and a LinearLayout spec container. inflate creates the root and passes it to
 * bind. bind looks up the three children in that order and builds the binding only if all are
 * present; otherwise it throws NullPointerException naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpSpecChooserPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ComposeView, so callers fill it with composable content and not with child views.
   */
  @NonNull
  public final ComposeView bottomBar;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Public as a LinearLayout so callers can add or remove views in it directly.
   */
  @NonNull
  public final LinearLayout specContainer;

  private ShpSpecChooserPageBinding(@NonNull LinearLayout rootView, @NonNull ComposeView bottomBar,
      @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout specContainer) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.nestedScrollView = nestedScrollView;
    this.specContainer = specContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSpecChooserPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpSpecChooserPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the returned view is the page root. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.shp_spec_chooser_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpSpecChooserPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress so that the message after the block names the exact view
    // that was missing.
    missingId: {
      id = R.id.bottom_bar;
      ComposeView bottomBar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.spec_container;
      // For example, if only spec_container is absent, the first two lookups pass and the break
      // here leaves id set to R.id.spec_container.
      LinearLayout specContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (specContainer == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new ShpSpecChooserPageBinding((LinearLayout) rootView, bottomBar, nestedScrollView,
          specContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
