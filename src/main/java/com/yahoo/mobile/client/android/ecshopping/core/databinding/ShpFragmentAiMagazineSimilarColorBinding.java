/*
 * Binds the similar-color AI magazine layout: a coordinator root with a collapsing header (app
 * bar, collapsing toolbar and constraint content) and a recycler view. inflate creates the tree
 * and passes it to bind. bind uses the root as the coordinator field, then looks up the four
 * children in order from header to list. Construction happens only after all four are found;
 * otherwise a NullPointerException carries the resource name of the first missing ID.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;

public final class ShpFragmentAiMagazineSimilarColorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root view itself, assigned by cast in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout aiMagazineSimilarColorCoordinatorLayout;

  /**
   * This and the next three fields come from lookups under the root; the non-null annotation holds
   * because bind throws before construction if any lookup returns null.
   */
  @NonNull
  public final AppBarLayout aiMagazineSimilarColorHeaderAppBarLayout;

  @NonNull
  public final CollapsingToolbarLayout aiMagazineSimilarColorHeaderCollapsingLayout;

  @NonNull
  public final ConstraintLayout aiMagazineSimilarColorHeaderCollapsingLayoutContent;

  @NonNull
  public final ShpRecyclerView aiMagazineSimilarColorRecyclerView;

  private ShpFragmentAiMagazineSimilarColorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout aiMagazineSimilarColorCoordinatorLayout,
      @NonNull AppBarLayout aiMagazineSimilarColorHeaderAppBarLayout,
      @NonNull CollapsingToolbarLayout aiMagazineSimilarColorHeaderCollapsingLayout,
      @NonNull ConstraintLayout aiMagazineSimilarColorHeaderCollapsingLayoutContent,
      @NonNull ShpRecyclerView aiMagazineSimilarColorRecyclerView) {
    this.rootView = rootView;
    this.aiMagazineSimilarColorCoordinatorLayout = aiMagazineSimilarColorCoordinatorLayout;
    this.aiMagazineSimilarColorHeaderAppBarLayout = aiMagazineSimilarColorHeaderAppBarLayout;
    this.aiMagazineSimilarColorHeaderCollapsingLayout = aiMagazineSimilarColorHeaderCollapsingLayout;
    this.aiMagazineSimilarColorHeaderCollapsingLayoutContent = aiMagazineSimilarColorHeaderCollapsingLayoutContent;
    this.aiMagazineSimilarColorRecyclerView = aiMagazineSimilarColorRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentAiMagazineSimilarColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentAiMagazineSimilarColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the coordinator root, not the parent, reaches bind;
    // attaching is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_ai_magazine_similar_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentAiMagazineSimilarColorBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it still holds the ID that failed.
    int id;
    missingId: {
      // The root is cast before any lookup; a root that is not a CoordinatorLayout throws
      // ClassCastException rather than the missing-view exception.
      CoordinatorLayout aiMagazineSimilarColorCoordinatorLayout = (CoordinatorLayout) rootView;

      // Lookups go app bar, collapsing layout, its content, then recycler view, and the first null
      // wins; with both the content and the list absent, the message names
      // ai_magazine_similar_color_header_collapsing_layout_content.
      id = R.id.ai_magazine_similar_color_header_app_bar_layout;
      AppBarLayout aiMagazineSimilarColorHeaderAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderAppBarLayout == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_collapsing_layout;
      CollapsingToolbarLayout aiMagazineSimilarColorHeaderCollapsingLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderCollapsingLayout == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_header_collapsing_layout_content;
      ConstraintLayout aiMagazineSimilarColorHeaderCollapsingLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorHeaderCollapsingLayoutContent == null) {
        break missingId;
      }

      id = R.id.ai_magazine_similar_color_recycler_view;
      ShpRecyclerView aiMagazineSimilarColorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (aiMagazineSimilarColorRecyclerView == null) {
        break missingId;
      }

      return new ShpFragmentAiMagazineSimilarColorBinding((CoordinatorLayout) rootView,
          aiMagazineSimilarColorCoordinatorLayout, aiMagazineSimilarColorHeaderAppBarLayout,
          aiMagazineSimilarColorHeaderCollapsingLayout,
          aiMagazineSimilarColorHeaderCollapsingLayoutContent, aiMagazineSimilarColorRecyclerView);
    }
    // Resolves the stored ID to a package:id/entry name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
