/*
 * Binds the sto_new_item_page_tutorial layout: a ConstraintLayout root with two TextViews, an
 * ImageView and two Space views. Both inflate overloads lead to bind, which looks up the five
 * children by id in a fixed order and stops at the first absent one. It then throws a
 * NullPointerException with that view's resource name. Otherwise it returns a binding holding the
 * root and all five views.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoNewItemPageTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Space fields are required like the others, so a layout lacking either Space fails bind
   * just as a missing text view would.
   */
  @NonNull
  public final Space tutorialBottomSpace;

  @NonNull
  public final TextView tutorialDesc;

  @NonNull
  public final ImageView tutorialImage;

  @NonNull
  public final TextView tutorialTitle;

  @NonNull
  public final Space tutorialTopSpace;

  private StoNewItemPageTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space tutorialBottomSpace, @NonNull TextView tutorialDesc,
      @NonNull ImageView tutorialImage, @NonNull TextView tutorialTitle,
      @NonNull Space tutorialTopSpace) {
    this.rootView = rootView;
    this.tutorialBottomSpace = tutorialBottomSpace;
    this.tutorialDesc = tutorialDesc;
    this.tutorialImage = tutorialImage;
    this.tutorialTitle = tutorialTitle;
    this.tutorialTopSpace = tutorialTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoNewItemPageTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoNewItemPageTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the layout root rather than the parent;
    // adding to parent happens separately.
    View root = inflater.inflate(R.layout.sto_new_item_page_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoNewItemPageTutorialBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.tutorial_bottom_space;
      // The lookup order decides which id is reported when several are absent. For example, with
      // both tutorial_desc and tutorial_title missing, the block is left at tutorial_desc.
      Space tutorialBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBottomSpace == null) {
        break missingId;
      }

      id = R.id.tutorial_desc;
      TextView tutorialDesc = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDesc == null) {
        break missingId;
      }

      id = R.id.tutorial_image;
      ImageView tutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImage == null) {
        break missingId;
      }

      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      id = R.id.tutorial_top_space;
      Space tutorialTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTopSpace == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null; the cast requires a
      // ConstraintLayout root.
      return new StoNewItemPageTutorialBinding((ConstraintLayout) rootView, tutorialBottomSpace,
          tutorialDesc, tutorialImage, tutorialTitle, tutorialTopSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
