/*
 * Binds the spec list item layout: a LinearLayout root with spec content and spec title text views
 * and a watch-all image. inflate creates the tree and passes it to bind, which finds each child by
 * id. bind returns a binding only when all three exist; otherwise it throws, naming the first view
 * it could not find.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemProductitemSpecBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView specContent;

  @NonNull
  public final AppCompatTextView specTitle;

  @NonNull
  public final ImageView watchAll;

  private ShpListitemProductitemSpecBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView specContent, @NonNull AppCompatTextView specTitle,
      @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.specContent = specContent;
    this.specTitle = specTitle;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemSpecBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so no layout params are built from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView below attaches the root when asked, and throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemSpecBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // Order is spec_content, spec_title, watch_all. If only spec_title is absent, spec_content
      // is found first and id holds R.id.spec_title at the break.
      id = R.id.spec_content;
      AppCompatTextView specContent = ViewBindings.findChildViewById(rootView, id);
      if (specContent == null) {
        break missingId;
      }

      id = R.id.spec_title;
      AppCompatTextView specTitle = ViewBindings.findChildViewById(rootView, id);
      if (specTitle == null) {
        break missingId;
      }

      id = R.id.watch_all;
      ImageView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new ShpListitemProductitemSpecBinding((LinearLayout) rootView, specContent, specTitle,
          watchAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
