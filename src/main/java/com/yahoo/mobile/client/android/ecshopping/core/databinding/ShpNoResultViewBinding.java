/*
 * Wraps the no-result screen's views (a toolbar, an image, a text and a button) in one object, so
 * callers reach them as fields instead of through repeated lookups. There are two ways in: pass an
 * existing parent to inflate, which adds the layout's children into that parent and then binds it,
 * or call bind on a view that already holds those children. Both end in the private constructor,
 * which only stores references. If any child is missing, binding stops with a NullPointerException
 * that names that child's resource.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpNoResultViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton noResultButton;

  @NonNull
  public final ImageView noResultImg;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final MaterialToolbar toolbar;

  private ShpNoResultViewBinding(@NonNull View rootView, @NonNull MaterialButton noResultButton,
      @NonNull ImageView noResultImg, @NonNull TextView noResultText,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.noResultButton = noResultButton;
    this.noResultImg = noResultImg;
    this.noResultText = noResultText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpNoResultViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before it runs, so when a lookup returns null and the block is left, id
    // still names the missing view. For example, if the button and image exist but no_result_text
    // does not, the message names no_result_text.
    missingId: {
      id = R.id.no_result_button;
      MaterialButton noResultButton = ViewBindings.findChildViewById(rootView, id);
      if (noResultButton == null) {
        break missingId;
      }

      id = R.id.no_result_img;
      ImageView noResultImg = ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      TextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ShpNoResultViewBinding((View) rootView, noResultButton, noResultImg, noResultText,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpNoResultViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root) {
    if (root == null) {
      throw new NullPointerException("parent");
    }
    // The layout's children go straight into root, and bind then searches root for them, so the
    // binding's root is the caller's own ViewGroup.
    inflater.inflate(R.layout.shp_no_result_view, root);
    return ShpNoResultViewBinding.bind(root);
  }
}
