/*
 * Wraps the more-host button layout: a LinearLayout root that must contain a Button with id
 * more_host_btn. inflate builds the view, optionally adds it to parent, and passes it to bind,
 * which either returns the binding or throws a NullPointerException naming the missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMoreHostButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button moreHostBtn;

  private AucMoreHostButtonBinding(@NonNull LinearLayout rootView, @NonNull Button moreHostBtn) {
    this.rootView = rootView;
    this.moreHostBtn = moreHostBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMoreHostButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMoreHostButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false resolves the root's layout params without attaching
    // it, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_more_host_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMoreHostButtonBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.more_host_btn;
      // findChildViewById searches rootView's descendants and returns null when the id is absent,
      // which routes control to the error path.
      Button moreHostBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreHostBtn == null) {
        break missingId;
      }

      return new AucMoreHostButtonBinding((LinearLayout) rootView, moreHostBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
