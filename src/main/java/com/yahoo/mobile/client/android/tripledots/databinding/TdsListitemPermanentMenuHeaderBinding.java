/*
 * Holds typed references to the ConstraintLayout root and the title TextView of the permanent menu
 * header layout. Both inflate overloads end in bind, which also accepts a view inflated elsewhere.
 * bind looks up the title by id and throws a NullPointerException naming the id if the title is
 * absent.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_permanent_menu_header layout.
 */
public final class TdsListitemPermanentMenuHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsTvPermanentMenuTitle;

  private TdsListitemPermanentMenuHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsTvPermanentMenuTitle) {
    this.rootView = rootView;
    this.tdsTvPermanentMenuTitle = tdsTvPermanentMenuTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemPermanentMenuHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemPermanentMenuHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root while parent still supplies
    // layout params; addView attaches it afterwards, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.tds_listitem_permanent_menu_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemPermanentMenuHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_tv_permanent_menu_title;
      TextView tdsTvPermanentMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvPermanentMenuTitle == null) {
        break missingId;
      }

      return new TdsListitemPermanentMenuHeaderBinding((ConstraintLayout) rootView, tdsTvPermanentMenuTitle);
    }
    // Reached only through the break, so id still holds the id whose lookup came back null, and
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
