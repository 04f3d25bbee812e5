/*
 * Binds a list-item layout whose root is a TableRow holding two TextViews, exposed as cost and
 * name. inflate builds the row and delegates to bind. bind finds both children and builds the
 * instance, or throws with the name of the first ID it could not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemPostListingFeeBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView cost;

  @NonNull
  public final TextView name;

  private AucListitemPostListingFeeBinding(@NonNull TableRow rootView, @NonNull TextView cost,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.cost = cost;
    this.name = name;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemPostListingFeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemPostListingFeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it after
    // inflation; inflating unattached keeps the returned view the TableRow itself.
    View root = inflater.inflate(R.layout.auc_listitem_post_listing_fee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemPostListingFeeBinding bind(@NonNull View rootView) {
    // On a missing view, id still holds its ID when breaking out to the error below.
    int id;
    missingId: {
      // cost is checked before name, so if both are absent the exception reports cost only.
      id = R.id.cost;
      TextView cost = ViewBindings.findChildViewById(rootView, id);
      if (cost == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a TableRow.
      return new AucListitemPostListingFeeBinding((TableRow) rootView, cost, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
