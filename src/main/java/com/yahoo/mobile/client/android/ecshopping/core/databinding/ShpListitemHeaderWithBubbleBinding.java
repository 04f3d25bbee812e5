/*
 * Inflates the header-with-bubble list item and exposes a title text view and a watchAll image
 * view under a LinearLayout root. Callers either use inflate, which inflates, optionally attaches
 * and then binds, or call bind on an existing root. A missing child fails the whole bind with an
 * exception naming its id.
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

public final class ShpListitemHeaderWithBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView watchAll;

  /**
   * Reachable only through bind, so title and watchAll are always non-null.
   */
  private ShpListitemHeaderWithBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title, @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.title = title;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemHeaderWithBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemHeaderWithBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below rather than by the inflater so that the returned view is the layout
    // root, not parent.
    View root = inflater.inflate(R.layout.shp_listitem_header_with_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemHeaderWithBubbleBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below names the missing view.
    int id;
    // title is checked before watch_all. If title is absent, watch_all is never looked up and
    // title is the id the error names.
    missingId: {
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

      // The cast requires the layout's root to be a LinearLayout.
      return new ShpListitemHeaderWithBubbleBinding((LinearLayout) rootView, title, watchAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
