/*
 * Binds a leaderboard made of an included header and a product list, with the views inflated
 * directly into a caller's parent. bind finds the header view and hands it to the header binding's
 * own bind, which returns a nested binding for the header's title. bind then finds the product
 * list.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * View binding of the merge layout R.layout.ecsuper_view_product_leaderboard, inflated into its
 * parent: the included header and the product list.
 */
public final class EcsuperViewProductLeaderboardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EcsuperViewProductLeaderboardHeaderBinding header;

  @NonNull
  public final RecyclerView productList;

  private EcsuperViewProductLeaderboardBinding(@NonNull View rootView,
      @NonNull EcsuperViewProductLeaderboardHeaderBinding header,
      @NonNull RecyclerView productList) {
    this.rootView = rootView;
    this.header = header;
    this.productList = productList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperViewProductLeaderboardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ecsuper_view_product_leaderboard, parent);
    return bind(parent);
  }

  @NonNull
  public static EcsuperViewProductLeaderboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind requires the header view to be a FrameLayout holding a title. If it fails,
      // its own exception naming title propagates and the product list is never checked.
      EcsuperViewProductLeaderboardHeaderBinding binding_header = EcsuperViewProductLeaderboardHeaderBinding.bind(header);

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      // The header field holds the nested binding, so callers reach the title as header.title.
      return new EcsuperViewProductLeaderboardBinding(rootView, binding_header, productList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
