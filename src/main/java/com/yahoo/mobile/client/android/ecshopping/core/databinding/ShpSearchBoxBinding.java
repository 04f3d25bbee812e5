/*
 * Binds the search box layout, which is inflated straight into a parent the caller supplies rather
 * than under a root of its own. inflate adds the layout's views to that parent and then binds the
 * parent itself, so getRoot returns the parent. bind needs four children found by ID and throws
 * NullPointerException naming the first one missing.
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

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpSearchBoxBinding implements ViewBinding {
  /**
   * This holds whatever view bind received. When built through inflate, it is the parent passed
   * in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivImageSearch;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivVoiceSearch;

  @NonNull
  public final TextView tvSearchHint;

  private ShpSearchBoxBinding(@NonNull View rootView, @NonNull ImageView ivImageSearch,
      @NonNull ImageView ivSearch, @NonNull ImageView ivVoiceSearch,
      @NonNull TextView tvSearchHint) {
    this.rootView = rootView;
    this.ivImageSearch = ivImageSearch;
    this.ivSearch = ivSearch;
    this.ivVoiceSearch = ivVoiceSearch;
    this.tvSearchHint = tvSearchHint;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the name "parent", because this layout has no standalone root that could
    // be returned without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent. The
    // returned view is parent itself, so it is ignored here.
    inflater.inflate(R.layout.shp_search_box, parent);
    // Binding parent means the lookups search all of parent's descendants, not only the views that
    // were just inflated.
    return bind(parent);
  }

  @NonNull
  public static ShpSearchBoxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order. id keeps the ID being searched, so the error after the block
    // names the first missing view.
    missingId: {
      id = R.id.iv_image_search;
      ImageView ivImageSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivImageSearch == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_voice_search;
      ImageView ivVoiceSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceSearch == null) {
        break missingId;
      }

      id = R.id.tv_search_hint;
      TextView tvSearchHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHint == null) {
        break missingId;
      }

      return new ShpSearchBoxBinding(rootView, ivImageSearch, ivSearch, ivVoiceSearch, tvSearchHint);
    }
    // For example, a layout without the voice icon fails here with a message ending in
    // id/iv_voice_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
