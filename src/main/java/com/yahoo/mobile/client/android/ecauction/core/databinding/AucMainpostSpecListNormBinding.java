/*
 * Binds a spec entry row: an EditText plus three TextViews, for delete-all, count and title, under
 * a LinearLayout root. inflate creates the views from the layout resource and attaches them to the
 * parent only on request. bind then looks up the four children in a fixed order and stops at the
 * first one not found. The class only holds typed references; setting text and listeners is left
 * to the calling code.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMainpostSpecListNormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is cast to EditText on assignment, so a child with this id of another view
   * type fails with ClassCastException.
   */
  @NonNull
  public final EditText etNorm;

  @NonNull
  public final TextView tvDeleteAll;

  @NonNull
  public final TextView tvNormCount;

  @NonNull
  public final TextView tvNormTitle;

  private AucMainpostSpecListNormBinding(@NonNull LinearLayout rootView, @NonNull EditText etNorm,
      @NonNull TextView tvDeleteAll, @NonNull TextView tvNormCount,
      @NonNull TextView tvNormTitle) {
    this.rootView = rootView;
    this.etNorm = etNorm;
    this.tvDeleteAll = tvDeleteAll;
    this.tvNormCount = tvNormCount;
    this.tvNormTitle = tvNormTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMainpostSpecListNormBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach set to false, so the returned root stands alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMainpostSpecListNormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_mainpost_spec_list_norm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMainpostSpecListNormBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, reported by name if that view is missing.
    int id;
    // There are four lookups in order. For example, if tv_norm_count is missing, the etNorm and
    // tvDeleteAll already found are dropped, the exception names tv_norm_count, and tv_norm_title
    // is never checked.
    missingId: {
      id = R.id.et_norm;
      EditText etNorm = ViewBindings.findChildViewById(rootView, id);
      if (etNorm == null) {
        break missingId;
      }

      id = R.id.tv_delete_all;
      TextView tvDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAll == null) {
        break missingId;
      }

      id = R.id.tv_norm_count;
      TextView tvNormCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNormCount == null) {
        break missingId;
      }

      id = R.id.tv_norm_title;
      TextView tvNormTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNormTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, or it throws ClassCastException.
      return new AucMainpostSpecListNormBinding((LinearLayout) rootView, etNorm, tvDeleteAll,
          tvNormCount, tvNormTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
