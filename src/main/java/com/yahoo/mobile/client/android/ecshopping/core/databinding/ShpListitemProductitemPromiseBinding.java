/*
 * Holds the views of the promise list item layout. inflate creates the tree and hands it to bind,
 * which finds the content and head text views and the watch-all image under a ConstraintLayout
 * root and stores them. A binding exists only when all three are present; otherwise bind throws
 * with the first missing id, so callers can read the fields without null checks.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemProductitemPromiseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final AppCompatTextView head;

  @NonNull
  public final ImageView watchAll;

  private ShpListitemProductitemPromiseBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView content, @NonNull AppCompatTextView head,
      @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.content = content;
    this.head = head;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemPromiseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemPromiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Attaching is done by the explicit addView below,
    // which throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_promise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemPromiseBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // Checked order is content, head, then watch_all. If only head is absent, content is found
      // first, and id holds R.id.head when the block is left.
      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.head;
      AppCompatTextView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.watch_all;
      ImageView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ShpListitemProductitemPromiseBinding((ConstraintLayout) rootView, content, head,
          watchAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
