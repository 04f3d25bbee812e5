/*
 * Binds the title and description text views of an expandable item rooted in a LinearLayout.
 * Inflation goes through the three-argument inflate, which creates the item unattached, adds it to
 * a parent only when asked, and hands the root to bind. bind looks up description before title, so
 * when both are missing the exception names description.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * View binding of R.layout.ecsuper_view_expandable_item, written in the style of the generated ones.
 */
public final class EcsuperViewExpandableItemBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot can return that type without a cast at each call site.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private EcsuperViewExpandableItemBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewExpandableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperViewExpandableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets its type shape the root's layout params without adding the
    // item to it. addView then attaches it, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.ecsuper_view_expandable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperViewExpandableItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException for a root that is not a LinearLayout.
      return new EcsuperViewExpandableItemBinding((LinearLayout) rootView, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
