/*
 * Binds the product list and the theme background view of a booth module rooted in a
 * ConstraintLayout. The inflate overloads create the module unattached, add it to a parent only on
 * request, and hand the root to bind. bind finds recycler_view and then theme_background, and
 * throws naming the first one absent.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * Binding for the booth's themed product module: a themed background behind the product list.
 */
public final class EcsuperViewholderBoothThemedModuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Kept as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View themeBackground;

  private EcsuperViewholderBoothThemedModuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull View themeBackground) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.themeBackground = themeBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewholderBoothThemedModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the module comes back detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperViewholderBoothThemedModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than the inflater keeps root as the new layout instead of
    // the parent; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.ecsuper_viewholder_booth_themed_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperViewholderBoothThemedModuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.theme_background;
      View themeBackground = ViewBindings.findChildViewById(rootView, id);
      if (themeBackground == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new EcsuperViewholderBoothThemedModuleBinding((ConstraintLayout) rootView, recyclerView, themeBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
