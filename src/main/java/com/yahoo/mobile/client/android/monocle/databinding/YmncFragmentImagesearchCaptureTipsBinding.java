/*
 * Binds the capture tips layout to typed fields: inflate creates the view tree, and bind resolves
 * three required children by id and wraps them with the root. The fields are final and set once in
 * the private constructor, so callers get either a fully resolved object or an exception, never a
 * partial one.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.monocle.R;

/**
 * Binding for the image search capture tips screen: the navigation title, the close button and the box of category chips.
 */
public final class YmncFragmentImagesearchCaptureTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout ymncCaptureTipsCategoryFlexbox;

  @NonNull
  public final ImageView ymncCaptureTipsCloseButton;

  @NonNull
  public final TextView ymncCaptureTipsNavigationTitle;

  private YmncFragmentImagesearchCaptureTipsBinding(@NonNull ConstraintLayout rootView, @NonNull FlexboxLayout ymncCaptureTipsCategoryFlexbox, @NonNull ImageView ymncCaptureTipsCloseButton, @NonNull TextView ymncCaptureTipsNavigationTitle) {
    this.rootView = rootView;
    this.ymncCaptureTipsCategoryFlexbox = ymncCaptureTipsCategoryFlexbox;
    this.ymncCaptureTipsCloseButton = ymncCaptureTipsCloseButton;
    this.ymncCaptureTipsNavigationTitle = ymncCaptureTipsNavigationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentImagesearchCaptureTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentImagesearchCaptureTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when a parent is given: the parent still supplies
    // layout params, and the call returns the layout's own root, which bind needs, instead of the
    // parent.
    View root = inflater.inflate(R.layout.ymnc_fragment_imagesearch_capture_tips, parent, false);
    // Adding is done by hand; attachToParent true with a null parent throws NullPointerException
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncFragmentImagesearchCaptureTipsBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ymnc_capture_tips_category_flexbox;
      // Searches rootView's descendants; a view found under this id but of another class fails
      // with ClassCastException on assignment instead of reaching the null check.
      FlexboxLayout ymncCaptureTipsCategoryFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (ymncCaptureTipsCategoryFlexbox == null) {
        break missingId;
      }

      id = R.id.ymnc_capture_tips_close_button;
      ImageView ymncCaptureTipsCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (ymncCaptureTipsCloseButton == null) {
        break missingId;
      }

      id = R.id.ymnc_capture_tips_navigation_title;
      TextView ymncCaptureTipsNavigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (ymncCaptureTipsNavigationTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new YmncFragmentImagesearchCaptureTipsBinding((ConstraintLayout) rootView, ymncCaptureTipsCategoryFlexbox, ymncCaptureTipsCloseButton, ymncCaptureTipsNavigationTitle);
    }
    // id still holds the failed lookup: if the close button is absent, the message ends with a
    // name of the form package:id/ymnc_capture_tips_close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
