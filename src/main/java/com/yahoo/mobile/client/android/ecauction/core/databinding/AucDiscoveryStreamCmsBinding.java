/*
 * Binds a layout whose ConstraintLayout root holds one InfiniteRVPager, exposing that pager as a
 * typed field. Both inflate overloads end in bind, which either returns an instance with the pager
 * found or throws an exception naming the missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.InfiniteRVPager;

public final class AucDiscoveryStreamCmsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final InfiniteRVPager ecinfviewpagerCms;

  private AucDiscoveryStreamCmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull InfiniteRVPager ecinfviewpagerCms) {
    this.rootView = rootView;
    this.ecinfviewpagerCms = ecinfviewpagerCms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucDiscoveryStreamCmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucDiscoveryStreamCmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching happens through addView, so the root
    // is added to the parent at most once and only when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_discovery_stream_cms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucDiscoveryStreamCmsBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one early exit: a missing pager breaks out, and
    // id still holds ecinfviewpager_cms for the error message.
    missingId: {
      id = R.id.ecinfviewpager_cms;
      InfiniteRVPager ecinfviewpagerCms = ViewBindings.findChildViewById(rootView, id);
      if (ecinfviewpagerCms == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException instead of the missing-ID exception.
      return new AucDiscoveryStreamCmsBinding((ConstraintLayout) rootView, ecinfviewpagerCms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
