/*
 * Binds the transparent list-item button with a bubble. inflate builds the tree from
 * R.layout.shp_listitem_button_transparent_with_bubble under a LinearLayout root. bind then finds
 * two text views and an image view by id and stores them in final fields. Lookups stop at the
 * first missing id, which is named in a NullPointerException, so a returned binding always holds
 * all three views.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemButtonTransparentWithBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listitemBtnDesc;

  @NonNull
  public final TextView listitemBtnSubDesc;

  @NonNull
  public final ImageView watchAll;

  private ShpListitemButtonTransparentWithBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listitemBtnDesc, @NonNull TextView listitemBtnSubDesc,
      @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.listitemBtnDesc = listitemBtnDesc;
    this.listitemBtnSubDesc = listitemBtnSubDesc;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemButtonTransparentWithBubbleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemButtonTransparentWithBubbleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching happens in the next step and
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_button_transparent_with_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemButtonTransparentWithBubbleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.listitem_btn_desc;
      TextView listitemBtnDesc = ViewBindings.findChildViewById(rootView, id);
      if (listitemBtnDesc == null) {
        break missingId;
      }

      id = R.id.listitem_btn_sub_desc;
      TextView listitemBtnSubDesc = ViewBindings.findChildViewById(rootView, id);
      if (listitemBtnSubDesc == null) {
        break missingId;
      }

      id = R.id.watch_all;
      ImageView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Passing a view of any other class to bind throws
      // ClassCastException, after the three children have been found.
      return new ShpListitemButtonTransparentWithBubbleBinding((LinearLayout) rootView,
          listitemBtnDesc, listitemBtnSubDesc, watchAll);
    }
    // For example, if listitem_btn_sub_desc is absent, id holds R.id.listitem_btn_sub_desc when
    // the block exits, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
