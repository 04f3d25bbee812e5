/*
 * Binds a toolbar layout whose root is the Toolbar and which contains one title TextView found by
 * id. Both inflate paths end in bind. It takes the toolbar from the root itself, then searches for
 * the title and throws with the title's resource name if it is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binding for auc_toolbar: the toolbar and its title text.
 */
public final class AucToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private AucToolbarBinding(@NonNull Toolbar rootView,
      @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static AucToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only provides layout params. The addView below
    // attaches on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the toolbar, so it is cast rather than searched for. toolbar and
      // getRoot() are therefore the same object, and a root that is not a Toolbar throws
      // ClassCastException before any lookup.
      Toolbar toolbar = (Toolbar) rootView;

      // This is the only id lookup, so any missing-view error from this bind always names
      // toolbar_title.
      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new AucToolbarBinding((Toolbar) rootView, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
