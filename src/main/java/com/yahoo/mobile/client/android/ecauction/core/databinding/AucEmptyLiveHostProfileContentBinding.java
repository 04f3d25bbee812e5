/*
 * Binds a LinearLayout root, also exposed as emptyView, together with a tv_description TextView
 * child. bind needs only one lookup and either returns both views or throws naming tv_description.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucEmptyLiveHostProfileContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView tvDescription;

  private AucEmptyLiveHostProfileContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucEmptyLiveHostProfileContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucEmptyLiveHostProfileContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root joins the parent solely through the addView
    // call below when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_empty_live_host_profile_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucEmptyLiveHostProfileContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // emptyView comes from a cast of the root, done before id is assigned; this step never
      // breaks out, so whenever the block is left early id has already been set by the lookup
      // below.
      LinearLayout emptyView = (LinearLayout) rootView;

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      return new AucEmptyLiveHostProfileContentBinding((LinearLayout) rootView, emptyView,
          tvDescription);
    }
    // Example: a layout lacking tv_description ends here with a message ending in that resource's
    // full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
