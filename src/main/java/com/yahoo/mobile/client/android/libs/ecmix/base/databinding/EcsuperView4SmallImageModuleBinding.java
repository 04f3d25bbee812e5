/*
 * Binds the four images and the title of a small-image module whose layout is inflated directly
 * into a caller's parent. inflate attaches the layout to parent and passes parent to bind, so
 * getRoot returns that parent. bind also works on any view group that already holds these
 * children.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * View binding of R.layout.ecsuper_view_4_small_image_module, written in the style of the generated ones.
 */
public final class EcsuperView4SmallImageModuleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ECSuperImageView image1;

  @NonNull
  public final ECSuperImageView image2;

  @NonNull
  public final ECSuperImageView image3;

  @NonNull
  public final ECSuperImageView image4;

  @NonNull
  public final TextView title;

  private EcsuperView4SmallImageModuleBinding(@NonNull View rootView, @NonNull ECSuperImageView image1, @NonNull ECSuperImageView image2, @NonNull ECSuperImageView image3, @NonNull ECSuperImageView image4, @NonNull TextView title) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperView4SmallImageModuleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused up front, since the views need a parent to be attached to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no third argument, the inflater attaches the result to parent.
    // Inflating twice into the same parent adds a second copy, and bind then takes the first match
    // in child order.
    inflater.inflate(R.layout.ecsuper_view_4_small_image_module, parent);
    return bind(parent);
  }

  @NonNull
  public static EcsuperView4SmallImageModuleBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried as image_1 to image_4 and then title; the first one missing ends the block
    // and is named in the exception.
    missingId: {
      id = R.id.image_1;
      ECSuperImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image_2;
      ECSuperImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image_3;
      ECSuperImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image_4;
      ECSuperImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new EcsuperView4SmallImageModuleBinding(rootView, image1, image2, image3, image4, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
