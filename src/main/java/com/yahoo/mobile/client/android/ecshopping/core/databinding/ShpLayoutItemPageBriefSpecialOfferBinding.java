/*
 * Binds the shp_layout_item_page_brief_special_offer layout, a ConstraintLayout with a title, a
 * FlexboxLayout of tags and a watchAll image. inflate builds the tree and passes its root to bind.
 * bind looks up the three children and throws with the missing id's name if any is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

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
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageBriefSpecialOfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the FlexboxLayout container is bound; its children are not, so any tag views must be
   * added or read through this reference.
   */
  @NonNull
  public final FlexboxLayout tags;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView watchAll;

  private ShpLayoutItemPageBriefSpecialOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout tags, @NonNull TextView title, @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.tags = tags;
    this.title = title;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageBriefSpecialOfferBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not applied until the view is added to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageBriefSpecialOfferBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the root itself; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_layout_item_page_brief_special_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageBriefSpecialOfferBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are looked up only beneath rootView, so a view with the same generic id elsewhere in
      // the window is not matched.
      id = R.id.tags;
      FlexboxLayout tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch_all;
      ImageView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // three children were found.
      return new ShpLayoutItemPageBriefSpecialOfferBinding((ConstraintLayout) rootView, tags, title,
          watchAll);
    }
    // Runs only after a break; the message carries the resource name of the first id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
