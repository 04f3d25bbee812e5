/*
 * Inflates or binds the switcher screen layout, whose LinearLayout root holds a RecyclerView, a
 * Toolbar and a title TextView. bind looks up those three views in order. It either returns a
 * binding holding them or throws a NullPointerException naming the first missing id. Both inflate
 * overloads end in bind.
 */
package com.quatador.mobile.switcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.switcher.R;

public final class PhoenixSwitcherActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView phoenixAccountSwitcherRecycler;

  @NonNull
  public final Toolbar phoenixToolbar;

  @NonNull
  public final TextView title;

  private PhoenixSwitcherActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView phoenixAccountSwitcherRecycler, @NonNull Toolbar phoenixToolbar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.phoenixAccountSwitcherRecycler = phoenixAccountSwitcherRecycler;
    this.phoenixToolbar = phoenixToolbar;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixSwitcherActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_* attributes are not turned
    // into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixSwitcherActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.phoenix_switcher_activity, parent, false);
    // A true flag requires a non-null parent, because the view is added here by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixSwitcherActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup exits this block with id left at that view's id.
    missingId: {
      id = R.id.phoenix_account_switcher_recycler;
      RecyclerView phoenixAccountSwitcherRecycler = ViewBindings.findChildViewById(rootView, id);
      if (phoenixAccountSwitcherRecycler == null) {
        break missingId;
      }

      id = R.id.phoenix_toolbar;
      Toolbar phoenixToolbar = ViewBindings.findChildViewById(rootView, id);
      if (phoenixToolbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching getRoot's return type.
      return new PhoenixSwitcherActivityBinding((LinearLayout) rootView,
          phoenixAccountSwitcherRecycler, phoenixToolbar, title);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
