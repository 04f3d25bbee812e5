/*
 * Binds four views of a 360-image pager layout that is inflated straight into a parent the caller
 * supplies. That parent becomes the binding's root. bind looks up each child by id beneath it and
 * fails with the resource name of the first id it cannot find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLayoutViewPagerImage360Binding implements ViewBinding {
  /**
   * Holds the view given to bind, which is the parent passed to inflate and not a view of the
   * layout itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final UriImageView ivImage360Loading;

  @NonNull
  public final ImageView ivImage360Tag;

  @NonNull
  public final TextureView textureViewImage360Image;

  @NonNull
  public final View vImage360Progress;

  private AucLayoutViewPagerImage360Binding(@NonNull View rootView,
      @NonNull UriImageView ivImage360Loading, @NonNull ImageView ivImage360Tag,
      @NonNull TextureView textureViewImage360Image, @NonNull View vImage360Progress) {
    this.rootView = rootView;
    this.ivImage360Loading = ivImage360Loading;
    this.ivImage360Tag = ivImage360Tag;
    this.textureViewImage360Image = textureViewImage360Image;
    this.vImage360Progress = vImage360Progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout's views are added into it.
   */
  @NonNull
  public static AucLayoutViewPagerImage360Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, so bind searches parent rather than
    // a separate returned view.
    inflater.inflate(R.layout.auc_layout_view_pager_image_360, parent);
    return bind(parent);
  }

  @NonNull
  public static AucLayoutViewPagerImage360Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Each step sets id before its lookup, so at a break id names exactly the view that was null.
    // For example, if iv_image_360_tag is absent, the loading view is found, the second check
    // breaks, and the message names iv_image_360_tag.
    missingId: {
      id = R.id.iv_image_360_loading;
      UriImageView ivImage360Loading = rootView.findViewById(id);
      if (ivImage360Loading == null) {
        break missingId;
      }

      id = R.id.iv_image_360_tag;
      ImageView ivImage360Tag = rootView.findViewById(id);
      if (ivImage360Tag == null) {
        break missingId;
      }

      id = R.id.texture_view_image_360_image;
      TextureView textureViewImage360Image = rootView.findViewById(id);
      if (textureViewImage360Image == null) {
        break missingId;
      }

      id = R.id.v_image_360_progress;
      View vImage360Progress = rootView.findViewById(id);
      if (vImage360Progress == null) {
        break missingId;
      }

      return new AucLayoutViewPagerImage360Binding(rootView, ivImage360Loading, ivImage360Tag,
          textureViewImage360Image, vImage360Progress);
    }
    // getResourceName yields the package:type/entry form of the id, and that text is appended to
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
